// Stand-in for the vendor SDK's channel the local user listens to.
package com.norravo.crminterface.model;

public class InterpretationChannel {
    public String myListenChannel = "";
    public boolean bListenMeetingChannel = true;
}
