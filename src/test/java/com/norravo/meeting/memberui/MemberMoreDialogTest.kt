/*
 * Drives MemberMoreDialog for the remote member Bob and for the local user. It covers the host's
 * mic, camera, rename, assistant, waiting-room and kick actions, and moving the host role away and
 * back. It also covers the host password asked of someone who never held the role, and the camera
 * option that limits a non-host. enter() joins Bob. tap() opens one member's sheet and clicks a
 * row after checking it is visible. input() fills and confirms the text dialog that the row
 * opened.
 */
package com.norravo.meeting.memberui

import android.view.View
import android.widget.EditText
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.StandInServer
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.NetMeetCreateInfo
import com.norravo.crminterface.model.VSTATUS
import com.norravo.meeting.settings.MeetingOption
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MemberMoreDialogTest {
    private lateinit var home: BaseActivity
    /**
     * Bob's term id, set by enter() and used by every test.
     */
    private var bob: Short = 0

    private fun enter() {
        home = TestApp.enterMeeting()
        bob = StandInServer.remoteEnter(CRMeetingLogin.getMeetingID(), "Bob", false)
        TestApp.idle()
    }

    /** Opens the member's sheet and taps one of its rows. */
    private fun tap(termId: Short, row: Int) {
        val dialog = MemberMoreDialog(home).setData(MemberHelper.getLocMemberData(termId)!!)
        dialog.show()
        // The row must be visible, so a row hidden for the current role fails here instead of
        // being clicked unseen.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(row).visibility)
        dialog.findViewById<View>(row).performClick()
        TestApp.idle()
    }

    private fun input(text: String) {
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.etInput).setText(text)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()
        TestApp.idle()
    }

    @Test
    fun hostActsOnAMember() {
        enter()
        // Turning on waitHall by modifying the meeting lets tvGoBackWaiting move Bob into
        // MemberHelper.waitMembers later in this test.
        CRMeetingMgr.modifyMeeting(NetMeetCreateInfo().apply { meetingID = CRMeetingLogin.getMeetingID() }, HashMap(), HashMap(), hashMapOf("waitHall" to "1"), "")
        TestApp.idle()
        tap(bob, R.id.tvMic)
        tap(bob, R.id.tvCam)
        assertEquals(ASTATUS.AOPEN, CRMeetingMember.getAudioStatus(bob))
        assertEquals(VSTATUS.VOPEN, CRMeetingMember.getVideoStatus(bob))
        // tvMic and tvTobeAssistant each toggle, so a second tap undoes the first.
        tap(bob, R.id.tvMic)
        assertEquals(ASTATUS.ACLOSE, CRMeetingMember.getAudioStatus(bob))
        tap(bob, R.id.tvChangeName)
        input("Rob")
        assertEquals("Rob", MemberHelper.getLocMemberData(bob)!!.nickname)
        tap(bob, R.id.tvTobeAssistant)
        assertTrue(MemberHelper.getLocMemberData(bob)!!.isAssistant())
        tap(bob, R.id.tvTobeAssistant)
        assertFalse(MemberHelper.getLocMemberData(bob)!!.isAssistant())
        tap(bob, R.id.tvGoBackWaiting)
        assertNull(MemberHelper.getLocMemberData(bob))
        assertEquals(listOf("Rob"), MemberHelper.waitMembers.values.map { it.nickname })
        // Bob is now in the waiting room, so Carol is entered fresh for the kick, which only takes
        // effect after tv_confirm.
        val carol = StandInServer.remoteEnter(CRMeetingLogin.getMeetingID(), "Carol", false)
        TestApp.idle()
        tap(carol, R.id.tvKickout)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        TestApp.idle()
        assertNull(CRMeetingMember.getMemberInfo(carol))
    }

    @Test
    fun hostMovesAndComesBack() {
        enter()
        tap(bob, R.id.tvTransform)
        assertTrue(MemberHelper.getLocMemberData(bob)!!.IsHost())
        assertFalse(CRMeetingMember.IsHost())
        tap(CRMeetingMember.getMyTermId(), R.id.tvTobeHost)
        assertTrue(CRMeetingMember.IsHost())
        assertFalse(MemberHelper.getLocMemberData(bob)!!.IsHost())
    }

    @Test
    fun hostPasswordIsAskedOfWhoWasNeverHost() {
        enter()
        tap(bob, R.id.tvTransform)
        // With the once-host flag cleared, tvTobeHost asks for the host password. A wrong entry,
        // 000000, leaves the role with Bob, and the meeting's hostpwd takes it back.
        MemberHelper.setOnceHost(false)
        tap(CRMeetingMember.getMyTermId(), R.id.tvTobeHost)
        input("000000")
        assertFalse(CRMeetingMember.IsHost())
        tap(CRMeetingMember.getMyTermId(), R.id.tvTobeHost)
        input(CRMeetingMember.getMeetInfo("hostpwd"))
        assertTrue(CRMeetingMember.IsHost())
    }

    @Test
    fun memberNeedsTheOptionToOpenACamera() {
        enter()
        // With OPTID_CAN_OPENCLOSE_CAMERA off and the host role moved to Bob, the local user's tap
        // on Bob's camera is refused with more_camera_reject and his video stays closed.
        MeetingOption.setConfig(false, MEET_OPTID_DEF.OPTID_CAN_OPENCLOSE_CAMERA)
        tap(bob, R.id.tvTransform)
        tap(bob, R.id.tvCam)
        assertEquals(home.getString(R.string.more_camera_reject), ShadowToast.getTextOfLatestToast())
        assertEquals(VSTATUS.VCLOSE, CRMeetingMember.getVideoStatus(bob))
    }
}
