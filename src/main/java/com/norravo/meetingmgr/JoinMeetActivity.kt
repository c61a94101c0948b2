package com.norravo.meetingmgr

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R

/** Join a meeting by its id, with a nickname and the meeting's password. */
class JoinMeetActivity : BaseActivity(), View.OnClickListener {
    companion object {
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
        if (!noLogin) findViewById<EditText>(R.id.etNickname).setText(MgrDataCache.loginRsp.nickName)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
        }
    }
}
