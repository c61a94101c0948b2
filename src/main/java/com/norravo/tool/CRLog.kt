package com.norravo.tool

import android.util.Log

/** The app's own log, beside the SDK's CRMLog. */
object CRLog {
    /**
     * Every app message shares this tag, so one logcat filter on "Meeting" shows them all.
     */
    private const val TAG = "Meeting"

    fun i(msg: String) = Log.i(TAG, msg)

    fun w(msg: String) = Log.w(TAG, msg)
}
