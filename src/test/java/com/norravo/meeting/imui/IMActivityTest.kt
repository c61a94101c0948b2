package com.norravo.meeting.imui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.StandInServer
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class IMActivityTest {
    @Test
    fun sendsReceivesCountsUnreadAndClears() {
        val home = TestApp.enterMeeting()
        val bob = StandInServer.remoteEnter(CRMeetingLogin.getMeetingID(), "Bob", false)
        StandInServer.remoteMessage(bob, "Hi all")
        TestApp.idle()
        // Messages count as unread until the chat opens.
        assertEquals(1, IMMsgHelper.getUnreadCount())

        // the More menu's chat row shows the count and opens the chat
        home.findViewById<View>(R.id.ivMore).performClick()
        val more = ShadowDialog.getLatestDialog()
        assertEquals("Chat (1)", more.findViewById<TextView>(R.id.tvIM).text.toString())
        more.findViewById<View>(R.id.tvIM).performClick()
        val im = TestApp.next<IMActivity>(home)
        // Opening the chat clears the unread count.
        assertEquals(0, IMMsgHelper.getUnreadCount())
        im.findViewById<EditText>(R.id.etSend).setText("Hello Bob")
        im.findViewById<View>(R.id.tvSend).performClick()
        TestApp.idle()
        val rv = im.findViewById<RecyclerView>(R.id.rv)
        assertTrue(TestApp.texts(rv).containsAll(listOf("Hi all", "Hello Bob")))
        // The view type is the row's layout id. Bob's message uses the others' layout and mine
        // uses my own.
        assertEquals(R.layout.layout_immsg_others_item, rv.adapter!!.getItemViewType(0))
        assertEquals(R.layout.layout_immsg_my_item, rv.adapter!!.getItemViewType(1))

        im.findViewById<View>(R.id.ivMore).performClick()
        TestApp.idle()
        // More in the chat clears all messages.
        assertEquals(0, rv.adapter!!.itemCount)
    }
}
