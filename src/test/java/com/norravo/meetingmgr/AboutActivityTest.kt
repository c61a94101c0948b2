/*
 * Robolectric tests of the About screen, opened by the about helper either from the landing screen
 * or from a signed-in home. One test checks what a signed-out user sees and which policy page each
 * row opens. The other walks sign-out through its confirm dialog back to the landing screen.
 */
package com.norravo.meetingmgr

import android.content.Intent
import android.view.View
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.model.LOGIN_STATE
import com.norravo.ui_cfgfiles.UserConfig
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    /**
     * Defaults to TestApp.start, the screen before sign-in, so the sign-out and phone rows are
     * expected to be hidden.
     */
    private fun about(from: android.app.Activity = TestApp.start()): AboutActivity {
        from.startActivity(Intent(from, AboutActivity::class.java))
        return TestApp.next(from)
    }

    @Test
    fun showsVersionAndOpensPolicyPages() {
        val about = about()
        assertEquals(View.GONE, about.findViewById<View>(R.id.btnSignOut).visibility)
        assertEquals(View.GONE, about.findViewById<View>(R.id.btnPhone).visibility)
        assertEquals(listOf(about.getString(R.string.about_version), "V1.0.0"), TestApp.texts(about.findViewById(R.id.btnVersion)))
        about.findViewById<View>(R.id.btnSecret).performClick()
        // The extra's default is true, so only a false on the agreement row proves the flag was
        // set to pick that page.
        assertEquals(true, shadowOf(about).nextStartedActivity.getBooleanExtra(SecretActivity.SHOW_SECRET, true))
        about.findViewById<View>(R.id.btnAgreement).performClick()
        assertEquals(false, shadowOf(about).nextStartedActivity.getBooleanExtra(SecretActivity.SHOW_SECRET, true))
    }

    @Test
    fun signOutReturnsToTheLandingScreen() {
        val about = about(TestApp.signIn())
        about.findViewById<View>(R.id.btnSignOut).performClick()
        // Sign-out happens only after the dialog's confirm button; both the login flag and the
        // login state are then cleared.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        assertFalse(UserConfig.isLogin())
        assertEquals(LOGIN_STATE.LOGIN_NULL, CRMeetingMgr.getLoginState())
        assertEquals(HomeActivity::class.java.name, shadowOf(about).nextStartedActivity.component!!.className)
    }
}
