/*
 * Builds an EnterMeetInfo from the form and hands it to MeetingActivity, then closes itself. The
 * guest flag lives in the companion object, so it must be set before this screen starts, and it
 * stays set for later launches until changed.
 */
package com.norravo.meetingmgr

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norravo.meeting.MeetingActivity
import com.norravo.ui_common.EnterMeetInfo
import com.norravo.ui_common.MD5Util
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R

/** Join a meeting by its id, with a nickname and the meeting's password. */
class JoinMeetActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Shared by every instance, so the value lasts beyond this screen.
         */
        private var noLogin = false

        /** Set before starting: true when the user joins as a guest, without signing in. */
        fun setNoLogin(noLogin: Boolean) {
            this.noLogin = noLogin
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!checkEnvironment()) return
        setContentView(R.layout.activity_join_meet)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.join_title)
        // Guests start with an empty nickname field. Signed-in users get their login nickname.
        if (!noLogin) findViewById<EditText>(R.id.etNickname).setText(MgrDataCache.loginRsp.nickName)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
            R.id.tvJoin -> {
                // A blank or non-numeric id makes the tap do nothing, with no message shown.
                val meetId = findViewById<EditText>(R.id.etMeetId).text.toString().toIntOrNull() ?: return
                val pwd = findViewById<EditText>(R.id.etPwd).text.toString()
                MeetingActivity.startMeetingActivity(this, EnterMeetInfo().apply {
                    this.meetId = meetId
                    nickname = findViewById<EditText>(R.id.etNickname).text.toString().trim()
                    // The password is sent as its MD5 hash. An empty password stays empty.
                    meetPassword = if (pwd.isEmpty()) "" else MD5Util.MD5(pwd)
                    setNoLogin(noLogin)
                })
                // The join screen is closed as soon as the meeting screen is started.
                finish()
            }
        }
    }
}
