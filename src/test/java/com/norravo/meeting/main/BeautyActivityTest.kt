/*
 * Drives BeautyActivity through two launches inside an entered meeting. It checks that the chosen
 * filter reaches CRMeetingVideo and is kept when the screen is closed and opened again. It also
 * checks that the none option switches beauty off.
 */
package com.norravo.meeting.main

import android.content.Intent
import android.view.View
import android.widget.SeekBar
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingVideo
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BeautyActivityTest {
    @Test
    fun sendsAFilterKeepsItAndTurnsOff() {
        val home = TestApp.enterMeeting()
        // Beauty is stopped first, so the started check below can only pass because of the smooth
        // tap and the slider.
        CRMeetingVideo.stopBeauty()
        home.startActivity(Intent(home, BeautyActivity::class.java))
        var beauty = TestApp.next<BeautyActivity>(home)
        beauty.findViewById<View>(R.id.tvSmooth).performClick()
        beauty.findViewById<SeekBar>(R.id.sbBeauty).progress = 29
        assertTrue(CRMeetingVideo.isBeautyStarted())
        // Slider progress 29 shows up as level 0.29 in the params JSON, and the smooth filter is
        // type 0.
        assertEquals("""{"filters":[{"level":0.29,"type":0}]}""", CRMeetingVideo.getBeautyParams())
        // The first screen is torn down through its controller, so the second launch must bring
        // back the selected smooth filter and the 29 from what was kept.
        TestApp.controller.pause().stop().destroy()

        home.startActivity(Intent(home, BeautyActivity::class.java))
        beauty = TestApp.next(home)
        assertTrue(beauty.findViewById<View>(R.id.tvSmooth).isSelected)
        beauty.findViewById<View>(R.id.tvSmooth).performClick()
        assertEquals(29, beauty.findViewById<SeekBar>(R.id.sbBeauty).progress)
        beauty.findViewById<View>(R.id.tvNone).performClick()
        assertFalse(CRMeetingVideo.isBeautyStarted())
        assertTrue(beauty.findViewById<View>(R.id.tvNone).isSelected)
    }
}
