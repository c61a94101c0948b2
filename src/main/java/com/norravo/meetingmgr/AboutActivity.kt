/*
 * Shows the about screen and routes taps on its rows by view id. onCreate fills in the version and
 * hotline, then decides which rows are visible from a string resource, two asset files, the OEM
 * check and the login state. onClick finishes the screen, opens a dialog or starts another
 * activity. Sign-out goes through a confirmation dialog before logout runs.
 */
package com.norravo.meetingmgr

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.norravo.tool.AndroidTool
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.FileUtil
import com.norravo.ui_common.OEMDEF
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.MultiBtnText
import com.norravo.ui_controls.TipDialog
import com.zrhdjx.Meeting.R

/**
 * 关于界面
 */
class AboutActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the environment check fails, onCreate returns before any layout is set, so none of
        // the views below exist.
        if (!super.checkEnvironment()) {
            return
        }
        setContentView(R.layout.activity_about)

        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.about_title)
        findViewById<MultiBtnText>(R.id.btnVersion).setDefaultType("V${AndroidTool.getVersion(this)}")
        var phone = ""
        val id = AndroidTool.getResourceId(applicationContext, "R.string.HOTLINE")
        if (id != 0) {
            phone = getString(id)
        }
        findViewById<MultiBtnText>(R.id.btnPhone).setDefaultType(phone)
        findViewById<MultiBtnText>(R.id.btnPhone).visibility = if (phone.isEmpty()) View.GONE else View.VISIBLE
        // The privacy and agreement rows appear only when the matching HTML file exists in assets.
        findViewById<MultiBtnText>(R.id.btnSecret).visibility = if (FileUtil.isAssetFileExists(this, "secret.html")) View.VISIBLE else View.GONE
        findViewById<MultiBtnText>(R.id.btnAgreement).visibility = if (FileUtil.isAssetFileExists(this, "agreement.html")) View.VISIBLE else View.GONE

        // The feedback row is kept only when the OEM check for OEMDEF.CLOUDROOM passes.
        if (!OEMInfo.isOEM(OEMDEF.CLOUDROOM)) {
            findViewById<MultiBtnText>(R.id.btnFeedback).visibility = View.GONE
        }
        // Sign-out is only ever made visible here, and only when logged in; otherwise the row
        // keeps its layout default.
        if (UserConfig.isLogin()) {
            findViewById<MultiBtnText>(R.id.btnSignOut).visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.btnPhone -> {
                CallDialog(this).show()
            }
            R.id.btnFeedback -> {
                startActivity(FeedbackActivity::class.java)
            }
            R.id.btnSecret -> {
                startActivity(SecretActivity::class.java)
            }
            R.id.btnAgreement -> {
                // The agreement reuses SecretActivity with show_secret set to false, while
                // btnSecret starts it without that extra.
                val intent = Intent(this, SecretActivity::class.java)
                intent.putExtra("show_secret", false)
                startActivity(intent)
            }
            R.id.btnSignOut -> {
                // logout runs only when the dialog reports true; any other answer just closes it.
                TipDialog(this).setTitle(getString(R.string.sign_out_tip)).setClickListener { it ->
                    if (it) {
                        logout()
                    }
                }.show()
            }
        }
    }
}
