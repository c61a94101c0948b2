package com.norravo.meeting.kvideoui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.SubCamInfo
import com.norravo.meeting.PagerRecyclerView
import com.norravo.tool.AndroidTool

/**
 * The members' open cameras as tiles (VideoView) with their names. As the meeting's video wall a
 * page holds [PAGE] tiles and more go to the next page (pages swipe vertically); as the video list
 * over a share ([asList], in layout_container_maintab) the tiles stand in a row.
 */
class VideoWallView @JvmOverloads constructor(context: Context, private val asList: Boolean, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {
    constructor(context: Context, attrs: AttributeSet) : this(context, true, attrs)

    companion object {
        const val PAGE = 4
    }

    /** The meeting's page pager, which shows this wall as one of its pages. */
    var containerPager: PagerRecyclerView? = null

    /** The tiles' cameras, in the members' order. */
    var cams = emptyList<SubCamInfo>()
        private set
    private val perItem = if (asList) 1 else PAGE

    init {
        layoutManager = LinearLayoutManager(context, if (asList) HORIZONTAL else VERTICAL, false)
        if (!asList) PagerSnapHelper().attachToRecyclerView(this)
        adapter = object : Adapter<ViewHolder>() {
            override fun getItemCount() = (cams.size + perItem - 1) / perItem

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : ViewHolder(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LayoutParams(if (asList) AndroidTool.dip2px(context, 96f) else LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            }) {}

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val page = holder.itemView as LinearLayout
                page.removeAllViews()
                cams.drop(position * perItem).take(perItem).chunked(2).forEach { row ->
                    page.addView(LinearLayout(context).apply {
                        row.forEach {
                            val tile = VideoView(context).apply {
                                setSubCamInfo(it, true)
                                ctrlOnLongPress()
                            }
                            addView(tile, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
                        }
                    }, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
                }
            }
        }
        update()
    }

    /** Takes the tiles from the members' open cameras again. */
    fun update() {
        cams = CRMeetingMember.getAllMembers().flatMap { VideoViewMgr.openedCams(it.termId) }
        adapter?.notifyDataSetChanged()
    }

    fun clear() {
        cams = emptyList()
        adapter?.notifyDataSetChanged()
    }

    /** Whether this wall is the page that the meeting's pager shows. */
    fun showVideoView() = containerPager?.run { pagerLayoutManager.findViewByPosition(currentPage) } == this

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        VideoViewMgr.getInstance().add(this)
        if (asList) VideoListMgr.getInstance().setList(this)
        update()
    }

    override fun onDetachedFromWindow() {
        VideoViewMgr.getInstance().remove(this)
        super.onDetachedFromWindow()
    }
}
