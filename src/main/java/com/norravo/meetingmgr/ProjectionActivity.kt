/*
 * Reads the code typed into etCode. When it is not blank, starts MeetingActivity with an
 * EnterMeetInfo carrying that code and the signed-in nickname, then closes.
 */
package com.norravo.meetingmgr

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norravo.meeting.MeetingActivity
import com.norravo.ui_common.EnterMeetInfo
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R

/** Projection: a meeting room's projection code puts this device's screen into that meeting. */
class ProjectionActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!checkEnvironment()) return
        setContentView(R.layout.activity_projection)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.projection_title)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
            R.id.tvJoin -> {
                // trim makes a code of only spaces count as empty. The tap then does nothing, and
                // the screen stays open.
                val code = findViewById<EditText>(R.id.etCode).text.toString().trim()
                if (code.isEmpty()) return
                // Only projectionCode and nickname are set. Every other EnterMeetInfo field keeps
                // the value its constructor gives.
                MeetingActivity.startMeetingActivity(this, EnterMeetInfo().apply {
                    projectionCode = code
                    nickname = MgrDataCache.loginRsp.nickName
                })
                finish()
            }
        }
    }
}
