package com.norravo.meeting.captions

/**
 * A speaker's captions on the meeting screen: finished text, the sentence still being recognised
 * (temp*), and when it last changed (ms).
 */
class CaptionsBean(val termID: Short, var sourceTxt: String = "", var translateTxt: String = "") {
    var tempSource = ""
    var tempTranslate = ""
    var time = System.currentTimeMillis()
}
