/*
 * Covers both ways out of a meeting through ExitMeetDialog. In the first, the host ends the
 * meeting from the bottom bar. In the second, a non-host presses back and finds the end row
 * hidden. Each case checks that the screen finishes. It then reads the meeting back with
 * fetchMeeting, expecting status 2 after ending and 1 after leaving.
 */
package com.norravo.meeting.main

import android.view.KeyEvent
import android.view.View
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.StandInServer
import com.norravo.meetingmgr.fetchMeeting
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ExitMeetDialogTest {
    @Test
    fun hostEndsTheMeetingForAllFromTheBar() {
        val screen = TestApp.enterMeeting()
        val meetId = CRMeetingLogin.getMeetingID()
        // The bar's tvEnd only opens the dialog; the dialog has its own tvEnd that confirms ending
        // the meeting.
        screen.findViewById<View>(R.id.tvEnd).performClick()
        val dialog = ShadowDialog.getLatestDialog() as ExitMeetDialog
        dialog.findViewById<View>(R.id.tvEnd).performClick()
        TestApp.idle()
        assertTrue(screen.isFinishing)
        assertEquals(2, fetchMeeting(meetId).first.status)
    }

    @Test
    fun othersOnlyLeaveOnBack() {
        val screen = TestApp.enterMeeting()
        val meetId = CRMeetingLogin.getMeetingID()
        // Handing the host role to Bob makes the local user an ordinary member before back is
        // pressed.
        CRMeetingMember.setHostActorSync(StandInServer.remoteEnter(meetId, "Bob", false), "")
        TestApp.idle()
        // A full back press, key down and then key up, is what brings up the dialog here.
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        val dialog = ShadowDialog.getLatestDialog() as ExitMeetDialog
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tvEnd).visibility)
        dialog.findViewById<View>(R.id.tvLeave).performClick()
        TestApp.idle()
        assertTrue(screen.isFinishing)
        assertEquals(1, fetchMeeting(meetId).first.status)
    }
}
