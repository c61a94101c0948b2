package com.norravo.meeting

import android.app.Activity
import android.os.CountDownTimer
import android.view.View
import androidx.constraintlayout.widget.Group

/**
 * Hides the floating window's controls (float_layout's close/return group and its mic/camera group)
 * three seconds after a tap showed them. [activity] is the meeting screen that owns the window.
 */
class FloatVideoCtrlTimer(private val groupClick: Group?, private val groupMicCam: Group?, activity: Activity) :
    CountDownTimer(3000, 1000) {
    /**
     * The one-second ticks do nothing. Only the end of the three seconds matters.
     */
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        // A null group is skipped, so the timer works with either group missing.
        groupClick?.visibility = View.GONE
        groupMicCam?.visibility = View.GONE
    }
}
