/*
 * The chainable setters store the meeting, the nickname, the time flag and a picture path. init
 * turns the first three into the invitation text, so they must be set before init runs. The share
 * button sends the picture file when a path is set and plain text through a chooser otherwise.
 * Either button dismisses the dialog.
 */
package com.norravo.meetingmgr

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.norravo.crminterface.model.MeetInfo
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.meetingShareContent
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.zrhdjx.Meeting.R

/**
 * Hands a meeting's invitation (subject, id, password, link and, with showMeetTime, its time) to
 * the system's share sheet, or the picture at the path given with setShareBitmapPath.
 */
class ShareDialog(activity: BaseActivity) : BaseDialog(R.layout.dialog_share, intArrayOf(R.id.tvShare, R.id.tvCancel), fromBottom = true, activity = activity) {
    /**
     * Defaults are an empty MeetInfo, no time and no picture path. An empty bitmapPath means the
     * text is shared.
     */
    private var meetInfo = MeetInfo()
    private var nickname = ""
    private var showTime = false
    private var bitmapPath = ""

    override fun init() {
        findViewById<TextView>(R.id.tvContent).text = meetingShareContent(context, nickname, meetInfo, showTime)
    }

    fun setShareInfo(info: MeetInfo, nickname: String): ShareDialog = apply {
        meetInfo = info
        this.nickname = nickname
    }

    fun showMeetTime(show: Boolean): ShareDialog = apply { showTime = show }

    fun setShareBitmapPath(path: String): ShareDialog = apply { bitmapPath = path }

    override fun onClick(v: View) {
        if (v.id == R.id.tvShare) {
            // A set picture path wins: only the PNG file is sent, and the invitation text does not
            // go with it.
            if (bitmapPath.isNotEmpty()) {
                BusinessUtil.sysFileShare(activity, bitmapPath, "image/png")
            } else {
                // The text is built again from the fields rather than read from tvContent, with
                // the same arguments init used.
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, meetingShareContent(context, nickname, meetInfo, showTime))
                activity.startActivity(Intent.createChooser(send, getString(R.string.share_title)))
            }
        }
        // Runs for tvCancel as well as after sharing.
        dismiss()
    }
}
