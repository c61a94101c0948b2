/*
 * Renders the AI chat list, turning each AIBean into a user bubble or an assistant bubble
 * according to isUser in getItemViewType. onCreateViewHolder and onBindViewHolder both branch on
 * that same view type, so each holder cast matches the layout inflated for it. Data changes only
 * through setData, which replaces the whole list.
 */
package com.norravo.meeting.ai

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zrhdjx.Meeting.R

class AIAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Distinct view-type codes; only the fact that they differ matters to RecyclerView.
         */
        private const val TYPE_MY = 160 //自己发的
        private const val TYPE_OTHERS = 161 //别人发的
    }

    private val dataList = ArrayList<AIBean>()

    /**
     * Any type other than TYPE_MY gets the others layout and an AIOthersHolder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        lateinit var holder: RecyclerView.ViewHolder
        if (viewType == TYPE_MY) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_immsg_my_item, parent, false)
            holder = AIMyHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_immsg_others_item, parent, false)
            holder = AIOthersHolder(view)
        }
        return holder
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_MY) {
            // The cast holds because TYPE_MY always produced an AIMyHolder in onCreateViewHolder.
            holder as AIMyHolder
            holder.setData(position)
        } else {
            holder as AIOthersHolder
            holder.setData(position)
        }
    }

    inner class AIMyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val headIV: ImageView = itemView.findViewById(R.id.iv_head)
        private val nameTV: TextView = itemView.findViewById(R.id.tv_name_time)
        private val msgTV: TextView = itemView.findViewById(R.id.tv_msg_text)
        private val tvNameFirst: TextView = itemView.findViewById(R.id.tvNameFirst)

        /**
         * Avatar and initial are removed from the layout, while the name row is made INVISIBLE, so
         * it still takes up its space above the message.
         */
        fun setData(position: Int) {
            headIV.visibility = View.GONE
            tvNameFirst.visibility = View.GONE
            nameTV.visibility =View.INVISIBLE
            msgTV.text = dataList[position].content
        }
    }

    inner class AIOthersHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvNameFirst = itemView.findViewById<TextView>(R.id.tvNameFirst)
        private val headIV: ImageView = itemView.findViewById(R.id.iv_head)
        private val nameTV: TextView = itemView.findViewById(R.id.tv_name_time)
        private val msgTV: TextView = itemView.findViewById(R.id.tv_msg_text)

        fun setData(position: Int) {
            headIV.visibility = View.GONE
            tvNameFirst.visibility = View.GONE
            // Assistant messages show the AI title where a sender name and time would go.
            nameTV.text = context.getString(R.string.ai_title)
            msgTV.text = dataList[position].content
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (dataList[position].isUser) {
            TYPE_MY
        } else {
            TYPE_OTHERS
        }
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list don't appear until
     * the next call; notifyDataSetChanged then rebinds every row.
     */
    fun setData(data: ArrayList<AIBean>) {
        dataList.clear()
        dataList.addAll(data)
        notifyDataSetChanged()
    }
}
