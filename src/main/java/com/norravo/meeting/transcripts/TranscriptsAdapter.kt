/*
 * Renders transcript entries as rows of speaker name, time, original text and translation,
 * coloring each occurrence of a search key. setData replaces the whole list and redraws it, and
 * TransHolder reads the adapter's list and key at bind time. setKey does not redraw by itself; a
 * new key shows on the next bind, such as after the following setData.
 */
package com.norravo.meeting.transcripts

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeetingMember
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R

import java.text.SimpleDateFormat
import java.util.Date

class TranscriptsAdapter(val activity: BaseActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TAG = "TranscriptsAdapter"
    /**
     * Formats milliseconds since the epoch in 24-hour form, so a time at 2:05:09 pm shows as
     * 14:05:09.
     */
    private val DATE_FORMAT = SimpleDateFormat("HH:mm:ss")

    private var dataList: ArrayList<TransBean> = ArrayList()
    /**
     * Empty means no highlighting; TranscriptsActivity sets it only on the search adapter.
     */
    private var key = ""
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TransHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_trans, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TransHolder).setData(position)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * The incoming items are copied into dataList, so later changes to the caller's list do not
     * alter the item count until the next setData.
     */
    fun setData(list: java.util.ArrayList<TransBean>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    fun setKey(key: String) {
        this.key = key
    }

    /**
     * Inner so that each holder reads the adapter's current dataList and key when it binds.
     */
    inner class TransHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvName: TextView = view.findViewById(R.id.tvName)
        private val tvTime: TextView = view.findViewById(R.id.tvTime)
        private val tvSource: TextView = view.findViewById(R.id.tvSource)
        private val tvTranslate: TextView = view.findViewById(R.id.tvTranslate)


        fun setData(position: Int) {
            val data = dataList[position]
            val name: String? = CRMeetingMember.getNicknameById(data.termID)

            // A missing or empty nickname is logged and the numeric termID is shown instead.
            if (name.isNullOrEmpty()) {
                CRMLog.e(TAG + " getNicknameById isNullOrEmpty termID:" + data.termID)
                tvName.text = data.termID.toString()
            } else {
                tvName.text = name
            }

            tvTime.text = DATE_FORMAT.format(Date(data.time))

            // Each branch sets visibility explicitly because holders are recycled and may still
            // carry a previous row's state.
            if (data.translateTxt.isEmpty()) {
                tvTranslate.visibility = View.GONE
            } else {
                tvTranslate.text = highlightKeyword(data.translateTxt, key)
                tvTranslate.visibility = View.VISIBLE
            }

            if (data.sourceTxt.isEmpty()) {
                tvSource.visibility = View.GONE
            } else {
                tvSource.visibility = View.VISIBLE
                tvSource.text = highlightKeyword(data.sourceTxt, key)
            }


        }

        // Case-insensitive match; every occurrence of the keyword is colored
        private fun highlightKeyword(text: String, keyword: String): SpannableString {
            val spannableString = SpannableString(text)
            // An empty keyword would match at every index without advancing, so it is skipped and
            // the text is returned unstyled.
            if (keyword.isNotEmpty()) {
                // Matching ignores case character by character on the text itself, so every index
                // is an index into the text.
                var keywordIndex = text.indexOf(keyword, ignoreCase = true)
                while (keywordIndex >= 0) {
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#3981FC")),
                        keywordIndex,
                        keywordIndex + keyword.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // Searching resumes after the match, so overlaps are not counted: in "aaa"
                    // with key "aa" only 0..2 is colored, while "Hello hello" with key "hello"
                    // colors 0..5 and 6..11.
                    keywordIndex = text.indexOf(
                        keyword,
                        keywordIndex + keyword.length,
                        ignoreCase = true
                    )
                }
            }
            return spannableString
        }

    }

}
