/*
 * The meeting arrives in the static meetInfo, set by the caller before starting the screen, and is
 * shown in onCreate. When needRefresh is set, onResume fetches the meeting again by id, and the
 * reply (matched by the TAG cookie) replaces meetInfo and redraws the screen. The edit and QR
 * buttons pass the meeting on through those screens' own static fields.
 */
package com.norravo.meetingmgr

import android.os.Bundle
import android.view.View
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.model.MeetInfo
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R
import kotlinx.android.synthetic.main.activity_meet_detail.*
import java.text.SimpleDateFormat

/** A scheduled meeting's details, with its edit, QR code and share actions. */
class MeetDetailActivity : BaseActivity(), View.OnClickListener {
    companion object {
        const val TAG = "MeetDetailActivity"
        /**
         * Must be set before the screen starts. Null leaves the fields and the actions empty.
         */
        var meetInfo: MeetInfo? = null
        /** Set when the meeting was changed elsewhere: the details are fetched again on return. */
        var needRefresh = false
    }

    /**
     * Accepts only replies carrying this screen's TAG cookie.
     */
    private val mMgrCallback = object : CRMeetingMgrCallback() {
        override fun getMeetingInfo(info: MeetInfo, cookie: String) {
            if (cookie != TAG) return
            meetInfo = info
            showMeeting()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!checkEnvironment()) return
        setContentView(R.layout.activity_meet_detail)
        tvTitle.text = getString(R.string.detail_title)
        CRMeetingMgr.registerCallback(mMgrCallback)
        showMeeting()
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before the request, so each change causes one fetch.
        if (needRefresh) {
            needRefresh = false
            meetInfo?.let { CRMeetingMgr.getMeetingInfo(it.ID, TAG) }
        }
    }

    private fun showMeeting() {
        val info = meetInfo ?: return
        // The date pattern comes from a string resource, so it can differ by language.
        val format = SimpleDateFormat(getString(R.string.detail_fromat))
        tvTheme.text = info.subject
        tvID.text = getString(R.string.qr_meet_id, info.ID)
        // Start and end are in seconds, converted to milliseconds for the formatter.
        tvStart.text = getString(R.string.detail_start, format.format(info.startTime * 1000))
        tvEnd.text = getString(R.string.detail_end, format.format(info.endTime * 1000))
        tvDuration.text = getString(R.string.detail_duration, BusinessUtil.getDurationTime(this, info.startTime, info.endTime))
        BusinessUtil.setMeetStatus(info.status, tvState)
    }

    override fun onClick(v: View?) {
        // Back finishes the screen. The code then continues, but no other action matches ivBack.
        if (v?.id == R.id.ivBack) finish()
        val info = meetInfo ?: return
        when (v?.id) {
            R.id.btnEdit -> {
                // The edit screen reads the meeting from its own static field, set here just
                // before it starts.
                AppointmentActivity.meetInfo = info
                startActivity(AppointmentActivity::class.java)
            }
            R.id.btnQR -> {
                MeetQRActivity.meetInfo = info
                startActivity(MeetQRActivity::class.java)
            }
            R.id.btnShare -> ShareDialog(this).setShareInfo(info, MgrDataCache.loginRsp.nickName).showMeetTime(true).show()
        }
    }

    override fun onDestroy() {
        CRMeetingMgr.unregisterCallback(mMgrCallback)
        super.onDestroy()
    }
}
