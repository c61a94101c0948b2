package com.norravo.ui_common

import android.content.Context
import com.norravo.meeting.MeetingActivity

/** Opens the meeting screen for meeting [meetID] (none and [createMeet]: an instant meeting). */
fun Context.startMeetingActivity(meetID: Int, nickname: String, createMeet: Boolean) =
    MeetingActivity.startMeetingActivity(this, EnterMeetInfo().apply {
        meetId = meetID
        this.nickname = nickname
        this.createMeet = createMeet
    })
