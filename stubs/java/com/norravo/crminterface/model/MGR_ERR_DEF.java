// Stand-in for the vendor SDK's meeting-management error codes.
package com.norravo.crminterface.model;

public enum MGR_ERR_DEF {
    MGR_NETWORK_ERR, MGR_USER_PSWD_ERR, MGR_NOT_LOGIN,
    MGR_MEET_NOTEXIST, MGR_MEET_PSWD_ERR, MGR_MEETINGOVER, MGR_MEETINGNOTSTART,
    MGR_MEETID_INVALID, MGR_ONLY_INVITER, MGR_MEET_BUS_USED
}
