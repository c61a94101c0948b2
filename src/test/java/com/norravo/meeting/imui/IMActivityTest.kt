package com.norravo.meeting.imui

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.norravo.TestApp
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.StandInServer
import com.norravo.crminterface.model.OutIMMsgInfo
import com.zrhdjx.Meeting.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IMActivityTest {
    // what the meeting screen's callback hands to the chat
    private val meetingScreen = object : CRMeetingCallback() {
        override fun receiveLastMsg(lastMsgs: List<OutIMMsgInfo>) = IMMsgHelper.receiveLastMsg(lastMsgs)
        override fun receiveMsg(receiverMsgInfo: OutIMMsgInfo) = IMMsgHelper.receiveMsg(receiverMsgInfo)
        override fun notifyClearIMMsg(operId: Short) = IMMsgHelper.notifyClearIMMsg(operId)
    }

    @After
    fun tearDown() = CRMeeting.unregisterCallback(meetingScreen)

    @Test
    fun sendsReceivesCountsUnreadAndClears() {
        CRMeeting.registerCallback(meetingScreen)
        val home = TestApp.enterMeeting()
        val bob = StandInServer.remoteEnter(CRMeetingLogin.getMeetingID(), "Bob", false)
        StandInServer.remoteMessage(bob, "Hi all")
        TestApp.idle()
        assertEquals(1, IMMsgHelper.getUnreadCount())

        home.startActivity(Intent(home, IMActivity::class.java))
        val im = TestApp.next<IMActivity>(home)
        assertEquals(0, IMMsgHelper.getUnreadCount())
        im.findViewById<EditText>(R.id.etSend).setText("Hello Bob")
        im.findViewById<View>(R.id.tvSend).performClick()
        TestApp.idle()
        val rv = im.findViewById<RecyclerView>(R.id.rv)
        assertTrue(TestApp.texts(rv).containsAll(listOf("Hi all", "Hello Bob")))
        assertEquals(R.layout.layout_immsg_others_item, rv.adapter!!.getItemViewType(0))
        assertEquals(R.layout.layout_immsg_my_item, rv.adapter!!.getItemViewType(1))

        im.findViewById<View>(R.id.ivMore).performClick()
        TestApp.idle()
        assertEquals(0, rv.adapter!!.itemCount)
    }
}
