/*
 * Dialog with two panels. The main panel shows the channel this member listens to, a toggle for
 * the original meeting audio and, for a member who interprets, two buttons that choose which of
 * their two languages they speak into. The selection panel lists the filtered channels.
 * showSelectListenLayout switches between the panels, and updateInfo re-reads the interpreter info
 * and the listening channel from CRMeetingAudio and redraws the labels. Each user action writes to
 * CRMeetingAudio first and then calls updateInfo, directly or through
 * showSelectListenLayout(false), so the view follows the stored state.
 */
package com.norravo.meeting.interpreter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.InterpretationChannel
import com.norravo.crminterface.model.InterpreterInfo
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.zrhdjx.Meeting.R
import kotlinx.android.synthetic.main.dialog_interpreter.*

class InterpreterDialog(activity: BaseActivity) :
    BaseDialog(R.layout.dialog_interpreter, intArrayOf(R.id.llSrcLanguage, R.id.ivBack, R.id.tvInterpreterLanguage1, R.id.tvInterpreterLanguage2), false, 1.0, activity = activity) {

    // Its from and to are swapped in place and sent to CRMeetingAudio.setInterpreter when the
    // speaking language changes.
    private var interpreterInfo: InterpreterInfo? = null
    // Id of the highlighted speak button; updateInfo makes that button show the info's to language
    // and the other button its from language.
    private var toLanguageID: Int = R.id.tvInterpreterLanguage2
    private var listenChannel: String = ""
    private var listenMeetingChannel = false

    override fun init() {
        rvLanguage.adapter = adapter
        rvLanguage.layoutManager = LinearLayoutManager(activity)
        updateInfo()
        InterpreterUtil.setChannelsListener {
            updateInfo()
        }.setInterpretationStateListener {
            if (!it) dismiss()
        }
        // Toggles hearing the original audio while keeping the current channel.
        llAcceptSrc.setOnClickListener {
            CRMeetingAudio.setMyInterpretationChannel(
                listenChannel, !listenMeetingChannel
            )
            updateInfo()
        }
        // Starts on the main panel, which calls updateInfo once more.
        showSelectListenLayout(false)
    }

    // Dispatches on the four view ids given to the BaseDialog constructor.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> showSelectListenLayout(false)
            R.id.llSrcLanguage -> showSelectListenLayout(true)
            R.id.tvInterpreterLanguage1, R.id.tvInterpreterLanguage2 -> switchInterpreterLanguage(v.id)
        }
    }


    private fun switchInterpreterLanguage(clickID: Int) {
        // Re-clicking the highlighted button is ignored, so from and to are swapped only on a real
        // change.
        if (clickID == toLanguageID) return

        interpreterInfo?.let {
            // Worked example: from=A, to=B with button 2 highlighted shows "speak A" and "speak
            // B". Clicking button 1 swaps them to from=B, to=A and highlights button 1, which now
            // shows to=A. The labels stay in place and only the highlight moves.
            val temp = it.to
            it.to = it.from
            it.from = temp
            CRMeetingAudio.setInterpreter(CRMeetingMember.getMyTermId(), it)
            switchLanguageBg(clickID)
            updateInfo()
        }
    }

    private fun switchLanguageBg(toLanguageID: Int) {
        this.toLanguageID = toLanguageID
        if (toLanguageID == R.id.tvInterpreterLanguage1) {
            tvInterpreterLanguage1.setBackgroundResource(R.drawable.bg_white_shape_10)
            tvInterpreterLanguage2.background = null
        } else {
            tvInterpreterLanguage2.setBackgroundResource(R.drawable.bg_white_shape_10)
            tvInterpreterLanguage1.background = null
        }
    }

    // true shows only the language list and refreshes it; false returns to the main panel after
    // re-reading the state.
    private fun showSelectListenLayout(isVisible: Boolean) {
        if (isVisible) {
            groupShow.visibility = View.GONE
            groupInterpreter.visibility = View.GONE
            groupSelect.visibility = View.VISIBLE
            adapter.notifyDataSetChanged()
        } else {
            updateInfo()
            groupShow.visibility = View.VISIBLE
            // The interpreter buttons appear only when the getInterpreter map has an entry for
            // this member's term id.
            if (CRMeetingAudio.getInterpreter().containsKey(CRMeetingMember.getMyTermId())) {
                groupInterpreter.visibility = View.VISIBLE
            } else {
                groupInterpreter.visibility = View.GONE
            }
            groupSelect.visibility = View.GONE
        }
    }

    private fun updateInfo() {
        val myInfo = InterpreterUtil.getMyInfo()
        // Cleared when this member no longer interprets, so the swap buttons then do nothing.
        interpreterInfo = myInfo
        myInfo?.let {
            if (toLanguageID == R.id.tvInterpreterLanguage1) {
                tvInterpreterLanguage1.text =
                    getString(R.string.speak) + " " + InterpreterUtil.getTranslate(myInfo.to)
                tvInterpreterLanguage2.text =
                    getString(R.string.speak) + " " + InterpreterUtil.getTranslate(myInfo.from)
            } else {
                tvInterpreterLanguage1.text =
                    getString(R.string.speak) + " " + InterpreterUtil.getTranslate(myInfo.from)
                tvInterpreterLanguage2.text =
                    getString(R.string.speak) + " " + InterpreterUtil.getTranslate(myInfo.to)
            }
        }
        // Runs even when myInfo is null, so the listening panel is refreshed for members who do
        // not interpret.
        updateMyInterpretationChannel()
    }

    private fun updateMyInterpretationChannel() {
        val interpretationChannel: InterpretationChannel? =
            CRMeetingAudio.getMyInterpretationChannel()
        interpretationChannel?.let {
            listenChannel = it.myListenChannel
            listenMeetingChannel = it.bListenMeetingChannel
            // The original-audio toggle row is hidden while no channel is chosen.
            if (it.myListenChannel.isNotEmpty()) {
                llAcceptSrc.visibility = View.VISIBLE
            } else {
                llAcceptSrc.visibility = View.GONE
            }
            if (it.bListenMeetingChannel) {
                switchSrc.setImageResource(R.drawable.switch_on)
            } else {
                switchSrc.setImageResource(R.drawable.switch_off)
            }
            tvListenLanguage.text = InterpreterUtil.getTranslate(listenChannel)
        }
    }

    private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder> =
        object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            // Unlike the activity's list, this one shows every filtered entry with no switch row,
            // and it reads the list afresh on each call.
            override fun getItemCount(): Int {
                return InterpreterUtil.getFilterList().size
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view =
                    layoutInflater.inflate(R.layout.item_language, parent, false)
                return InterpreterLanguageVH(view)
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder as InterpreterLanguageVH).setData(position)
            }
        }

    override fun dismiss() {
        InterpreterUtil.clearListener()
        super.dismiss()
    }

    inner class InterpreterLanguageVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvLanguage: TextView = itemView.findViewById(R.id.tvLanguage)
        private val ivSrc: ImageView = itemView.findViewById(R.id.ivSrc)

        fun setData(position: Int) {
            val language = InterpreterUtil.getFilterList()[position]
            if (listenChannel == language.code) {
                ivSrc.visibility = View.VISIBLE
            } else {
                ivSrc.visibility = View.GONE
            }
            tvLanguage.text = InterpreterUtil.getTranslate(language.code)
            itemView.setOnClickListener {
                // Picking a new channel also turns the original audio off, then returns to the
                // main panel, which redraws through updateInfo.
                if (ivSrc.visibility != View.VISIBLE) {
                    CRMeetingAudio.setMyInterpretationChannel(
                        language.code, false
                    )
                    showSelectListenLayout(false)
                }
            }
        }
    }
}
