/*
 * Tests AIActivity. open enters a meeting, registers transcript callbacks, clears AIUtil's stored
 * data and starts the screen. The first test streams an answer in two parts and checks that More
 * only shows a loading toast until the final part, then clears the conversation. The second starts
 * transcripts through the summary button's confirm dialog and checks that the next tap sends the
 * collected transcript as the request.
 */
package com.norravo.meeting.ai

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.StandInServer
import com.norravo.meeting.transcripts.TransUtil
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AIActivityTest {
    private fun open(): AIActivity {
        val home = TestApp.enterMeeting()
        TransUtil.registerCallback() // as the meeting screen does on login
        AIUtil.clearData()
        home.startActivity(Intent(home, AIActivity::class.java))
        return TestApp.next(home)
    }

    @Test
    fun asksAndStartsANewSessionOnceTheAnswerIsDone() {
        val ai = open()
        ai.findViewById<EditText>(R.id.etSend).setText("What was decided?")
        ai.findViewById<View>(R.id.tvSend).performClick()
        // The first chunk is not final, so the answer is still in progress.
        StandInServer.aiAnswer("Ship on ", false)
        TestApp.idle()
        ai.findViewById<View>(R.id.ivMore).performClick()
        // More pressed during an unfinished answer only shows the loading toast.
        assertEquals(ai.getString(R.string.loading), ShadowToast.getTextOfLatestToast())
        StandInServer.aiAnswer("Friday.", true)
        TestApp.idle()
        val rv = ai.findViewById<RecyclerView>(R.id.rv)
        assertEquals("What was decided?", StandInServer.aiRequests().last())
        // The two chunks are joined into one reply, "Ship on " plus "Friday.".
        assertTrue(TestApp.texts(rv).containsAll(listOf("What was decided?", ai.getString(R.string.ai_title), "Ship on Friday.")))
        // Once the answer is done, More starts a new session and the list empties.
        ai.findViewById<View>(R.id.ivMore).performClick()
        TestApp.idle()
        assertEquals(0, rv.adapter!!.itemCount)
    }

    @Test
    fun summaryStartsTranscriptsThenSendsThem() {
        val ai = open()
        // With transcripts off, Summary asks first, and confirming starts them.
        ai.findViewById<View>(R.id.btnSummary).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        TestApp.idle()
        assertTrue(CRMeetingAudio.isTranscriptsStarted())
        assertEquals(ai.getString(R.string.transcripts_started), ShadowToast.getTextOfLatestToast())
        val bob = StandInServer.remoteEnter(CRMeetingLogin.getMeetingID(), "Bob", false)
        StandInServer.speech(bob, "We ship on Friday", "", true)
        TestApp.idle()
        ai.findViewById<View>(R.id.btnSummary).performClick()
        TestApp.idle()
        val sent = StandInServer.aiRequests().last()
        // The request is the speaker's name, one token without spaces, a newline, the spoken text
        // and a final newline; the message argument shows the actual text on failure.
        assertTrue(sent, sent.matches(Regex("Bob \\S+\nWe ship on Friday\n")))
        assertTrue(TestApp.texts(ai.findViewById(R.id.rv)).contains(ai.getString(R.string.ai_summary_tip)))
    }
}
