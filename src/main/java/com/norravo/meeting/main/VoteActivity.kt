/*
 * Votes reach the list in two ways: fetched from the meeting manager and answered in
 * getVoteInfoSuccess, or read from the appointment screen's draft JSON. A new vote goes out
 * through addVote and comes back in addVoteSuccess, which also updates the appointment screen's
 * shared lists. The callback is registered in onCreate and removed in onDestroy, and the TAG
 * cookie drops replies meant for other screens.
 */
package com.norravo.meeting.main

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.model.VoteInfo
import com.norravo.meetingmgr.AppointmentActivity
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R
import kotlinx.android.synthetic.main.activity_vote.*
import org.json.JSONArray
import org.json.JSONObject

/**
 * A meeting's votes: lists them and adds one (a subject and its options). Opened without extras,
 * the votes are those of the meeting the user is in. For a meeting being scheduled the votes are
 * drafts: the appointment screen holds their ids (voteDataList) and their JSON (updateVoteJson).
 */
class VoteActivity : BaseActivity(), View.OnClickListener {
    /**
     * Intent extra keys. FROM and TYPE are compared with 1, and HAS_VOTE with 1 by default.
     */
    companion object {
        const val TAG = "VoteActivity"
        const val MEET_ID = "meetID"
        const val FROM = "from"
        const val TYPE = "voteType"
        const val NICKNAME = "nickname"
        const val USER_ID = "userID"
        const val HAS_VOTE = "hasVote"
    }

    private var meetID = 0
    private var fromAppointment = false
    private var newMeeting = false
    private val votes = ArrayList<String>()
    /**
     * Shows the votes list. Each entry is one line of text built by showVote.
     */
    private lateinit var adapter: ArrayAdapter<String>

    /**
     * Both handlers ignore replies whose cookie is not TAG, because the manager's callbacks can
     * also carry requests made by other screens.
     */
    private val mMgrCallback = object : CRMeetingMgrCallback() {
        override fun getVoteInfoSuccess(voteInfoList: List<VoteInfo>, cookie: String?) {
            if (cookie == TAG) voteInfoList.forEach { showVote(JSONObject(it.voteJson)) }
        }

        override fun addVoteSuccess(vote: VoteInfo, cookie: String?) {
            if (cookie != TAG) return
            if (fromAppointment) AppointmentActivity.voteDataList.add(vote.voteId)
            // Appends the server's copy of the vote to the existing drafts and stores the whole
            // array back as a string.
            if (newMeeting) AppointmentActivity.updateVoteJson = drafts().put(JSONObject(vote.voteJson)).toString()
            showVote(JSONObject(vote.voteJson))
            // The fields are cleared only once the vote is accepted, so text the user typed
            // survives a failed add.
            etVoteSubject.setText("")
            etVoteOptions.setText("")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!checkEnvironment()) return
        setContentView(R.layout.activity_vote)
        tvTitle.text = getString(R.string.vote_title)
        // Without a MEET_ID extra, the screen uses the id of the meeting the user is logged into.
        meetID = intent.getIntExtra(MEET_ID, CRMeetingLogin.getMeetingID())
        fromAppointment = intent.getIntExtra(FROM, 0) == 1
        // If TYPE is missing, the default of 2 counts as an existing meeting.
        newMeeting = intent.getIntExtra(TYPE, 2) == 1
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, votes)
        lvVote.adapter = adapter
        CRMeetingMgr.registerCallback(mMgrCallback)
        // Draft votes are shown straight from the stored JSON and are never fetched. HAS_VOTE set
        // to anything other than 1 skips the fetch, and the list stays empty.
        if (newMeeting) {
            val drafts = drafts()
            for (i in 0 until drafts.length()) showVote(drafts.getJSONObject(i))
        } else if (intent.getIntExtra(HAS_VOTE, 1) == 1) {
            CRMeetingMgr.getVoteInfoByID(meetID, TAG)
        }
    }

    /**
     * An empty stored string counts as an empty array, so the JSONArray parse does not fail before
     * the first draft exists.
     */
    private fun drafts() = JSONArray(AppointmentActivity.updateVoteJson.ifEmpty { "[]" })

    private fun showVote(vote: JSONObject) {
        val options = vote.getJSONArray("options")
        // Example: subject "Lunch" with options ["Tea","Coffee"] gives the line "Lunch: Tea /
        // Coffee".
        votes.add(vote.getString("subject") + ": " + (0 until options.length()).joinToString(" / ") { options.getString(it) })
        adapter.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.tvAdd -> {
                val subject = etVoteSubject.text.toString().trim()
                // Each line is one option, and blank lines are dropped. Example: "Yes\n  \n No "
                // gives ["Yes","No"].
                val options = etVoteOptions.text.toString().split("\n").map { it.trim() }.filter { it.isNotEmpty() }
                // A vote needs a subject and at least two options.
                if (subject.isEmpty() || options.size < 2) {
                    showToast(getString(R.string.vote_tip))
                    return
                }
                val vote = JSONObject().put("subject", subject).put("options", JSONArray(options))
                    .put("nickname", intent.getStringExtra(NICKNAME) ?: "").put("userID", intent.getIntExtra(USER_ID, 0))
                CRMeetingMgr.addVote(meetID, vote.toString(), TAG)
            }
        }
    }

    override fun onDestroy() {
        CRMeetingMgr.unregisterCallback(mMgrCallback)
        super.onDestroy()
    }
}
