/*
 * Shows a list of `WhiteBoardDescribe` entries as rows with a name and a preview icon, and reports
 * the board's `wID` when a row is tapped. Callers push a new list through `setData`, which
 * triggers a full rebind. Each row is then filled by `FileHolder` from the adapter's own list.
 */
package com.norravo.meeting.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norravo.crminterface.model.TabID
import com.norravo.crminterface.model.WB_BOARD_TYPE
import com.norravo.crminterface.model.WhiteBoardDescribe
import com.norravo.ui_common.BusinessUtil
import com.zrhdjx.Meeting.R

/**
 *
 * 文件 RV adapter
 */

class FileRvAdapter(val context: Context, val itemClickListener:(id: TabID) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned by the adapter. `setData` copies entries into it, so later changes to the caller's
     * list do not alter the rows.
     */
    private var mData = ArrayList<WhiteBoardDescribe>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FileHolder(LayoutInflater.from(context).inflate(R.layout.item_document, parent, false))
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * The cast holds because `onCreateViewHolder` only ever creates `FileHolder`.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as FileHolder).setData(position)
    }

    fun setData(wbDecs: ArrayList<WhiteBoardDescribe>) {
        mData.clear()
        mData.addAll(wbDecs)
        // Refreshes every row, because no finer change information is kept.
        notifyDataSetChanged()
    }

    inner class FileHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        private val ivPreview = itemView.findViewById<ImageView>(R.id.iv_preview)

        fun setData(position: Int) {
            val whiteBoardDescribe = mData[position]
            val docName = whiteBoardDescribe.docName
            tvName.text = docName

            // Plain white boards get a fixed icon. Any other type gets an icon chosen by
            // `BusinessUtil` from the document name.
            if (whiteBoardDescribe.wType == WB_BOARD_TYPE.WB_WHITE) {
                ivPreview.setImageResource(R.drawable.icon_wb)
            } else {
                ivPreview.setImageResource(BusinessUtil.getFileIcon(docName))
            }

            // The listener is reset on each bind and captures this position's entry. A recycled
            // holder therefore reports the item it currently shows.
            itemView.setOnClickListener { itemClickListener(whiteBoardDescribe.wID) }
        }
    }


}
