package com.norravo.meeting

import com.norravo.TestApp
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.LocMemberData
import com.norravo.crminterface.model.SubMeetingMember
import com.norravo.crminterface.model.VSTATUS
import com.norravo.meeting.interpreter.InterpreterUtil
import com.norravo.meeting.memberui.MemberHelper
import com.norravo.ui_controls.BaseActivity

/**
 * Hands the meeting's callbacks to MemberHelper and InterpreterUtil the way the meeting screen
 * (MeetingActivity.2) does, while that screen is not in the build.
 */
object MeetingFeed {
    private val feed = object : CRMeetingCallback() {
        override fun entered(termID: Short, reEnter: Boolean) = MemberHelper.entered(termID, reEnter)
        override fun left(operaterId: Short, member: LocMemberData?, reason: String) = MemberHelper.left(operaterId, member, reason)
        override fun audioStatus(operID: Short, termID: Short, oldStatus: ASTATUS, newStatus: ASTATUS, bChangeByMuteAll: Boolean) =
            MemberHelper.audioStatus(operID, termID, oldStatus, newStatus, bChangeByMuteAll)
        override fun videoStatus(operID: Short, termID: Short, oldVs: VSTATUS, newVs: VSTATUS) = MemberHelper.videoStatus(operID, termID, oldVs, newVs)
        override fun nicknameChanged(operID: Short, terminalId: Short, oldName: String) = MemberHelper.nicknameChanged(operID, terminalId, oldName)
        override fun memberActorChanged(operID: Short, srcTermID: Short, dstTermID: Short, actorValue: Char) {
            if (dstTermID == CRMeetingMember.getMyTermId() && CRMeetingMember.IsHost() && actorValue == '\u0002') MemberHelper.setOnceHost(true)
            MemberHelper.memberActorChanged(operID, srcTermID, dstTermID, actorValue)
        }
        override fun getWaitingMembersRslt(subMeetingMemberList: ArrayList<SubMeetingMember>, cookie: String) = MemberHelper.setWaitMembers(subMeetingMemberList)
        override fun notifyEnterWaitingRoom(subMeetingMember: SubMeetingMember) = MemberHelper.enterWaitMember(subMeetingMember)
        override fun notifyLeftWaitingRoom(pcID: String, reason: String) = MemberHelper.leftWaitMember(pcID)
        override fun notifyInterpretorChanged(termID: Short) = InterpreterUtil.updateChannels()
        override fun notifyInterpretationState(operID: Short, bStart: Boolean) = InterpreterUtil.notifyInterpretationState(bStart)
    }

    /** Enters a meeting as its host (TestApp.enterMeeting) with the member list fed; returns the home screen. */
    fun enter(): BaseActivity {
        MemberHelper.clearMembers()
        val home = TestApp.enterMeeting() as BaseActivity
        CRMeeting.registerCallback(feed)
        MemberHelper.getAllMembers()
        MeetDataCache.hasBeenHost = CRMeetingMember.IsHost()
        if (CRMeetingMember.IsHost()) MemberHelper.setOnceHost(true)
        MemberHelper.loginSuccess()
        return home
    }
}
