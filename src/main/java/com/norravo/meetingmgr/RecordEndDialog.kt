/*
 * Shows a centered confirm/cancel dialog for ending a recording. Either button closes it, and only
 * the confirm button then runs the callback set through setClickListener.
 */
package com.norravo.meetingmgr

import android.view.Gravity
import android.view.View
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.zrhdjx.Meeting.R

class RecordEndDialog(activity: BaseActivity) : BaseDialog(R.layout.dialog_record_end, intArrayOf(R.id.tv_cancel, R.id.tv_confirm), gravity = Gravity.CENTER, activity=activity) {

    /**
     * Defaults to a no-op, so confirming without a registered listener just closes the dialog.
     */
    private var mListener: (() -> Unit) = {}

    override fun init() {}

    override fun onClick(v: View) {
        super.onClick(v)
        // Dismissal happens before the callback, so the callback runs with the dialog already
        // closed.
        dismiss()
        when (v.id) {
            R.id.tv_confirm -> mListener()
        }
    }

    fun setClickListener(listener: (() -> Unit)): RecordEndDialog {
        mListener = listener
        return this
    }

}
