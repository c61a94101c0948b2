// Stand-in for the vendor SDK's member of a breakout group (id = pcid).
package com.norravo.crminterface.model;

public class BreakoutRoomMember {
    public String id = "", nickname = "";
}
