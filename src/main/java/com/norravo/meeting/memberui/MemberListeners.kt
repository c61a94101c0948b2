package com.norravo.meeting.memberui

import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.LocMemberData

/** Renames the member to what the InputDialog was given (nicknameChanged follows). */
class ChangeNameListener(private val data: LocMemberData) : (Boolean, String) -> Unit {
    override fun invoke(confirm: Boolean, name: String) {
        // A cancel changes nothing; the list changes only when nicknameChanged arrives.
        if (confirm) CRMeetingMember.setNickName(data.termId, name)
    }
}

/** Makes the local user host with the password the InputDialog was given (setHostFail if it is wrong). */
object HostPwdListener : (Boolean, String) -> Unit {
    override fun invoke(confirm: Boolean, pwd: String) {
        // This always targets the local user's own term id.
        if (confirm) CRMeetingMember.setHostActorSync(CRMeetingMember.getMyTermId(), pwd)
    }
}
