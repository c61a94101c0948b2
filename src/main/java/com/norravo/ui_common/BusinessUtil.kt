package com.norravo.ui_common

import android.app.Activity
import android.content.Intent
import android.net.Uri

object BusinessUtil {
    fun callPhone(number: String, activity: Activity) {
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }
}
