/*
 * Runs the single sign-on login screen. A text watcher on the input field switches the clear icon
 * and the login button's background between two states, and onClick handles back, clear and link
 * taps by view id.
 */
package com.norravo.meetingmgr.login

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R
import kotlinx.android.synthetic.main.activity_sso_login.*

class SSOLoginActivity :BaseActivity(),View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sso_login)

        etInput.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Reads the field rather than s and trims it, so input of only spaces counts as
                // empty: the clear icon hides and the button takes the lighter color.
                if (etInput.text.toString().trim().isEmpty()) {
                    ivClear.visibility = View.INVISIBLE
                    tvLogin.setBackgroundColor(Color.parseColor("#AECCFF"))
                } else {
                    ivClear.visibility = View.VISIBLE
                    tvLogin.setBackgroundColor(resources.getColor(R.color.base_color))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.ivBack -> finish()
            // Emptying the field fires afterTextChanged, which hides this icon and lightens the
            // button again.
            R.id.ivClear -> etInput.setText("")
            R.id.tvSSOLink -> startActivity(SSOIntroActivity::class.java)
        }
    }
}
