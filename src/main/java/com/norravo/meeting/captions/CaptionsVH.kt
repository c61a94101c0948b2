package com.norravo.meeting.captions

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norravo.crminterface.CRMeetingMember
import com.zrhdjx.Meeting.R

/** A row of the captions panel: the speaker's name, what was said and its translation. */
class CaptionsVH(view: View) : RecyclerView.ViewHolder(view) {
    private val tvName: TextView = view.findViewById(R.id.tvName)
    private val tvSource: TextView = view.findViewById(R.id.tvSource)
    private val tvTranslate: TextView = view.findViewById(R.id.tvTranslate)

    fun setData(position: Int, bean: CaptionsBean) {
        tvName.text = CRMeetingMember.getNicknameById(bean.termID)
        tvSource.text = bean.sourceTxt
        tvTranslate.text = bean.translateTxt
        tvTranslate.visibility = if (bean.translateTxt.isEmpty()) View.GONE else View.VISIBLE
    }
}
