package com.norravo.meeting.kwhiteboard

import android.view.View
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.zrhdjx.Meeting.R

/**
 * Asks whether a new whiteboard or photo share is annotated by the sharer alone or by everybody;
 * the choice becomes DocBoardControl.markModel (1 alone, 0 together) and reaches the listener as
 * the row's id.
 */
class MarkSelectDialog(activity: BaseActivity) : BaseDialog(
    R.layout.dialog_mark_select, intArrayOf(R.id.tvMarkAlone, R.id.tvMarkTogether),
    width = 350.0, fromBottom = true, activity = activity
) {
    private var mListener: (Int) -> Unit = {}

    fun setListener(listener: (Int) -> Unit): MarkSelectDialog {
        mListener = listener
        return this
    }

    override fun init() {}

    override fun onClick(v: View) {
        // The model is set before the listener runs, so the listener reads the new value. Any row
        // but alone means together.
        DocBoardControl.markModel = if (v.id == R.id.tvMarkAlone) 1 else 0
        dismiss()
        mListener(v.id)
    }
}
