/*
 * Shows a confirmation dialog for clearing marks. BaseDialog inflates the layout and sends clicks
 * on tvClear and tvCancel to onClick. Every click dismisses the dialog, and only tvClear calls the
 * listener, with its view id. setClearable changes whether tvClear is clickable and sets its
 * enabled or disabled background.
 */
package com.norravo.meeting.kwhiteboard

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.zrhdjx.Meeting.R

/*********
 * 标注确认清除弹出框
 */
class MarkClearDialog(activity: BaseActivity) : BaseDialog(
    R.layout.dialog_mark_clear, intArrayOf(
        R.id.tvClear, R.id.tvCancel
    ), false, 350.0, 0.0, 0, Gravity.NO_GRAVITY, false, activity
) {
    private var mListener : (Int) -> Unit = {}
    /**
     * Clearing is enabled by default and stays so unless setClearable(false) is called.
     */
    private var clearable = true

    override fun init() {
        refreshClearBtn()
    }

    private fun refreshClearBtn() {
        findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvClear)?.isClickable = clearable
        if (clearable) {
            findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvClear)?.background = context.resources.getDrawable(R.drawable.bg_white_shape_10)
        }
        else {
            findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvClear)?.background = context.resources.getDrawable(R.drawable.bg_white_disable_shape_10)
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.tvClear)
            // Cancel skips this call and only dismisses the dialog.
            mListener.invoke(v.id)
        dismiss()
    }

    fun setClearable(clear: Boolean) : MarkClearDialog {
        clearable = clear
        // Refreshing here applies the change even when the dialog's init has already run.
        refreshClearBtn()
        return this
    }

    fun setListener(listener: (Int) -> Unit) : MarkClearDialog {
        mListener = listener
        return this
    }
}
