/*
 * Opens the settings screen from the home tab's setting button, checks that its four switches
 * start off, off, on, off, clicks each once, leaves by the back button, then opens the screen
 * again to check that each switch now shows the opposite state.
 */
package com.norravo.meetingmgr.settings

import android.view.View
import com.norravo.TestApp
import com.norravo.ui_controls.MultiSwitch
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MgrSettingActivityTest {
    /**
     * The order of this list sets the order of both expected state lists below.
     */
    private val switches = listOf(R.id.btnMic, R.id.btnCam, R.id.btnSpeaker, R.id.btnRspAuto)

    @Test
    fun switchesAreKeptAndShownOnReopening() {
        val home = TestApp.myTab()
        home.findViewById<View>(R.id.btnSetting).performClick()
        val first = TestApp.next<MgrSettingActivity>(home)
        assertEquals(listOf(false, false, true, false), switches.map { first.findViewById<MultiSwitch>(it).getSwitchState() })
        switches.forEach { first.findViewById<View>(it).performClick() }
        first.findViewById<View>(R.id.ivBack).performClick()
        home.findViewById<View>(R.id.btnSetting).performClick()
        val again = TestApp.next<MgrSettingActivity>(home)
        assertEquals(listOf(true, true, false, true), switches.map { again.findViewById<MultiSwitch>(it).getSwitchState() })
    }
}
