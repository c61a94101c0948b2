/*
 * The page redraws itself fully through updateView whenever it is created, shown again, logged in,
 * or told that the shared tab or the meeting options changed. Each redraw rereads the share state,
 * reloads the option cache, and reapplies the own nickname, so no state is kept between calls.
 */
package com.norravo.meeting.screenshareui

import android.view.View
import android.widget.TextView
import com.norravo.cloudmeeting.databinding.LayoutScreenshareViewBinding
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.FIXED_TABTYPE_DEF
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.TabID
import com.norravo.meeting.settings.MeetingOption
import com.norravo.ui_controls.MeetPageFragment
import com.zrhdjx.Meeting.R

/**
 * The meeting's screen-share page: the sharer's screen while a screen share runs, the preparing
 * text otherwise; the own nickname as a watermark when the meeting asks for one.
 */
class ScreenShareFragment : MeetPageFragment() {
    /**
     * Stays null until init binds the view, so updateView does nothing before that.
     */
    private var binding: LayoutScreenshareViewBinding? = null

    override fun getLayoutId() = R.layout.layout_screenshare_view

    override fun init() {
        binding = LayoutScreenshareViewBinding.bind(requireView())
        updateView()
    }

    /**
     * Changes that happen while the page is hidden are caught up when it is shown again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) updateView()
    }

    override fun loginSuccess() = updateView()

    private fun updateView() {
        val b = binding ?: return
        // Sharing means the current main tab is the fixed screen-share tab.
        val sharing = ShareStateMgr.getCurMainTab().localID == FIXED_TABTYPE_DEF.FIXED_SCREEN_SHARE.value()
        b.viewYuvScreenshare.visibility = if (sharing) View.VISIBLE else View.GONE
        b.tvScreensharePreparing.visibility = if (sharing) View.GONE else View.VISIBLE
        // Reloads every option from the meeting first, because getOption reads only the cached
        // map.
        MeetingOption.updateOptionState()
        val waterMark = MeetingOption.getOption(MEET_OPTID_DEF.OPTID_SCREENSHARE_WATERMARK)
        b.llWaterMark.visibility = if (waterMark) View.VISIBLE else View.GONE
        // Both watermark labels get the nickname even while the watermark is hidden.
        val name = CRMeetingMember.getNicknameById(CRMeetingMember.getMyTermId())
        b.llWaterMark.findViewById<TextView>(R.id.tvName1).text = name
        b.llWaterMark.findViewById<TextView>(R.id.tvName2).text = name
    }

    /**
     * Any shared-tab change or option change redraws the page.
     */
    override fun createMeetingCallBack() = object : CRMeetingCallback() {
        override fun shareTabChanged(mainID: TabID, optID: Short) = updateView()

        override fun optionChanged() = updateView()
    }
}
