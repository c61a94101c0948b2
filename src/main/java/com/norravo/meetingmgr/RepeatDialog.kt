/*
 * Presents a full-width wheel picker over a caller-supplied list of repeat options and reports the
 * chosen index. Callers chain setList and setConfirmListener, and init copies the list into the
 * wheel.
 */
package com.norravo.meetingmgr

import android.view.View
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.zrhdjx.Meeting.R
import kotlinx.android.synthetic.main.dialog_repeat.*

class RepeatDialog(activity: BaseActivity) : BaseDialog(R.layout.dialog_repeat, intArrayOf(R.id.tvCancel, R.id.tvConfirm), widthScale = 1.0, activity=activity) {

    // Holds the options that init passes to the wheel, so setList must fill it before init runs or
    // the wheel is empty.
    private val itemList = arrayListOf<String>()
    private var selectListener: ((Int) -> Unit) = {}

    override fun init() {
        wheelFreq.offset = 2
        wheelFreq.setSeletion(0)
        wheelFreq.setItems(itemList)
    }

    fun setList(list: List<String>): RepeatDialog {
        itemList.clear()
        itemList.addAll(list)
        return this
    }

    fun setConfirmListener(listener: ((Int) -> Unit)): RepeatDialog {
        selectListener = listener
        return this
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tvConfirm -> {
                // Passes the wheel's index rather than its text, so the caller maps the index back
                // to its own list.
                selectListener(wheelFreq.getSeletedIndex())
            }
        }
        // Runs for both cancel and confirm, closing the dialog after any callback.
        dismiss()
    }

}
