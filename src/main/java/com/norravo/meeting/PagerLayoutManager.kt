package com.norravo.meeting

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays the meeting's pages (the tab container and the video wall) side by side, one screen each;
 * they are swiped horizontally while the callback allows it.
 */
class PagerLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false) {
    interface PagerManagerCallback {
        fun isScrollEnable(): Boolean

        fun zoomEnable(): Boolean
    }

    private var callback: PagerManagerCallback? = null

    fun setPagerManagerCallback(callback: PagerManagerCallback) {
        this.callback = callback
    }

    fun zoomEnable() = callback?.zoomEnable() == true

    override fun canScrollHorizontally() = callback?.isScrollEnable() != false

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
}
