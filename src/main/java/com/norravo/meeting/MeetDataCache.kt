package com.norravo.meeting

/** What the meeting side keeps while the app runs. */
object MeetDataCache {
    var loginSuccessCount = 0
    var hasBeenHost = false
    var appPath = ""
    /** File name extensions that are shared as media rather than as documents. */
    val videoFormat = listOf("mp4", "avi", "mov", "mkv", "flv", "wmv", "3gp", "mp3", "wav")
}
