package com.norravo.ui_common

import android.app.Activity
import android.content.Intent
import android.widget.TimePicker
import com.norravo.meeting.main.VoteActivity

/** Two digits at least: 7 -> "07". */
fun Int.toDoubleString() = toString().padStart(2, '0')

@Suppress("DEPRECATION")
fun TimePicker.getApiHour() = currentHour

@Suppress("DEPRECATION")
fun TimePicker.getApiMinute() = currentMinute

/**
 * Opens the votes of meeting [meetID] (0 = the meeting being scheduled): [from] 1 = the appointment
 * screen, [voteType] 1 = a new meeting, 2 = an existing one; [hasVote] 1 when it has votes already.
 */
fun Activity.startVoteActivity(meetID: Int, from: Int, voteType: Int, nickname: String, userID: Int, hasVote: Int) =
    startActivity(Intent(this, VoteActivity::class.java)
        .putExtra(VoteActivity.MEET_ID, meetID).putExtra(VoteActivity.FROM, from).putExtra(VoteActivity.TYPE, voteType)
        .putExtra(VoteActivity.NICKNAME, nickname).putExtra(VoteActivity.USER_ID, userID).putExtra(VoteActivity.HAS_VOTE, hasVote))
