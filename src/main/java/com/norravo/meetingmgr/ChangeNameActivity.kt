/*
 * Nickname edit screen, pre-filled with the current nickname from MgrDataCache.loginRsp. Its only
 * handled tap is back, which finishes the screen, and nothing in this class writes the edited name
 * anywhere.
 */
package com.norravo.meetingmgr

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R

/**
 * 修改昵称界面
 */
class ChangeNameActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!super.checkEnvironment()) {
            return
        }
        setContentView(R.layout.activity_change_name)

        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.change_title)
        // Reads loginRsp once at creation, so the field shows the nickname as it was cached when
        // the screen opened.
        findViewById<EditText>(R.id.etName).setText(MgrDataCache.loginRsp.nickName)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
        }
    }
}
