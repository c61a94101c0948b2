/*
 * Checks the "my" tab of a signed-in account: it shows the nickname and its first letter in upper
 * case, and each of four entries starts its own screen. An account given role 1 on the server gets
 * no personal room button.
 */
package com.norravo.meetingmgr

import android.view.View
import android.widget.TextView
import com.norravo.TestApp
import com.norravo.crminterface.StandInServer
import com.norravo.meetingmgr.settings.MgrSettingActivity
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyFragmentTest {
    @Test
    fun showsTheNicknameAndOpensTheAccountScreens() {
        val home = TestApp.myTab("carol")
        assertEquals("carol", home.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("C", home.findViewById<TextView>(R.id.tvFirst).text.toString())
        // nextStartedActivity also removes the intent it returns, so each step of the loop sees
        // only the screen its own click started.
        mapOf(R.id.llMy to PersonalActivity::class.java, R.id.btnPersonal to PersonalSettingActivity::class.java,
            R.id.btnSetting to MgrSettingActivity::class.java, R.id.btnAbout to AboutActivity::class.java).forEach { (id, cls) ->
            home.findViewById<View>(id).performClick()
            assertEquals(cls.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun normalRoleHasNoPersonalRoomSettings() {
        // The role is set before myTab signs the account in, so the tab is built with it.
        StandInServer.setAccountRole("dora", 1)
        assertEquals(View.GONE, TestApp.myTab("dora").findViewById<View>(R.id.btnPersonal).visibility)
    }
}
