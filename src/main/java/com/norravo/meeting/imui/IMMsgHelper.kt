package com.norravo.meeting.imui

import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.OutIMMsgInfo
import com.norravo.ui_common.LiveDataBus

/**
 * The meeting's chat, fed by the meeting screen's callbacks. Messages of others that arrive while
 * IMActivity is not listening are unread; their count goes out as "MSG_COUNT_CHANGE".
 */
object IMMsgHelper {
    private val msgs = ArrayList<OutIMMsgInfo>()
    private var unread = 0
    private var listener: ((List<OutIMMsgInfo>) -> Unit)? = null

    private fun changed(count: Int = unread) {
        unread = count
        LiveDataBus.getLiveDataBus().with("MSG_COUNT_CHANGE", Int::class.java).postValue(unread)
        listener?.invoke(ArrayList(msgs))
    }

    fun getUnreadCount() = unread

    /** [l] reads the chat now and on each change (all read while it listens); null stops it. */
    fun setListener(l: ((List<OutIMMsgInfo>) -> Unit)?) {
        listener = l
        if (l != null) changed(0)
    }

    fun clearMsg() {
        msgs.clear()
        changed(0)
    }

    fun receiveLastMsg(lastMsgs: List<OutIMMsgInfo>) {
        msgs.clear()
        msgs.addAll(lastMsgs)
        changed()
    }

    fun receiveMsg(msg: OutIMMsgInfo) {
        msgs.add(msg)
        changed(if (listener == null && msg.fromTermId != CRMeetingMember.getMyTermId()) unread + 1 else unread)
    }

    fun notifyDeleteIMMsg(sn: Int) {
        msgs.removeAll { it.sn == sn }
        changed()
    }

    fun notifyClearIMMsg(operId: Short) = clearMsg()
}
