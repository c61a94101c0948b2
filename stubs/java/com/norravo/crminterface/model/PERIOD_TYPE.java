// Stand-in for the vendor SDK's repeat kind of a scheduled meeting.
package com.norravo.crminterface.model;

public enum PERIOD_TYPE {
    PT_NONE, PT_EVERY_DAY, PT_EVERY_WORKDAY, PT_EVERY_WEEK, PT_EVERY_TWOWEEK, PT_EVERY_MONTH;

    public int value() { return ordinal(); }

    public static PERIOD_TYPE valueOf(int v) {
        return v > 0 && v < values().length ? values()[v] : PT_NONE;
    }
}
