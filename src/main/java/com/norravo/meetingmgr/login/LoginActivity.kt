/*
 * Logs a user in by sending the account and the MD5 hash of the password to CRMeetingMgr.login. On
 * success, it saves the credentials, caches the LoginRsp and opens the navigation screen. On
 * devices whose Build.MODEL equals "KD852X", doLogin runs at start and first loads the account,
 * password, meeting ID and server from a JSON file. On those devices, blank input or a failed
 * login re-posts mAutoLoginRun on the main handler, so attempts repeat until one succeeds. The
 * callback and any pending retry are removed in onDestroy.
 */
package com.norravo.meetingmgr.login

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.CRUpdateCallBack
import com.norravo.crminterface.model.LoginRsp
import com.norravo.crminterface.model.MGR_ERR_DEF
import com.norravo.meetingmgr.HomeActivity
import com.norravo.meetingmgr.MgrDataCache
import com.norravo.meetingmgr.NavigationActivity
import com.norravo.tool.CRLog
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.MD5Util
import com.norravo.ui_common.transMeetingErr
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R
import java.io.FileInputStream
import java.nio.charset.Charset
import kotlinx.android.synthetic.main.activity_login.*
import org.json.JSONObject

class LoginActivity : BaseActivity(), View.OnClickListener {
    private var mAccount=""
    private var mMD5Pwd=""
    private var mMainHandler=Handler(Looper.getMainLooper())

    /**
     * The retry delay is in milliseconds, so 10000 means 10 seconds between automatic attempts.
     */
    private val AUTO_CHECK_RATE = 10000L
    /**
     * This is posted only on the main-looper handler, so doLogin runs on the UI thread where it
     * touches the EditTexts.
     */
    private var mAutoLoginRun: Runnable=Runnable { doLogin()}
    private val mMgrCallback = object : CRMeetingMgrCallback() {
        override fun loginFailed(errcode: MGR_ERR_DEF, errInfo: MutableMap<String, String>, cookie: String) {
            dismissLoading()
            CRMLog.i("loginFailed errcode:" + errcode)
            IconToast.getInstance().showToast(getString(R.string.login_error, transMeetingErr(errcode)))

            // Removing before posting keeps at most one retry queued.
            if("KD852X" == Build.MODEL){
                mMainHandler.removeCallbacks(mAutoLoginRun)
                mMainHandler.postDelayed(mAutoLoginRun,AUTO_CHECK_RATE)
            }
        }

        override fun loginSuccess(rsp: LoginRsp, cookie: String) {
            dismissLoading()
            startActivity(NavigationActivity::class.java)
            finish()
            UserConfig.isLogin(true)
            // The MD5 hash is stored, not the typed password. The AD server is set to an empty
            // string, unlike ADLoginActivity, which stores one.
            UserConfig.saveUser(mAccount, mMD5Pwd)
            UserConfig.setADServer("")
            MgrDataCache.setLoginRsp(rsp)
            MgrDataCache.getLoginRsp().account=mAccount

            if("KD852X" == Build.MODEL){
                mMainHandler.removeCallbacks(mAutoLoginRun)
            }
        }
    }

    /**
     * Caches the server list and new version reported by the manager, then returns false.
     */
    private val mUpdateCallback=CRUpdateCallBack { newVer, servers ->
            MgrDataCache.setUpdateServers(servers)
            MgrDataCache.setNewVer(newVer)
        CRMLog.i("UpdateCallback updateServers:" + servers + " newVer:" + newVer)
        return@CRUpdateCallBack false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!super.checkEnvironment()) {
            return
        }
        setContentView(R.layout.activity_login)
        tvTitle.text=getString(R.string.login_login)

        CRMeetingMgr.registerCallback(mMgrCallback)
        CRMeetingMgr.setUpdateCallBack(mUpdateCallback)

        // Other models wait for the login button.
        if("KD852X" == Build.MODEL){
            doLogin()
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.tvRegister -> {
                startActivity(RegisterActivity::class.java)
            }
            R.id.tvLogin -> {
                doLogin()
            }
        }
    }

    override fun onBackPressed() {
        startActivity(HomeActivity::class.java)
    }

    private fun doLogin(){
        // On KD852X devices, account, password and server are filled in from a local config file
        if("KD852X" == Build.MODEL){
            try{
                var inputStream= FileInputStream("/storage/emulated/0/Android/data/com.ramy.minervue/files/pub/meeting.json")
                // The buffer is sized by available() and decoded as UTF-8 JSON. getInt and
                // getString throw on a missing key, so a missing key skips the steps after it, and
                // MeetID may already be set by then.
                var bytes=ByteArray(inputStream.available())
                inputStream.read(bytes)

                inputStream.close()
                var jsonValue = String(bytes,Charset.forName("UTF-8"))
                var jobj=JSONObject(jsonValue)
                MgrDataCache.setRegularMeetID(jobj.getInt("MeetID"))

                etAccount.setText(jobj.getString("Account"))
                etPwd.setText(jobj.getString("Password"))

                var server=jobj.getString("Server")
                // An empty Server value leaves the earlier login address unchanged.
                if(!TextUtils.isEmpty(server)){
                                   UserConfig.openServerAddress(true)
                    UserConfig.setServerAddress(server)
                    CRMeetingMgr.setLoginServerAddr(UserConfig.getServerAddress())
                }
            }catch (ex:Exception){
                CRLog.w("LoginActivity KD852X ex:"+ex.message)
                ex.printStackTrace()
            }

        }

        mAccount=etAccount.text.toString().trim()
        val pwd = etPwd.text.toString().trim()
        // Blank input shows a toast and falls through to the retry below. A valid pair shows
        // loading, hashes the password and returns, leaving any retry to loginFailed.
        if (mAccount.length==0) {
            IconToast.getInstance().showToast(getString(R.string.login_tip1))
        } else if (pwd.length==0) {
            IconToast.getInstance().showToast(getString(R.string.login_tip2))
        } else {
            showLoading(getString(R.string.login_ing))
            mMD5Pwd=MD5Util.MD5(pwd)
            CRMeetingMgr.login(mAccount, mMD5Pwd, "login")
            return
        }

        if("KD852X" == Build.MODEL){
            mMainHandler.removeCallbacks(mAutoLoginRun)
            mMainHandler.postDelayed(mAutoLoginRun,AUTO_CHECK_RATE)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mMainHandler.removeCallbacks(mAutoLoginRun)
        CRMeetingMgr.unregisterCallback(mMgrCallback)
    }
}
