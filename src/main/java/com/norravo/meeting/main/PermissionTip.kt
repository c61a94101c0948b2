package com.norravo.meeting.main

import com.norravo.ui_common.PermissionManager
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.TipDialog

/**
 * Says why the app needs [permissions] ([tip] above [content]); confirming asks for them with
 * [requestCode], and the answer reaches onRequestPermissionsResult. [onlyConfirm] leaves no cancel.
 */
fun BaseActivity.showPermissionTip(tip: String, content: String, requestCode: Int, permissions: Array<String>, onlyConfirm: Boolean = false): TipDialog {
    val dialog = TipDialog(this).setTitle(tip).setContent(content).onlyConfirm(onlyConfirm)
        .setClickListener {
            // Only a confirm asks; a cancel just closes the tip and requests nothing.
            if (it) {
                // The request is recorded with the PermissionManager before the system dialog
                // opens.
                PermissionManager.getInstance().markRequested(this, permissions)
                requestPermissions(permissions, requestCode)
            }
        }
    dialog.show()
    return dialog
}
