// Stand-in for the vendor SDK's create/modify meeting request (times in seconds).
package com.norravo.crminterface.model;

import java.util.ArrayList;

public class NetMeetCreateInfo {
    public String meetSubject = "", meetPswd = "", ex = "";
    public int isOrder, vwalllo, meetingID, customMeetId;
    public long scheduleTime, scheduleEndTime;
    public ArrayList<String> voteData = new ArrayList<>();
    public MeetAttrs meetAttrs = new MeetAttrs();
    public MeetPerms meetPerms = new MeetPerms();
    public OrderCfg orderCfg = new OrderCfg();
}
