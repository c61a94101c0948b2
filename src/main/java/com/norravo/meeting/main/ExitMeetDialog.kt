/*
 * Asks the user whether to leave or end the meeting and reports the choice through a listener,
 * with `true` for end and `false` for leave. Non-hosts see only the leave and cancel options.
 */
package com.norravo.meeting.main

import android.view.View
import android.widget.TextView
import com.norravo.crminterface.CRMeetingMember
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.zrhdjx.Meeting.R

class ExitMeetDialog(activity: BaseActivity) :
    BaseDialog(R.layout.dialog_exit_meet, intArrayOf(R.id.tvLeave, R.id.tvEnd, R.id.tvCancel), false, 350.0, activity = activity) {

    /**
     * Defaults to a no-op, so clicks before `setListener` only dismiss the dialog.
     */
    private var clickListener: (Boolean) -> Unit = {}

    override fun init() {
        if (!CRMeetingMember.IsHost()) {
            findViewById<TextView>(R.id.tvEnd).visibility = View.GONE
            findViewById<View>(R.id.vLine).visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // The dialog is dismissed before the listener runs. `tvCancel` matches no branch, so it
        // only dismisses.
        dismiss()
        when (v.id) {
            R.id.tvLeave -> clickListener(false)
            R.id.tvEnd -> clickListener(true)
        }
    }

    /**
     * Returns the dialog itself so the call can be chained after construction.
     */
    fun setListener(listener: (Boolean) -> Unit): ExitMeetDialog {
        this.clickListener = listener
        return this
    }

}
