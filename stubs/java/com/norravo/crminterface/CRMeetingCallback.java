// Stand-in for the vendor SDK's meeting callback base class (every method empty).
package com.norravo.crminterface;

import com.norravo.crminterface.model.*;
import java.util.*;

public class CRMeetingCallback {
    public void loginSuccess() {}
    public void afterLoginSuccess() {}
    public void loginFailed(MEETCORE_ERR_DEF err, String subInfo) {}
    public void createSessionSuccess(NETDISK_TYPE type) {}
    public void ForbidListInit() {}
    public void optionChanged() {}
    public void notifyJoinSubMeeting(short operId, String subMeetInfo) {}
    public void callFailed(SC_CMD_DEF cmd, MEETCORE_ERR_DEF errCode) {}
    public void setNicknameRsp(MEETCORE_ERR_DEF err, short termid, String newname) {}
    public void beenKickout(short operID, String reason) {}
    public void audioStatus(short operID, short termID, ASTATUS oldStatus, ASTATUS newStatus, boolean bChangeByMuteAll) {}
    public void inputEnergyUpdate(short termID, int oldEnergy, int newEnergy) {}
    public void videoStatus(short operID, short termID, VSTATUS oldVs, VSTATUS newVs) {}
    public void cammeraNumberChanged(short termID) {}
    public void systemDropped() {}
    public void meetStoped() {}
    public void endMeetResult(MEETCORE_ERR_DEF err) {}
    public void notifySpeakerChanged(int speakerType) {}
    public void notifyStartMark(short operID) {}
    public void notifyStopMark(short operID) {}
    public void startShareRsp(MEETCORE_ERR_DEF err) {}
    public void stopShareRsp(MEETCORE_ERR_DEF err) {}
    public void notifyShareStateChanged(boolean bShare, short termID) {}
    public void shareTabChanged(TabID mainID, short optID) {}
    public void locShareStateChanged(ShareState shareState) {}
    public void left(short operaterId, LocMemberData member, String reason) {}
    public void entered(short termID, boolean reEnter) {}
    public void getWaitingMembersRslt(ArrayList<SubMeetingMember> subMeetingMemberList, String cookie) {}
    public void notifyEnterWaitingRoom(SubMeetingMember subMeetingMember) {}
    public void notifyLeftWaitingRoom(String pcID, String reason) {}
    public void notifyBreakoutRoomsStateChanged(BreakoutRoomsCfg newCfg, BreakoutRoomsCfg oldCfg, String operPcid) {}
    public void notifyUpdateBreakoutRoomMembers(ArrayList<BreakoutRoomInfo> infoList, String operPcid) {}
    public void nicknameChanged(short operID, short terminalId, String oldName) {}
    public void notifyTerminalMsg(String moudleName, String jsonDat, short srcTermID) {}
    public void notifyVoteCountChanged(int voteCount) {}
    public void setOptionFail() {}
    public void allAudioClose(short operID) {}
    public void sendMsgSucc(String taskID, InIMMsgInfo msgInfo, String cookie) {}
    public void sendMsgFail(String taskID, InIMMsgInfo msgInfo, MEETCORE_ERR_DEF err, String cookie) {}
    public void deleteMsgSucc(int sn) {}
    public void deleteMsgFail(int sn, MEETCORE_ERR_DEF err) {}
    public void lockRoomRslt(boolean lock, MEETCORE_ERR_DEF errCode) {}
    public void notifyIMForbidStatus(short operId, short termId, boolean bForbid) {}
    public void setIMForbidRslt(short dstId, boolean bForbid, MEETCORE_ERR_DEF err) {}
    public void AddSysMsg2IM(String str) {}
    public void memberActorChanged(short operID, short srcTermID, short dstTermID, char actorValue) {}
    public void setHostFail(short termID, boolean bPasswordErr) {}
    public void modifyBroadCastEx(int operType, MEETCORE_ERR_DEF err) {}
    public void notifyStatusChanged(short operID, LIVE_STATE isLiving) {}
    public void receiveLastMsg(List<OutIMMsgInfo> lastMsgs) {}
    public void receiveMsg(OutIMMsgInfo receiverMsgInfo) {}
    public void notifyDeleteIMMsg(int sn) {}
    public void notifyClearIMMsg(short operId) {}
    public void getUserStatusRsp(Map<String, String> status) {}
    public void updateStartProgress(ShareStateMgr.PROGRESS_STATE state, HashMap<String, String> param) {}
    public void startSvrMixerFailed(MEETCORE_ERR_DEF err) {}
    public void svrMixerStateChanged(short operId, MIXER_STATE state, MIXER_ERR_TYPE err) {}
    public void createCloudMixerFailed(String mixerID, MEETCORE_ERR_DEF err) {}
    public void cloudMixerInfoChanged(String mixerID) {}
    public void cloudMixerOutputStateChanged(String mixerID, String outputInfo) {}
    public void cloudMixerStateChanged(String mixerID, short operId, MIXER_STATE state, String exParam) {}
    public void notifyCaptions(CaptionsDat captionsDat) {}
    public void mainVideoChanged(UsrCamID oldCam, UsrCamID newCam) {}
    public void setMyCaptionsRslt(MEETCORE_ERR_DEF error) {}
    public void notifyTranscriptsStateChange(short opID, boolean bStarted) {}
    public void notifyTranscriptsData(short termID, long timeMs, String sourceTxt, String translateTxt) {}
    public void aiChatAnswer(String txt, boolean finished) {}
    public void addOrUpdateUserAttrsRslt(MEETCORE_ERR_DEF errCode, String cookie) {}
    public void delUserAttrsRslt(MEETCORE_ERR_DEF errCode, String cookie) {}
    public void notifyUserAttrsChanged(ArrayList<Short> changedList) {}
    public void notifyInterpretorChanged(short termID) {}
    public void notifyInterpretationState(short operID, boolean bStart) {}
    public void notifyOpenVideo(short opId) {}
    public void notifyOpenMic(short opId) {}
    public void currentTabChanged(TabID mainId, TabID subId, short opId) {}
    public void initAllBoardList(List<WhiteBoardDescribe> wbDesc) {}
    public void initElementForPageIDs(TabID wbId, List<PageData> ptds) {}
    public void importPage(TabID wbId, List<PageData> pages, short opId) {}
    public void create(WhiteBoardDescribe wbDesc, short opId) {}
    public void close(TabID wbId, short opId) {}
    public void changeName(TabID wbId, String newName, short opId) {}
    public void setCurrentPage(TabID wbId, int iPage, int iAction, int iFrames, short opId) {}
    public void addElement(TabID wbId, int iPage, WBElementData e, short opId) {}
    public void queryPageElementByIDs(TabID wbId, int iPage, List<WBElementData> esData) {}
    public void moveElement(TabID wbId, int iPage, ArrayList<WBElementPos> ePos, short opId) {}
    public void modifyElement(TabID wbId, int iPage, WBElementData e, short opId) {}
    public void delElement(TabID wbId, int iPage, ArrayList<ElementID> eIds, short opId) {}
    public void setMarkTerms(TabID wbId, boolean bAllow, List<Short> allowTermId) {}
    public void notifyMeetingAttrsChanged(ArrayList<String> keys) {}
    public void mediaOpened(int totalTime, Size picSZ) {}
    public void mediaPause(short operatorID, boolean bPause) {}
    public void mediaStart(short operatorID) {}
    public void mediaStop(short operatorID, MEDIA_STOP_REASON reason) {}
    public void memberMediaData(short s, int ms) {}
    public void feedbackSuccess(String cookie) {}
}
