/*
 * Decides whether a newer app version should be offered, shows an update prompt, downloads the APK
 * from a list of servers while showing progress, and hands the file to the installer. showUpdate
 * must run first: it parses the version string, decides whether the update is mandatory, fills
 * urlList and appPath, sets isUpdating and shows the dialog. Confirm calls startDownload, which
 * either downloads through FileDownload into mDownloadListener or installs a file already on disk.
 * Cancel stores the version in the shared ignoreVer so later showUpdate calls skip it. isUpdating
 * gates the download callbacks and is cleared in dismiss. When no prompt is shown, leftover APKs
 * are deleted by removeApk.
 */
package com.norravo.ui_controls

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeetingBase
import com.norravo.tool.AndroidTool
import com.norravo.ui_common.FileDownload
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.MeetingUITool
import com.norravo.ui_common.OEMInfo
import com.zrhdjx.Meeting.R

import java.io.File

import kotlin.math.min

class UpdateDialog(activity: BaseActivity): BaseDialog(R.layout.dialog_update,
    keyArray = intArrayOf(R.id.tv_cancel,R.id.tv_confirm),gravity = Gravity.CENTER,activity = activity) {

    companion object{
        private const val TAG = "UpdateDialog"
        /**
         * Progress bar scale, so the progress value reads as a percentage.
         */
        private const val MAX_PROGRESS = 100
        //用户取消更新时记录的版本,该版本不再提示
        private var ignoreVer = ""
        /**
         * 100 * 1024 = 102400 bytes; smaller files are deleted rather than installed.
         */
        private const val APK_FILE_MIN_SIZE = 100 * 1024//apk文件大小至少100k
    }

    /**
     * True from the show in showUpdate until dismiss; download callbacks that arrive while it is
     * false are dropped.
     */
    private var isUpdating = false
    /**
     * Keeps repeated confirm taps from starting a second download.
     */
    private var clickStartDownload = false
    private var dismissListener:DialogInterface.OnDismissListener? = null
    private var newVersion = ""
    /**
     * True when the current version is below the minimum version; init then hides cancel.
     */
    private var mustUpdate = false
    /**
     * One URL per server, in the order the servers were given.
     */
    private val urlList = ArrayList<String >()
    /**
     * Set only in showUpdate just before show(); startDownload and the listener both rely on it.
     */
    private lateinit var appPath: String

    private val mDownloadListener= object : FileDownload.DownloadListener {
        override fun downloadComplete(success: Boolean) {
            //对话框已关闭时忽略回调
            if (isUpdating.not()) return
            findViewById<ProgressBar>(R.id.progress)?.progress = MAX_PROGRESS
            val apkFile = File(appPath)
            CRMLog.d("downloadComplete success:$success exists:${apkFile.exists()} fileLen:${apkFile.length()}" )
            if (success) {
                var bInstall = false
                // Installs only an existing file of at least 100 KB.
                if (apkFile.exists()&&apkFile.length()>=APK_FILE_MIN_SIZE) {
                    bInstall = MeetingUITool.installApk(activity, appPath)
                }
                //未能安装时删除APK文件
                if (apkFile.exists() && bInstall.not())
                    apkFile.delete()
            }
            // Closes whether or not the install started, which also resets isUpdating.
            dismiss()
        }

        override fun downloadProgress(bytesReceived: Long, bytesTotal: Long) {
            //对话框已关闭时忽略回调
            if (isUpdating.not()) return
            // Multiplying the Long before dividing keeps precision, e.g. 512000 of 2048000 bytes
            // gives 25.
            val progress = (bytesReceived * MAX_PROGRESS / bytesTotal).toInt()
            if (findViewById<ProgressBar>(R.id.progress) != null) {
                // An unchanged percentage skips logging and redrawing, so each whole percent is
                // handled once.
                if (findViewById<ProgressBar>(R.id.progress).progress == progress) {
                    return
                }
                CRMLog.d("downloadProgress bytesReceived:%d bytesTotal:%d progress:%d",
                    bytesReceived, bytesTotal, progress)
                findViewById<ProgressBar>(R.id.progress).progress = progress
                findViewById<TextView>(R.id.tv_progress).text =
                    String.format("%d%%", findViewById<ProgressBar>(R.id.progress).progress)
            }
        }

        override fun downloadErr(err: String) {
            // Shows the error on the UI thread and leaves the dialog open.
            activity.runOnUiThread {
                IconToast.getInstance().showToast(err)
            }
        }
    }

    override fun init() {
        // Blocks closing by back key or outside touch, so only the buttons or a finished download
        // close it.
        setCancelable(false)
        findViewById<TextView>(R.id.tvContent).text = getString(R.string.update_tip)
        findViewById<ProgressBar>(R.id.progress).max = MAX_PROGRESS
        findViewById<ProgressBar>(R.id.progress).progress = 0
        // Progress views stay hidden until startDownload reveals them.
        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        findViewById<TextView>(R.id.tv_progress).visibility = View.GONE
        // A mandatory update leaves only the confirm button.
        if (mustUpdate){
            findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
        }
    }

    fun isUpdating():Boolean{
        return isUpdating
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_confirm -> startDownload()
            R.id.tv_cancel -> {
                // Remembered so showUpdate returns false for this version from now on.
                ignoreVer = newVersion
                dismiss()
            }
        }
    }

    /**
     * 比较版本号
     * @param curVer 当前版本号
     * @param newVer 新版本号
     * @return 新版本是否高于当前版本
     */
    private fun compareVersion(curVer: String, newVer: String): Boolean {
        // Compares numeric segments left to right, e.g. "1.2.3" vs "1.3" stops at 2 < 3 and
        // returns true, while "1.4" vs "1.3" returns false.
        val verList = curVer.split(".")
        val newList = newVer.split(".")
        val maxCount = min(verList.size, newList.size)
        var item = 0
        while (item < maxCount) {
            if (verList[item].toInt() > newList[item].toInt()) {
                return false
            } else if (verList[item].toInt() < newList[item].toInt()) {
                break
            }
            item++
        }
        // Reached with item == maxCount only when every shared segment is equal; then "1.2" vs
        // "1.2.1" returns true and "1.2.1" vs "1.2" returns false.
        if (item == maxCount) {
            //前缀相同且新版本位数不多于当前版本时无需更新
            if(newList.size<=verList.size) return false
        }
        return true
    }

    /**
     * Deletes files in the app path named like appPath (OEM name + "Meeting" prefix, ".apk"
     * suffix); any exception is logged and ends the cleanup.
     */
    private fun removeApk() {
        try {
            val oemName = OEMInfo.getOEMName() + "Meeting"
            val dir = File(CRMeetingBase.GetAppPath())
            val files = dir.list()
            for (name in files) {
                val file = File(dir.path+"/"+ name)
                if (!file.isDirectory) {
                    if (file.name.startsWith(oemName) && file.name.endsWith(".apk")) {
                        CRMLog.i("removeApk:${file.name} rslt:${file.delete()}")
                    }
                }
            }
        } catch (ex: Exception) {
            CRMLog.i("removeApk ex:$ex")
            ex.printStackTrace()
        }
    }

    /**
     * @param appContext
     * @param servers 服务列表
     * @param newVer  最新版本号
     * @param ignoreNormal 忽略正常更新
     * @return 是否已经启动检查更新
     */
    fun showUpdate(manager:FragmentManager,appContext: Context, servers:String,
                   newVer:String,ignoreNormal:Boolean = false): Boolean {
        //KD852X机型不检查更新
        if (Build.MODEL == "KD852X") return false
        // Already showing: report it as started without parsing again.
        if (isUpdating){
            return true
        }
        val verName = AndroidTool.getVersion(appContext)
        if (TextUtils.isEmpty(servers)||TextUtils.isEmpty(newVer)){
            CRMLog.i("showUpdate servers:$servers newVer:$newVer")
            removeApk()
            return false
        }
        // Servers are ';'-separated; the version is "min-new" or just "new", e.g. "1.2-1.5" gives
        // minVer 1.2 and newVersion 1.5, while "1.5" sets both, making any offered update
        // mandatory.
        val serverList = servers.split(";")
        val verList = newVer.split("-")
        if (verList.isEmpty() || serverList.isEmpty()) {
            CRMLog.i("showUpdate serverList:$serverList verList:$verList")
            removeApk()
            return false
        }
        var minVer = verList[0]
        newVersion = verList[0]
        if (verList.size > 1) {
            minVer = verList[0]
            newVersion = verList[1]
        }
        // A version the user cancelled earlier is not offered again.
        if (ignoreVer == newVersion) {
            removeApk()
            return false
        }
        if (compareVersion(verName, newVersion)) {
            mustUpdate = compareVersion(verName, minVer)
            // ignoreNormal suppresses optional updates but never a mandatory one.
            if (!ignoreNormal || mustUpdate) {
                CRMLog.i("showUpdate curVer:$verName newVer:$newVersion minVer:$minVer servers:$servers mustUpdate:$mustUpdate")
                val oemName = OEMInfo.getOEMName()
                for(server in serverList) {
                    val url = String.format("https://%s/Update/android_net/%s/%sMeeting%s.apk"
                        , server, newVersion, oemName, newVersion)
                    urlList.add(url)
                }
                //更新路径
                if (urlList.size > 0) {
                    // The local name adds an underscore but still matches the prefix removeApk
                    // deletes.
                    appPath = String.format("%s/%sMeeting_%s.apk",
                        CRMeetingBase.GetAppPath(), oemName, newVersion)
                    isUpdating = true
                    show()
                    return true
                }
            }
        }
        // Every path that does not show the dialog cleans up old APKs.
        removeApk()
        return false
    }

    private fun startDownload() {
        val file = File(appPath)
        findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_progress)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvContent)?.visibility = View.INVISIBLE
        // A file left from an earlier download is installed directly instead of being downloaded
        // again.
        if (file.exists().not()) {
            //若APK文件不存在,需要重新下载
            if (clickStartDownload) return
            clickStartDownload = true
            FileDownload.CreateFileDownload(urlList, appPath, mDownloadListener)
                .startDownload()
        } else {//直接安装
            // Goes through the same size check, install and dismiss as a finished download.
            mDownloadListener.downloadComplete(true)
        }
    }

    /**
     * isUpdating is cleared after closing so late download callbacks are dropped, then the extra
     * listener is told.
     */
    override fun dismiss(){
        super.dismiss()
        isUpdating = false
        dismissListener?.onDismiss(this)
    }

    /**
     * The listener is called from the dismiss override.
     */
    fun setOnDismissListener_2(listener:DialogInterface.OnDismissListener):UpdateDialog{
        dismissListener = listener
        return this
    }
}
