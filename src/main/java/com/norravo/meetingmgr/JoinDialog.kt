/*
 * Shows one meeting's details in a dialog and lets the user join it. The caller chains setData
 * before show, so meetInfo is set when init fills the views; with no meetInfo, init leaves the
 * views as the layout has them. Join starts the meeting activity with the cached nickname, and
 * both the join and close buttons dismiss the dialog.
 */
package com.norravo.meetingmgr

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.norravo.crminterface.model.MeetInfo
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.startMeetingActivity
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.zrhdjx.Meeting.R

import java.text.SimpleDateFormat

class JoinDialog(activity: BaseActivity) : BaseDialog(R.layout.dialog_join, intArrayOf(R.id.ivClose, R.id.tvJoin),margin=16,activity=activity) {

    private var meetInfo: MeetInfo? = null

    override fun init() {
        setCloseable(false)
        meetInfo?.let { info ->
            findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvTheme).text = info.subject
            findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvID).text = info.ID.toString()

            // Status 1 shows only the status label. Any other status hides that label and shows
            // the start, end and duration block, with the status in tvAppointState.
            if (info.status == 1) {
                findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvState).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(com.norravo.cloudmeeting.R.id.timeLayout).visibility = View.GONE

                BusinessUtil.setMeetStatus(info.status,findViewById(com.norravo.cloudmeeting.R.id.tvState))
            } else {
                findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvState).visibility = View.GONE
                findViewById<ConstraintLayout>(com.norravo.cloudmeeting.R.id.timeLayout).visibility = View.VISIBLE

                BusinessUtil.setMeetStatus(info.status,findViewById(com.norravo.cloudmeeting.R.id.tvAppointState))

                val sdf = SimpleDateFormat(getString(R.string.detail_fromat))
                // startTime and endTime are in seconds, so 3600 becomes 3600000 ms.
                val startDateStr = sdf.format(info.startTime * 1000)
                val endDateStr = sdf.format(info.endTime * 1000)
                // Indexes 0 and 1 assume the detail_fromat pattern puts the date and the time on
                // either side of a space.
                val startDates = startDateStr.split(" ")
                val endDates = endDateStr.split(" ")
                findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvStartDate).text = startDates[0]
                findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvStartTime).text = startDates[1]
                findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvEndDate).text = endDates[0]
                findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvEndTime).text = endDates[1]
                findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvDurTime).text =
                    BusinessUtil.getDurationTime(activity,info.startTime,info.endTime)
            }


        }
    }

    fun setData(info: MeetInfo): JoinDialog {
        meetInfo = info
        return this
    }


    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.ivClose -> {
                dismiss()
            }
            // With meetInfo null nothing starts, but the dialog still closes.
            R.id.tvJoin -> {
                meetInfo?.let {
                    activity.startMeetingActivity(
                        it.ID, MgrDataCache.loginRsp.nickName, false
                    )
                }

                dismiss()
            }
        }
    }

}
