/*
 * Shows a meeting's live transcript and lets the user start or stop transcription, search it,
 * export it as a text file and open an AI summary. onCreate binds two TranscriptsAdapter lists,
 * one for the running transcript and one for search results, then registers a chain of TransUtil
 * callbacks that refresh the start/stop state, the download button, the transcript list, the
 * search results and the file share. Button taps in onClick call into TransUtil, and the results
 * come back through those callbacks, so the listeners are set before transcription is started
 * here. searchMode records whether the search overlay is open and changes what the back button
 * does.
 */
package com.norravo.meeting.transcripts

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.MEETCORE_ERR_DEF
import com.norravo.meeting.MeetingBaseActivity
import com.norravo.meeting.ai.AIActivity
import com.norravo.meeting.captions.CaptioningActivity
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.transMeetingErr
import com.zrhdjx.Meeting.R

class TranscriptsActivity : MeetingBaseActivity(), View.OnClickListener {

    companion object {
        private const val TAG = "TranscriptsActivity"
    }

    /**
     * True while the search group is shown; ivBack then closes the search instead of finishing the
     * activity.
     */
    private var searchMode: Boolean = false
    /**
     * Only mSearchAdapter is ever given a key, so the live list shows no highlighting while search
     * results color the query.
     */
    private val mAdapter: TranscriptsAdapter = TranscriptsAdapter(this)
    private val mSearchAdapter: TranscriptsAdapter = TranscriptsAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On failure the method returns before the layout is set, so no views, listeners or
        // transcription start are set up.
        if (!checkEnvironment()) {
            return
        }
        setContentView(R.layout.activity_transcripts)

        //初始化标题
        findViewById<View>(R.id.vGap).visibility = View.GONE
        findViewById<TextView>(R.id.tvTitle).text =
            getString(R.string.transcripts_title)
        findViewById<RecyclerView>(R.id.rvTranscripts).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rvTranscripts).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvSearch).adapter = mSearchAdapter
        findViewById<RecyclerView>(R.id.rvSearch).layoutManager = LinearLayoutManager(this)

        // Passing false draws the initial state without a toast; later state callbacks use the
        // default and announce each change.
        updateTranscriptsState(false)
        updateDownloadState()

        // Each actor callback recomputes the download button, whose visibility depends on the host
        // or assistant role.
        TransUtil.setActorListener {
            updateDownloadState()
        }.setStateListener { state ->
            updateTranscriptsState()
            if (state != MEETCORE_ERR_DEF.MEETCORE_NOERR) {
                IconToast.getInstance().showToast(transMeetingErr(this, state))
            }
        }.setDataListener{
            mAdapter.setData(it)
            // Jumps to the newest entry, the last index of the list just set.
            findViewById<RecyclerView>(R.id.rvTranscripts).scrollToPosition(it.size - 1)
        }.setSearchListener {
            runOnUiThread {
                mSearchAdapter.setData(it)
                // An empty result still replaces the old results, then a toast tells the user
                // nothing matched.
                if (it.size == 0) {
                    IconToast.getInstance().showToast(getString(R.string.none))
                }
            }
        }.setDownloadFinishListener { fileName ->
            dismissLoading()
            // An empty name means there is no file to share, so the share sheet is skipped.
            if (fileName.isEmpty()) {
                IconToast.getInstance().showToast("Error: empty file")
                return@setDownloadFinishListener
            }
            runOnUiThread {
                BusinessUtil.sysFileShare(this, fileName, "text/plain")
            }
        }

        // Transcription is started on entry only if it is not already running, so reopening the
        // screen does not restart it.
        if (!CRMeetingAudio.isTranscriptsStarted()) {
            startTranscripts()
        }
        // Only the exact value "0" hides the summary button; any other value leaves it shown.
        if (CRMeetingMember.getMeetInfo("ccfg_ai_assist") == "0") {
            findViewById<Button>(R.id.btnSummary).visibility = View.GONE
        }

    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivBack -> {
                if (searchMode) {
                    searchMode = false
                    findViewById<Group>(R.id.groupSearch).visibility = View.GONE
                    // Clearing the field means the next search starts from empty text.
                    findViewById<EditText>(R.id.et_search).setText("")
                } else {
                    finish()
                }
            }
            R.id.iv_search -> {
                val text = findViewById<EditText>(R.id.et_search).text.toString().trim()
                // Blank or whitespace-only input is ignored; the key is set before the search so
                // results arriving later are highlighted with the same text.
                if (text.isNotEmpty()) {
                    mSearchAdapter.setKey(text)
                    TransUtil.search(text)
                }
            }
            R.id.btn_trans_setting -> {
                startActivity(CaptioningActivity::class.java)
            }
            R.id.btn_trans_start -> {
                startTranscripts()
            }

            R.id.btn_trans_stop -> {
                if (!TransUtil.stopTranscrpits()) {
                    IconToast.getInstance()
                        .showToast(getString(R.string.not_permission))
                }
            }

            R.id.btn_trans_search -> {
                // Clears the results of the previous search before the overlay is shown.
                mSearchAdapter.setData(ArrayList())
                findViewById<Group>(R.id.groupSearch).visibility = View.VISIBLE
                searchMode = true

            }
            R.id.btnDownload -> {
                // The loading indicator is dismissed in the download-finish callback, which also
                // hands the file to the share sheet.
                showLoading()
                TransUtil.writeDataToTxtFile(this)

            }
            R.id.btnSummary -> {
                // A summary needs transcript data; with none, only a tip is shown.
                if (TransUtil.getData().isEmpty()) {
                    IconToast.getInstance().showToast(getString(R.string.ai_tip2))
                    return
                }
                val intent = Intent(this, AIActivity::class.java)
                intent.putExtra("SUMMARY", true)
                startActivity(intent)
            }
        }

    }

    private fun startTranscripts() {
        if (!TransUtil.startTranscripts()) {
            IconToast.getInstance()
                .showToast(getString(R.string.transcripts_start_err))
        }
    }

    /**
     * Swaps the start and stop buttons with INVISIBLE rather than GONE, keeping their layout slot,
     * and updates the state label.
     */
    private fun updateTranscriptsState(showTip: Boolean = true) {
        if (CRMeetingAudio.isTranscriptsStarted()) {
            findViewById<ImageView>(R.id.btn_trans_stop).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.btn_trans_start).visibility = View.INVISIBLE

            findViewById<TextView>(R.id.iv_trans_state).setText(R.string.transcripts_started)
            if (showTip) {
                IconToast.getInstance()
                    .showToast(getString(R.string.transcripts_started))
            }
        } else {
            findViewById<ImageView>(R.id.btn_trans_stop).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.btn_trans_start).visibility = View.VISIBLE

            findViewById<TextView>(R.id.iv_trans_state).setText(R.string.transcripts_stoped)
            if (showTip) {
                IconToast.getInstance()
                    .showToast(getString(R.string.transcripts_stoped))
            }
        }
    }

    private fun updateDownloadState() {
        // Only hosts and assistants see the download button.
        if (CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant()) {
            findViewById<ImageView>(R.id.btnDownload).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.btnDownload).visibility = View.GONE
        }
    }

    override fun onDestroy() {
        // Runs before super.onDestroy and pairs with the listener chain registered in onCreate.
        TransUtil.removeListener()
        super.onDestroy()

    }
}
