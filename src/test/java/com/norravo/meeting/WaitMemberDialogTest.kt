/*
 * Tests the WaitMemberDialog the host sees when someone enters the waiting room; prompt enters a
 * meeting, has Dave wait remotely and returns the latest dialog. Checking closes the dialog and
 * opens MemberActivity, where tapping Dave's row admits him and empties MemberHelper.waitMembers.
 * Left alone, the dialog must still be up at 2.5 seconds and gone by 3.1. Choosing no prompt must
 * keep later entrants from opening a new dialog.
 */
package com.norravo.meeting

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.StandInServer
import com.norravo.meeting.memberui.MemberActivity
import com.norravo.meeting.memberui.MemberHelper
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WaitMemberDialogTest {
    /** Someone waits; the meeting screen prompts its host. */
    private fun prompt(): WaitMemberDialog {
        TestApp.enterMeeting()
        StandInServer.remoteEnterWaitingRoom(CRMeetingLogin.getMeetingID(), "Dave")
        TestApp.idle()
        return ShadowDialog.getLatestDialog() as WaitMemberDialog
    }

    @Test
    fun checkOpensTheWaitingMembers() {
        val dialog = prompt()
        // The text counts the one member who is waiting.
        assertEquals("1 waiting to join", dialog.findViewById<TextView>(R.id.tvContent).text.toString())
        dialog.findViewById<View>(R.id.tvCheck).performClick()
        // Check closes the dialog before the member list takes over.
        assertFalse(dialog.isShowing)
        // The member list is started from the dialog's own activity.
        val list = TestApp.next<MemberActivity>(dialog.activity)
        val row = list.findViewById<RecyclerView>(R.id.rvMember).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Dave", row.findViewById<TextView>(R.id.tvName).text.toString())
        // Tapping the waiting row admits Dave, who then appears among the members while the
        // waiting list empties.
        row.performClick()
        TestApp.idle()
        assertTrue(CRMeetingMember.getAllMembers().any { it.nickname == "Dave" })
        assertTrue(MemberHelper.waitMembers.isEmpty())
    }

    @Test
    fun closesByItselfAfterThreeSeconds() {
        val dialog = prompt()
        // Still showing at 2.5 s and gone by 3.1 s in total, so the dialog closes itself near the
        // three second mark.
        ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertTrue(dialog.isShowing)
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun noPromptStopsTheMeetingsPrompts() {
        val dialog = prompt()
        dialog.findViewById<View>(R.id.tvNoPrompt).performClick()
        assertFalse(dialog.isShowing)
        StandInServer.remoteEnterWaitingRoom(CRMeetingLogin.getMeetingID(), "Eve")
        TestApp.idle()
        // When Eve waits, no new dialog appears, and the latest dialog is still the dismissed one.
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }
}
