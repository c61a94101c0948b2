/*
 * Meeting settings screen. onCreate reads the current meeting options, the room lock state and the
 * locally stored user preferences into switch controls, and gives each switch a listener that
 * writes changes back to the same store. It then hides sections according to the member's role,
 * OEM checks, the bits of the meeting function value, the caption config and the UI parameters.
 * The meeting callback is registered only when the environment check passes, is removed in
 * onDestroy, and closes the screen once the member is neither host nor assistant. The summary
 * switch's visibility is recomputed by recordHideSummary whenever either recording switch changes,
 * and the overlay permission round trip uses request code 179, which is settled in
 * onActivityResult.
 */
package com.norravo.meeting.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRIniFileHelper
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.CAPTIONS_SHOW_TYPE
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.meeting.MeetFuncCache
import com.norravo.meeting.MeetingAppImpl
import com.norravo.meeting.MeetingBaseActivity
import com.norravo.meeting.UI_PARAMS
import com.norravo.meeting.captions.CaptioningActivity
import com.norravo.meetingmgr.FeedbackActivity
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.OEMDEF
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_controls.MultiBtnText
import com.norravo.ui_controls.MultiSwitch

/**
 * 设置界面
 */
class SettingActivity: MeetingBaseActivity(), View.OnClickListener {
    // 用于记录点击次数和时间的变量
    private var clickCount = 0
    /**
     * Elapsed-realtime timestamp of the first tap in the current run; the window is measured from
     * this tap, not between consecutive taps.
     */
    private var firstClickTime: Long = 0
    /**
     * All taps of one run must fall within this many milliseconds of the first tap, or counting
     * restarts.
     */
    private val CLICK_INTERVAL = 2000 // 定义两次点击的最大间隔时间（毫秒）
    /**
     * The tap that brings the count to this value toggles the ini flag in onClick.
     */
    private val REQUIRED_CLICKS = 4 // 定义需要的点击次数

