package com.norravo.meeting

/** Which meeting features this meeting offers; set when the meeting is entered. */
object MeetFuncCache {
    /**
     * Until set, every feature is on except custom invites and saving documents to file.
     */
    var customInvite = false
    var enableDoc = true
    var enableInvite = true
    var enableSummary = true
    var enableWaitingRoom = true
    var docSaveToFile = false
    var enableShare = true
    var enableMemList = true
    var enableVideo = true
    var enableMic = true
    var enableScreenShare = true
}
