/*
 * Puts ScreenShareFragment in a bare BaseActivity. It checks that the shared-screen view and the
 * preparing text swap visibility as a remote member starts and stops sharing the screen.
 */
package com.norravo.meeting.screenshareui

import android.view.View
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.StandInServer
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreenShareFragmentTest {
    @Test
    fun showsTheSharedScreenWhileAShareRuns() {
        TestApp.enterMeeting()
        val page = ScreenShareFragment()
        Robolectric.buildActivity(BaseActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // The pair is the screen view and then the preparing text; exactly one of them is expected
        // to be visible at each step.
        fun shown() = listOf(R.id.view_yuv_screenshare, R.id.tv_screenshare_preparing)
            .map { page.requireView().findViewById<View>(it).visibility == View.VISIBLE }
        assertEquals(listOf(false, true), shown())
        val bob = StandInServer.remoteEnter(CRMeetingLogin.getMeetingID(), "bob", false)
        StandInServer.remoteShareScreen(bob)
        TestApp.idle()
        assertEquals(listOf(true, false), shown())
        StandInServer.remoteStopShare(bob)
        TestApp.idle()
        // Stopping the share brings the preparing text back with the same page instance still
        // attached.
        assertEquals(listOf(false, true), shown())
    }
}
