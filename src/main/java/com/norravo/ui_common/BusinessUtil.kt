package com.norravo.ui_common

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.norravo.meeting.MeetDataCache
import com.zrhdjx.Meeting.R
import java.io.File

object BusinessUtil {
    /** A content link to a file of the app, for other apps. */
    fun fileUri(context: Context, path: String): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(path))

    /** Offers a file to the other apps through the system's share sheet. */
    fun sysFileShare(activity: Activity, path: String, mime: String) {
        val intent = Intent(Intent.ACTION_SEND).setType(mime).putExtra(Intent.EXTRA_STREAM, fileUri(activity, path))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, File(path).name))
    }

    /** The icon of a file by its name's extension; a name without one is a folder. */
    fun getFileIcon(name: String): Int {
        val ext = name.substringAfterLast('.', "").lowercase()
        return when {
            ext.isEmpty() -> R.drawable.icon_folder
            ext in MeetDataCache.videoFormat -> R.drawable.icon_video
            ext in listOf("png", "jpg", "jpeg", "bmp", "gif", "webp") -> R.drawable.icon_img
            else -> R.drawable.icon_doc
        }
    }

    fun clipTextData(context: Context, text: String, label: String) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(label, text))
    }

    fun callPhone(number: String, activity: Activity) {
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }
}
