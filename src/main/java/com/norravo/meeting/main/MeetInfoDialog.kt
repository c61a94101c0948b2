/*
 * Shows a meeting's details and network quality in a two-tab dialog, laid out as a right-edge
 * panel in landscape and a bottom sheet otherwise. `init` reads the meeting info once, fills the
 * labels, applies the UI-param hiding and renders the network figures. `refreshLayout` switches
 * between the info tab and the network tab. `refreshAttributes` sizes and positions the window,
 * and it runs from `show` and on every configuration change. The `meetInfo` field, filled in
 * `init`, is reused by the copy actions in `onClick`.
 */
package com.norravo.meeting.main

import android.content.res.Configuration
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.norravo.crminterface.CRMeetingMSCIncLib
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.MeetInfo
import com.norravo.meeting.MeetDataCache
import com.norravo.meeting.MeetingAppImpl
import com.norravo.meeting.UI_PARAMS
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.meetingShareContent
import com.norravo.ui_common.setPrimaryClip
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.norravo.ui_controls.ImgTextView
import com.zrhdjx.Meeting.R

class MeetInfoDialog(activity: BaseActivity) :
    BaseDialog(
        R.layout.dialog_meet_info,
        intArrayOf(R.id.copyInfo, R.id.ivCopyId, R.id.tvNetwork, R.id.tvMeetInfo, R.id.ivCopy),
        false,
        1.0,
        activity = activity
    ) {

    /**
     * Holds the view id of the selected tab. Zero means no tab has been selected yet, so the first
     * `refreshLayout` call always applies.
     */
    private var selectID = 0
    /**
     * Holds an empty placeholder until `init` replaces it. The copy handlers read whichever value
     * is current.
     */
    private var meetInfo = MeetInfo()

    override fun init() {
        meetInfo = getMeetInfo(context)
        findViewById<TextView>(R.id.tvTitle).text = meetInfo.subject
        val idDesc = meetInfo.ID.toString()
        val confAlias = BusinessUtil.getConfIDAlias(meetInfo.ex)
        // Uses the conference alias when it is non-empty and falls back to the numeric ID
        // otherwise. `ivCopyId` repeats the same choice, so the shown and copied values match.
        val idContent = confAlias.ifEmpty { idDesc }
        findViewById<TextView>(R.id.tvID).text = idContent
        findViewById<TextView>(R.id.tvHost).text = meetInfo.hostName

        findViewById<TextView>(R.id.tvHostPwd).text = meetInfo.hostPswd

        // A null or empty meeting password is shown as the "none" string instead of a blank field.
        if (meetInfo.pswd.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvMeetPwd).text = getString(R.string.none)
        } else {
            findViewById<TextView>(R.id.tvMeetPwd).text = meetInfo.pswd
        }
        findViewById<TextView>(R.id.tvLink).text = meetInfo.pubMeetUrl
        // Sets the rounded background to match the current orientation. `refreshAttributes` sets
        // it again on `show` and on rotation.
        if (BusinessUtil.isScreenLand(context.resources)) {
            findViewById<ConstraintLayout>(R.id.containerInfo)
                .setBackgroundResource(R.drawable.bg_white_shape_20_left)
        } else {
            findViewById<ConstraintLayout>(R.id.containerInfo)
                .setBackgroundResource(R.drawable.bg_white_shape_20_top)
        }
        // Selects the info tab first, which hides the network group.
        refreshLayout(R.id.tvMeetInfo)

        // Hiding the conference URL also hides its copy button. The copy flag below can hide that
        // button independently.
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.meeting_info_confurl)) {
            findViewById<TextView>(R.id.tvLink).visibility = View.GONE
            findViewById<TextView>(R.id.tvLinkTip).visibility = View.GONE
            findViewById<ImgTextView>(R.id.ivCopy).visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.meeting_info_copy)) {
            findViewById<ImgTextView>(R.id.ivCopy).visibility = View.GONE
            findViewById<FrameLayout>(R.id.ll_container_copy).visibility = View.GONE
        }

        refreshHostPwd()
        refreshNetwork()
    }

    private fun refreshHostPwd () {
        // The host password is visible only after the user has been host. The UI-param check runs
        // afterwards, so hiding by param always wins.
        findViewById<Group>(R.id.groupHostPwd).visibility = if(MeetDataCache.hasBeenHost) View.VISIBLE else View.GONE
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.meeting_info_hostpswd)) {
            findViewById<Group>(R.id.groupHostPwd).visibility = View.GONE
        }
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        window?.let {
            refreshAttributes(it, newConfig)
        }
    }

    private fun refreshLayout(selectID: Int) {
        if (this.selectID == selectID) {
            return
        }
        this.selectID = selectID
        // The selected tab gets the base color with white text. The other tab gets a hard-coded
        // background and the base text color. The network group is visible only on the network
        // tab.
        if (selectID == R.id.tvMeetInfo) {
            findViewById<TextView>(R.id.tvMeetInfo)
                .setBackgroundColor(activity.resources.getColor(R.color.base_color))
            findViewById<TextView>(R.id.tvMeetInfo).setTextColor(Color.WHITE)

            findViewById<TextView>(R.id.tvNetwork).setBackgroundColor(Color.parseColor("#F8F9FB"))
            findViewById<TextView>(R.id.tvNetwork)
                .setTextColor(activity.resources.getColor(R.color.base_text_color))
            findViewById<Group>(R.id.groupNetwork).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvNetwork)
                .setBackgroundColor(activity.resources.getColor(R.color.base_color))
            findViewById<TextView>(R.id.tvNetwork).setTextColor(Color.WHITE)

            findViewById<TextView>(R.id.tvMeetInfo).setBackgroundColor(Color.parseColor("#F8F9FB"))
            findViewById<TextView>(R.id.tvMeetInfo)
                .setTextColor(activity.resources.getColor(R.color.base_text_color))
            findViewById<Group>(R.id.groupNetwork).visibility = View.VISIBLE
        }
    }

    private fun refreshAttributes(window: Window, newConfig: Configuration) {
        // Landscape gives a full-height, content-width panel pinned to the end edge. Any other
        // orientation gives a full-width, content-height sheet at the bottom. The container's
        // layout params are mirrored so that the content fills the window the same way.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
            findViewById<ConstraintLayout>(R.id.containerInfo)
                .setBackgroundResource(R.drawable.bg_white_shape_20_left)
            val params = findViewById<ConstraintLayout>(R.id.containerInfo)
                .layoutParams
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            findViewById<ConstraintLayout>(R.id.containerInfo).layoutParams = params

            window.setGravity(Gravity.END)
        } else {
            window.attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            findViewById<ConstraintLayout>(R.id.containerInfo)
                .setBackgroundResource(R.drawable.bg_white_shape_20_top)
            val params = findViewById<ConstraintLayout>(R.id.containerInfo)
                .layoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            findViewById<ConstraintLayout>(R.id.containerInfo).layoutParams = params

            window.setGravity(Gravity.BOTTOM)
        }
        // Clears the decor view's default padding, so the panel reaches the window edges.
        window.decorView.setPadding(0, 0, 0, 0)
        // Reassigning the attributes pushes the edited height and width to the window. Changing
        // the fields alone does not apply them.
        window.attributes = window.attributes
    }

    private fun refreshNetwork() {
        val netLevel = CRMeetingMSCIncLib.getLastNetLevel()

        // A level of 8 or more reads as good and 6–7 as general. Anything at 5 or below, including
        // negative values, reads as poor.
        if (netLevel > 7) {
            findViewById<ImgTextView>(R.id.networkTip).setImgText(getString(R.string.info_net_good))
            findViewById<ImgTextView>(R.id.networkTip).setImgTextColor(R.color.base_text_color)
        } else if (netLevel > 5) {
            findViewById<ImgTextView>(R.id.networkTip)
                .setImgText(getString(R.string.info_net_ingeneral))
            findViewById<ImgTextView>(R.id.networkTip).setImgTextColor(R.color.bg_FF9D1F)
        } else {
            findViewById<ImgTextView>(R.id.networkTip).setImgText(getString(R.string.info_net_poor))
            findViewById<ImgTextView>(R.id.networkTip).setImgTextColor(R.color.bg_F36060)
        }

        val delay = CRMeetingMSCIncLib.getCurrentUpingDelay()
        findViewById<TextView>(R.id.tvDelay).text = "${delay}ms"
        findViewById<TextView>(R.id.tvDelay)
            .setTextColor(activity.resources.getColor(R.color.base_text_color))
        // A negative delay shows the timeout text. Values of 0 or 1 are shown as "1ms". A delay of
        // 150 or more uses the `bg_F36060` color, and 75–149 uses the `bg_FF9D1F` color. Other
        // values keep the base text color set just above. For example, a delay of 100 shows
        // "100ms" in `bg_FF9D1F`.
        if (delay < 0) {
            findViewById<TextView>(R.id.tvDelay).text = getString(R.string.info_net_timeout)
        } else if (delay <= 1) {
            findViewById<TextView>(R.id.tvDelay).text = "1ms"
            findViewById<TextView>(R.id.tvDelay)
                .setTextColor(activity.resources.getColor(R.color.base_text_color))
        } else if (delay >= 150) {
            findViewById<TextView>(R.id.tvDelay)
                .setTextColor(activity.resources.getColor(R.color.bg_F36060))
        } else if (delay >= 75) {
            findViewById<TextView>(R.id.tvDelay)
                .setTextColor(activity.resources.getColor(R.color.bg_FF9D1F))
        }

        val audioLost = CRMeetingMSCIncLib.getAudioLostRate()
        val videoLost = CRMeetingMSCIncLib.getVideoLostRate()
        // Index 0 is upstream and index 1 is downstream. Each figure is the integer mean of audio
        // and video loss, so audio 15 with video 6 gives 21 / 2 = 10.
        val upLost = (audioLost[0] + videoLost[0]) / 2
        val downLost = (audioLost[1] + videoLost[1]) / 2

        findViewById<TextView>(R.id.tvLostUp).text = "↑$upLost%"
        findViewById<TextView>(R.id.tvLostDown).text = "↓$downLost%"

        findViewById<TextView>(R.id.tvLostUp).setTextColor(getLostColor(upLost))
        findViewById<TextView>(R.id.tvLostDown).setTextColor(getLostColor(downLost))

    }

    /**
     * Loss of 20 or more maps to the `bg_F36060` color and 10–19 to the `bg_FF9D1F` color.
     * Anything lower gets the base text color, so the example value 10 gets `bg_FF9D1F`.
     */
    private fun getLostColor(lost: Int): Int {
        return if (lost >= 20) {
            activity.resources.getColor(R.color.bg_F36060)
        } else if (lost >= 10) {
            activity.resources.getColor(R.color.bg_FF9D1F)
        } else {
            activity.resources.getColor(R.color.base_text_color)
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.copyInfo -> {
                // The share text is built with the current user's nickname. The toast appears only
                // when `setPrimaryClip` reports success.
                val name = CRMeetingMember.getNicknameById(CRMeetingMember.getMyTermId())
                val result = setPrimaryClip(
                    context,
                    meetingShareContent(context, name, meetInfo, false)
                )
                if (result) {
                    IconToast.getInstance().showToast(getString(R.string.share_tip2))
                }
            }
            // The link is read from `CRMeetingMember.getMeetInfo("url")`, not from the
            // `pubMeetUrl` shown in `tvLink`.
            R.id.ivCopy -> BusinessUtil.clipTextData(
                context,
                CRMeetingMember.getMeetInfo("url"),
                getString(R.string.meet_link)
            )
            R.id.ivCopyId -> {
                val idDesc = meetInfo.ID.toString()
                val confAlias = BusinessUtil.getConfIDAlias(meetInfo.ex)
                val idContent = confAlias.ifEmpty { idDesc }
                BusinessUtil.clipTextData(context, idContent, getString(R.string.info_id))
            }
            // Tab clicks go through `refreshLayout`, which ignores a click on the tab that is
            // already selected.
            R.id.tvMeetInfo -> refreshLayout(v.id)
            R.id.tvNetwork -> refreshLayout(v.id)
        }
    }

    override fun show() {
        super.show()
        // The window is sized after `super.show()`, using the current configuration, so the layout
        // matches the orientation at open time.
        window?.let {
            refreshAttributes(it, context.resources.configuration)
        }
    }
}
