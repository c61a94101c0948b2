package com.norravo.meeting.memberui

import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.LocMemberData
import com.norravo.crminterface.model.SubMeetingMember
import com.norravo.crminterface.model.VSTATUS

/** What the member screens hear of the member list that MemberHelper keeps. */
interface MemberHelperCallback {
    fun onDataChanged(memList: List<LocMemberData>) {}
    fun onWaitMemberDataChanged(subMeetingMemberHashMap: HashMap<String, SubMeetingMember>) {}
    fun onDelMember(memberData: LocMemberData, needUpdate: Boolean) {}
    fun onAddMember(memberData: LocMemberData, needUpdate: Boolean) {}
    fun onInputEnergyUpdate(termId: Short, oldLevel: Int, newLevel: Int) {}
    fun onUserAttrsChanged(changedTermID: Short?) {}
    fun onMemberInfoChanged(terminalId: Short) {}
    fun onMemberActorChanged(srcTermID: Short, dstTermID: Short) {}
}

/**
 * The meeting's members and its waiting room as the meeting callbacks report them (the meeting
 * screen feeds each callback in), handed on to the registered member screens.
 */
object MemberHelper {
    val members = ArrayList<LocMemberData>()
    /** Waiting members by their client id (pcid). */
    val waitMembers = LinkedHashMap<String, SubMeetingMember>()
    private val callbacks = ArrayList<MemberHelperCallback>()
    private var once = false
    /** True once the local user has been host in this meeting: becoming host again needs no password. */
    val onceHost get() = once

    fun setOnceHost(onceHost: Boolean) {
        once = onceHost
    }

    /** Registers a member screen and hands it the list as it stands. */
    fun setUICallback(cb: MemberHelperCallback) {
        // A screen registered twice is still called only once.
        if (!callbacks.contains(cb)) callbacks.add(cb)
        cb.onDataChanged(members)
    }

    fun removeUICallback(cb: MemberHelperCallback) {
        callbacks.remove(cb)
    }

    /**
     * This iterates over a copy, so a callback may register or remove screens while being
     * notified.
     */
    private fun notify(call: (MemberHelperCallback) -> Unit) = ArrayList(callbacks).forEach(call)

    fun getLocMemberData(termID: Short) = members.find { it.termId == termID }

    /** Reads the whole list again from the meeting. */
    fun getAllMembers() {
        members.clear()
        members.addAll(CRMeetingMember.getAllMembers())
        notify { it.onDataChanged(members) }
    }

    fun loginSuccess() = notify { it.onUserAttrsChanged(null) }

    fun clearMembers() {
        members.clear()
        waitMembers.clear()
        // Leaving the meeting also forgets that the user was host.
        once = false
        notify { it.onDataChanged(members) }
    }

    fun entered(termID: Short, reEnter: Boolean) {
        // A member the meeting does not know is skipped, with no notification.
        val data = CRMeetingMember.getMemberInfo(termID) ?: return
        // Removed first so that, when the list already holds an equal record, it is replaced and
        // moved to the end rather than listed twice.
        members.remove(data)
        members.add(data)
        notify { it.onAddMember(data, true) }
    }

    fun left(operaterId: Short, member: LocMemberData?, reason: String) {
        // Nothing happens without a member, or when that member is not in the list.
        val data = getLocMemberData(member?.termId ?: return) ?: return
        members.remove(data)
        notify { it.onDelMember(data, true) }
    }

    fun audioStatus(operID: Short, termID: Short, oldStatus: ASTATUS, newStatus: ASTATUS, bChangeByMuteAll: Boolean) {
        // A member not in the list still triggers onMemberInfoChanged.
        getLocMemberData(termID)?.audioStatus = newStatus
        notify { it.onMemberInfoChanged(termID) }
    }

    fun videoStatus(operID: Short, termID: Short, oldVs: VSTATUS, newVs: VSTATUS) {
        getLocMemberData(termID)?.videoStatus = newVs
        notify { it.onMemberInfoChanged(termID) }
    }

    fun nicknameChanged(operID: Short, terminalId: Short, oldName: String) {
        getLocMemberData(terminalId)?.nickname = CRMeetingMember.getNicknameById(terminalId)
        notify { it.onMemberInfoChanged(terminalId) }
    }

    /** The role moved from src to dst (0 = nobody): both records are read again. */
    fun memberActorChanged(operID: Short, srcTermID: Short, dstTermID: Short, actorValue: Char) {
        for (t in listOf(srcTermID, dstTermID)) {
            // A term id the meeting does not know is skipped; the screens still hear of the
            // change.
            val info = CRMeetingMember.getMemberInfo(t) ?: continue
            getLocMemberData(t)?.apply {
                host = info.host
                assistant = info.assistant
            }
        }
        notify { it.onMemberActorChanged(srcTermID, dstTermID) }
    }

    /** Members whose own attributes changed. */
    fun setInPhoneList(changedList: ArrayList<Short>) = changedList.forEach { t -> notify { it.onUserAttrsChanged(t) } }

    fun setWaitMembers(list: ArrayList<SubMeetingMember>) {
        waitMembers.clear()
        // Keyed by id: a member given twice is kept once, with the later record in the first one's
        // place.
        list.forEach { waitMembers[it.id] = it }
        notify { it.onWaitMemberDataChanged(waitMembers) }
    }

    fun enterWaitMember(member: SubMeetingMember) {
        // A member already waiting is replaced in place, keeping its position.
        waitMembers[member.id] = member
        notify { it.onWaitMemberDataChanged(waitMembers) }
    }

    fun leftWaitMember(pcID: String) {
        waitMembers.remove(pcID)
        notify { it.onWaitMemberDataChanged(waitMembers) }
    }
}
