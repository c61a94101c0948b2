// Stand-in for the vendor SDK's repeat settings of a scheduled meeting (times in seconds).
package com.norravo.crminterface.model;

public class OrderCfg {
    public PERIOD_TYPE periodType = PERIOD_TYPE.PT_NONE;
    public long periodEndTime;
}
