/*
 * Exercises the More menu of MeetingActivity row by row. It checks which screen or dialog each row
 * opens, that recording and live block each other, the caption toggle and the floating window and
 * video list. It also covers rows hidden by role or UI parameter, and a member answering a roll
 * call. The helpers more, tap and label each open a fresh menu from ivMore. The AI config, beauty
 * purchase and vote parameter changed here are reset in tearDown.
 */
package com.norravo.meeting.main

import android.app.Dialog
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingAttrCach
import com.norravo.crminterface.CRMeetingBroadCast
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.StandInServer
import com.norravo.crminterface.model.LIVE_STATE
import com.norravo.meeting.MeetingActivity
import com.norravo.meeting.MeetingAppImpl
import com.norravo.meeting.RollCallActivity
import com.norravo.meeting.UI_PARAMS
import com.norravo.meeting.ai.AIActivity
import com.norravo.meeting.interpreter.InterpreterDialog
import com.norravo.meeting.settings.SettingActivity
import com.norravo.meeting.transcripts.TranscriptsActivity
import com.norravo.meetingmgr.RecordEndDialog
import com.norravo.meetingmgr.ShareDialog
import com.norravo.ui_controls.TipDialog
import com.zrhdjx.Meeting.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class MeetingMoreDialogTest {
    private lateinit var screen: MeetingActivity

    @After
    fun tearDown() {
        StandInServer.setMeetConfig("ccfg_ai_assist", "2")
        StandInServer.setBeautyPurchased(false)
        MeetingAppImpl.getInstance().setUIParam(UI_PARAMS.more_vote, "")
    }

    /** Opens the More menu from the bottom bar. */
    private fun more(): Dialog {
        screen.findViewById<View>(R.id.ivMore).performClick()
        return ShadowDialog.getLatestDialog()
    }

    /** Taps row [id] of the More menu; returns the screen that it opened, if any. */
    private fun tap(id: Int): String? {
        // Each tap opens a new menu. Robolectric's nextStartedActivity consumes the intent it
        // returns, so each call reports only what this tap started. It gives null when the row
        // opened a dialog, showed a toast or did nothing.
        more().findViewById<View>(id).performClick()
        TestApp.idle()
        return shadowOf(screen).nextStartedActivity?.component?.className
    }

    /**
     * Builds a fresh menu, reads the row's current text and dismisses the menu again, so the label
     * reflects the state at that moment.
     */
    private fun label(id: Int) = more().run { findViewById<TextView>(id).text.toString().also { dismiss() } }

    @Test
    fun rowsOpenTheirScreensAndDialogs() {
        // Beauty is marked purchased before entering, because the tvBeauty row must open
        // BeautyActivity below.
        StandInServer.setBeautyPurchased(true)
        screen = TestApp.enterMeeting()
        val rows = listOf(R.id.tvRollCall, R.id.tvVote, R.id.tvVirBg, R.id.tvBeauty, R.id.tvSetting, R.id.tvTranscripts)
        val screens = listOf(RollCallActivity::class, VoteActivity::class, VirtualBgActivity::class, BeautyActivity::class,
            SettingActivity::class, TranscriptsActivity::class)
        // The two lists are paired by index, so a new row needs its screen added at the same
        // position.
        assertEquals(screens.map { it.java.name }, rows.map { tap(it) })

        // Invite starts no activity, so tap returns null, and the share sheet becomes the latest
        // dialog instead.
        assertEquals(null, tap(R.id.tvInvite))
        assertTrue(ShadowDialog.getLatestDialog() is ShareDialog)
        assertEquals(AIActivity::class.java.name, tap(R.id.tvAI))
        // With ccfg_ai_assist at 1, the AI row only shows more_ai_tip and opens nothing.
        StandInServer.setMeetConfig("ccfg_ai_assist", "1")
        assertEquals(null, tap(R.id.tvAI))
        assertEquals(screen.getString(R.string.more_ai_tip), ShadowToast.getTextOfLatestToast())

        // The interpreter row stays hidden until remote interpretation is switched on.
        assertEquals(View.GONE, more().findViewById<View>(R.id.tvInterpreter).visibility)
        StandInServer.remoteInterpretation(1, true)
        TestApp.idle()
        tap(R.id.tvInterpreter)
        assertTrue(ShadowDialog.getLatestDialog() is InterpreterDialog)
    }

    @Test
    fun recordingRefusesLiveUntilItStops() {
        screen = TestApp.enterMeeting()
        val recording = screen.findViewById<View>(R.id.tvRecordStatus)
        tap(R.id.tvRecord)
        assertEquals(screen.getString(R.string.rec_started), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, recording.visibility)
        assertEquals(screen.getString(R.string.stop_rec), label(R.id.tvRecord))

        // While recording, live is refused with meet_live_tip2 and the broadcast state stays
        // LS_NULL.
        tap(R.id.tvLive)
        assertEquals(screen.getString(R.string.meet_live_tip2), ShadowToast.getTextOfLatestToast())
        assertEquals(LIVE_STATE.LS_NULL, CRMeetingBroadCast.getBroadcastState())

        // Stopping a recording goes through RecordEndDialog. Cancel must leave the status badge
        // and the stop label in place, and only confirm hides the badge.
        tap(R.id.tvRecord)
        assertTrue(ShadowDialog.getLatestDialog() is RecordEndDialog)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        TestApp.idle()
        assertEquals(View.VISIBLE, recording.visibility)
        assertEquals(screen.getString(R.string.stop_rec), label(R.id.tvRecord))
        tap(R.id.tvRecord)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        TestApp.idle()
        assertEquals(View.GONE, recording.visibility)
        // Once recording has stopped, live starts and shows its status and the more_live_end
        // label; a further tap while live shows meet_live_tip3.
        tap(R.id.tvLive)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tvLiveStatus).visibility)
        assertEquals(screen.getString(R.string.more_live_end), label(R.id.tvLive))
        tap(R.id.tvLive)
        assertEquals(screen.getString(R.string.meet_live_tip3), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun captionsTurnOnAndOff() {
        screen = TestApp.enterMeeting()
        // The tvCaptiion label flips between more_caption_open and more_caption_close, in step
        // with MeetingActivity.captionsOpen.
        assertEquals(screen.getString(R.string.more_caption_open), label(R.id.tvCaptiion))
        tap(R.id.tvCaptiion)
        assertTrue(MeetingActivity.captionsOpen)
        assertEquals(screen.getString(R.string.more_caption_open_tip), ShadowToast.getTextOfLatestToast())
        assertEquals(screen.getString(R.string.more_caption_close), label(R.id.tvCaptiion))
        tap(R.id.tvCaptiion)
        assertFalse(MeetingActivity.captionsOpen)
    }

    @Test
    fun floatingWindowAsksForOverlayPermissionFirstAndVideoListShowsOverAShare() {
        screen = TestApp.enterMeeting()
        // Without overlay permission, the floating row must request
        // ACTION_MANAGE_OVERLAY_PERMISSION. The row is clicked directly because that request is
        // started for result, which tap does not read.
        ShadowSettings.setCanDrawOverlays(false)
        more().findViewById<View>(R.id.tvFloatShow).performClick()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen).nextStartedActivityForResult.intent.action)
        ShadowSettings.setCanDrawOverlays(true)
        tap(R.id.tvFloatShow)
        // Exactly one added window may hold the mediashare view, so a second floating window fails
        // this count.
        assertEquals(1, Shadow.extract<ShadowWindowManagerImpl>(screen.windowManager).views.count { it.findViewById<View>(R.id.mediashare) != null })

        // The video-list row appears only while a share runs, here a new whiteboard. Its label
        // only has to change on tap, not match a given string.
        assertEquals(View.GONE, more().findViewById<View>(R.id.tvFloatVideo).visibility)
        ShareStateMgr.startShareNewWB()
        TestApp.idle()
        val shown = label(R.id.tvFloatVideo)
        tap(R.id.tvFloatVideo)
        assertFalse(shown == label(R.id.tvFloatVideo))
    }

    @Test
    fun rowsFollowTheRoleAndTheUiParameters() {
        screen = TestApp.enterMeeting()
        // Hiding vote through the UI parameter and handing the host role to Bob must hide record,
        // live, roll call and vote, while tvIM stays visible.
        MeetingAppImpl.getInstance().setUIParam(UI_PARAMS.more_vote, "hide")
        CRMeetingMember.setHostActorSync(StandInServer.remoteEnter(CRMeetingLogin.getMeetingID(), "Bob", false), "")
        TestApp.idle()
        val menu = more()
        assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE),
            listOf(R.id.tvRecord, R.id.tvLive, R.id.tvRollCall, R.id.tvVote, R.id.tvIM).map { menu.findViewById<View>(it).visibility })
    }

    @Test
    fun aMemberAnswersTheHostsRollCall() {
        screen = TestApp.enterMeeting()
        CRMeetingMember.setHostActorSync(StandInServer.remoteEnter(CRMeetingLogin.getMeetingID(), "Bob", false), "")
        TestApp.idle()
        // The member's confirm in the TipDialog must copy the same value, 42, into the member's
        // own user attribute.
        CRMeetingAttrCach.addOrUpdateMeetingAttrs(hashMapOf(RollCallActivity.KEY to "42"), "") // as the host's call arrives
        TestApp.idle()
        val ask = ShadowDialog.getLatestDialog() as TipDialog
        ask.findViewById<View>(R.id.tv_confirm).performClick()
        TestApp.idle()
        assertEquals("42", CRMeetingAttrCach.getUserAttrValue(CRMeetingMember.getMyTermId(), RollCallActivity.KEY, ""))
    }
}
