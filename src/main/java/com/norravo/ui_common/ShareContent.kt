package com.norravo.ui_common

import android.content.Context
import com.norravo.crminterface.model.MeetInfo
import com.zrhdjx.Meeting.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The invitation to a meeting from [nickname]; with its start time when [withTime] is set. */
fun meetingShareContent(context: Context, nickname: String, info: MeetInfo, withTime: Boolean): String {
    val pwd = info.pswd.ifEmpty { context.getString(R.string.none) }
    val id = BusinessUtil.getConfIDAlias(info.ex).ifEmpty { info.ID.toString() }
    val time = if (withTime) context.getString(R.string.share_time,
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(info.startTime * 1000))) else ""
    return context.getString(R.string.share_content, nickname, info.subject, id, pwd, info.pubMeetUrl) + time
}

/** Copies [text] to the clipboard; true once it is there. */
fun setPrimaryClip(context: Context, text: String): Boolean {
    BusinessUtil.clipTextData(context, text, context.getString(R.string.share_invite))
    return true
}
