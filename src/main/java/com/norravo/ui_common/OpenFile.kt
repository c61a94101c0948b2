package com.norravo.ui_common

import android.app.Activity
import android.content.Intent

/** Opens a file of the app in another app that shows [mime]. */
fun openLocFile(activity: Activity, path: String, mime: String) = activity.startActivity(
    Intent(Intent.ACTION_VIEW).setDataAndType(BusinessUtil.fileUri(activity, path), mime).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
)
