/*
 * Exercises MeetingActivity end to end. Each test enters a meeting through TestApp, or as a second
 * user through enterAsBob, and triggers remote events with StandInServer calls. It then advances
 * the main looper with TestApp.idle or later and checks views, dialogs, toasts and the CRMeeting*
 * state. Taps go through performClick followed by idle, so work the handlers post has finished
 * before any assertion. Timing checks depend on later moving Robolectric's clock by exact
 * milliseconds, so countdown and auto-hide asserts are phrased against those offsets.
 */
package com.norravo.meeting

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingVideo
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.StandInServer
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.MEETING_LOGIN_STATE
import com.norravo.crminterface.model.VSTATUS
import com.norravo.meeting.captions.CaptioningActivity
import com.norravo.meeting.kvideoui.VideoWallFragment
import com.norravo.meeting.kwhiteboard.DocBoardFragment
import com.norravo.meeting.main.MeetInfoDialog
import com.norravo.meeting.main.MeetingShareDialog
import com.norravo.meeting.mediashareui.MediaShareFragment
import com.norravo.meeting.memberui.MemberActivity
import com.norravo.meeting.screenshareui.ScreenShareFragment
import com.norravo.meeting.transcripts.TranscriptsActivity
import com.norravo.meetingmgr.ScreenTest
import com.norravo.meetingmgr.grantMeetingPermissions
import com.norravo.meetingmgr.scheduleMeeting
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.startMeetingActivity
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MeetingActivityTest : ScreenTest() {
    /** bob (not its owner) enters anna's meeting from his home tab; anna is there as host. */
    private fun enterAsBob(waitingRoom: Boolean): Pair<MeetingActivity, Short> {
        TestApp.signIn()
        // anna schedules the meeting at the current time in seconds, so it is open at once;
        // waitHall 1 or 0 chooses whether entrants must wait.
        val meet = scheduleMeeting("Team", System.currentTimeMillis() / 1000) { meetAttrs.waitHall = if (waitingRoom) 1 else 0 }
        // The second sign-in makes bob the local user, and the home screen it returns is the one
        // that launches the meeting.
        val home = TestApp.signIn("bob")
        grantMeetingPermissions()
        home.startMeetingActivity(meet.ID, "bob", false)
        val screen = next<MeetingActivity>(home)
        // anna enters remotely only after bob's screen exists, and her term id is returned so a
        // test can act as her, for example to admit bob.
        return screen to StandInServer.remoteEnter(meet.ID, "anna", true)
    }

    /**
     * Idling after the click lets the click handler's posted work finish before the caller
     * asserts.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { TestApp.idle() }
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Index 1 of compoundDrawables is the top drawable, and its source resource id tells which
     * icon the bar button shows.
     */
    private fun icon(screen: Activity, id: Int) = shadowOf(screen.findViewById<TextView>(id).compoundDrawables[1]).createdFromResId
    private fun dialogTexts() = TestApp.texts(ShadowDialog.getLatestDialog().window!!.decorView)
    /**
     * Moves the main looper clock forward by ms and runs every task that is due by then.
     */
    private fun later(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)
    private fun me() = CRMeetingMember.getMyTermId()

    @Test
    fun barsSwitchMicCameraAndSpeakerAndHideUntilATap() {
        val screen = TestApp.enterMeeting()
        screen.click(R.id.ivMic)
        assertEquals(ASTATUS.AOPEN, CRMeetingMember.getAudioStatus(me()))
        assertEquals(R.drawable.member_mic_on to "Mute", icon(screen, R.id.ivMic) to screen.text(R.id.ivMic))
        // Bob, a remote member, turns the local mic off; the bar must follow with the off icon and
        // a toast.
        StandInServer.remoteSetAudio(StandInServer.remoteEnter(CRMeetingLogin.getMeetingID(), "Bob", true), me(), false)
        TestApp.idle()
        assertEquals(R.drawable.member_mic_off, icon(screen, R.id.ivMic))
        assertEquals("Your microphone was turned off", ShadowToast.getTextOfLatestToast())
        screen.click(R.id.ivCam)
        assertEquals(VSTATUS.VOPEN, CRMeetingMember.getVideoStatus(me()))
        assertEquals(R.drawable.member_cam_on, icon(screen, R.id.ivCam))
        assertTrue(screen.shown(R.id.ivReverse))
        // Reverse switches to the other camera device, which is expected to be named cam2.
        screen.click(R.id.ivReverse)
        assertEquals("cam2", CRMeetingVideo.getCurrentDev())
        assertEquals(R.drawable.voice_speaker, icon(screen, R.id.ivVoice))
        screen.click(R.id.ivVoice)
        assertEquals(R.drawable.voice_earpiece, icon(screen, R.id.ivVoice))
        // After three idle seconds both the top bar and the bottom bar hide themselves.
        later(3000)
        assertEquals(listOf(false, false), listOf(R.id.mFloatTopBar, R.id.mFloatBottomBar).map { screen.shown(it) })
        val t = SystemClock.uptimeMillis()
        // Down and up only 5 and 10 px apart count as a tap, which must bring both bars back.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200f, 600f, 0))
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 205f, 610f, 0))
        TestApp.idle()
        assertEquals(listOf(true, true), listOf(R.id.mFloatTopBar, R.id.mFloatBottomBar).map { screen.shown(it) })
    }

    @Test
    fun hostAsksBeforeMicOrCameraOpen() {
        val screen = TestApp.enterMeeting()
        val bob = StandInServer.remoteEnter(CRMeetingLogin.getMeetingID(), "Bob", false)
        // Bob is made host first, so his requests arrive as prompts, and the local audio stays
        // ACLOSE until the prompt is confirmed.
        CRMeetingMember.setHostActorSync(bob, "")
        StandInServer.remoteSetAudio(bob, me(), true)
        TestApp.idle()
        assertEquals("Bob asks you to turn on your microphone", dialogTexts()[0])
        assertEquals(ASTATUS.ACLOSE, CRMeetingMember.getAudioStatus(me()))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        TestApp.idle()
        assertEquals(R.drawable.member_mic_on, icon(screen, R.id.ivMic))
        StandInServer.remoteSetVideo(bob, me(), true)
        TestApp.idle()
        assertEquals("Bob asks you to turn on your camera", dialogTexts()[0])
        // Cancelling the camera prompt must leave video closed.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        TestApp.idle()
        assertEquals(VSTATUS.VCLOSE, CRMeetingMember.getVideoStatus(me()))
    }

    @Test
    fun kickedOutOrEndedCountsDownToLeave() {
        // Both events run the same flow; kick-out takes Bob's term id, while ending the meeting
        // ignores it.
        for ((event, tip) in listOf<Pair<(Short) -> Unit, String>>(
            StandInServer::remoteKickout to "You were removed from the meeting",
            { _: Short -> StandInServer.remoteEndMeet() } to "The meeting has ended")) {
            val screen = TestApp.enterMeeting()
            event(StandInServer.remoteEnter(CRMeetingLogin.getMeetingID(), "Bob", true))
            TestApp.idle()
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals(tip, dialogTexts()[0])
            // Cancel is hidden, so the only ways out are the countdown and the Leave button.
            assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_cancel).visibility)
            later(3000)
            // After three seconds the button must read Leave(6S) or Leave(7S); either is accepted
            // so the check does not depend on the exact tick the countdown started.
            assertTrue(dialog.findViewById<TextView>(R.id.tv_confirm).text.matches(Regex("Leave\\([67]S\\)")))
            assertTrue(!screen.isFinishing)
            // A further 7.1 seconds, 10.1 in all, must pass the end of the countdown and finish
            // the screen.
            later(7100)
            assertTrue(screen.isFinishing)
        }
    }

    @Test
    fun pagesFollowTheSharesWithTheMoveTip() {
        val screen = TestApp.enterMeeting()
        val bob = StandInServer.remoteEnter(CRMeetingLogin.getMeetingID(), "Bob", false)
        // single throws unless exactly one fragment is visible, so each check also proves that
        // only one page is showing.
        fun page() = screen.supportFragmentManager.fragments.single { !it.isHidden }
        StandInServer.remoteShareScreen(bob)
        TestApp.idle()
        assertTrue(page() is ScreenShareFragment)
        assertTrue(screen.shown(R.id.videTip))
        screen.click(R.id.videTip)
        StandInServer.remoteStopShare(bob)
        TestApp.idle()
        assertTrue(page() is VideoWallFragment)
        StandInServer.remoteShareMedia(bob, "clip.mp4", 60000, 640, 360)
        TestApp.idle()
        assertTrue(page() is MediaShareFragment)
        assertTrue(!screen.shown(R.id.videTip))
        StandInServer.remoteStopShare(bob)
        TestApp.idle()
        // The local user starts a new whiteboard directly; the visible page must become
        // DocBoardFragment with one page and no preparing notice.
        ShareStateMgr.startShareNewWB()
        TestApp.idle()
        val board = (page() as DocBoardFragment).requireView()
        assertEquals("Whiteboard", board.findViewById<TextView>(R.id.shareTitle).text.toString())
        assertEquals(View.GONE, board.findViewById<View>(R.id.tv_doc_preparing).visibility)
        assertEquals(1, board.findViewById<RecyclerView>(R.id.rvDoc).childCount)
    }

    @Test
    fun waitingRoomUntilTheHostAdmits() {
        val (screen, anna) = enterAsBob(waitingRoom = true)
        assertTrue(screen.shown(R.id.llWaiting))
        assertEquals("Team", screen.text(R.id.tvTheme))
        // The waiting screen asks for portrait orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.requestedOrientation)
        screen.click(R.id.tvExitWait)
        // For bob, who is not the owner, the exit dialog shows Leave and hides End.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.tvLeave, R.id.tvEnd).map { ShadowDialog.getLatestDialog().findViewById<View>(it).visibility })
        ShadowDialog.getLatestDialog().dismiss()
        // Once anna admits bob, login succeeds and the member list holds both, anna first.
        StandInServer.remoteAdmit(anna)
        TestApp.idle()
        assertTrue(!screen.shown(R.id.llWaiting))
        assertEquals(MEETING_LOGIN_STATE.LS_LOGIN_SUCCESS, CRMeetingLogin.getState())
        assertEquals(listOf("anna", "bob"), CRMeetingMember.getAllMembers().map { it.nickname })
    }

    @Test
    fun breakoutRoomsInviteAreChosenAndCountDownBackToTheMainRoom() {
        val (screen, _) = enterAsBob(waitingRoom = false)
        val main = CRMeetingLogin.getMeetingID()
        StandInServer.startBreakoutRooms(true, true, "Design", "Sales")
        TestApp.idle()
        assertTrue(screen.shown(R.id.ivDiscussion) && screen.shown(R.id.tvBRTip))
        assertEquals("You may choose a breakout room", screen.text(R.id.tvBRTip))
        later(3000)
        assertTrue(!screen.shown(R.id.tvBRTip))
        // Index 1 is Design, as the invitation text below shows.
        StandInServer.assignBreakoutRoom(CRMeetingMember.getMyPcid(), 1)
        TestApp.idle()
        assertEquals(listOf("Breakout room", "The host invites you to the breakout room Design", "Later", "Join"), dialogTexts())
        // Choosing Later keeps bob in the main meeting and shows the tip again.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        TestApp.idle()
        assertTrue(screen.shown(R.id.tvBRTip))
        assertEquals(main, CRMeetingLogin.getMeetingID())
        screen.click(R.id.ivDiscussion)
        // The room picker is started for a result; the test builds it from the same intent, taps
        // the first row and feeds its result code and intent back by hand, because Robolectric
        // does not deliver results between activities by itself.
        val asked = shadowOf(screen).nextStartedActivityForResult
        val select = Robolectric.buildActivity(BRSelectActivity::class.java, asked.intent).setup().get()
        select.findViewById<RecyclerView>(R.id.rv).getChildAt(0).performClick()
        shadowOf(screen).receiveResult(asked.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        TestApp.idle()
        assertEquals("Design", CRMeetingMember.getCurBreakRoomInfo()!!.name)
        assertEquals("Back to main room", screen.text(R.id.tvEnd))
        // Closing is given 10 seconds; the dialog already reads 9 s, and three seconds later it
        // reads 6 s, so it counts down once per second.
        StandInServer.stopBreakoutRooms(10)
        TestApp.idle()
        assertEquals(listOf("Back to the main room in 9 s", "The breakout rooms are closing"), dialogTexts().take(2))
        later(3000)
        assertEquals("Back to the main room in 6 s", dialogTexts()[0])
        // After 10.5 seconds in all the countdown is over, and bob is back in the main room with
        // Leave restored.
        later(7500)
        assertEquals(main, CRMeetingLogin.getMeetingID())
        assertEquals("Leave", screen.text(R.id.tvEnd))
    }

    @Test
    fun captionsShowSpeakerTextAndTranslationThenHide() {
        val screen = TestApp.enterMeeting()
        val bob = StandInServer.remoteEnter(CRMeetingLogin.getMeetingID(), "Bob", false)
        // With doubleLanguage on, the panel is expected to list the speaker, the original text and
        // the translation; selectCaptionsLanguage is static, so finally puts it back to bypass.
        UserConfig.doubleLanguage = true
        MeetingActivity.selectCaptionsLanguage = "en"
        try {
            screen.click(R.id.ivMore)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvCaptiion).performClick()
            TestApp.idle()
            assertEquals("Captions are on", ShadowToast.getTextOfLatestToast())
            val panel = screen.findViewById<RecyclerView>(R.id.rvCaptions)
            StandInServer.speech(bob, "Hallo zusammen", "Hello all", false)
            TestApp.idle()
            assertEquals(listOf("Bob", "Hallo zusammen", "Hello all"), TestApp.texts(panel))
            // The partial line (final flag false) shows at once; after the final line the panel is
            // still up at 4 s and gone by 5.1 s.
            later(4000)
            StandInServer.speech(bob, "Hallo zusammen", "Hello all", true)
            TestApp.idle()
            later(4000)
            assertTrue(screen.shown(R.id.rvCaptions))
            later(1100)
            assertTrue(!screen.shown(R.id.rvCaptions))
            // Clicking the panel, even while it is hidden, opens CaptioningActivity.
            panel.performClick()
            assertEquals(CaptioningActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        } finally {
            MeetingActivity.selectCaptionsLanguage = "bypass"
        }
    }

    @Test
    fun membersShareInfoAndTranscriptsOpenTheirScreens() {
        val screen = TestApp.enterMeeting()
        screen.click(R.id.ivMember)
        assertEquals(MemberActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        screen.click(R.id.ivShare)
        assertTrue(ShadowDialog.getLatestDialog() is MeetingShareDialog && ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        screen.click(R.id.ivMeetInfo)
        assertTrue(ShadowDialog.getLatestDialog() is MeetInfoDialog && ShadowDialog.getLatestDialog().isShowing)
        // Starting transcripts from the audio layer must show the status label, and tapping it
        // opens TranscriptsActivity.
        CRMeetingAudio.startTranscripts()
        TestApp.idle()
        assertTrue(screen.shown(R.id.tvTransStatus))
        screen.click(R.id.tvTransStatus)
        assertEquals(TranscriptsActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
