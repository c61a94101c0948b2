/*
 * Robolectric tests of the in-meeting settings screen. Each test starts from TestApp.enterMeeting
 * and reaches SettingActivity through the private settings helper. Clicks on MultiSwitch rows are
 * checked against CRMeetingMember, UserConfig and MeetingActivity state, and opening the screen a
 * second time shows which choices it reads back. Some tests change shared statics, such as a UI
 * parameter or the caption language, and set them back before returning.
 */
package com.norravo.meeting.settings

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.StandInServer
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.meeting.MeetingActivity
import com.norravo.meeting.MeetingAppImpl
import com.norravo.meeting.UI_PARAMS
import com.norravo.meeting.captions.CaptioningActivity
import com.norravo.meetingmgr.FeedbackActivity
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_controls.MultiBtnText
import com.norravo.ui_controls.MultiSwitch
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    /**
     * Starts the settings screen from home and takes the activity that this request produced from
     * TestApp.next, so each call gives a fresh screen built from the current state.
     */
    private fun settings(home: Activity): SettingActivity {
        home.startActivity(Intent(home, SettingActivity::class.java))
        return TestApp.next(home)
    }

    @Test
    fun hostSetsTheMeetingAndOwnSettings() {
        val home = TestApp.enterMeeting()
        var screen = settings(home)
        screen.findViewById<View>(R.id.btnMemberMic).performClick()
        screen.findViewById<View>(R.id.btnLock).performClick()
        screen.findViewById<View>(R.id.btnHideMember).performClick()
        TestApp.idle()
        // The option is looked up by the enum ordinal turned into a Char. After one click, the
        // members' right to open their microphones reads false.
        assertFalse(CRMeetingMember.getConferenceOption(MEET_OPTID_DEF.OPTID_CAN_OPEN_AUDIO.ordinal.toChar()))
        assertTrue(CRMeetingMember.isRoomLocked())
        assertTrue(UserConfig.hideMember())
        // A second screen shows the switches as reloaded: mic off, lock on and hide on, in the
        // order of the id list below.
        screen = settings(home)
        assertEquals(listOf(false, true, true), listOf(R.id.btnMemberMic, R.id.btnLock, R.id.btnHideMember)
            .map { screen.findViewById<MultiSwitch>(it).getSwitchState() })
    }

    @Test
    fun oneRecordingModeStaysOn() {
        val screen = settings(TestApp.enterMeeting())
        // Clicking the one recording mode that is on does not turn it off. A tip toast shows, and
        // both the stored flag and the switch stay true.
        screen.findViewById<View>(R.id.btnConfluenceRecord).performClick()
        assertEquals(screen.getString(R.string.appointment_record_tip), ShadowToast.getTextOfLatestToast())
        assertTrue(UserConfig.getConfluenceRecordOpen())
        assertTrue(screen.findViewById<MultiSwitch>(R.id.btnConfluenceRecord).getSwitchState())
    }

    @Test
    fun membersAndUIParametersHideRows() {
        val home = TestApp.enterMeeting()
        // Bob joins remotely and is made host, so the signed-in user is no longer host when the
        // screen is built.
        CRMeetingMember.setHostActorSync(StandInServer.remoteEnter(CRMeetingLogin.getMeetingID(), "Bob", false), "")
        MeetingAppImpl.getInstance().setUIParam(UI_PARAMS.setting_personal, "hide")
        TestApp.idle()
        val screen = settings(home)
        // The parameter is cleared as soon as the screen has been built, so the value on the app
        // singleton does not reach later screens. This screen keeps what it already read, leaving
        // only the general section visible.
        MeetingAppImpl.getInstance().setUIParam(UI_PARAMS.setting_personal, "")
        assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE),
            listOf(R.id.llMeeting, R.id.llMember, R.id.llIM, R.id.llPersonal, R.id.llGeneral).map { screen.findViewById<View>(it).visibility })
    }

    @Test
    fun feedbackIsSentFromTheMeeting() {
        val screen = settings(TestApp.enterMeeting())
        screen.findViewById<View>(R.id.btnFeedback).performClick()
        val feedback = TestApp.next<FeedbackActivity>(screen)
        // The "meeting" extra tells the feedback screen that it was opened from inside a meeting.
        assertTrue(feedback.intent.getBooleanExtra("meeting", false))
        feedback.findViewById<EditText>(R.id.etFb).setText("Echo on the line")
        feedback.findViewById<View>(R.id.tvCommit).performClick()
        TestApp.idle()
        assertTrue(feedback.isFinishing)
        assertEquals(feedback.getString(R.string.feedback_tip1), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun captioningKeepsTheLanguage() {
        val screen = settings(TestApp.enterMeeting())
        screen.findViewById<View>(R.id.btnCaptioning).performClick()
        TestApp.next<CaptioningActivity>(screen).findViewById<View>(R.id.btnEn).performClick()
        screen.findViewById<View>(R.id.btnCaptioning).performClick()
        // Reopening captioning shows English still selected.
        assertTrue(TestApp.next<CaptioningActivity>(screen).findViewById<MultiBtnText>(R.id.btnEn).isSelect())
        assertEquals("en", MeetingActivity.selectCaptionsLanguage)
        // The chosen language is a static on MeetingActivity, so it is put back to "bypass" once
        // checked.
        MeetingActivity.selectCaptionsLanguage = "bypass"
    }
}
