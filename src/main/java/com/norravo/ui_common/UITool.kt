package com.norravo.ui_common

import android.app.Activity
import com.norravo.ui_controls.BaseActivity

/** A screen's process dialog (its loading dialog). */
object UITool {
    fun showProcessDialog(activity: Activity, msg: String) {
        (activity as? BaseActivity)?.showLoading(msg)
    }

    fun hideProcessDialog(activity: Activity) {
        (activity as? BaseActivity)?.dismissLoading()
    }
}
