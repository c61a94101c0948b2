/*
 * Date and time picker dialog that returns a formatted text to the caller. The earliest date
 * allowed is now. The caller can add a latest date with setMaxDate and hide the time with
 * onlyShowDate. All setters return the dialog for chaining and must run before init. On confirm,
 * the picked values are built into a "yyyy-MM-dd HH:mm" string and checked against now. Only a
 * time that is not in the past reaches the listener, formatted with R.string.date_select.
 */
package com.norravo.meetingmgr

import android.view.View
import android.widget.DatePicker
import android.widget.TimePicker
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.getApiHour
import com.norravo.ui_common.getApiMinute
import com.norravo.ui_common.toDoubleString
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.zrhdjx.Meeting.R
import java.util.Calendar

/**
 * 选择日期弹窗
 */
class DateSelectorDialog(activity: BaseActivity) : BaseDialog(R.layout.dialog_date_selector, intArrayOf(R.id.tvCancel, R.id.tvConfirm), width = 1.0, activity = activity) {
    /**
     * Receives the formatted R.string.date_select text, not a timestamp.
     */
    private var mListener: (String) -> Unit = { }
    private var onlyShowDate = false
    /**
     * In milliseconds. 0 or less means no upper bound.
     */
    private var maxDate: Long = 0L

    override fun init() {
        findViewById<TimePicker>(R.id.timePicker).setIs24HourView(true)
        // Setting the minimum one second before now keeps today selectable.
        findViewById<DatePicker>(R.id.datePicker).setMinDate(System.currentTimeMillis() - 1000)

        if (maxDate > 0) {
            val mCalendar = Calendar.getInstance()
            mCalendar.timeInMillis = maxDate
            findViewById<DatePicker>(R.id.datePicker).setMaxDate(maxDate)
            // With a max date set, the picker also opens on that day instead of today, and it uses
            // a no-op change listener.
            findViewById<DatePicker>(R.id.datePicker).init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)) { _, _, _, _ -> }
        }

        if (onlyShowDate) {
            findViewById<TimePicker>(R.id.timePicker).visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tvCancel -> {
                dismiss()
            }
            R.id.tvConfirm -> {
                // DatePicker months are 0-based, hence the + 1. The string has to match the
                // "yyyy-MM-dd HH:mm" pattern used on the next check.
                val date = "${findViewById<DatePicker>(R.id.datePicker).year}-${(findViewById<DatePicker>(R.id.datePicker).month + 1).toDoubleString()}-${findViewById<DatePicker>(R.id.datePicker).dayOfMonth.toDoubleString()} ${findViewById<TimePicker>(R.id.timePicker).getApiHour().toDoubleString()}:${findViewById<TimePicker>(R.id.timePicker).getApiMinute().toDoubleString()}"
                // A time earlier than now is rejected with a toast and the listener is not called.
                // With only the date shown, now counts from the start of its minute, as the hidden
                // time does, so today can be chosen.
                val now = System.currentTimeMillis()
                // Rounding down to the minute: 125_000 ms becomes 125_000 / 60000 * 60000 =
                // 120_000.
                if (BusinessUtil.getStringToDate(date, "yyyy-MM-dd HH:mm") < if (onlyShowDate) now / 60000 * 60000 else now) {
                    IconToast.getInstance().showToast(getString(R.string.date_tip))
                } else {
                    mListener(getContext().getString(
                        R.string.date_select,
                        findViewById<DatePicker>(R.id.datePicker).year,
                        (findViewById<DatePicker>(R.id.datePicker).month + 1).toDoubleString(),
                        findViewById<DatePicker>(R.id.datePicker).dayOfMonth.toDoubleString(),
                        findViewById<TimePicker>(R.id.timePicker).getApiHour().toDoubleString(),
                        findViewById<TimePicker>(R.id.timePicker).getApiMinute().toDoubleString()))
                }
                // Runs on both branches, so a rejected date also closes the dialog.
                dismiss()
            }
        }
    }

    /**
     * Only hides the time picker. Its values are still read on confirm.
     */
    fun onlyShowDate(): DateSelectorDialog {
        onlyShowDate = true
        return this
    }

    fun setListener(listener: (String) -> Unit): DateSelectorDialog {
        mListener = listener
        return this
    }

    /**
     * Expects epoch milliseconds, the same unit DatePicker.setMaxDate takes.
     */
    fun setMaxDate(date: Long): DateSelectorDialog {
        maxDate = date
        return this
    }
}
