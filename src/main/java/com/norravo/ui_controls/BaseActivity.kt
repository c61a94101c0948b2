package com.norravo.ui_controls

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.FragmentActivity
import com.norravo.crminterface.CRMeetingBase
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.meeting.MeetingAppImpl
import com.norravo.meetingmgr.HomeActivity
import com.norravo.meetingmgr.SplashActivity
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.PermissionManager
import com.zrhdjx.Meeting.R

open class BaseActivity : FragmentActivity() {
    private var loadingDialog: ProgressDialog? = null
    private var lastBackTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MeetingAppImpl.getInstance().addActivity(this)
    }

    override fun onDestroy() {
        dismissLoading()
        super.onDestroy()
        MeetingAppImpl.getInstance().removeActivity(this)
    }

    /**
     * The SDK is set up by SplashActivity. A screen opened without it (after the process was
     * restarted, say) goes back there and finishes.
     */
    fun checkEnvironment(): Boolean {
        if (CRMeetingBase.hasInit() && CRMeetingMgr.hasInit()) return true
        startActivity(SplashActivity::class.java)
        finish()
        return false
    }

    fun startActivity(cls: Class<*>) = startActivity(Intent(this, cls))

    fun showToast(msg: String) = IconToast.getInstance().showToast(msg)

    fun showLoading() = showLoading("")

    fun showLoading(info: String) {
        if (loadingDialog == null) loadingDialog = ProgressDialog(this).apply { setCancelable(false) }
        loadingDialog?.setMessage(info)
        loadingDialog?.show()
    }

    fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    /** Signs the account out and goes back to the landing screen. */
    fun logout() {
        CRMeetingMgr.logout()
        UserConfig.isLogin(false)
        startActivity(Intent(this, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }

    /** Back twice within two seconds ends the app; the first press only says so. */
    fun doubleClickExit(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.action != KeyEvent.ACTION_DOWN) return false
        val now = System.currentTimeMillis()
        if (now - lastBackTime < 2000) {
            MeetingAppImpl.getInstance().terminalApp()
        } else {
            lastBackTime = now
            showToast(getString(R.string.exit_tip))
        }
        return true
    }

    /** The tip that explains a permission before it is asked for (see showPermissionTip). */
    var permissionTipDialog: TipDialog? = null

    fun checkPermission(permissions: Array<String>) = permissions.all { PermissionManager.getInstance().checkPermission(it) }

    fun applyHWSpecialPermission(permission: String, requestCode: Int) = requestPermissions(arrayOf(permission), requestCode)

    /** True when the permissions are held; otherwise asks for them and answers false. */
    fun applySDKPermissions(permissions: Array<String>, requestCode: Int): Boolean {
        if (checkPermission(permissions)) return true
        requestPermissions(permissions, requestCode)
        return false
    }

    fun applySDKPermissions(permission: String, requestCode: Int) = applySDKPermissions(arrayOf(permission), requestCode)

    open fun onRequestPermissionsFinished() {}
}
