package com.norravo.meeting.main

import com.norravo.ui_cfgfiles.UserConfig

/** How the local devices start in a meeting: as the user's device settings say. */
object MeetingConfig {
    /**
     * Each call asks UserConfig again rather than keeping a stored value.
     */
    fun autoOpenMic() = UserConfig.openMic()

    fun autoOpenCamera() = UserConfig.openCamera()
}
