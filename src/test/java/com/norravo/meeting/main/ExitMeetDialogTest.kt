package com.norravo.meeting.main

import android.view.View
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.StandInServer
import com.norravo.crminterface.model.MEETING_LOGIN_STATE
import com.norravo.crminterface.model.MeetInfo
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExitMeetDialogTest {
    @Test
    fun hostEndsTheMeetingForAll() {
        val home = TestApp.enterMeeting()
        val meetId = CRMeetingLogin.getMeetingID()
        var end: Boolean? = null
        val dialog = ExitMeetDialog(home).setListener { end = it }
        dialog.show()
        dialog.findViewById<View>(R.id.tvEnd).performClick()
        assertEquals(true, end)
        CRMeetingLogin.endMeet()
        TestApp.idle()
        assertEquals(MEETING_LOGIN_STATE.LS_NULL, CRMeetingLogin.getState())
        var status = 0
        val over = object : CRMeetingMgrCallback() {
            override fun getMeetingInfo(info: MeetInfo, cookie: String) {
                status = info.status
            }
        }
        CRMeetingMgr.registerCallback(over)
        CRMeetingMgr.getMeetingInfo(meetId, "")
        TestApp.idle()
        CRMeetingMgr.unregisterCallback(over)
        assertEquals(2, status)
    }

    @Test
    fun othersMayOnlyLeave() {
        val home = TestApp.enterMeeting()
        CRMeetingMember.setHostActorSync(StandInServer.remoteEnter(CRMeetingLogin.getMeetingID(), "Bob", false), "")
        TestApp.idle()
        var end: Boolean? = null
        val dialog = ExitMeetDialog(home).setListener { end = it }
        dialog.show()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tvEnd).visibility)
        dialog.findViewById<View>(R.id.tvLeave).performClick()
        assertEquals(false, end)
    }
}
