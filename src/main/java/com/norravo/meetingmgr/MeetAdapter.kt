/*
 * A plain list adapter. setData swaps the whole list and redraws it, and each bound row calls
 * clickListener with its own MeetInfo.
 */
package com.norravo.meetingmgr

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norravo.crminterface.model.MeetInfo
import com.norravo.ui_common.BusinessUtil
import com.zrhdjx.Meeting.R
import java.text.SimpleDateFormat

/** One day's meetings on the home tab: subject, times, id and status; a tap hands the meeting on. */
class MeetAdapter(val context: Context, val clickListener: (MeetInfo?) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null is shown as an empty list.
     */
    private var mDataList: ArrayList<MeetInfo>? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: ArrayList<MeetInfo>?) {
        mDataList = data
        notifyDataSetChanged()
    }

    override fun getItemCount() = mDataList?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_meet, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val info = mDataList?.get(position) ?: return
        val view = holder.itemView
        // Formats in the device's default time zone.
        val sdf = SimpleDateFormat("HH:mm")
        view.findViewById<TextView>(R.id.tvSubject).text = info.subject
        // Start and end times are in seconds, so they are multiplied by 1000 for the formatter.
        // Example: a meeting from 09:00 to 10:30 with id 12345 shows "09:00-10:30  12345".
        view.findViewById<TextView>(R.id.tvTime).text =
            "${sdf.format(info.startTime * 1000)}-${sdf.format(info.endTime * 1000)}  ${info.ID}"
        BusinessUtil.setMeetStatus(info.status, view.findViewById(R.id.tvState))
        view.setOnClickListener { clickListener(info) }
    }
}
