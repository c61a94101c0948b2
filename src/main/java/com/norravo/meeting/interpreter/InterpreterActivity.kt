/*
 * Shows a list for choosing which interpretation channel this member hears, with a final row whose
 * switch toggles hearing the original meeting audio as well. onCreate loads the current choice
 * from CRMeetingAudio and fills dataList from InterpreterUtil.getFilterList. Each change made
 * through a row is written to CRMeetingAudio and then read back through
 * updateMyInterpretationChannel, which rebuilds dataList and redraws the list. InterpreterUtil
 * listeners refresh the list when channels change and close the screen when interpretation ends,
 * and onDestroy clears them.
 */
package com.norravo.meeting.interpreter

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.model.InterpreterLanguage
import com.norravo.meeting.MeetingBaseActivity
import com.norravo.ui_controls.MultiSwitch
import com.zrhdjx.Meeting.R
import kotlinx.android.synthetic.main.activity_interpreter.*

class InterpreterActivity : MeetingBaseActivity(), View.OnClickListener {

    // View-type ids returned by getItemViewType: one for language rows and one for the single
    // trailing original-audio switch row.
    private val ITEM_LANGUAGE = 160
    private val ITEM_ORIGINAL = 161

    // Code of the channel being heard; the language row whose code equals it shows ivSrc as its
    // selected mark.
    var listenChannel = ""
    // Passed back unchanged when a language row is picked, so choosing a language does not alter
    // whether original audio is heard.
    private var listenMeetingChannel: Boolean = false
    private val dataList = ArrayList<InterpreterLanguage>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_interpreter)
        tvTitle.text = getString(R.string.interpreter_title)
        rvLanguage.adapter = adapter
        rvLanguage.layoutManager = LinearLayoutManager(this)
        updateMyInterpretationChannel()
        // The channels listener only rebuilds the list, while a false interpretation state closes
        // the screen.
        InterpreterUtil.setChannelsListener {
            updateDataList()
        }.setInterpretationStateListener {
            if (!it) finish()
        }
    }

    fun updateMyInterpretationChannel() {
        val interpretationChannel = CRMeetingAudio.getMyInterpretationChannel()
        // When CRMeetingAudio reports no channel, the previous listenChannel and flag are kept,
        // but the list is still rebuilt.
        interpretationChannel?.let {
            listenChannel = it.myListenChannel
            listenMeetingChannel = it.bListenMeetingChannel
        }
        updateDataList()
    }

    private fun updateDataList() {
        dataList.clear()
        dataList.addAll(InterpreterUtil.getFilterList())
        // The first filtered entry is dropped only when another remains; for example, three
        // entries leave two language rows, while a single entry is kept and shown.
        if (dataList.size > 1) {
            dataList.removeAt(0)
        }
        adapter.notifyDataSetChanged()
    }

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): RecyclerView.ViewHolder {
            val layoutId =
                if (viewType == ITEM_LANGUAGE) R.layout.item_language else R.layout.item_original
            val itemView = layoutInflater.inflate(layoutId, parent, false)
            return InterpreterVH(itemView)
        }

        override fun getItemCount(): Int {
            // The extra row is the switch; with an empty dataList the count is 1 and only the
            // switch shows.
            return dataList.size + 1
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as InterpreterVH).setData(position, getItemViewType(position))
        }

        override fun getItemViewType(position: Int): Int {
            // The last position is the switch row, so positions 0 to dataList.size-1 map directly
            // onto dataList indices in setData.
            return if (itemCount == 1 || position == itemCount - 1) ITEM_ORIGINAL
            else ITEM_LANGUAGE
        }
    }

    inner class InterpreterVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(position: Int, type: Int) {
            if (type == ITEM_LANGUAGE) {
                val tvLanguage = itemView.findViewById<TextView>(R.id.tvLanguage)
                val ivSrc = itemView.findViewById<ImageView>(R.id.ivSrc)
                val language = dataList[position]
                if (listenChannel == language.code) {
                    ivSrc.visibility = View.VISIBLE
                } else {
                    ivSrc.visibility = View.GONE
                }
                tvLanguage.text = InterpreterUtil.getTranslate(language.code)
                itemView.setOnClickListener {
                    // Tapping the language that is already selected does nothing.
                    if (ivSrc.visibility != View.VISIBLE) {
                        CRMeetingAudio.setMyInterpretationChannel(
                            language.code, listenMeetingChannel
                        )
                        updateMyInterpretationChannel()
                    }
                }
            } else {
                val btnOriginal = itemView.findViewById<MultiSwitch>(R.id.btnOriginal)
                btnOriginal.setSwitchState(listenMeetingChannel)
                // Toggle listening to the original meeting audio when the switch changes state
                btnOriginal.setClickListener { state ->
                    if (this@InterpreterActivity.listenMeetingChannel != state){
                        // The value sent is the inverse of the stored flag, and the check above
                        // skips the call when the switch reports the state already stored.
                        CRMeetingAudio.setMyInterpretationChannel(listenChannel,!listenMeetingChannel)
                        updateMyInterpretationChannel()
                    }
                }
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivBack -> finish()
        }
    }

    override fun onDestroy() {
        // Drops the listeners registered in onCreate before the base teardown runs.
        InterpreterUtil.clearListener()
        super.onDestroy()
    }
}
