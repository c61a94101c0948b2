/*
 * Confirmation dialog that shows the hotline and dials it when the call button is tapped. init
 * resolves the number by resource name, the same way AboutActivity does, and onClick passes it to
 * BusinessUtil.callPhone. Both buttons close the dialog.
 */
package com.norravo.meetingmgr

import android.view.View
import android.widget.TextView
import com.norravo.tool.AndroidTool
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.zrhdjx.Meeting.R

/**
 * 拨打电话
 */
class CallDialog(activity: BaseActivity) : BaseDialog(R.layout.dialog_call, intArrayOf(R.id.tvCancel, R.id.tvRollCall), width = 350.0, activity = activity) {
    /**
     * Stays empty when the HOTLINE resource is missing, and then both the label and the call use
     * the empty string.
     */
    private var hotLine: String = ""

    override fun init() {
        val id = AndroidTool.getResourceId(getActivity(), "R.string.HOTLINE")
        if (id != 0) {
            hotLine = getString(id)
        }
        findViewById<TextView>(R.id.tvRollCall).text = getContext().getString(R.string.call_phone, hotLine)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tvCancel -> {
                this@CallDialog.dismiss()
            }
            R.id.tvRollCall -> {
                // The dialog closes right after the number is handed off, whether or not the call
                // starts.
                BusinessUtil.callPhone(hotLine, getActivity())
                this@CallDialog.dismiss()
            }
        }
    }
}
