/*
 * Screen that lists the breakout rooms and returns the one the user taps. The room list is built
 * once, when the activity object is created. It asks CRMeetingMember for group 1, 2, 3 and so on,
 * and stops at the first id with no room. onCreate fills a RecyclerView from that list. Tapping a
 * row sets an RESULT_OK result carrying the room's grpId under "GRP_ID" and finishes. The back
 * button finishes without a result.
 */
package com.norravo.meeting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.BreakoutRoomInfo
import com.zrhdjx.Meeting.R

/** Lists the meeting's breakout rooms (groups from 1); the tapped one goes back as "GRP_ID". */
class BRSelectActivity : MeetingBaseActivity(), View.OnClickListener {
    /**
     * Group ids are probed upward from 1 and the walk stops at the first null. With rooms 1 and 2
     * present and 3 absent the list holds two rooms. With a gap, where 2 is absent but 3 exists,
     * only room 1 is listed. filterNotNull only narrows the element type.
     */
    private val rooms = generateSequence(1) { it + 1 }
        .map { CRMeetingMember.getBreakRoomInfoByGrpID(it) }.takeWhile { it != null }.filterNotNull().toList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        findViewById<TextView>(R.id.tvTitle).setText(R.string.br_title)
        // The list never changes after construction, so the empty text is made visible once and is
        // never hidden again.
        if (rooms.isEmpty()) findViewById<View>(R.id.tvEmpty).visibility = View.VISIBLE
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = rooms.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.item_name_state, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val room: BreakoutRoomInfo = rooms[position]
                holder.itemView.findViewById<TextView>(R.id.tvName).text = room.name
                // The state column shows the room's member count, formatted through the br_members
                // string.
                holder.itemView.findViewById<TextView>(R.id.tvState).text = getString(R.string.br_members, room.members.size)
                holder.itemView.setOnClickListener {
                    // The caller reads the chosen room from "GRP_ID" in its activity result;
                    // finish() returns control to it straight away.
                    setResult(RESULT_OK, Intent().putExtra("GRP_ID", room.grpId))
                    finish()
                }
            }
        }
    }

    override fun onClick(v: View) {
        // Only ivBack is handled. Finishing without setResult delivers RESULT_CANCELED to the
        // caller.
        if (v.id == R.id.ivBack) finish()
    }
}
