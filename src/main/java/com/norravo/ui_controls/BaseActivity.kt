package com.norravo.ui_controls

import android.Manifest
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.norravo.crminterface.CRMeetingBase
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.meeting.MeetingActivity
import com.norravo.meeting.MeetingAppImpl
import com.norravo.meetingmgr.HomeActivity
import com.norravo.meetingmgr.SplashActivity
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.PermissionManager
import com.zrhdjx.Meeting.R

open class BaseActivity : FragmentActivity() {
    companion object {
        /** Closes every screen of the app. */
        @JvmStatic
        fun finishAllActivitys() = MeetingAppImpl.getInstance().terminalApp()
    }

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

    fun showLoading(info: String) = showLoading(info, "", {}, true)

    /** A loading text with a button ([cancelStr], none when empty) that runs [onCancel]. */
    fun showLoading(info: String, cancelStr: String, onCancel: () -> Unit, showProgress: Boolean) {
        val dialog = loadingDialog?.takeIf { (it.getButton(DialogInterface.BUTTON_NEGATIVE)?.text?.toString() ?: "") == cancelStr }
            ?: ProgressDialog(this).apply {
                setCancelable(false)
                if (cancelStr.isNotEmpty()) setButton(DialogInterface.BUTTON_NEGATIVE, cancelStr) { _, _ -> onCancel() }
                dismissLoading()
                loadingDialog = this
            }
        dialog.setMessage(info)
        dialog.show()
        dialog.findViewById<View>(android.R.id.progress)?.visibility = if (showProgress) View.VISIBLE else View.GONE
    }

    /** The user went to (true) or came back from (false) a system picker. */
    fun jumpSysSelect(jump: Boolean) {}

    fun hasNotificationPermission() =
        PermissionManager.getInstance().let { !it.isSdkIntMoreThan32() || it.checkPermission(Manifest.permission.POST_NOTIFICATIONS) }

    /** A meeting link copied to the clipboard is offered for joining, once. */
    fun checkClipData() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val link = clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text?.toString()?.trim() ?: return
        if (!link.uppercase().startsWith("CRMT")) return
        clipboard.setPrimaryClip(ClipData.newPlainText("", ""))
        TipDialog(this).setTitle(getString(R.string.clip_join_tip)).setContent(link).setClickListener {
            if (it) MeetingActivity.startMeetingActivity(this, link)
        }.show()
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

    open fun onRequestPermissionsFinished() {}
}
