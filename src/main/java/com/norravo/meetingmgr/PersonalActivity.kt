/*
 * Fills the account and nickname rows from MgrDataCache.loginRsp once, when created, and handles
 * the back and nickname taps.
 */
package com.norravo.meetingmgr

import android.os.Bundle
import android.view.View
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R
import kotlinx.android.synthetic.main.activity_personal.*

/** The signed-in account's own details, as the sign-in reply holds them; the nickname row opens ChangeNameActivity. */
class PersonalActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!checkEnvironment()) return
        setContentView(R.layout.activity_personal)
        tvTitle.text = getString(R.string.personal_title)
        // The rows are set only in onCreate, so a nickname changed in ChangeNameActivity shows
        // here only after this screen is created again.
        btnAccount.setDefaultType(MgrDataCache.loginRsp.account)
        btnNickname.setDefaultType(MgrDataCache.loginRsp.nickName)
    }

    override fun onClick(v: View?) {
        // v is nullable, so a null view gives a null id, which matches no branch.
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.btnNickname -> startActivity(ChangeNameActivity::class.java)
        }
    }
}
