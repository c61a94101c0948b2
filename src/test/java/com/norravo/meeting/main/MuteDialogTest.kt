/*
 * Checks MuteDialog with btnMic ticked before tvMute is tapped. Every remote member must end up
 * muted and the open-audio conference option cleared, and then member_mute_tip is shown.
 */
package com.norravo.meeting.main

import android.view.View
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.StandInServer
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MuteDialogTest {
    @Test
    fun mutesEveryoneAndKeepsThemFromUnmuting() {
        val home = TestApp.enterMeeting()
        val members = listOf("Bob", "Carol").map { StandInServer.remoteEnter(CRMeetingLogin.getMeetingID(), it, false) }
        // Each member first opens its own mic, so the ACLOSE result can only come from the mute.
        members.forEach { StandInServer.remoteSetAudio(it, it, true) }
        TestApp.idle()
        val dialog = MuteDialog(home)
        dialog.show()
        dialog.findViewById<View>(R.id.btnMic).performClick()
        dialog.findViewById<View>(R.id.tvMute).performClick()
        TestApp.idle()
        assertEquals(listOf(ASTATUS.ACLOSE, ASTATUS.ACLOSE), members.map { CRMeetingMember.getAudioStatus(it) })
        // The option is looked up by the ordinal of OPTID_CAN_OPEN_AUDIO as a Char.
        assertFalse(CRMeetingMember.getConferenceOption(MEET_OPTID_DEF.OPTID_CAN_OPEN_AUDIO.ordinal.toChar()))
        assertEquals(home.getString(R.string.member_mute_tip), ShadowToast.getTextOfLatestToast())
    }
}
