package com.norravo.meeting.imui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.InIMMsgInfo
import com.norravo.crminterface.model.OutIMMsgInfo
import com.norravo.meeting.MeetingBaseActivity
import com.zrhdjx.Meeting.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The meeting's chat: the messages, own ones on the right; the host or an assistant may clear it. */
class IMActivity : MeetingBaseActivity(), View.OnClickListener {
    private val msgs = ArrayList<OutIMMsgInfo>()
    private val format = SimpleDateFormat("HH:mm", Locale.getDefault())
    private lateinit var rv: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ai)
        findViewById<TextView>(R.id.tvTitle).setText(R.string.im_title)
        findViewById<View>(R.id.btnSummary).visibility = View.GONE
        if (CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant()) findViewById<TextView>(R.id.ivMore).apply {
            visibility = View.VISIBLE
            setText(R.string.im_clear)
        }
        findViewById<EditText>(R.id.etSend).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) send()
            false
        }
        rv = findViewById(R.id.rv)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = msgs.size

            override fun getItemViewType(position: Int) =
                if (msgs[position].fromTermId == CRMeetingMember.getMyTermId()) R.layout.layout_immsg_my_item else R.layout.layout_immsg_others_item

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(layoutInflater.inflate(viewType, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val msg = msgs[position]
                val name = CRMeetingMember.getNicknameById(msg.fromTermId)
                holder.itemView.findViewById<TextView>(R.id.tvNameFirst).text = name.take(1)
                holder.itemView.findViewById<TextView>(R.id.tv_name_time).text = "$name ${format.format(Date(msg.time))}"
                holder.itemView.findViewById<TextView>(R.id.tv_msg_text).text = msg.text
            }
        }
    }

    /** The chat is read while it shows. */
    override fun onResume() {
        super.onResume()
        IMMsgHelper.setListener {
            msgs.clear()
            msgs.addAll(it)
            rv.adapter?.notifyDataSetChanged()
            if (msgs.isNotEmpty()) rv.scrollToPosition(msgs.size - 1)
        }
    }

    override fun onPause() {
        IMMsgHelper.setListener(null)
        super.onPause()
    }

    private fun send() {
        val et = findViewById<EditText>(R.id.etSend)
        val text = et.text.toString().trim()
        if (text.isEmpty()) return
        CRMeetingMember.sendIMMsg(InIMMsgInfo().also { it.text = text }, "")
        et.setText("")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
            R.id.tvSend -> send()
            R.id.ivMore -> CRMeetingMember.clearIMMsg()
        }
    }
}
