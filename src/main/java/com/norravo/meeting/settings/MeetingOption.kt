package com.norravo.meeting.settings

import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.MEET_OPTID_DEF

/** The meeting's options as last read from the meeting (updateOptionState), and their setting. */
object MeetingOption {
    private val options = HashMap<MEET_OPTID_DEF, Boolean>()

    /**
     * Option ids are sent as the enum ordinal, so the enum's order must match the meeting's option
     * ids.
     */
    fun updateOptionState() = MEET_OPTID_DEF.values().forEach { options[it] = CRMeetingMember.getConferenceOption(it.ordinal.toChar()) }

    /**
     * An option never read counts as off.
     */
    fun getOption(option: MEET_OPTID_DEF) = options[option] ?: false

    /** Asks the meeting to change an option: optionChanged follows, or setOptionFail for a member who may not. */
    fun setConfig(state: Boolean, option: MEET_OPTID_DEF) = CRMeetingMember.setConferenceOption(option.ordinal.toChar(), state)
}
