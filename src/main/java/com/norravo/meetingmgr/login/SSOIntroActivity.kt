/*
 * Sets the title and closes on the back tap. onCreate sets its layout without a checkEnvironment
 * check.
 */
package com.norravo.meetingmgr.login

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R

/** What single sign-on is, opened from the SSO screen's link. */
class SSOIntroActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sso_intro)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.sso_intro_title)
    }

    override fun onClick(v: View) {
        // Any other clicked view is ignored.
        if (v.id == R.id.ivBack) finish()
    }
}
