package com.norravo.meetingmgr;

import com.norravo.crminterface.model.LoginRsp;
import com.norravo.crminterface.model.MeetInfo;

/**
 * What the manager side keeps for the signed-in session. Java statics, so that callers may use
 * both the field and the accessor forms.
 */
public class MgrDataCache {
    /**
     * Starts as an empty reply rather than null, so getAccount and the nickname readers have an
     * object to read before sign-in. setLoginRsp replaces the whole object.
     */
    public static LoginRsp loginRsp = new LoginRsp();
    /**
     * Null until setPersonalMeetInfo is called.
     */
    public static MeetInfo personalMeetInfo;
    public static String updateServers = "";
    public static String newVer = "";
    public static int regularMeetID;
    /** Where the client's logs go, as the sign-in server says. */
    public static String logServerAddr = "";

    public static String getAccount() {
        return loginRsp.account;
    }

    public static LoginRsp getLoginRsp() {
        return loginRsp;
    }

    public static void setLoginRsp(LoginRsp rsp) {
        loginRsp = rsp;
    }

    public static void setPersonalMeetInfo(MeetInfo info) {
        personalMeetInfo = info;
    }

    public static void setUpdateServers(String servers) {
        updateServers = servers;
    }

    public static void setNewVer(String ver) {
        newVer = ver;
    }

    public static void setRegularMeetID(int meetID) {
        regularMeetID = meetID;
    }
}
