/*
 * Shows the registration screen after BaseActivity's environment check passes. Continue hides the
 * first layout and shows the second, and back finishes the activity; nothing is submitted here.
 */
package com.norravo.meetingmgr.login

import android.os.Bundle
import android.view.View
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!super.checkEnvironment()) {
            return
        }
        setContentView(R.layout.activity_register)
        tvTitle.text=getString(R.string.register_title)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.tvContinue -> {
                registerLayout1.visibility=View.GONE
                registerLayout2.visibility=View.VISIBLE
            }
        }
    }
}
