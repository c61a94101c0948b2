package com.norravo.meeting.mediashareui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.norravo.crminterface.CRMeetingMedia
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.MEDIA_STATE
import com.norravo.crminterface.model.Size
import com.zrhdjx.Meeting.R

/**
 * The sharer's media controls under the shared media: the played time and the length, and a menu
 * (DefPop) to pause or resume the media and to stop the share.
 */
class MediaToolBar(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var totalMs = 0
    private val menu = LayoutInflater.from(context).inflate(R.layout.pop_media_menu, null)
    private val pop = DefPop(menu).setClickListener {
        when (it) {
            // This toggles the state: playing media is paused and paused media resumed.
            0 -> CRMeetingMedia.pauseMedia(!isPaused())
            1 -> ShareStateMgr.stopShare()
        }
    }

    init {
        gravity = Gravity.CENTER_VERTICAL
        // This is black at alpha 0x99 (153 of 255, about 60% opaque), so the media shows through.
        setBackgroundColor(0x99000000.toInt())
        LayoutInflater.from(context).inflate(R.layout.view_media_toolbar, this)
        findViewById<View>(R.id.tvMediaMore).setOnClickListener { pop.show(it) }
    }

    fun initMediaInfo(totalMs: Int, curMs: Int, picSZ: Size) {
        // The length is kept so later updateTime calls show it too.
        this.totalMs = totalMs
        updateTime(curMs)
    }

    fun updateTime(ms: Int) {
        findViewById<TextView>(R.id.tvMediaTime).text = "${timeText(ms)} / ${timeText(totalMs)}"
    }

    /** The menu offers to resume paused media, else to pause it. */
    fun updateView() {
        menu.findViewById<TextView>(R.id.tv1).setText(if (isPaused()) R.string.media_resume else R.string.media_pause)
    }

    /**
     * No media info counts as not paused.
     */
    private fun isPaused() = CRMeetingMedia.getMediaInfo()?.state == MEDIA_STATE.MEDIA_PAUSE

    /**
     * Minutes do not wrap at 60: 3,725,000 ms shows "62:05".
     */
    private fun timeText(ms: Int) = String.format("%02d:%02d", ms / 60000, ms / 1000 % 60)
}
