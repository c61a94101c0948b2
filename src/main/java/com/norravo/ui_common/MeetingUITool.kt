package com.norravo.ui_common

import android.app.Activity
import android.content.Intent
import java.io.File

object MeetingUITool {
    /** Hands the downloaded package to the system installer. */
    fun installApk(activity: Activity, path: String): Boolean {
        val file = File(path)
        if (!file.exists()) return false
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(BusinessUtil.fileUri(activity, path), "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return try {
            activity.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }
}
