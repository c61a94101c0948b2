/*
 * Signs a user in against an AD server entered in one of three text fields, then stores the
 * session and moves to the navigation screen. Each field's TextWatcher calls checkEmpty, which
 * recolors the login button. The login click runs checkEmpty again and calls
 * CRMeetingMgr.loginByAd with the account, encrypted password and server only when all three
 * fields are filled. The result arrives through mMgrCallback, which is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.norravo.meetingmgr.login

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.model.LoginRsp
import com.norravo.crminterface.model.MGR_ERR_DEF
import com.norravo.meetingmgr.MgrDataCache
import com.norravo.meetingmgr.NavigationActivity
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.AESUtils
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.transMeetingErr
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R
import kotlinx.android.synthetic.main.activity_ad_login.*

class ADLoginActivity : BaseActivity(), View.OnClickListener {
    // Both handlers clear the loading indicator first. On failure, the error code is turned into
    // readable text inside a toast, and the fields keep what was typed.
    private val mMgrCallback = object : CRMeetingMgrCallback() {
        override fun loginFailed(errcode: MGR_ERR_DEF, errInfo: MutableMap<String, String>, cookie: String) {
            dismissLoading()
            CRMLog.i("loginFailed errcode:" + errcode)
            IconToast.getInstance().showToast(getString(R.string.login_error, transMeetingErr(errcode)))
        }

        override fun loginSuccess(rsp: LoginRsp, cookie: String) {
            dismissLoading()
            startActivity(NavigationActivity::class.java)
            finish()

            // finish() only schedules teardown, so the fields still hold the submitted text here.
            // The account, encrypted password and AD server are saved, and the account is copied
            // onto the cached LoginRsp.
            UserConfig.isLogin(true)
            UserConfig.setADServer(etServer.text.toString().trim())
            UserConfig.saveUser(etAccount.text.toString().trim(), AESUtils.encrypt("PLACEHOLDER_KEY1", etPwd.text.toString().trim()))
            MgrDataCache.setLoginRsp(rsp)
            MgrDataCache.getLoginRsp().account=etAccount.text.toString().trim()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ad_login)

        CRMeetingMgr.registerCallback(mMgrCallback)
        etServer.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        etAccount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        etPwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                checkEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    // Returns true when any trimmed field is empty, so whitespace counts as empty. For example, a
    // server of "  " with the other fields filled gives true and the pale color, while three
    // filled fields give false and base_color.
    private fun checkEmpty(): Boolean {

        if (etServer.text.toString().trim().length == 0 || etAccount.text.toString().trim().length == 0 ||
            etPwd.text.toString().trim().length == 0) {
            tvLogin.setBackgroundColor(Color.parseColor("#AECCFF"))
            return true
        }
        else{
            tvLogin.setBackgroundColor(resources.getColor(R.color.base_color))
            return false
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
            R.id.tvLogin -> {
                // The button is only recolored and never disabled, so this check is what blocks a
                // login with an empty field.
                if (checkEmpty()) return

                var server=etServer.text.toString().trim()
                CRMeetingMgr.loginByAd(
                    etAccount.text.toString().trim(),
                    AESUtils.encrypt("PLACEHOLDER_KEY2",etPwd.text.toString().trim()),
                    server, "loginByAd"
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        CRMeetingMgr.unregisterCallback(mMgrCallback)
    }
}
