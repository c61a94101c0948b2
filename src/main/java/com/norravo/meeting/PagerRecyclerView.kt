package com.norravo.meeting

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.norravo.tool.CRLog

/**
 * The meeting screen's page pager (activity_meeting's rvContainer): its pages snap one screen at a
 * time; the page shown is told to the pager listener, and touches go to the zoom listener while
 * the shown page zooms.
 */
class PagerRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    val pagerLayoutManager = PagerLayoutManager(context)
    var currentPage = 0
        private set
    private var logTag = "PagerRecyclerView"
    private var pagerListener: ((page: Int, pageCount: Int) -> Unit)? = null
    private var zoomListener: ((MotionEvent) -> Boolean)? = null

    init {
        layoutManager = pagerLayoutManager
        PagerSnapHelper().attachToRecyclerView(this)
    }

    fun setLogTAG(tag: String) {
        logTag = tag
    }

    fun setPagerListener(listener: (page: Int, pageCount: Int) -> Unit) {
        pagerListener = listener
    }

    fun setZoomActionListener(listener: (MotionEvent) -> Boolean) {
        zoomListener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (pagerLayoutManager.zoomEnable()) zoomListener?.invoke(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == SCROLL_STATE_IDLE) pageShown(pagerLayoutManager.findFirstCompletelyVisibleItemPosition())
    }

    override fun scrollToPosition(position: Int) {
        super.scrollToPosition(position)
        pageShown(position)
    }

    private fun pageShown(page: Int) {
        if (page < 0 || page == currentPage) return
        currentPage = page
        CRLog.i("$logTag page:$page")
        pagerListener?.invoke(page, adapter?.itemCount ?: 0)
    }
}
