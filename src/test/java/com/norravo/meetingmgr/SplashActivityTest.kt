/*
 * Starts the splash screen fresh. On a first start CRMeetingBase and CRMeetingMgr are initialised,
 * and a consent dialog holds back navigation until the user answers. Agreeing starts HomeActivity
 * and stores AgreeSecret in the "meeting" preferences, after which a second start skips the
 * dialog. Disagreeing finishes the splash screen without starting anything.
 */
package com.norravo.meetingmgr

import android.content.Context
import android.widget.TextView
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingBase
import com.norravo.crminterface.CRMeetingMgr
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    /**
     * The latest dialog shown is taken to be the consent one.
     */
    private fun consent() = ShadowDialog.getLatestDialog()!!

    @Test
    fun firstStartAsksConsentAndRemembersIt() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        TestApp.idle()
        assertTrue(CRMeetingBase.hasInit() && CRMeetingMgr.hasInit())
        assertTrue(consent().isShowing)
        assertNull(shadowOf(splash).nextStartedActivity)
        consent().findViewById<TextView>(R.id.btn_agree).performClick()
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.getSharedPreferences("meeting", Context.MODE_PRIVATE).getBoolean("AgreeSecret", false))

        // a later start goes straight to the landing screen
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // No idle is needed here, because the stored flag lets setup start the home screen at
        // once.
        assertEquals(HomeActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun disagreeEndsTheApp() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        consent().findViewById<TextView>(R.id.btn_no_agree).performClick()
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
