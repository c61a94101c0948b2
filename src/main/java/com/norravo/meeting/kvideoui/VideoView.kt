package com.norravo.meeting.kvideoui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.VideoUIView
import com.norravo.crminterface.model.SubCamInfo
import com.norravo.ui_common.LiveDataBus

/** A member's camera (the SDK's VideoUIView) with the member's name at its lower edge. */
class VideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val video = VideoUIView(context)
    private val name = TextView(context).apply {
        setTextColor(Color.WHITE)
        setBackgroundColor(0x66000000)
        setPadding(8, 2, 8, 2)
    }

    /** The camera shown, null for none. */
    var cam: SubCamInfo? = null
        private set

    init {
        addView(video, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(name, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START))
    }

    fun setSubCamInfo(cam: SubCamInfo, showName: Boolean) {
        this.cam = cam
        name.visibility = if (showName) VISIBLE else GONE
        refresh()
    }

    /** Draws the camera and the name again, after they changed. */
    fun refresh() {
        val shown = cam ?: SubCamInfo()
        video.setSubCamInfo(shown)
        name.text = CRMeetingMember.getNicknameById(shown.termID)
    }

    fun clear() {
        cam = null
        refresh()
    }

    /** A long press asks for the camera-control menu of the member shown. */
    fun ctrlOnLongPress() = setOnLongClickListener {
        cam?.let { LiveDataBus.getLiveDataBus().with("VIDEO_VIEW_LONG_CLICK", SubCamInfo::class.java).value = it }
        cam != null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        VideoViewMgr.getInstance().add(this)
    }

    override fun onDetachedFromWindow() {
        VideoViewMgr.getInstance().remove(this)
        super.onDetachedFromWindow()
    }
}
