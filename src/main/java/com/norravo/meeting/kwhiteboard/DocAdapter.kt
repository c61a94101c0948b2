/*
 * Binds a RecyclerView to one board's pages in DocBoardControl. setPageInfo picks the board and
 * reloads the list. The count is read from that board's pages on every call. Each holder's
 * WhiteBoardUIView is then pointed at that board and its position.
 */
package com.norravo.meeting.kwhiteboard

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norravo.crminterface.model.TabID

/** The pages of one board, each a WhiteBoardUIView. */
class DocAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var wID: TabID? = null

    fun setPageInfo(id: TabID) {
        wID = id
        notifyDataSetChanged()
    }

    /**
     * Zero while no board is set or the board is gone from DocBoardControl.
     */
    override fun getItemCount() = DocBoardControl.getWBDesc(wID)?.pageDatas?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        WhiteBoardUIView(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        wID?.let { (holder.itemView as WhiteBoardUIView).setPage(it, position) }
    }
}
