// Stand-in for the vendor SDK's waiting-room member.
package com.norravo.crminterface.model;

public class SubMeetingMember {
    public String id = "", nickname = "";
}
