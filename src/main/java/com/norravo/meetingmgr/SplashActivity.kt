package com.norravo.meetingmgr

import android.content.Context
import android.os.Bundle
import com.norravo.crminterface.CRMeetingBase
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.meeting.MeetingActivity
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R

/**
 * The launcher: sets up the SDK, asks for the privacy consent on the first start, then opens the
 * landing screen.
 */
class SplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each init runs once per process, so reopening the launcher does not set the SDK up
        // again.
        if (!CRMeetingBase.hasInit()) CRMeetingBase.init(applicationContext)
        if (!CRMeetingMgr.hasInit()) CRMeetingMgr.init()
        // Set on every start: the user's own address when that switch is on, else the string
        // resource BK_WEBSVRS.
        CRMeetingMgr.setLoginServerAddr(
            if (UserConfig.isOpenServerAddress()) UserConfig.getServerAddress() else getString(R.string.BK_WEBSVRS))

        // SecretDialog stores the consent under "AgreeSecret" in the "meeting" preferences.
        if (getSharedPreferences("meeting", Context.MODE_PRIVATE).getBoolean("AgreeSecret", false)) {
            enterApp()
            return
        }
        val dialog = SecretDialog(this).setOnDismissListener_2 { enterApp() }
        // When show reports false, the dismiss listener is not counted on, so the app is entered
        // here instead. Otherwise enterApp runs once, on dismiss.
        if (!dialog.show(this)) enterApp()
    }

    /** The landing screen, or the meeting when the app was opened with a meeting link. */
    private fun enterApp() {
        val link = intent.dataString
        if (link.isNullOrEmpty()) startActivity(HomeActivity::class.java)
        else MeetingActivity.startMeetingActivity(this, link)
        // The splash closes so that Back does not return to it.
        finish()
    }
}
