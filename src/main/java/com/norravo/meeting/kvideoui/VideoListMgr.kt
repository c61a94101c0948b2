package com.norravo.meeting.kvideoui

import android.view.View
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.FIXED_TABTYPE_DEF

/**
 * The small video list over a share (the list VideoWallView of layout_container_maintab): shown
 * while it is asked for and a share is on the meeting's page.
 */
class VideoListMgr private constructor() {
    companion object {
        private val mgr = VideoListMgr()

        @JvmStatic
        fun getInstance() = mgr
    }

    private var visible = true
    private var list: View? = null

    @get:JvmName("videoListVisible")
    val videoListVisible get() = visible

    fun getVideoListVisible() = visible

    fun setVideoListVisible(show: Boolean) {
        visible = show
        val sharing = ShareStateMgr.getCurMainTab().localID != FIXED_TABTYPE_DEF.FIXED_VIDEOS.value()
        list?.visibility = if (show && sharing) View.VISIBLE else View.GONE
    }

    fun setList(view: View) {
        list = view
        setVideoListVisible(visible)
    }
}
