package com.norravo.ui_common

import com.norravo.meeting.MeetingAppImpl
import com.zrhdjx.Meeting.R

enum class OEMDEF { CLOUDROOM, NCONF, UCON, DMB }

/** The customer build this app is: its name is the string OEM_NAME. */
object OEMInfo {
    fun getOEMName(): String = MeetingAppImpl.getInstance().context.getString(R.string.OEM_NAME)

    fun isOEM(oem: OEMDEF) = getOEMName() == oem.name
}
