package com.norravo.meeting.captions

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.norravo.meeting.MeetingActivity
import com.norravo.meeting.MeetingBaseActivity
import com.norravo.ui_cfgfiles.MeetingKey
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_controls.MultiBtnText
import com.norravo.ui_controls.MultiSwitch
import com.zrhdjx.Meeting.R

/**
 * The captions' settings: their language and whether the recognised text shows beside a
 * translation.
 */
class CaptioningActivity : MeetingBaseActivity(), View.OnClickListener {
    private val languages = mapOf(R.id.btnBypass to MeetingKey.LANGUAGE_BT_PASS,
        R.id.btnZh to MeetingKey.LANGUAGE_ZH_CN, R.id.btnEn to MeetingKey.LANGUAGE_EN_US)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_captioning)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.setting_captioning)
        refresh()
        findViewById<MultiSwitch>(R.id.btnDoubleLanguage).apply {
            setSwitchState(UserConfig.doubleLanguage)
            setClickListener { UserConfig.doubleLanguage = it }
        }
    }

    private fun refresh() = languages.forEach { (id, code) -> findViewById<MultiBtnText>(id).showSingleSelect(code == MeetingActivity.selectCaptionsLanguage) }

    override fun onClick(v: View) {
        if (v.id == R.id.ivBack) finish()
        languages[v.id]?.let {
            MeetingActivity.selectCaptionsLanguage = it
            refresh()
        }
    }
}
