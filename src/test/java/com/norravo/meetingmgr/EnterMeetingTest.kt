/*
 * Robolectric tests of each way into a meeting: by number, as a guest, as an instant meeting, by
 * link, by projection code, and with a number no meeting has. Joining ends on MeetingActivity,
 * which may ask for permissions and a password before it enters. The answer, password and
 * loadingText helpers play the system and the user, and assertInMeeting checks the end state.
 * Several tests grant the microphone and camera up front so that no request stands between joining
 * and entering.
 */
package com.norravo.meetingmgr

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.StandInServer
import com.norravo.meeting.MeetingActivity
import com.norravo.ui_controls.InputDialog
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/**
 * Grants both permissions on the application, so the meeting screen finds them already held.
 */
fun grantMeetingPermissions() =
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)

/** The text of the loading dialog on show, null when none shows. */
fun loadingText(): String? = ShadowDialog.getShownDialogs().lastOrNull { it is ProgressDialog && it.isShowing }
    ?.let { TestApp.texts(it.window!!.decorView).first(String::isNotEmpty) }

/** [screen] is in meeting [id] titled [subject], no longer loading, and its clock runs. */
fun assertInMeeting(screen: Activity, subject: String, id: Int) {
    assertNull(loadingText())
    assertEquals("$subject-$id", screen.findViewById<TextView>(R.id.tv_meet_id).text.toString())
    // Moving the main looper on by one second must tick the meeting clock from zero to 00:00:01.
    ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
    assertEquals("00:00:01", screen.findViewById<TextView>(R.id.tvMeetTime).text.toString())
}

