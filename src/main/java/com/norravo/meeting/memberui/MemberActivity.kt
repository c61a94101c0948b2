/*
 * The list redraws entirely from MemberHelper's shared state. Registering in onCreate triggers an
 * immediate onDataChanged, which draws the first view, and each later member event redraws it
 * again. The rows hold either LocMemberData (members) or SubMeetingMember (waiting), and the
 * adapter picks its layout and tap action by checking which type it holds.
 */
package com.norravo.meeting.memberui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.LocMemberData
import com.norravo.crminterface.model.SubMeetingMember
import com.norravo.crminterface.model.VSTATUS
import com.norravo.meeting.MeetingBaseActivity
import com.norravo.meeting.main.MuteDialog
import com.zrhdjx.Meeting.R

/**
 * The meeting's members (or, from the waiting prompt, its waiting room): a tap opens the member's
 * actions or lets the waiting member in; hosts and assistants may mute everybody.
 */
class MemberActivity : MeetingBaseActivity(), View.OnClickListener, MemberHelperCallback {
    /**
     * Intent extra key for a boolean.
     */
    companion object {
        /** true: open at the waiting members. */
        const val FROM = "FROM"
    }

    /**
     * Selects the tab. It is forced back to false whenever the local user is neither host nor
     * assistant.
     */
    private var showWait = false
    /**
     * Holds either LocMemberData or SubMeetingMember values, depending on showWait. No other type
     * is ever added.
     */
    private val rows = ArrayList<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_member)
        showWait = intent.getBooleanExtra(FROM, false)
        findViewById<RecyclerView>(R.id.rvMember).apply {
            layoutManager = LinearLayoutManager(this@MemberActivity)
            adapter = mAdapter
        }
        // Registering calls onDataChanged right away, which runs refresh and draws the first list.
        MemberHelper.setUICallback(this)
    }

    /**
     * Rechecks the local user's role on every refresh, so a user who loses the host role is moved
     * to the members tab and loses the waiting tab and mute-all.
     */
    private fun refresh() {
        val boss = CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant()
        if (!boss) showWait = false
        // Mute-all appears only on the members tab, and only for a host or assistant.
        findViewById<View>(R.id.tvMuteAll).visibility = if (boss && !showWait) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tvWaiting).visibility = if (boss) View.VISIBLE else View.GONE
        // Both tab labels carry counts, for example a member_tab string filled with 5 when five
        // members are present.
        tab(R.id.tvMembers, getString(R.string.member_tab, MemberHelper.members.size), !showWait)
        tab(R.id.tvWaiting, getString(R.string.member_tab_wait, MemberHelper.waitMembers.size), showWait)
        rows.clear()
        // Waiting members keep the order in which they arrived, because waitMembers is a
        // LinkedHashMap.
        rows.addAll(if (showWait) MemberHelper.waitMembers.values else MemberHelper.members)
        mAdapter.notifyDataSetChanged()
    }

    private fun tab(id: Int, text: String, selected: Boolean) = findViewById<TextView>(id).apply {
        this.text = text
        setTextColor(getColor(if (selected) R.color.base_color else R.color.base_text_color))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
            R.id.tvMembers, R.id.tvWaiting -> {
                // Either tab click sets the view directly. refresh then overrides a waiting-tab
                // choice if the user is not a host or assistant.
                showWait = v.id == R.id.tvWaiting
                refresh()
            }
            R.id.tvMuteAll -> MuteDialog(this).show()
        }
    }

    /**
     * Every member event redraws the whole list, without tracking single rows.
     */
    override fun onDataChanged(memList: List<LocMemberData>) = refresh()
    override fun onWaitMemberDataChanged(subMeetingMemberHashMap: HashMap<String, SubMeetingMember>) = refresh()
    override fun onDelMember(memberData: LocMemberData, needUpdate: Boolean) = refresh()
    override fun onAddMember(memberData: LocMemberData, needUpdate: Boolean) = refresh()
    override fun onMemberInfoChanged(terminalId: Short) = refresh()
    override fun onMemberActorChanged(srcTermID: Short, dstTermID: Short) = refresh()

    /**
     * Unregisters before teardown so MemberHelper stops calling a destroyed screen.
     */
    override fun onDestroy() {
        MemberHelper.removeUICallback(this)
        super.onDestroy()
    }

    /**
     * A property initializer, so it exists before onCreate assigns it to the RecyclerView.
     */
    private val mAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object :
            RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_member, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val v = holder.itemView
            val row = rows[position]
            // A null here means the row is a waiting member.
            val member = row as? LocMemberData
            val name = v.findViewById<TextView>(R.id.tvName)
            // Waiting rows show only the admit button, and member rows show only the mic and
            // camera icons.
            v.findViewById<View>(R.id.tvAdmit).visibility = if (member == null) View.VISIBLE else View.GONE
            v.findViewById<ImageView>(R.id.ivMic).visibility = if (member == null) View.GONE else View.VISIBLE
            v.findViewById<ImageView>(R.id.ivCam).visibility = if (member == null) View.GONE else View.VISIBLE
            if (member == null) {
                // This cast holds because rows contains only the two types.
                val wait = row as SubMeetingMember
                name.text = wait.nickname
                // Tapping a waiting row admits that member by their client id.
                v.setOnClickListener { CRMeetingMember.admitWaitingMember(wait.id) }
                return
            }
            // The role and "me" texts are appended straight after the nickname. Example: nickname
            // "Ann" as host on the local device gives "Ann" + member_host + member_me.
            val role = when {
                member.IsHost() -> getString(R.string.member_host)
                member.isAssistant() -> getString(R.string.member_assistant)
                else -> ""
            }
            val me = if (member.termId == CRMeetingMember.getMyTermId()) getString(R.string.member_me) else ""
            name.text = member.nickname + role + me
            // The mic counts as on while it is opening. The camera counts as on only when fully
            // open.
            val micOn = member.audioStatus == ASTATUS.AOPEN || member.audioStatus == ASTATUS.AOPENING
            v.findViewById<ImageView>(R.id.ivMic).setImageResource(if (micOn) R.drawable.member_mic_on else R.drawable.member_mic_off)
            v.findViewById<ImageView>(R.id.ivCam).setImageResource(if (member.videoStatus == VSTATUS.VOPEN) R.drawable.member_cam_on else R.drawable.member_cam_off)
            // Opens the actions dialog for this member's data as it was at bind time.
            v.setOnClickListener { MemberMoreDialog(this@MemberActivity).setData(member).show() }
        }
    }
}
