/*
 * Adapts a list of WhiteBoardDescribe items to grid cells that show a name and an icon, and passes
 * the tapped item's wID to the callback given at construction. The owner fills the adapter through
 * setData, and every bind reads from the adapter's own copy of that list.
 */
package com.norravo.meeting.kwhiteboard

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norravo.crminterface.model.TabID
import com.norravo.crminterface.model.WhiteBoardDescribe
import com.norravo.ui_common.BusinessUtil
import com.zrhdjx.Meeting.R

class WBListAdapter(
    val context: Context,
    val clickListener: (wID: TabID) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private var mData = ArrayList<WhiteBoardDescribe>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_file_rv, parent, false)
        return WBListHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Copies the items instead of keeping the caller's list, then redraws every cell; later
     * changes to the caller's list are not shown until this is called again.
     */
    fun setData(wbDecs: ArrayList<WhiteBoardDescribe>) {
        mData.clear()
        mData.addAll(wbDecs)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as WBListHolder
        holder.setData(position)
    }

    inner class WBListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        private val ivPreview: ImageView = itemView.findViewById(R.id.iv_preview)

        fun setData(position: Int) {
            // The listener looks up mData by the bound position only when tapped, so it reads the
            // list as it stands at click time.
            itemView.setOnClickListener {
                clickListener(mData[position].wID)
            }
            tvName.text = mData[position].docName

            val icon_type = mData[position].name
            var resID = BusinessUtil.getFileIcon(icon_type)
            // Whenever getFileIcon returns the folder icon, the whiteboard icon is shown in its
            // place.
            if (resID == R.drawable.icon_folder) resID = R.drawable.icon_wb
            ivPreview.setImageResource(resID)
        }
    }
}
