/*
 * Feeds a two-level list in which each outer row is one day and holds a nested MeetAdapter with
 * that day's meetings. The caller's clickListener is passed to every inner adapter. The row header
 * shows the day of month, plus the month name and either "today" or the weekday name. All three
 * are taken from the first meeting's start time. setData replaces the whole list and redraws every
 * row.
 */
package com.norravo.meetingmgr

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norravo.crminterface.model.MeetInfo
import com.norravo.ui_common.toDoubleString
import com.zrhdjx.Meeting.R
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 日程列表Adapter
 */
class AppointmentAdapter(val context: Context, val clickListener: (MeetInfo?) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The outer list has one entry per day, and each inner list holds that day's meetings. It is
     * null until setData, so getItemCount returns 0.
     */
    private var mDataList: ArrayList<ArrayList<MeetInfo>>? = null
    /**
     * Indexed by DAY_OF_WEEK - 1, so the array needs seven labels in Sunday-first order.
     */
    private var weekDays: Array<String> = context.resources.getStringArray(R.array.week)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AppointmentHolder(LayoutInflater.from(context).inflate(R.layout.item_appointment_day, parent, false))
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: ArrayList<ArrayList<MeetInfo>>) {
        // The caller's list is stored by reference, so later changes to it show only after another
        // notify.
        mDataList = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mDataList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as AppointmentHolder).setData(position)
    }

    internal inner class AppointmentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rvMeet: RecyclerView = itemView.findViewById(R.id.rvMeet)
        private val tvMonth: TextView = itemView.findViewById(R.id.tvMonth)
        private val tvDay: TextView = itemView.findViewById(R.id.tvDay)

        @SuppressLint("SetTextI18n")
        fun setData(position: Int) {
            // Each bind builds a fresh inner adapter and layout manager, so a recycled row never
            // keeps the previous day's meetings.
            val adapter = MeetAdapter(context, clickListener)
            rvMeet.layoutManager = LinearLayoutManager(context)
            rvMeet.adapter = adapter
            // With nested scrolling off, the inner list moves with the outer one instead of
            // scrolling on its own.
            rvMeet.isNestedScrollingEnabled = false
            adapter.setData(mDataList?.get(position))

            // An empty day list yields null, so its header is skipped.
            val firstData = mDataList?.get(position)?.firstOrNull()
            if (firstData != null) {
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                // startTime is in seconds and is scaled to milliseconds, so 1_700_000_000 becomes
                // 1_700_000_000_000. It is then formatted and parsed back into a Calendar in the
                // default time zone.
                val fmd = sdf.format(firstData.startTime * 1000L)
                val date = Calendar.getInstance()
                date.time = sdf.parse(fmd)

                val month = date.get(Calendar.MONTH)  // 0-11
                val mDay = date.get(Calendar.DAY_OF_MONTH)
                tvDay.text = mDay.toDoubleString()   // 1-31
                // For example, Calendar.WEDNESDAY (4) gives index 3.
                val weekIndex = date.get(Calendar.DAY_OF_WEEK) - 1
                val week = weekDays[weekIndex]
                try {
                    // Now and the start time are formatted with the same pattern. The text before
                    // the space, the yyyy-MM-dd part, is compared, so equal dates mean the same
                    // calendar day.
                    val ck = sdf.format(System.currentTimeMillis())
                    val dt = sdf.format(firstData.startTime * 1000L)
                    val d1 = ck.split(" ")[0]
                    val d2 = dt.split(" ")[0]
                    val dayLabel = if (d1 == d2) {
                        itemView.context.getString(R.string.HomeFragmemt_today)  // 今天
                    } else {
                        week
                    }
                    // month is 0-11 and indexes the month-name array, which therefore needs twelve
                    // entries.
                    tvMonth.text = context.getString(R.string.HomeFragmemt_month, context.resources.getStringArray(R.array.HomeFragmemt_month_list)[month], dayLabel)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
