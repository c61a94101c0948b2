/*
 * Lets the user choose how a repeating appointment ends: repeat with no end, or end on a picked
 * date. Callers set the companion fields before launching the screen. The choice is written back
 * to AppointmentActivity.periodEndTime, and the screen finishes at once.
 */
package com.norravo.meetingmgr

import android.os.Bundle
import android.text.Html
import android.view.View
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R
import kotlinx.android.synthetic.main.activity_repeat_end.*
import java.text.SimpleDateFormat

class RepeatEndActivity : BaseActivity(), View.OnClickListener {
    /**
     * Static inputs set by the opener. maxDate caps the date picker, and a periodEndTime above
     * zero marks an end date that was already chosen.
     */
    companion object {
        var maxDate = 0L
        var periodEndTime = 0L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repeat_end)

        tvTitle.text = getString(R.string.repeat_title)

        selectRepeat(periodEndTime > 0)
    }

    private fun selectRepeat(repeat: Boolean) {
        if (repeat) {
            ivEnd.visibility = View.VISIBLE
            ivRepeat.visibility = View.GONE

            // The date pattern comes from a string resource, so the shown date follows that
            // resource.
            val dateFormat = SimpleDateFormat(getString(R.string.appointment_fromat2))

            // The formatted date is wrapped in parentheses and inserted into the resource text,
            // which is then parsed as HTML.
            tvEndDate.text = Html.fromHtml(getString(R.string.repeat_end_date, "(${dateFormat.format(periodEndTime)}"+")"))
        } else {
            ivRepeat.visibility = View.VISIBLE
            ivEnd.visibility = View.GONE
            tvEndDate.text = Html.fromHtml(getString(R.string.repeat_end_date, ""))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvRepeat -> {
                selectRepeat(false)
                // -1 tells AppointmentActivity that there is no end date.
                AppointmentActivity.periodEndTime = -1
                finish()
            }
            R.id.tvEndDate -> {
                DateSelectorDialog(this).onlyShowDate().setMaxDate(maxDate).setListener {
                    selectRepeat(true)
                    // The selected string is split on spaces, and only its first token is
                    // displayed. The full string is parsed into periodEndTime with the
                    // appointment_fromat pattern.
                    val dateList = it.split(" ")

                    AppointmentActivity.periodEndTime = BusinessUtil.getStringToDate(it, getString(R.string.appointment_fromat))

                    tvEndDate.text = Html.fromHtml(getString(R.string.repeat_end_date, "(${dateList[0]}"+")"))

                    finish()
                }.show()

            }
            R.id.ivBack -> finish()
        }
    }
}
