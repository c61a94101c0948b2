/*
 * Robolectric tests of the live transcripts screen inside a meeting. The open helper enters a
 * meeting, registers the transcript callback, has remote member Bob join, opens
 * TranscriptsActivity and lets Bob speak one line, which every test then reads back. The tests
 * drive stop, start, export and search through click, which idles after each tap. Results are
 * checked against CRMeetingAudio and the latest toast.
 */
package com.norravo.meeting.transcripts

import android.content.Intent
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.StandInServer
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TranscriptsActivityTest {
    private lateinit var screen: TranscriptsActivity
    /**
     * Bob's member id, set by open from remoteEnter; it stays zero until then.
     */
    private var bob: Short = 0

    private fun open() {
        val home = TestApp.enterMeeting()
        TransUtil.registerCallback() // as the meeting screen does on login
        bob = StandInServer.remoteEnter(CRMeetingLogin.getMeetingID(), "Bob", false)
        home.startActivity(Intent(home, TranscriptsActivity::class.java))
        screen = TestApp.next(home)
        // The speech arrives after the screen is open, so it reaches the list through the callback
        // registered above; idling delivers it.
        StandInServer.speech(bob, "The budget is approved", "", true)
        TestApp.idle()
    }

    private fun click(id: Int) {
        screen.findViewById<View>(id).performClick()
        TestApp.idle()
    }

    @Test
    fun showsLinesStopsStartsAndExports() {
        open()
        assertTrue(CRMeetingAudio.isTranscriptsStarted())
        // The first row's texts come out as name, time and line, in that order.
        val (name, time, line) = TestApp.texts(screen.findViewById(R.id.rvTranscripts))
        assertEquals(listOf("Bob", "The budget is approved"), listOf(name, line))
        assertTrue(time.matches(Regex("\\d\\d:\\d\\d:\\d\\d")))
        click(R.id.btn_trans_stop)
        assertFalse(CRMeetingAudio.isTranscriptsStarted())
        assertEquals(screen.getString(R.string.transcripts_stoped), screen.findViewById<TextView>(R.id.iv_trans_state).text)
        click(R.id.btn_trans_start)
        assertTrue(CRMeetingAudio.isTranscriptsStarted())
        click(R.id.btnDownload)
        // Export starts a chooser. The share intent sits in the chooser's EXTRA_INTENT, and the
        // file uri sits in the share's EXTRA_STREAM.
        val share = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", share.type)
        val file = screen.contentResolver.openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM)!!)!!.reader().readText()
        assertTrue(file.contains("The budget is approved"))

        // Once Bob is host, the signed-in user may no longer stop transcripts: the stop is refused
        // with a toast, transcripts keep running and the export button is hidden.
        CRMeetingMember.setHostActorSync(bob, "")
        TestApp.idle()
        click(R.id.btn_trans_stop)
        assertTrue(CRMeetingAudio.isTranscriptsStarted())
        assertEquals(screen.getString(R.string.not_permission), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.btnDownload).visibility)
    }

    @Test
    fun searchHighlightsOrSaysNone() {
        open()
        click(R.id.btn_trans_search)
        // Upper-case search text still finds the lower-case word, and exactly one colour span
        // marks it in the source line.
        screen.findViewById<EditText>(R.id.et_search).setText("BUDGET")
        click(R.id.iv_search)
        val rv = screen.findViewById<RecyclerView>(R.id.rvSearch)
        val source = rv.getChildAt(0).findViewById<TextView>(R.id.tvSource).text as Spanned
        val span = source.getSpans(0, source.length, ForegroundColorSpan::class.java).single()
        assertEquals("budget", source.substring(source.getSpanStart(span), source.getSpanEnd(span)))
        screen.findViewById<EditText>(R.id.et_search).setText("holiday")
        click(R.id.iv_search)
        // A word that never came up leaves the result list empty and toasts the none string.
        assertEquals(0, rv.adapter!!.itemCount)
        assertEquals(screen.getString(R.string.none), ShadowToast.getTextOfLatestToast())
    }
}
