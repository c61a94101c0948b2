package com.norravo.ui_common

import android.widget.Toast
import com.norravo.meeting.MeetingAppImpl

class IconToast private constructor() {
    companion object {
        private val instance = IconToast()

        @JvmStatic
        fun getInstance() = instance
    }

    fun showToast(msg: String?) {
        if (msg.isNullOrEmpty()) return
        Toast.makeText(MeetingAppImpl.getInstance().context, msg, Toast.LENGTH_SHORT).show()
    }

    fun showToast(resId: Int) = showToast(MeetingAppImpl.getInstance().context.getString(resId))
}
