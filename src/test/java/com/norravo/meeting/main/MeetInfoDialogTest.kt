/*
 * Opens MeetInfoDialog over an entered meeting and walks through three of its features. It checks
 * the info fields, then the two copy actions that write to the system clipboard, then the network
 * panel shown by tvNetwork. The expected title, host and password texts are the values of the
 * meeting entered through TestApp.enterMeeting.
 */
package com.norravo.meeting.main

import com.norravo.TestApp
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import com.norravo.crminterface.CRMeetingLogin
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MeetInfoDialogTest {
    @Test
    fun showsTheMeetingCopiesItAndShowsTheNetwork() {
        val home = TestApp.enterMeeting()
        val dialog = MeetInfoDialog(home)
        dialog.show()
        val id = CRMeetingLogin.getMeetingID().toString()
        // Reads a view's text as a String, so a whole row of fields can be compared as one list.
        val text = { v: Int -> dialog.findViewById<TextView>(v).text.toString() }
        assertEquals(listOf("Weekly", id, "anna", "None"), listOf(R.id.tvTitle, R.id.tvID, R.id.tvHost, R.id.tvMeetPwd).map(text))
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.llHostPwd).visibility)
        val clip = home.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        dialog.findViewById<View>(R.id.copyInfo).performClick()
        // The copied invite only has to contain the title, the ID and the link shown in tvLink; no
        // fixed layout of the text is required.
        assertTrue(clip.primaryClip!!.getItemAt(0).text.toString().let { it.contains("Weekly") && it.contains(id) && it.contains(text(R.id.tvLink)) })
        assertEquals(home.getString(R.string.share_tip2), ShadowToast.getTextOfLatestToast())
        // Copying just the ID replaces the whole clip with the bare meeting ID.
        dialog.findViewById<View>(R.id.ivCopyId).performClick()
        assertEquals(id, clip.primaryClip!!.getItemAt(0).text.toString())
        dialog.findViewById<View>(R.id.tvNetwork).performClick()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.llNetwork).visibility)
        assertEquals(listOf("Network good", "1ms", "↑0%", "↓0%"), listOf(R.id.networkTip, R.id.tvDelay, R.id.tvLostUp, R.id.tvLostDown).map(text))
    }
}
