package com.norravo.meeting.transcripts

/** One transcribed sentence of a member: what was said and its translation, at [time] (ms). */
data class TransBean(val termID: Short, val time: Long, val sourceTxt: String, val translateTxt: String)
