// Stand-in for the vendor SDK's meeting-management callback base class (every method empty).
package com.norravo.crminterface;

import com.norravo.crminterface.model.*;
import java.util.List;
import java.util.Map;

public class CRMeetingMgrCallback {
    public void logCfgInfo(String logServerAddr) {}
    public void loginSuccess(LoginRsp rsp, String cookie) {}
    public void loginFailed(MGR_ERR_DEF errcode, Map<String, String> errInfo, String cookie) {}
    public void startMeetingRsp(String crmtStr, String cookie) {}
    public void startMeetingEx(MGR_ERR_DEF sdkErr, String cookie) {}
    public void startMeetingByIDRsp(String crmtStr, String cookie) {}
    public void startMeetingByIDEx(MGR_ERR_DEF errcode, String cookie) {}
    public void startMeetingByProjectionCodeRsp(String crmt, String cookie) {}
    public void startMeetingByProjectionCodeEx(MGR_ERR_DEF err, String cookie) {}
    public void createMeetingSuccess(MeetInfo info, String cookie) {}
    public void createMeetingFailed(MGR_ERR_DEF errcode, String cookie) {}
    public void modifyMeetingSuccess(String cookie) {}
    public void modifyMeetingFailed(MGR_ERR_DEF errcode, String cookie) {}
    public void getVoteInfoSuccess(List<VoteInfo> voteInfoList, String cookie) {}
    public void getVoteInfoFail(MGR_ERR_DEF errcode, String cookie) {}
    public void addVoteSuccess(VoteInfo vote, String cookie) {}
    public void getMeetingInfo(MeetInfo info, String cookie) {}
    public void getMeetingInfoEx(MGR_ERR_DEF errcode, String cookie) {}
    public void getMeetingSuccess(List<MeetInfo> meetings, String cookie) {}
    public void getMeetingFailed(MGR_ERR_DEF sdkErr, String cookie) {}
    public void notifyKickoutUser(String userID) {}
    public void feedbackSuccess(String cookie) {}
}
