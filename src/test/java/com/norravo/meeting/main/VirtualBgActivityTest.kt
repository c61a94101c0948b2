/*
 * Picks virtual backgrounds in VirtualBgActivity and checks the tag stored in UserConfig. It also
 * checks the image path handed to StandInServer: choice 2 must point at an existing file and
 * choice 0 leaves the path empty.
 */
package com.norravo.meeting.main

import android.content.Intent
import android.view.View
import com.norravo.TestApp
import com.norravo.crminterface.StandInServer
import com.norravo.ui_cfgfiles.UserConfig
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VirtualBgActivityTest {
    @Test
    fun setsAndRemembersTheChoiceOrNone() {
        val home = TestApp.enterMeeting()
        home.startActivity(Intent(home, VirtualBgActivity::class.java))
        val vbg = TestApp.next<VirtualBgActivity>(home)
        // Choosing vBg2 stores tag "2" and a path ending in v_bg2.png that must exist as a file.
        vbg.findViewById<View>(R.id.vBg2).performClick()
        assertEquals("2", UserConfig.getVirtualBackgroundTag())
        assertTrue(StandInServer.virtualBackground().endsWith("/v_bg2.png"))
        assertTrue(File(StandInServer.virtualBackground()).isFile)
        // Choosing vBg0 stores tag "0" and an empty path.
        vbg.findViewById<View>(R.id.vBg0).performClick()
        assertEquals("0", UserConfig.virtualBackgroundTag)
        assertEquals("", StandInServer.virtualBackground())
    }
}