    /**
     * 会议回调
     */
    private val mMeetingCallback: CRMeetingCallback = object : CRMeetingCallback() {
        // The callback's parameters are ignored; only what IsHost and IsAssistant return at
        // callback time decides whether the screen closes.
        override fun memberActorChanged(operID: Short, srcTermID: Short, dstTermID: Short, actorValue: Char) {
            // 成员角色变化回调
            if (!CRMeetingMember.IsHost() && !CRMeetingMember.IsAssistant()) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a failed check, onCreate returns before the layout is set and before the callback is
        // registered, so no view below exists.
        if (!super.checkEnvironment())
            return
        CRMeeting.registerCallback(mMeetingCallback)
        setContentView(com.zrhdjx.Meeting.R.layout.activity_setting)

        findViewById<TextView>(R.id.tvRight).visibility= View.VISIBLE
        // Visible but blank, so tvRight works as an unseen tap target for the counter that onClick
        // handles.
        findViewById<TextView>(R.id.tvRight).text ="      "
        findViewById<View>(R.id.vGap).visibility= View.GONE
        findViewById<TextView>(R.id.tvTitle).text = getString(com.zrhdjx.Meeting.R.string.setting_set)
        // Must run before the getOption calls below, so the switches show refreshed option values.
        MeetingOption.updateOptionState()
        findViewById<MultiSwitch>(R.id.btnGroupChat).setSwitchState(MeetingOption.getOption(MEET_OPTID_DEF.OPTID_PUBLIC_CHAT))
        findViewById<MultiSwitch>(R.id.btnGroupChat).setClickListener {state: Boolean -> MeetingOption.setConfig(state,MEET_OPTID_DEF.OPTID_PUBLIC_CHAT) }
        findViewById<MultiSwitch>(R.id.btnPrivateChat).setSwitchState(MeetingOption.getOption(MEET_OPTID_DEF.OPTID_PRIVATE_CHAT))
        findViewById<MultiSwitch>(R.id.btnPrivateChat).setClickListener {state: Boolean -> MeetingOption.setConfig(state,MEET_OPTID_DEF.OPTID_PRIVATE_CHAT) }
        findViewById<MultiSwitch>(R.id.btnChangeName).setSwitchState(MeetingOption.getOption(MEET_OPTID_DEF.OPTID_ALLOW_MODIFY_NICKNAME))
        findViewById<MultiSwitch>(R.id.btnChangeName).setClickListener {state: Boolean -> MeetingOption.setConfig(state,MEET_OPTID_DEF.OPTID_ALLOW_MODIFY_NICKNAME) }
        findViewById<MultiSwitch>(R.id.btnMemberMic).setSwitchState(MeetingOption.getOption(MEET_OPTID_DEF.OPTID_CAN_OPEN_AUDIO))
        findViewById<MultiSwitch>(R.id.btnMemberMic).setClickListener {state: Boolean -> MeetingOption.setConfig(state,MEET_OPTID_DEF.OPTID_CAN_OPEN_AUDIO) }
        findViewById<MultiSwitch>(R.id.btnMemberCam).setSwitchState(MeetingOption.getOption(MEET_OPTID_DEF.OPTID_CAN_OPENCLOSE_CAMERA))
        findViewById<MultiSwitch>(R.id.btnMemberCam).setClickListener {state: Boolean -> MeetingOption.setConfig(state,MEET_OPTID_DEF.OPTID_CAN_OPENCLOSE_CAMERA) }
        findViewById<MultiSwitch>(R.id.btnTipVoice).setSwitchState(MeetingOption.getOption(MEET_OPTID_DEF.OPTID_PLAY_ENTRANCEANDEXITTONE))
        findViewById<MultiSwitch>(R.id.btnTipVoice).setClickListener {state: Boolean -> MeetingOption.setConfig(state,MEET_OPTID_DEF.OPTID_PLAY_ENTRANCEANDEXITTONE) }
        findViewById<MultiSwitch>(R.id.btnWaterMark).setSwitchState(MeetingOption.getOption(MEET_OPTID_DEF.OPTID_SCREENSHARE_WATERMARK))
        findViewById<MultiSwitch>(R.id.btnWaterMark).setClickListener {state: Boolean -> MeetingOption.setConfig(state,MEET_OPTID_DEF.OPTID_SCREENSHARE_WATERMARK) }
        // Inverted mapping: the switch is on when the option is off, and the listener writes
        // !state. For example, turning the switch on stores false for OPTID_CAN_SEE_EACH_OTHER.
        findViewById<MultiSwitch>(R.id.btnSeeEachOther).setSwitchState(!MeetingOption.getOption(MEET_OPTID_DEF.OPTID_CAN_SEE_EACH_OTHER))
        findViewById<MultiSwitch>(R.id.btnSeeEachOther).setClickListener {state: Boolean -> MeetingOption.setConfig(!state,MEET_OPTID_DEF.OPTID_CAN_SEE_EACH_OTHER) }
        findViewById<MultiSwitch>(R.id.btnLock).setSwitchState(CRMeetingMember.isRoomLocked())
        // Room lock bypasses MeetingOption and goes straight to the member interface.
        findViewById<MultiSwitch>(R.id.btnLock).setClickListener {state: Boolean -> CRMeetingMember.lockRoom(state) }
        findViewById<MultiSwitch>(R.id.btnFloatWindow).setSwitchState(UserConfig.getFloatOpen())
        // With permission, the new state is stored at once; without it, the stored value stays
        // unchanged and the overlay settings page opens, and onActivityResult decides the outcome.
        findViewById<MultiSwitch>(R.id.btnFloatWindow).setClickListener {state: Boolean ->
            if (BusinessUtil.hasFloatWindowPermission(this)) {
                UserConfig.setFloatOpen(state)
            } else {
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                intent.data = Uri.parse("package:" + packageName)
                // 悬浮窗权限请求码
                startActivityForResult(intent, 179) }}

        findViewById<MultiSwitch>(R.id.btnRecord).setSwitchState(MeetingOption.getOption(MEET_OPTID_DEF.OPTID_MEET_RECORD))
        findViewById<MultiSwitch>(R.id.btnRecord).setClickListener {state: Boolean -> MeetingOption.setConfig(state,MEET_OPTID_DEF.OPTID_MEET_RECORD) }
        findViewById<MultiSwitch>(R.id.btnShowFloatMic).setSwitchState(UserConfig.showFloatMic())
        findViewById<MultiSwitch>(R.id.btnShowFloatMic).setClickListener {state: Boolean -> UserConfig.showFloatMic(state) }
        findViewById<MultiSwitch>(R.id.btnMark).setSwitchState(MeetingOption.getOption(MEET_OPTID_DEF.OPTID_ALLOW_MARK))
        findViewById<MultiSwitch>(R.id.btnMark).setClickListener {state: Boolean -> MeetingOption.setConfig(state,MEET_OPTID_DEF.OPTID_ALLOW_MARK) }
        findViewById<MultiSwitch>(R.id.btnSaveOthers).setSwitchState(MeetingOption.getOption(MEET_OPTID_DEF.OPTID_WB_SAVE))
        findViewById<MultiSwitch>(R.id.btnSaveOthers).setClickListener {state: Boolean -> MeetingOption.setConfig(state,MEET_OPTID_DEF.OPTID_WB_SAVE) }
        findViewById<MultiSwitch>(R.id.btnLaunchShare).setSwitchState(MeetingOption.getOption(MEET_OPTID_DEF.OPTID_ALLOW_SHARE))
        findViewById<MultiSwitch>(R.id.btnLaunchShare).setClickListener {state: Boolean -> MeetingOption.setConfig(state,MEET_OPTID_DEF.OPTID_ALLOW_SHARE) }
        findViewById<MultiSwitch>(R.id.btnHideMember).setSwitchState(UserConfig.hideMember())
        findViewById<MultiSwitch>(R.id.btnHideMember).setClickListener {state: Boolean -> UserConfig.hideMember(state) }
        findViewById<MultiSwitch>(R.id.btnMeetTime).setSwitchState(UserConfig.showMeetTime())
        findViewById<MultiSwitch>(R.id.btnMeetTime).setClickListener {state: Boolean -> UserConfig.showMeetTime(state) }
        findViewById<MultiSwitch>(R.id.btnConfluenceRecord).setSwitchState(UserConfig.getConfluenceRecordOpen())
        findViewById<MultiSwitch>(R.id.btnConfluenceRecord).setClickListener{state: Boolean ->
            if(!state&&!UserConfig.getMultiStreamRecordOpen()){
                showToast(getString(com.zrhdjx.Meeting.R.string.appointment_record_tip))
                findViewById<MultiSwitch>(R.id.btnConfluenceRecord).setSwitchState(UserConfig.getConfluenceRecordOpen())
            }else {
                UserConfig.setConfluenceRecordOpen(state)
            }
            // Runs in both branches so the summary switch follows the final stored recording
            // state.
            recordHideSummary()
        }
        findViewById<MultiSwitch>(R.id.btnMultiStreamRecord).setSwitchState(UserConfig.getMultiStreamRecordOpen())
        findViewById<MultiSwitch>(R.id.btnMultiStreamRecord).setClickListener{state: Boolean ->
            if(!state&&!UserConfig.getConfluenceRecordOpen()){
                showToast(getString(com.zrhdjx.Meeting.R.string.appointment_record_tip))
                findViewById<MultiSwitch>(R.id.btnMultiStreamRecord).setSwitchState(UserConfig.getMultiStreamRecordOpen())
            }else {
                UserConfig.setMultiStreamRecordOpen(state)
            }
            recordHideSummary()
        }

        findViewById<MultiSwitch>(R.id.btnMic2).setSwitchState(UserConfig.openMic())
        findViewById<MultiSwitch>(R.id.btnMic2).setClickListener { state:Boolean->
            UserConfig.setMicState(state)
        }
        findViewById<MultiSwitch>(R.id.btnCam2).setSwitchState(UserConfig.openCamera())
        findViewById<MultiSwitch>(R.id.btnCam2).setClickListener { state->
            UserConfig.setCameraState(state)
        }
        // Only visibility changes here; the states and listeners of these three switches are still
        // set below.
        if(MeetingAppImpl.getInstance().isUILibrary) {
            findViewById<MultiSwitch>(R.id.btnSpeaker).visibility = View.GONE
            findViewById<MultiSwitch>(R.id.btnMic2).visibility = View.GONE
            findViewById<MultiSwitch>(R.id.btnCam2).visibility = View.GONE
        }
        findViewById<MultiSwitch>(R.id.btnSpeaker).setSwitchState(UserConfig.openSpeaker())
        findViewById<MultiSwitch>(R.id.btnSpeaker).setClickListener { state: Boolean ->
            UserConfig.setSpeakerState(state)
        }

        // Non-host, non-assistant members lose the meeting, member and IM sections; the callback
        // above also closes the screen if the role is lost later.
        if (!CRMeetingMember.IsHost() && !CRMeetingMember.IsAssistant()) {
            findViewById<LinearLayout>(R.id.llMeeting).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llMember).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llIM).visibility = View.GONE
        }
        if(!OEMInfo.isOEM(OEMDEF.CLOUDROOM)) {
            findViewById<MultiBtnText>(R.id.btnFeedback).visibility = View.GONE
        }
        findViewById<MultiSwitch>(R.id.btnSummary).setSwitchState(UserConfig.speechText)
        // Enabling is stored only if the meeting info "ccfg_speech_text" equals "1"; otherwise a
        // tip appears and the switch returns to off without storing. Disabling is always stored.
        findViewById<MultiSwitch>(R.id.btnSummary).setClickListener{
            if(it){
                if (CRMeetingMember.getMeetInfo("ccfg_speech_text") == "1") {
                    UserConfig.speechText = true
                } else {
                    IconToast.getInstance().showToast(getString(com.zrhdjx.Meeting.R.string.setting_summary_tip))
                    findViewById<MultiSwitch>(R.id.btnSummary).setSwitchState(false)
                }
            }else {
                UserConfig.speechText = false
            }
        }
        // Runs first, so the hides that follow win over any VISIBLE it sets.
        recordHideSummary()
        if (!MeetFuncCache.enableSummary) {
            findViewById<MultiSwitch>(R.id.btnSummary).visibility = View.GONE
        }
        if (OEMInfo.isOEM(OEMDEF.UCON)) {
            findViewById<MultiSwitch>(R.id.btnSummary).visibility = View.GONE
        }
        // Bit 0x02 of this value gates both recording switches. For example, 5 (binary 101) has
        // 0x02 clear, so both switches are hidden and both modes are forced off in UserConfig.
        val mFuncdef1 = CRMeetingMember.getMeetInfo1("ccfg_funcdef1", 0).toLong()
        if(!opShowSummary()){
            findViewById<MultiSwitch>(R.id.btnSummary).visibility = View.GONE
        }
        // Both modes are forced off here as well as hidden, so the stored preferences no longer
        // keep either mode on.
        if ((mFuncdef1 and 0x02.toLong()) != 2.toLong()) {
            findViewById<MultiSwitch>(R.id.btnMultiStreamRecord).visibility = View.GONE
            findViewById<MultiSwitch>(R.id.btnConfluenceRecord).visibility = View.GONE
            UserConfig.setMultiStreamRecordOpen(false)
            UserConfig.setConfluenceRecordOpen(false)
        }
        // A null config or the CST_HIDE show type hides the general header together with the
        // captioning entry; otherwise the entry opens CaptioningActivity.
        val captionsCfg  = CRMeetingAudio.getCaptionsCfg()
        if (captionsCfg != null) {
            if (captionsCfg._showType == CAPTIONS_SHOW_TYPE.CST_HIDE) {
                findViewById<TextView>(R.id.tvGenSetting).visibility = View.GONE
                findViewById<MultiBtnText>(R.id.btnCaptioning).visibility = View.GONE
            } else {
                findViewById<MultiBtnText>(R.id.btnCaptioning).setOnClickListener {
                    val intent = Intent(this, CaptioningActivity::class.java)
                    startActivity(intent)
                }
            }
        } else {
            findViewById<TextView>(R.id.tvGenSetting).visibility = View.GONE
            findViewById<MultiBtnText>(R.id.btnCaptioning).visibility = View.GONE
        }
        // The UI-parameter checks below only set GONE and never VISIBLE, so they can only hide
        // more of what the earlier checks left shown.
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_start_captions)) {
            findViewById<TextView>(R.id.tvGenSetting).visibility = View.GONE
            findViewById<MultiBtnText>(R.id.btnCaptioning).visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_floating)) {
            findViewById<MultiSwitch>(R.id.btnFloatWindow).visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.setting_meeting)) {
            findViewById<LinearLayout>(R.id.llMeeting).visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.setting_option)) {
            findViewById<LinearLayout>(R.id.llMember).visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.setting_chat)) {
            findViewById<LinearLayout>(R.id.llIM).visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.setting_personal)) {
            findViewById<LinearLayout>(R.id.llPersonal).visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.setting_general)) {
            findViewById<LinearLayout>(R.id.llGeneral).visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.setting_report)) {
            findViewById<MultiBtnText>(R.id.btnFeedback).visibility = View.GONE
        }
    }

    /**
     * Reads the function value again on each call and tests bit 0x04. For example, 6 gives true
     * and 3 gives false; a value of 0 gives false.
     */
    private fun opShowSummary(): Boolean {
        val mFuncdef1 = CRMeetingMember.getMeetInfo1("ccfg_funcdef1", 0).toLong()
        return (mFuncdef1 and 0x04.toLong()) == 0x04.toLong()
    }

    private fun recordHideSummary() {
        // && binds tighter than ||, so the switch is hidden when multi-stream is on without
        // confluence, or when bit 0x04 is clear. For example, both modes on with the bit set falls
        // through to the else branch.
        if (UserConfig.getMultiStreamRecordOpen() && !UserConfig.getConfluenceRecordOpen()||!opShowSummary()) {
            findViewById<MultiSwitch>(R.id.btnSummary).visibility = View.GONE
        } else {
            // If summary is disabled or the OEM is UCON, the current visibility is left untouched
            // rather than forced to GONE.
            if(MeetFuncCache.enableSummary && !OEMInfo.isOEM(OEMDEF.UCON)){
                findViewById<MultiSwitch>(R.id.btnSummary).visibility = View.VISIBLE
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        when(v?.id) {
            com.zrhdjx.Meeting.R.id.ivBack -> {
                finish()
            }
            com.zrhdjx.Meeting.R.id.btnFeedback -> {
                val intent = Intent(this, FeedbackActivity :: class.java)
                intent.putExtra("meeting", true)
                startActivity(intent)
            }
            com.zrhdjx.Meeting.R.id.tvRight -> {
                // elapsedRealtime is monotonic and unaffected by changes to the wall clock.
                val currentTime = SystemClock.elapsedRealtime()
                // Trace: taps at 0, 500, 1200 and 1900 ms count 1, 2, 3, 4 and toggle on the
                // fourth. A fourth tap at 2100 ms is more than 2000 past the first, so counting
                // restarts at 1 from that tap.
                if (clickCount == 0 || currentTime - firstClickTime > CLICK_INTERVAL) {
                    clickCount = 1
                    firstClickTime = currentTime
                } else {
                    clickCount++
                    if (clickCount >= REQUIRED_CLICKS) {
                        // Flips the stored flag; the toast reports the new state, so a flag that
                        // was false shows "open".
                        val show = CRIniFileHelper.GetInifileBool("showVSpeedInfo")
                        CRIniFileHelper.SetInifileBool("showVSpeedInfo", !show)
                        if (!show) {
                            IconToast.getInstance().showToast("open")
                        } else {
                            IconToast.getInstance().showToast("close")
                        }
                        // Resetting makes the next toggle require a full new run of taps.
                        clickCount = 0
                    }
                }
            }
        }
    }

    /**
     * 回调
     * @param requestCode   请求码
     * @param resultCode    结果码
     * @param data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 179 is the float-window overlay request. Since the stored value was left unchanged when
        // the request was launched, flipping it on grant applies the user's toggle. On denial, the
        // switch is reset from the stored value. Exceptions are printed and swallowed.
        if (requestCode == 179) {
            try {
                if (BusinessUtil.hasFloatWindowPermission(this)) {
                    UserConfig.setFloatOpen(!UserConfig.getFloatOpen())
                } else {
                    findViewById<MultiSwitch>(R.id.btnFloatWindow).setSwitchState(UserConfig.getFloatOpen())
                    IconToast.getInstance().showToast("Permission denied")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 释放
     */
    override fun onDestroy() {
        // Unregistered before super.onDestroy so the callback cannot call finish on an activity
        // that is already being torn down.
        CRMeeting.unregisterCallback(mMeetingCallback)
        super.onDestroy()
    }
}
