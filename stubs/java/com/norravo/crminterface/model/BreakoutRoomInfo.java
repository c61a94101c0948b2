// Stand-in for the vendor SDK's breakout group.
package com.norravo.crminterface.model;

import java.util.ArrayList;

public class BreakoutRoomInfo {
    public String name = "";
    public int meetingID, grpId;
    public ArrayList<BreakoutRoomMember> members = new ArrayList<>();
}
