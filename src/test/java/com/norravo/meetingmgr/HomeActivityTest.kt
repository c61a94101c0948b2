/*
 * Robolectric tests of the landing screen before sign-in. The agreement checkbox gates each
 * control in entries, the two keywords in the agreement text open the policy and agreement pages,
 * and the warning banner can be closed. Targets are checked by the class name of the next started
 * activity.
 */
package com.norravo.meetingmgr

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.norravo.TestApp
import com.norravo.meetingmgr.login.ADLoginActivity
import com.norravo.meetingmgr.login.LoginActivity
import com.norravo.meetingmgr.login.SSOLoginActivity
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * Maps each entry control to the screen it must open once the agreement is ticked.
     */
    private val entries = mapOf(
        R.id.tvLogin to LoginActivity::class.java, R.id.ivAD to ADLoginActivity::class.java,
        R.id.ivSSO to SSOLoginActivity::class.java, R.id.tvEnter to JoinMeetActivity::class.java)

    @Test
    fun entryNeedsTheAgreementTicked() {
        val home = TestApp.start()
        // Before the tick, each entry only toasts the reading tip and starts nothing.
        for (id in entries.keys) {
            home.findViewById<View>(id).performClick()
            assertEquals(home.getString(R.string.home_read_tip), ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(home).nextStartedActivity)
        }
        home.findViewById<View>(R.id.btnRead).performClick()
        // After the tick, each entry starts its mapped screen.
        for ((id, screen) in entries) {
            home.findViewById<View>(id).performClick()
            assertEquals(screen.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
        // settings are open without the agreement too
        home.findViewById<View>(R.id.setting).performClick()
        assertEquals(ServerSettingActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun keywordsOpenPolicyAndAgreement() {
        val home = TestApp.start()
        val text = home.findViewById<TextView>(R.id.tvRead).text as Spanned
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java)
        // The first clickable span opens the privacy policy and the second opens the agreement.
        // Both open in SecretActivity, with a different title and asset page.
        spans[0].onClick(home.findViewById(R.id.tvRead))
        val policy = TestApp.next<SecretActivity>(home)
        assertEquals(home.getString(R.string.secret_title), policy.findViewById<TextView>(R.id.tvTitle).text)
        assertEquals("file:///android_asset/secret.html", (shadowOf(policy.findViewById<android.webkit.WebView>(R.id.wbSecret)) as ShadowWebView).lastLoadDataWithBaseURL.baseUrl)
        spans[1].onClick(home.findViewById(R.id.tvRead))
        val agreement = TestApp.next<SecretActivity>(home)
        assertEquals(home.getString(R.string.secret_title2), agreement.findViewById<TextView>(R.id.tvTitle).text)
        assertEquals("file:///android_asset/agreement.html", shadowOf(agreement.findViewById<android.webkit.WebView>(R.id.wbSecret)).lastLoadDataWithBaseURL.baseUrl)
    }

    @Test
    fun warningBannerCloses() {
        val home = TestApp.start()
        home.findViewById<View>(R.id.flClose).performClick()
        // The close control hides the whole warning row rather than leaving it empty.
        assertEquals(View.GONE, home.findViewById<View>(R.id.llWarning).visibility)
    }
}