@RunWith(RobolectricTestRunner::class)
class EnterMeetingTest : ScreenTest() {
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** Grants the screen's permission request as the system does. */
    private fun answer(screen: Activity, permission: String) {
        // Takes the request the screen started for a result and grants the permission on the
        // application. It then returns the result with the names and grant codes that these extras
        // carry.
        val request = shadowOf(screen).nextStartedActivityForResult.intent
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission)
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(permission))
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(PackageManager.PERMISSION_GRANTED)))
    }

    /**
     * The permissions named in the screen's latest request, used to check that they are asked for
     * one at a time.
     */
    private fun asked(screen: Activity) = shadowOf(screen).lastRequestedPermission.requestedPermissions.toList()

    private fun password(pwd: String) {
        // The latest dialog must be the password InputDialog and still showing before the text is
        // typed and confirmed.
        val dialog = ShadowDialog.getLatestDialog() as InputDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<EditText>(R.id.etInput).setText(pwd)
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        TestApp.idle()
    }

    @Test
    fun joinsByIdAfterThePermissionsAndThePassword() {
        TestApp.signIn("owen")
        // Owen schedules a meeting with a password that starts now; Julia then signs in and joins
        // it.
        val meet = scheduleMeeting("Budget", System.currentTimeMillis() / 1000) { meetPswd = "123456" }
        val home = TestApp.signIn("julia")
        home.click(R.id.btnJoin)
        val join = next<JoinMeetActivity>(home)
        // The nickname is filled in from the signed-in account.
        assertEquals("julia", join.findViewById<EditText>(R.id.etNickname).text.toString())
        join.type(R.id.etMeetId, meet.ID.toString())
        join.click(R.id.tvJoin)
        assertTrue(join.isFinishing)
        val screen = next<MeetingActivity>(join)

        // the microphone, then the camera are asked for
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), asked(screen))
        answer(screen, Manifest.permission.RECORD_AUDIO)
        assertEquals(listOf(Manifest.permission.CAMERA), asked(screen))
        // No loading text shows while a permission is still pending; it appears once the camera is
        // granted.
        assertNull(loadingText())
        answer(screen, Manifest.permission.CAMERA)
        assertEquals(screen.getString(R.string.meet_enter_tip), loadingText())
        TestApp.idle()

        // the meeting wants its password: a wrong one is refused and asked for again
        assertEquals(screen.getString(R.string.meet_pwd_text), TestApp.texts(ShadowDialog.getLatestDialog().window!!.decorView)[0])
        password("654321")
        // A wrong password toasts the tip, and the dialog comes back for a second try.
        assertEquals(screen.getString(R.string.meet_pwd_tip), ShadowToast.getTextOfLatestToast())
        password("123456")
        assertInMeeting(screen, "Budget", meet.ID)
    }

    @Test
    fun guestJoinsFromTheLandingScreen() {
        TestApp.signIn("owen")
        val meet = scheduleMeeting("Town hall", System.currentTimeMillis() / 1000)
        CRMeetingMgr.logout() // a device that has not signed in
        grantMeetingPermissions()
        val landing = TestApp.start()
        // The agreement is ticked before entering. The nickname starts empty on a device that is
        // not signed in.
        landing.click(R.id.btnRead)
        landing.click(R.id.tvEnter)
        val join = next<JoinMeetActivity>(landing)
        assertEquals("", join.findViewById<EditText>(R.id.etNickname).text.toString())
        join.type(R.id.etMeetId, meet.ID.toString())
        join.type(R.id.etNickname, "Visitor")
        join.click(R.id.tvJoin)
        val screen = next<MeetingActivity>(join)
        assertInMeeting(screen, "Town hall", meet.ID)
        assertTrue(TestApp.texts(screen.window.decorView).contains("Visitor"))
    }

    @Test
    fun instantMeetingFromTheHomeTab() {
        grantMeetingPermissions()
        // With role 1 set for nina, New only toasts a tip and starts nothing. Ivan, who has no
        // role set here, gets the new-meeting screen with a default subject built from his name.
        StandInServer.setAccountRole("nina", 1)
        val member = TestApp.signIn("nina")
        member.click(R.id.btnNew)
        assertEquals(member.getString(R.string.HomeFragmemt_tip), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(member).nextStartedActivity)

        val home = TestApp.signIn("ivan")
        home.click(R.id.btnNew)
        val new = next<NewMeetActivity>(home)
        assertEquals("ivan's meeting", new.findViewById<TextView>(R.id.tvSubject).text.toString())
        new.click(R.id.tvJoin)
        val screen = next<MeetingActivity>(new)
        assertInMeeting(screen, "ivan's meeting", MeetingActivity.getMeetID())
    }

    @Test
    fun entersByLinkAndByProjectionCode() {
        grantMeetingPermissions()
        TestApp.signIn("lena")
        val meet = scheduleMeeting("Review", System.currentTimeMillis() / 1000)
        // The splash screen is launched with a VIEW intent on the meeting's public link and enters
        // the meeting from it.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(meet.pubMeetUrl))).setup().get()
        TestApp.idle()
        assertInMeeting(next<MeetingActivity>(splash), "Review", meet.ID)
        TestApp.controller.destroy()

        val home = TestApp.signIn("lena")
        home.click(R.id.btnProjectionScreen)
        val projection = next<ProjectionActivity>(home)
        projection.type(R.id.etCode, meet.projectionCode)
        projection.click(R.id.tvJoin)
        assertInMeeting(next<MeetingActivity>(projection), "Review", meet.ID)
    }

    @Test
    fun aMeetingThatDoesNotExistEndsAfterItsCountdown() {
        grantMeetingPermissions()
        val home = TestApp.signIn()
        home.click(R.id.btnJoin)
        val join = next<JoinMeetActivity>(home)
        join.type(R.id.etMeetId, "99999")
        join.click(R.id.tvJoin)
        val screen = next<MeetingActivity>(join)
        // The failure text nests the not-exist reason. The countdown shows 4 seconds, then 3 one
        // second later, and after 4 more seconds the screen is finishing.
        val failed = screen.getString(R.string.meet_enter_fail, screen.getString(R.string.MGR_MEET_NOTEXIST))
        assertEquals(screen.getString(R.string.meet_lineoff_tip, failed, 4, screen.getString(R.string.meet_exit)), loadingText())
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
        assertEquals(screen.getString(R.string.meet_lineoff_tip, failed, 3, screen.getString(R.string.meet_exit)), loadingText())
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS)
        assertTrue(screen.isFinishing)
    }
}
