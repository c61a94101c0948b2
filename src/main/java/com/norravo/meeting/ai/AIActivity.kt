/*
 * A chat screen with an AI assistant whose conversation AIUtil holds: each list it delivers
 * replaces the AIAdapter data, and text sent from the input field or send button goes through
 * AIUtil.aiChat. A meeting summary can be requested by button or by the SUMMARY launch extra. It
 * gathers the live transcript from TransUtil into one text and hands it to
 * CRMeetingMember.summaryMeeting, or first offers to start transcription. Listeners are registered
 * in onCreate and removed in onDestroy, so AIUtil callbacks stay bound only while this screen
 * exists.
 */
package com.norravo.meeting.ai

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.MEETCORE_ERR_DEF
import com.norravo.meeting.MeetingBaseActivity
import com.norravo.meeting.transcripts.TransUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.transMeetingErr
import com.norravo.ui_controls.ImgTextView
import com.norravo.ui_controls.TipDialog
import com.zrhdjx.Meeting.R

import java.text.SimpleDateFormat
import java.util.Date

class AIActivity :  MeetingBaseActivity(), View.OnClickListener {

    companion object {
        private const val TAG = "AIActivity"
        const val SUMMARY = "SUMMARY"
    }

    /**
     * Stamp for each transcript line: year-month-day, an underscore, then hours:minutes:seconds in
     * the device's default time zone.
     */
    private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd_HH:mm:ss")

    private var mAdapter = AIAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai);
        findViewById<RecyclerView>(com.norravo.cloudmeeting.R.id.rv).adapter = mAdapter
        findViewById<RecyclerView>(com.norravo.cloudmeeting.R.id.rv).layoutManager = LinearLayoutManager(this)

        // Each setter feeds the next and the chain ends with registerCallback, so all three
        // listeners are set before registration happens.
        AIUtil.apply {
            setDataListener {
                // The adapter replaces its list with whatever arrives; scrolling to size - 1 keeps
                // the newest message in view, for example index 4 when there are five messages.
                mAdapter.setData(it)
                if (it.size > 0) {
                    findViewById<RecyclerView>(com.norravo.cloudmeeting.R.id.rv).scrollToPosition(it.size - 1)
                }
            }.setStateListener {

                // MEETCORE_NOERR gets the transcripts-started toast; any other code is turned into
                // readable text with transMeetingErr.
                if (it == MEETCORE_ERR_DEF.MEETCORE_NOERR) {
                    IconToast.getInstance().showToast( getString(R.string.transcripts_started))

                } else {
                    IconToast.getInstance().showToast(transMeetingErr(this@AIActivity, it))
                }

            }.setErrorListener {
                // The translated error text is passed back into AIUtil rather than shown here.
                AIUtil.transMeetingErr(transMeetingErr(this@AIActivity, it))
            }.registerCallback()

        }


        findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvTitle).text = getString(R.string.ai_title)

        findViewById<EditText>(com.norravo.cloudmeeting.R.id.etSend).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                AIUtil.aiChat(findViewById<EditText>(com.norravo.cloudmeeting.R.id.etSend))
            }
            // Returning false leaves the event unconsumed, so the system's default handling of the
            // editor action still runs.
            false
        }
        findViewById<ImgTextView>(com.norravo.cloudmeeting.R.id.ivMore).visibility = View.VISIBLE
        findViewById<ImgTextView>(com.norravo.cloudmeeting.R.id.ivMore).setTopDrawable(R.drawable.new_session)

        // Launching with SUMMARY set to true starts a summary at once, the same as pressing
        // btnSummary.
        if (intent.getBooleanExtra(SUMMARY, false)) {
            summaryMeeting()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnSummary -> {
                summaryMeeting()
            }
            R.id.ivBack -> {
                finish()
            }

            R.id.ivMore -> {
                // A new session is allowed only when AIUtil.isFinished is true; otherwise the user
                // gets a loading toast and the conversation stays as it is.
                if (AIUtil.isFinished()) {
                    AIUtil.clearData()
                } else {
                    IconToast.getInstance().showToast( getString(R.string.loading))
                }

            }
            R.id.tvSend -> {
                AIUtil.aiChat(findViewById<EditText>(com.norravo.cloudmeeting.R.id.etSend))
            }
        }
    }

    /**
     * Needs transcription running; otherwise it only offers to start it and returns without
     * summarising, so the user must ask again after transcription starts.
     */
    private fun summaryMeeting() {
        var started = CRMeetingAudio.isTranscriptsStarted()
        if (started) {
            val userList = TransUtil.getData()
            if (userList.isEmpty()) {
                IconToast.getInstance()
                    .showToast(getString(R.string.ai_tip2))
                return
            }
            var allMsg = SpannableStringBuilder("")
            userList.forEach {
                // Entries with empty text are skipped; each kept entry adds a "nickname stamp"
                // line followed by its text line, so two entries give four lines.
                if (it.sourceTxt.isNotEmpty())
                    allMsg.append("${CRMeetingMember.getNicknameById(it.termID)} " +
                        "${DATE_FORMAT.format(Date(it.time))}\n${it.sourceTxt}\n")
            }
            // If every entry was empty, nothing is sent and the same empty-transcript toast as
            // above is shown.
            if (allMsg.isNotEmpty()) {
               // The summary prompt is posted through aiChat first, and the run block then sends
               // the gathered transcript; the block does not use aiChat's result.
               AIUtil.aiChat(
                   findViewById<EditText>(com.norravo.cloudmeeting.R.id.etSend),
                    getString(R.string.ai_summary_tip)
                ).run{
                    CRMeetingMember.summaryMeeting(allMsg.toString())
                }

            }else{
                IconToast.getInstance()
                    .showToast(getString(R.string.ai_tip2))
            }

        } else {
            TipDialog(this@AIActivity)
                .setContent(getString(R.string.ai_tip1))
                .setConfirmText(getString(R.string.start_now))
                .setClickListener { confirmed ->
                    if (confirmed) {
                        // Transcription starts only when the tip is confirmed; cancelling does
                        // nothing.
                        CRMeetingAudio.startTranscripts()
                    }
                }
                .setCancelText(getString(R.string.not_start))
                .show()
        }
    }

    override fun onDestroy() {
        // Callbacks are dropped before super.onDestroy, so AIUtil stops holding listeners that
        // point into this activity.
        AIUtil.unregisterCallback()
        AIUtil.removeListener()
        super.onDestroy()
    }
}
