package com.norravo.ui_common;

import com.norravo.crminterface.CRMeetingParameter;

/**
 * How the meeting screen is to enter a meeting: by link (crmt), projection code, meeting id (with
 * password and nickname), an instant meeting, or an account to sign in with first. Java, so that
 * callers may use both the field and the accessor forms.
 */
public class EnterMeetInfo {
    public String crmt = "";
    public String projectionCode = "";
    public int meetId;
    /** MD5 of the meeting's password. */
    public String meetPassword = "";
    public String nickname = "";
    public String userID = "";
    public boolean asHost;
    public boolean createMeet;
    public String userAccount = "";
    public String userPswd = "";
    public CRMeetingParameter.MEET_JOIN_TYPE meetJoinType = CRMeetingParameter.MEET_JOIN_TYPE.M_NORMALJOIN;
    public boolean customInvite;
    public String docPathID = "";
    public int markModel;
    public String ex = "";
    public boolean noLogin;

    public void clear() {
        crmt = projectionCode = meetPassword = nickname = userID = userAccount = userPswd = docPathID = ex = "";
        meetId = markModel = 0;
        asHost = createMeet = customInvite = noLogin = false;
        meetJoinType = CRMeetingParameter.MEET_JOIN_TYPE.M_NORMALJOIN;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public int getMeetId() {
        return meetId;
    }

    public CRMeetingParameter.MEET_JOIN_TYPE getMeetJoinType() {
        return meetJoinType;
    }

    public void setNoLogin(boolean noLogin) {
        this.noLogin = noLogin;
    }

    public void setCrmt(String crmt) {
        this.crmt = crmt;
    }
}
