/*
 * Shows a QR code and the schedule of the meeting held in the companion's meetInfo, which nothing
 * here assigns. onCreate fills the subject, ID, dates, times and duration, then draws the code
 * from pubMeetUrl. When the URL is empty, updateQRBitmap asks CRMeetingMgr for the meeting info,
 * and the registered callback stores the returned URL and redraws. The save button checks a
 * storage or media permission first. saveQR renders the clContainer view to a bitmap and passes it
 * to BusinessUtil.saveImgToSystem, and sharing reuses that path. The callback lives from onCreate
 * until onDestroy.
 */
package com.norravo.meetingmgr

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.PermissionChecker

import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.model.MGR_ERR_DEF
import com.norravo.crminterface.model.MeetInfo
import com.norravo.tool.AndroidTool
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_common.PermissionManager
import com.norravo.ui_common.QRCodeUtil
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.ImgTextView
import com.zrhdjx.Meeting.R

import java.text.SimpleDateFormat

/**
 * 会议二维码界面
 */
class MeetQRActivity : BaseActivity(),View.OnClickListener {
    companion object {
        const val LOG_TAG = "MeetQRActivity"
        /**
         * Static, so it outlives any single activity instance, and the callback overwrites its
         * pubMeetUrl in place.
         */
        var meetInfo:MeetInfo? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A failed environment check returns before the layout is set or the callback is
        // registered.
        if (!super.checkEnvironment()) return
        setContentView(R.layout.activity_meet_qr)

        // Registered before updateQRBitmap can start a request, so the answer cannot arrive
        // unheard.
        CRMeetingMgr.registerCallback(mMgrCallback)
        findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvTitle).text = getString(R.string.qr_title)
        val ivShare = findViewById<ImgTextView>(com.norravo.cloudmeeting.R.id.ivShare)
        ivShare.visibility = View.VISIBLE
        if(null != meetInfo){
            findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvTheme).text = meetInfo!!.subject
            findViewById<TextView>(com.norravo.cloudmeeting.R.id.teMeetId).text = getString(R.string.qr_meet_id, meetInfo!!.ID)
            val sdf = SimpleDateFormat(getString(R.string.detail_fromat))
            // startTime and endTime are seconds, so they are multiplied by 1000 to get
            // milliseconds: 1700000000 becomes 1700000000000.
            val startDate = sdf.format(meetInfo!!.startTime * 1000L)
            val endDate = sdf.format(meetInfo!!.endTime * 1000L)
            // Each formatted string is split on spaces, with part 0 going to the date view and
            // part 1 to the time view.
            val sts = startDate.split(" ")
            val ets = endDate.split(" ")
            findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvStartDate).text = sts[0]
            findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvStartTime).text = sts[1]
            findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvEndDate).text = ets[0]
            findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvEndTime).text = ets[1]
            val tvDuration = findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvDuration)
            tvDuration.text = BusinessUtil.getDurationTime(applicationContext,meetInfo!!.startTime,meetInfo!!.endTime)
            // With an empty URL, updateQRBitmap fetches the meeting info and draws the code once it
            // arrives.
            if (meetInfo!!.pubMeetUrl.isNotEmpty()) {
                val qrStr = meetInfo!!.pubMeetUrl
                // This first draw uses 125dp and logo2, while updateQRBitmap uses 150dp and logo,
                // so the two drawings differ in size and logo.
                val qrBitmap = QRCodeUtil.createQRCodeWithLogo(qrStr, AndroidTool.dip2px(applicationContext, 125f)
                    , BitmapFactory.decodeResource(resources, R.drawable.logo2))
                findViewById<ImageView>(com.norravo.cloudmeeting.R.id.ivQR).setImageBitmap(qrBitmap)
            } else updateQRBitmap()
        }

        // Any OEM name other than CLOUDROOM hides the logo, and INVISIBLE keeps its space in the
        // layout.
        if(!"CLOUDROOM".equals(OEMInfo.getOEMName())){
            val ivLogo = findViewById<ImageView>(com.norravo.cloudmeeting.R.id.ivLogo)
            ivLogo.visibility =View.INVISIBLE
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 178 is the request code that onClick passes to applyHWSpecialPermission. One denied
        // entry stops the save, while an empty result array reaches saveQR.
        if(requestCode == 178){
            for (i in grantResults){
                if(i != PermissionChecker.PERMISSION_GRANTED){
                    return
                }
            }
            saveQR()
        }
    }

    private val mMgrCallback = object : CRMeetingMgrCallback(){
        override fun getMeetingInfo(meeting: MeetInfo, strCookie: String) {
            // Only this meeting's info with a URL refreshes the QR code; an empty URL is not
            // fetched again, so the answer cannot start another request.
            meetInfo?.let {
                if (meeting.ID == it.ID && meeting.pubMeetUrl.isNotEmpty()) {
                    it.pubMeetUrl = meeting.pubMeetUrl
                    updateQRBitmap()
                }
            }
            // Loading is dismissed even when the answer is for another meeting or has no URL.
            dismissLoading()
        }

        override fun getMeetingInfoEx(err: MGR_ERR_DEF?, strCookie: String?) {
            // On an error answer only the loading is hidden, and no QR code is drawn.
            dismissLoading()
        }
    }

    private fun updateQRBitmap(){
        // Does nothing when meetInfo is null, and inside the block ID and pubMeetUrl are read from
        // meetInfo.
        meetInfo?.run {
            if (pubMeetUrl.isNotEmpty()) {
                val qrStr = pubMeetUrl
                val qrBitmap = QRCodeUtil.createQRCodeWithLogo(qrStr, AndroidTool.dip2px(applicationContext, 150f)
                    , BitmapFactory.decodeResource(resources, R.drawable.logo))
                findViewById<ImageView>(com.norravo.cloudmeeting.R.id.ivQR).setImageBitmap(qrBitmap)
            } else {
                // 如果二维码为空则触发重新获取
                CRMeetingMgr.getMeetingInfo(ID,"MeetQRActivity")
                showLoading()
            }
        }

    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivBack -> finish()
            R.id.ivShare -> {
                meetInfo?.let {
                    // saveQR(false) saves the card without the success tip and gives its path to
                    // the dialog, and on failure that path is "".
                    ShareDialog(this)
                        .setShareInfo(it, MgrDataCache.loginRsp.nickName)
                        .showMeetTime(true)
                        .setShareBitmapPath(saveQR(false))
                        .show()
                }
            }
            R.id.btnSave -> {
                // When isSdkIntMoreThan32 is true, READ_MEDIA_IMAGES replaces
                // READ_EXTERNAL_STORAGE as the permission checked.
                var permission = PermissionManager.READ_EXTERNAL_STORAGE[0]
                if (PermissionManager.getInstance().isSdkIntMoreThan32) {
                    permission = PermissionManager.READ_MEDIA_IMAGES[0]
                }
                if (PermissionManager.getInstance().checkPermission(permission)) {
                    saveQR()
                } else {
                    applyHWSpecialPermission(permission, 178)
                }

            }
        }
    }

    private fun saveQR(showSuccTip:Boolean = true):String{
        // Any exception shows the fail toast and returns "", so callers get an empty path instead
        // of an exception.
        return try {
            // The drawing cache is enabled and built so that drawingCache holds the current
            // rendering of the whole card, including the QR code and text.
            findViewById<ConstraintLayout>(com.norravo.cloudmeeting.R.id.clContainer).isDrawingCacheEnabled = true
            findViewById<ConstraintLayout>(com.norravo.cloudmeeting.R.id.clContainer).buildDrawingCache()
            val bitmap = Bitmap.createBitmap(findViewById<ConstraintLayout>(com.norravo.cloudmeeting.R.id.clContainer).drawingCache)
            BusinessUtil.saveImgToSystem(bitmap,this,showSuccTip)
        }catch (e:Exception){
            e.printStackTrace()
            IconToast.getInstance().showToast(getString(R.string.qr_save_fail))
            ""
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops later meeting-info answers from reaching this finished activity.
        CRMeetingMgr.unregisterCallback(mMgrCallback)
    }
}
