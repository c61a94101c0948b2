package com.norravo.meeting.kvideoui

import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.LocMemberData
import com.norravo.crminterface.model.SubCamInfo
import com.norravo.crminterface.model.TabID
import com.norravo.ui_controls.MeetPageFragment
import com.zrhdjx.Meeting.R

/**
 * Page 0 of the meeting while nothing is shared: the loudest member's video. It holds the meeting's
 * video wall (the pager's other page) and keeps the videos up to date as members leave, change
 * cameras or a share comes and goes.
 */
class VideoWallFragment : MeetPageFragment() {
    var monitdorWallView: VideoWallView? = null

    override fun getLayoutId() = R.layout.layout_video_speaker

    override fun init() {
        (requireView() as VideoView).ctrlOnLongPress()
        updateMaxSpeakerStream()
    }

    override fun loginSuccess() {
        VideoViewMgr.getInstance().updateVideoView(CRMeetingMember.getMyTermId())
        updateMaxSpeakerStream()
    }

    /** Shows the loudest member; while nobody speaks the one shown stays, or the own video once they left. */
    fun updateMaxSpeakerStream() {
        val speaker = view as? VideoView ?: return
        var termID = CRMeetingAudio.getMeetingMaxMicEnergyUser()
        if (termID.toInt() == 0) {
            termID = speaker.cam?.termID?.takeIf { CRMeetingMember.getMemberInfo(it) != null } ?: CRMeetingMember.getMyTermId()
        }
        speaker.setSubCamInfo(VideoViewMgr.openedCams(termID).firstOrNull() ?: SubCamInfo().also { it.termID = termID }, true)
    }

    override fun createMeetingCallBack() = object : CRMeetingCallback() {
        override fun left(operaterId: Short, member: LocMemberData?, reason: String) =
            VideoViewMgr.getInstance().updateVideoView(member?.termId ?: 0)

        override fun cammeraNumberChanged(termID: Short) = VideoViewMgr.getInstance().updateVideoView(termID)

        override fun shareTabChanged(mainID: TabID, optID: Short) =
            VideoListMgr.getInstance().run { setVideoListVisible(videoListVisible) }
    }
}
