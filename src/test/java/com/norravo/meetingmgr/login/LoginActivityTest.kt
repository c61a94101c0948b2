/*
 * Drives each sign-in screen through its buttons. open starts the screen from TestApp.start's
 * activity, and signIn fills the account and password, taps tvLogin and idles so the manager's
 * reply arrives. The tests cover empty fields refused before sending, a good pair landing on
 * NavigationActivity, a custom server address switched on and then off, the AD and SSO screens,
 * and the update dialog that a published client version causes after sign-in. The server address
 * and published version outlast a test, so each test that changes them sets them back.
 */
package com.norravo.meetingmgr.login

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.StandInServer
import com.norravo.crminterface.model.LOGIN_STATE
import com.norravo.meetingmgr.MgrDataCache
import com.norravo.meetingmgr.NavigationActivity
import com.norravo.meetingmgr.ServerSettingActivity
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.MultiSwitch
import com.norravo.ui_controls.UpdateDialog
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private fun open(cls: Class<out BaseActivity>): BaseActivity {
        val home = TestApp.start()
        home.startActivity(android.content.Intent(home, cls))
        return TestApp.next(home)
    }

    private fun signIn(account: String, pwd: String): LoginActivity {
        val login = open(LoginActivity::class.java) as LoginActivity
        login.findViewById<EditText>(R.id.etAccount).setText(account)
        login.findViewById<EditText>(R.id.etPwd).setText(pwd)
        login.findViewById<View>(R.id.tvLogin).performClick()
        // Without idle, the reply callbacks would not have run when the caller checks the toast or
        // the next screen.
        TestApp.idle()
        return login
    }

    @Test
    fun emptyFieldsAreRefusedBeforeSending() {
        // An empty account gives login_tip1; with an account but no password the tip is
        // login_tip2, shown at once with no idle.
        val login = signIn("", "")
        assertEquals(login.getString(R.string.login_tip1), ShadowToast.getTextOfLatestToast())
        login.findViewById<EditText>(R.id.etAccount).setText("anna")
        login.findViewById<View>(R.id.tvLogin).performClick()
        assertEquals(login.getString(R.string.login_tip2), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun goodPairSignsInAndOpensTheHome() {
        val login = signIn("anna", "secret")
        assertEquals(NavigationActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
        assertTrue(UserConfig.isLogin())
        assertEquals("anna", MgrDataCache.getLoginRsp().account)
        assertEquals(LOGIN_STATE.LOGIN_SUCCESS, CRMeetingMgr.getLoginState())
    }

    @Test
    fun serverAddressIsUsedForSignInUntilSwitchedOff() {
        var settings = open(ServerSettingActivity::class.java)
        // The switch is turned on and the address typed, and the values are checked only after the
        // screen is paused and stopped, as leaving it would.
        settings.findViewById<MultiSwitch>(R.id.serverSwitch).performClick()
        settings.findViewById<EditText>(R.id.etAddress).setText("no such server")
        TestApp.controller.pause().stop()
        assertTrue(UserConfig.isOpenServerAddress())
        // With a custom address on, btnPhone is hidden.
        assertEquals(View.GONE, settings.findViewById<View>(R.id.btnPhone).visibility)

        val refused = signIn("anna", "secret")
        // An unreachable address must fail with the network error inside login_error and start no
        // screen.
        assertNull(shadowOf(refused).nextStartedActivity)
        assertEquals(refused.getString(R.string.login_error, refused.getString(R.string.MGR_NETWORK_ERR)), ShadowToast.getTextOfLatestToast())

        settings = open(ServerSettingActivity::class.java)
        // Reopening shows the stored address, and one more click turns the switch off.
        assertEquals("no such server", settings.findViewById<EditText>(R.id.etAddress).text.toString())
        settings.findViewById<MultiSwitch>(R.id.serverSwitch).performClick()
        TestApp.controller.pause().stop()
        // Switched off, sign-in no longer uses the typed address and reaches NavigationActivity
        // again.
        assertFalse(UserConfig.isOpenServerAddress())
        val login = signIn("anna", "secret")
        assertEquals(NavigationActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }

    @Test
    fun adLoginSignsInWithItsServer() {
        val ad = open(ADLoginActivity::class.java)
        val button = ad.findViewById<TextView>(R.id.tvLogin)
        ad.findViewById<EditText>(R.id.etServer).setText("ad.example")
        ad.findViewById<EditText>(R.id.etAccount).setText("bob")
        // With a server and account but no password the button keeps this background, and filling
        // the password turns it to base_color.
        assertEquals(0xFFAECCFF.toInt(), (button.background as ColorDrawable).color)
        ad.findViewById<EditText>(R.id.etPwd).setText("pw")
        assertEquals(ad.getColor(R.color.base_color), (button.background as ColorDrawable).color)
        button.performClick()
        TestApp.idle()
        assertEquals(NavigationActivity::class.java.name, shadowOf(ad).nextStartedActivity.component!!.className)
        assertEquals("bob", MgrDataCache.loginRsp.account)
    }

    @Test
    fun ssoClearIconAndLinkAndRegisterPanels() {
        val sso = open(SSOLoginActivity::class.java)
        sso.findViewById<EditText>(R.id.etInput).setText("corp")
        // The clear icon shows once the field has text and becomes INVISIBLE, not GONE, after
        // clearing.
        assertEquals(View.VISIBLE, sso.findViewById<View>(R.id.ivClear).visibility)
        sso.findViewById<View>(R.id.ivClear).performClick()
        assertEquals("", sso.findViewById<EditText>(R.id.etInput).text.toString())
        assertEquals(View.INVISIBLE, sso.findViewById<View>(R.id.ivClear).visibility)
        sso.findViewById<View>(R.id.tvSSOLink).performClick()
        assertEquals(SSOIntroActivity::class.java.name, shadowOf(sso).nextStartedActivity.component!!.className)

        val register = open(RegisterActivity::class.java)
        // tvContinue swaps the first register panel for the second.
        register.findViewById<View>(R.id.tvContinue).performClick()
        assertEquals(View.GONE, register.findViewById<View>(R.id.registerLayout1).visibility)
        assertEquals(View.VISIBLE, register.findViewById<View>(R.id.registerLayout2).visibility)
    }

    private fun offered(version: String): android.app.Dialog? {
        // The version string holds a minimum and a latest version separated by "-"; the latest,
        // such as 8.1.0, reappears in the download path asserted below.
        StandInServer.publishClientVersion(version, "127.0.0.1:9")
        try {
            // Counting dialogs first limits the search to those shown after this sign-in, so an
            // UpdateDialog from an earlier call is not matched.
            val before = ShadowDialog.getShownDialogs().size
            TestApp.next<NavigationActivity>(signIn("anna", "secret"))
            return ShadowDialog.getShownDialogs().drop(before).filterIsInstance<UpdateDialog>().firstOrNull()
        } finally {
            // finally clears the published version even when an assertion fails, so later sign-ins
            // see no offer.
            StandInServer.publishClientVersion("", "")
        }
    }

    @Test
    fun newerClientIsOfferedAfterSignIn() {
        // Cancelling the optional offer of 8.0.0 means the same version is not offered on the next
        // sign-in.
        val optional = offered("1.0.0-8.0.0")!!
        optional.findViewById<View>(R.id.tv_cancel).performClick()
        assertNull("a cancelled version is not offered again", offered("1.0.0-8.0.0"))
        // the minimum version is newer than this one: the update is mandatory
        val mandatory = offered("2.0.0-8.1.0")!!
        assertEquals(View.GONE, mandatory.findViewById<View>(R.id.tv_cancel).visibility)
        // the package is fetched over TLS; no update server listens here
        mandatory.findViewById<View>(R.id.tv_confirm).performClick()
        // The download does not finish on the idled looper alone, so the loop idles and then
        // pauses 50 ms, up to 201 times (about 10 s), until the dialog closes.
        for (i in 0..200) {
            TestApp.idle()
            if (!mandatory.isShowing) break
            Thread.sleep(50)
        }
        // The failure toast begins with the download link, whose path ends in the latest version
        // from the published pair.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("https://127.0.0.1:9/Update/android_net/8.1.0/"))
    }
}
