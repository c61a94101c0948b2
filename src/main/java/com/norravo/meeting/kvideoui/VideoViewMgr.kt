package com.norravo.meeting.kvideoui

import android.view.View
import com.norravo.crminterface.CRMeetingVideo
import com.norravo.crminterface.model.SubCamInfo

/**
 * The meeting's videos on screen (video walls and VideoViews): brings the members' camera changes
 * into them, and empties them when the meeting is left.
 */
class VideoViewMgr private constructor() {
    companion object {
        private val mgr = VideoViewMgr()

        @JvmStatic
        fun getInstance() = mgr

        /** The cameras of [termID] that are open. */
        fun openedCams(termID: Short) = CRMeetingVideo.getOpenedCams(termID).map {
            SubCamInfo().apply {
                this.termID = it.termID
                camID = it.camID
            }
        }
    }

    private val views = LinkedHashSet<View>()

    fun add(view: View) = views.add(view)

    fun remove(view: View) = views.remove(view)

    /** [termID]'s cameras or membership changed: the walls redo their tiles, its videos are drawn again. */
    fun updateVideoView(termID: Short) = views.toList().forEach {
        if (it is VideoWallView) it.update() else if ((it as VideoView).cam?.termID == termID) it.refresh()
    }

    /** The meeting is being left: the videos show no one. */
    fun clearVideoSub() = views.toList().forEach { if (it is VideoWallView) it.clear() else (it as VideoView).clear() }

    /** The meeting is over: the videos are emptied and forgotten. */
    fun clearVideoView() {
        clearVideoSub()
        views.clear()
    }
}
