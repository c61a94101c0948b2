/*
 * Shows the meeting defaults as four switches. Each switch is set from UserConfig when the screen
 * is created, and each toggle writes its new state straight back, so there is no separate save
 * step.
 */
package com.norravo.meetingmgr.settings

import android.os.Bundle
import android.view.View

import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R
import kotlinx.android.synthetic.main.activity_mgr_setting.*

class MgrSettingActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning before setContentView leaves the layout unset, so the switch setup below must
        // stay after this check.
        if (!super.checkEnvironment()) {
            return
        }
        setContentView(R.layout.activity_mgr_setting)

        tvTitle.text = getString(R.string.setting_set)

        btnMic.setSwitchState(UserConfig.openMic())
        btnMic.setClickListener {
            UserConfig.setMicState(it)
        }
        btnCam.setSwitchState(UserConfig.openCamera())
        btnCam.setClickListener {
            UserConfig.setCameraState(it)
        }
        btnSpeaker.setSwitchState(UserConfig.openSpeaker())
        btnSpeaker.setClickListener {
            UserConfig.setSpeakerState(it)
        }
        // Unlike the other three switches, auto-answer is read and written as a plain UserConfig
        // property.
        btnRspAuto.setSwitchState(UserConfig.autoRspCall)
        btnRspAuto.setClickListener {
            UserConfig.autoRspCall = it
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
        }
    }
}
