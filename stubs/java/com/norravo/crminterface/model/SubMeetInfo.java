// Stand-in for the vendor SDK's sub-meeting (waiting room, breakout room) entry: key is a CRMT.
package com.norravo.crminterface.model;

public class SubMeetInfo {
    public String type = "", key = "";
}
