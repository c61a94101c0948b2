/*
 * Opens MemberActivity with the local host and one remote member. It follows the list as that
 * member turns on audio, is renamed, made assistant and then leaves. The extension helpers read
 * rows straight from the RecyclerView by adapter position.
 */
package com.norravo.meeting.memberui

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.StandInServer
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MemberActivityTest {
    /**
     * findViewHolderForAdapterPosition gives null for a position with no bound holder, so the !!
     * fails for rows that are not laid out.
     */
    private fun MemberActivity.row(i: Int) = findViewById<RecyclerView>(R.id.rvMember).findViewHolderForAdapterPosition(i)!!.itemView

    private fun MemberActivity.names() = (0 until findViewById<RecyclerView>(R.id.rvMember).adapter!!.itemCount)
        .map { row(it).findViewById<TextView>(R.id.tvName).text.toString() }

    @Test
    fun listFollowsTheMembers() {
        val home = TestApp.enterMeeting()
        val bob = StandInServer.remoteEnter(CRMeetingLogin.getMeetingID(), "Bob", false)
        TestApp.idle()
        home.startActivity(Intent(home, MemberActivity::class.java))
        val list = TestApp.next<MemberActivity>(home)
        // Names carry role suffixes, so the local user reads as anna (host) (me).
        assertEquals(listOf("anna (host) (me)", "Bob"), list.names())
        StandInServer.remoteSetAudio(bob, bob, true)
        StandInServer.remoteRename(bob, "Rob")
        CRMeetingMember.setAssistantSync(bob, true)
        TestApp.idle()
        assertEquals("Rob (assistant)", list.names()[1])
        // Icons are checked by the drawable resource they were created from: the mic is on after
        // remoteSetAudio, and the camera is still off.
        assertEquals(R.drawable.member_mic_on, shadowOf(list.row(1).findViewById<ImageView>(R.id.ivMic).drawable).createdFromResId)
        assertEquals(R.drawable.member_cam_off, shadowOf(list.row(1).findViewById<ImageView>(R.id.ivCam).drawable).createdFromResId)
        StandInServer.remoteLeave(bob)
        TestApp.idle()
        assertEquals(listOf("anna (host) (me)"), list.names())
    }
}
