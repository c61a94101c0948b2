/*
 * Opens the breakout room chooser from a meeting screen entered through TestApp, with rooms
 * started on StandInServer or with none. It checks the list the chooser shows, the result it
 * returns and its empty state.
 */
package com.norravo.meeting

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norravo.TestApp
import com.norravo.crminterface.StandInServer
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BRSelectActivityTest {
    private fun open(vararg rooms: String): BRSelectActivity {
        val home = TestApp.enterMeeting()
        if (rooms.isNotEmpty()) StandInServer.startBreakoutRooms(true, true, *rooms)
        // Delivers pending work, such as the room start, before the chooser opens.
        TestApp.idle()
        home.startActivity(Intent(home, BRSelectActivity::class.java))
        return TestApp.next(home)
    }

    @Test
    fun returnsTheChosenRoom() {
        val select = open("Design", "Sales")
        val rv = select.findViewById<RecyclerView>(R.id.rv)
        // Each row yields two texts with the room name first, so the names sit at even positions.
        assertEquals(listOf("Design", "Sales"), TestApp.texts(rv).filterIndexed { i, _ -> i % 2 == 0 })
        rv.getChildAt(1).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(select).resultCode)
        // Tapping the second row, Sales, is expected to return group id 2.
        assertEquals(2, shadowOf(select).resultIntent.getIntExtra("GRP_ID", 0))
    }

    @Test
    fun showsNoneWithoutRooms() {
        assertEquals(View.VISIBLE, open().findViewById<View>(R.id.tvEmpty).visibility)
    }
}
