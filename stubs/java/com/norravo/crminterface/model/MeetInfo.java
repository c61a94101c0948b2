// Stand-in for the vendor SDK's meeting record (times in seconds; status 0 not started, 1 in progress, 2 over).
package com.norravo.crminterface.model;

public class MeetInfo {
    public int ID;
    public String subject = "", hostName = "", hostPswd = "", pswd = "", pubMeetUrl = "", ex = "";
    public String projectionCode = "";
    public int status;
    public long startTime, endTime;
    public MeetAttrs meetAttrs = new MeetAttrs();
    public MeetPerms meetPerms = new MeetPerms();
    public OrderCfg orderCfg = new OrderCfg();
}
