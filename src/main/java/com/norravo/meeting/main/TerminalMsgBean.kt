package com.norravo.meeting.main

/** A message from another terminal: {"data":{"status":N}} (status 1 or 3: a vote). */
class TerminalMsgBean(val data: Data?) {
    /**
     * Callers must check data for null before reading status.
     */
    class Data(val status: Int)
}
