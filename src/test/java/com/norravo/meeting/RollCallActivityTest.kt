/*
 * Opens RollCallActivity over a meeting holding anna and a remote Bob, and checks that before a
 * roll call both rows have an empty status. It then starts the call and marks Bob as answered by
 * copying the meeting's roll call attribute into his user attributes. The list should then show
 * anna waiting and Bob answered.
 */
package com.norravo.meeting

import android.content.Intent
import android.view.View
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingAttrCach
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.StandInServer
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RollCallActivityTest {
    @Test
    fun listsMembersAndShowsWhoAnswered() {
        val home = TestApp.enterMeeting()
        val bob = StandInServer.remoteEnter(CRMeetingLogin.getMeetingID(), "Bob", false)
        home.startActivity(Intent(home, RollCallActivity::class.java))
        val roll = TestApp.next<RollCallActivity>(home)
        val list = roll.findViewById<View>(R.id.rv)
        // Rows alternate name and status text, and before a call every status is empty.
        assertEquals(listOf("anna", "", "Bob", ""), TestApp.texts(list))
        // Starting the call sets every member to waiting until their own attributes say otherwise.
        roll.findViewById<View>(R.id.tvStart).performClick()
        TestApp.idle()
        // Bob answers the call
        CRMeetingAttrCach.addOrUpdateUserAttrs(bob, hashMapOf(RollCallActivity.KEY to CRMeetingAttrCach.getAttrValue(RollCallActivity.KEY, "")), "")
        TestApp.idle()
        // anna's attributes were never touched, so she stays waiting, while Bob, whose attributes
        // got the meeting's value under KEY, reads as answered.
        val (waiting, here) = listOf(R.string.rollcall_waiting, R.string.rollcall_answered).map { roll.getString(it) }
        assertEquals(listOf("anna", waiting, "Bob", here), TestApp.texts(list))
    }
}
