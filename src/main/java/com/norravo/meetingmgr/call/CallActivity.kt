/*
 * Shows the call screen once BaseActivity's environment check passes. Tapping the exit icon opens
 * a confirm-only tip dialog whose button only dismisses the dialog and leaves the activity open.
 */
package com.norravo.meetingmgr.call

import android.os.Bundle
import android.view.View
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.TipDialog
import com.zrhdjx.Meeting.R

class CallActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!super.checkEnvironment()) {
            return
        }
        setContentView(R.layout.activity_call)
    }

    fun onClick(v: View){
     when(v.id){
         R.id.iv_exit ->{
                val dialog= TipDialog(this)
             dialog.setTitle("呼叫超时，请稍后再次尝试")
                 .onlyConfirm(true)
                 .setClickListener { dialog.dismiss() }
                 .show()
         }
     }
    }
}
