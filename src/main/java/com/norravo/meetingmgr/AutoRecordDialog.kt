/*
 * Dialog with a wheel picker for the auto-record type: off or one of two record types. The caller
 * chains setType for the starting position and setConfirmListener for the result before the dialog
 * runs init. Confirm reports the wheel's index, and both buttons close the dialog.
 */
package com.norravo.meetingmgr

import android.view.View
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.norravo.ui_controls.WheelView
import com.zrhdjx.Meeting.R

/**
 * 设置自动录制类型
 */
class AutoRecordDialog(activity: BaseActivity) : BaseDialog(R.layout.dialog_auto_record, intArrayOf(R.id.tvCancel, R.id.tvConfirm), width = 1.0, activity = activity) {
    /**
     * The wheel position is the type value: 0 is off, and 1 and 2 are the two record types.
     */
    private val itemList = ArrayList<String>()
    private var autoRecordType = 0
    private var selectListener: (Int) -> Unit = { }

    override fun init() {
        itemList.add(getString(R.string.close))
        itemList.add(getString(R.string.appointment_auto_record_type1))
        itemList.add(getString(R.string.appointment_auto_record_type2))
        findViewById<WheelView>(R.id.wheelType).setOffset(3)

        // A type at or beyond the item count falls back to 0. For example, 5 shows "off".
        val index = if (autoRecordType < itemList.size) autoRecordType else 0
        // The selection is set before the items.
        findViewById<WheelView>(R.id.wheelType).setSeletion(index)
        findViewById<WheelView>(R.id.wheelType).setItems(itemList)
    }

    /**
     * Must be called before init runs, since init is where the value is read.
     */
    fun setType(type: Int): AutoRecordDialog {
        autoRecordType = type
        return this
    }

    fun setConfirmListener(listener: (Int) -> Unit): AutoRecordDialog {
        selectListener = listener
        return this
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.tvConfirm) {
            // The listener receives the raw index, so 0 means auto-recording is off.
            selectListener(findViewById<WheelView>(R.id.wheelType).seletedIndex)
        }
        // Cancel and confirm both dismiss, so cancelling just closes without calling the listener.
        this@AutoRecordDialog.dismiss()
    }
}
