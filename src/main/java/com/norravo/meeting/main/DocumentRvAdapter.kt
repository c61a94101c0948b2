/*
 * Adapts a list of DocumentBean entries to rows that show a name and an icon, and passes the
 * tapped entry to clickListener, which does nothing unless one is given. setData copies the
 * entries into the adapter's own list and redraws every row.
 */
package com.norravo.meeting.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norravo.meeting.MeetDataCache
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.bean.DocumentBean
import com.zrhdjx.Meeting.R

/**
 * 文档列表
 */
class DocumentRvAdapter(
    val context: Context, var clickListener: (doc: DocumentBean) -> Unit = {},
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val dataList = arrayListOf<DocumentBean>()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return DocHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_document,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return dataList.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as DocHolder
        holder.setData(position)
    }

    fun setData(data: List<DocumentBean>) {
        dataList.clear()
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    inner class DocHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Both views are looked up on the first bind and then kept by the holder for later binds.
         */
        private val ivPreview: ImageView by lazy { itemView.findViewById<ImageView>(R.id.iv_preview) }
        private val tvName: TextView by lazy { itemView.findViewById<TextView>(R.id.tv_name) }
        fun setData(position: Int) {

            val data = dataList[position]

            val fName = data.name
            tvName.text = fName


            // Folders always get the folder icon; files get an icon chosen from their name.
            var resID = if (data.isFile) BusinessUtil.getFileIcon(fName) else R.drawable.icon_folder

            if (data.isFile) {
                // A file whose name ends with any extension in MeetDataCache.videoFormat shows the
                // video icon instead of the name-based one; the loop does not stop at a match, but
                // every match sets the same icon.
                for (ext in MeetDataCache.videoFormat) {

                    if (fName.endsWith(ext)) {
                        resID = R.drawable.icon_video
                    }
                }
            }
            ivPreview.setImageResource(resID)
            itemView.setOnClickListener {
                clickListener(data)
            }

        }
    }
}
