/*
 * Shows the instant-meeting screen, whose subject is built from the signed-in nickname. Its join
 * button hands off to the meeting screen and then closes this one.
 */
package com.norravo.meetingmgr

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.norravo.ui_common.startMeetingActivity
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R

/** An instant meeting: the meeting screen creates it and enters it at once. */
class NewMeetActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When checkEnvironment returns false, onCreate stops before any layout is set, so no
        // views are looked up.
        if (!checkEnvironment()) return
        setContentView(R.layout.activity_new_meet)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.new_meet_title)
        findViewById<TextView>(R.id.tvSubject).text = getString(R.string.meet_imm, MgrDataCache.loginRsp.nickName)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
            R.id.tvJoin -> {
                // Passes meet id 0, the cached nickname and true. finish then removes this screen,
                // so Back from the meeting does not come here.
                startMeetingActivity(0, MgrDataCache.loginRsp.nickName, true)
                finish()
            }
        }
    }
}
