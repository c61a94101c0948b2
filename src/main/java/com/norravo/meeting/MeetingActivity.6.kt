package com.norravo.meeting

import android.graphics.Rect
import android.os.CountDownTimer
import android.os.Message
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingParameter
import com.norravo.crminterface.model.BreakoutRoomsCfg
import com.norravo.crminterface.model.LOGIN_STATE
import com.norravo.crminterface.model.MEETCORE_ERR_DEF
import com.norravo.crminterface.model.MEETING_LOGIN_STATE
import com.norravo.crminterface.model.NetMeetCreateInfo
import com.norravo.crminterface.model.VIDEO_WALL_MODE
import com.norravo.meeting.kvideoui.VideoViewMgr
import com.norravo.meeting.memberui.MemberHelper
import com.norravo.meetingmgr.MgrDataCache
import com.norravo.tool.AndroidTool
import com.norravo.tool.CRLog
import com.norravo.ui_common.MD5Util
import com.norravo.ui_common.toDoubleString
import com.norravo.ui_common.transMeetingErr
import com.norravo.ui_controls.InputDialog
import com.norravo.ui_controls.TipDialog
import com.tencent.bugly.crashreport.CrashReport
import com.zrhdjx.Meeting.R
import kotlin.concurrent.thread

class MeetingActivity : MeetingUtilActivity(), View.OnClickListener {
    companion object {
        private var captionsOpen = false
    }

    internal fun joinMeeting(showStr: String) {
        CRLog.i("MeetingActivity:joinMeeting:$showStr")
        var showStr1 = showStr
        mMainHandler.removeMessages(1003)
        val loginState = CRMeetingLogin.getState()
        if (loginState != MEETING_LOGIN_STATE.LS_NULL) {
            CRMLog.i("joinMeeting state:$loginState")
            return
        }
        MeetingAppImpl.getInstance().meetingSDKCallback?.onJoinMeetingState(CRMEETINGSDK_MEETING_STATE.CRMSDK_MEETING_STARTING,
            CRMEETINGSDK_ERR.CRMSDKERR_SUCCESS)
        if(initMeetingParam(enterMeetInfo.crmt)){
            val meetingID: Int = CRMeetingParameter.GetMeetingID()
            CRMeetingMgr.updateMeetingInfo(meetingID, "")
            if (!MeetingAppImpl.getInstance().isUILibrary()) {
                CrashReport.putUserData(this.applicationContext, "MeetID", "$meetingID")
            }
        }
        if (!enterMeetInfo.crmt.isEmpty()) {
            if(initMeetingParam(enterMeetInfo.crmt))
                CRMeetingLogin.login(enterMeetInfo.crmt.replace("://",":",false), HashMap(), "")
            else
                CRMLog.w("joinMeeting crmt error, crmt:${enterMeetInfo.crmt}")
        } else if (enterMeetInfo.projectionCode.length > 0) {
            CRMeetingMgr.startMeetingByProjectionCode(enterMeetInfo.projectionCode, "")
        } else {
            if (!enterMeetInfo.userAccount.isNullOrEmpty() && CRMeetingMgr.getLoginState() == LOGIN_STATE.LOGIN_NULL) {
                CRMeetingMgr.login(enterMeetInfo.userAccount,
                    MD5Util.MD5(enterMeetInfo.userPswd), "login")
                return
            }else if(CRMeetingMgr.getLoginState() == LOGIN_STATE.LOGIN_SUCCESS && enterMeetInfo.createMeet) {
                val param = NetMeetCreateInfo()
                param.meetSubject = getString(R.string.meet_imm, MgrDataCache.loginRsp.nickName)
                param.vwalllo = VIDEO_WALL_MODE.VLO_TILE.value()
                param.ex = enterMeetInfo.ex
                CRMeetingMgr.createNetMeeting(param, "MeetingActivity")
                enterMeetInfo.createMeet = false
                showStr1 = getString(R.string.meet_create_tip)
            }
            else if (enterMeetInfo.meetId > 0) {
                CRMeetingMgr.updateMeetingInfo(enterMeetInfo.meetId, "")
                if (CRMeetingMgr.getLoginState() != LOGIN_STATE.LOGIN_SUCCESS) {
                    CRMeetingMgr.startMeetingByID(enterMeetInfo.meetId,
                        enterMeetInfo.meetPassword, enterMeetInfo.userID,
                        enterMeetInfo.nickname, enterMeetInfo.asHost,
                        "MeetingActivity")
                } else {
                    CRMeetingMgr.startMeeting(enterMeetInfo.meetId,
                        enterMeetInfo.meetPassword,
                        enterMeetInfo.nickname, "MeetingActivity")
                }
                if (!MeetingAppImpl.getInstance().isUILibrary()) {
                    CrashReport.putUserData(this.applicationContext, "MeetID",
                        "${enterMeetInfo.meetId}")
                }
            } else {
                val tipErr = getString(R.string.meet_enter_fail,
                    transMeetingErr(this, MEETCORE_ERR_DEF.MEETCORE_MEETPARAM_ERR))
                joinMeetingFail(tipErr, false)
                return
            }
        }
        reLoginTimer?.cancel()
        floatVideoCtrlTimer?.cancel()
        if (!silenceReLogin) {
            showJoinMeetingLoading(showStr1, false, false)
            silenceReLogin = false
        }
    }
    private fun showJoinMeetingLoading(showInfo:String, showLoading:Boolean = true, showLeaveBtn:Boolean = true){
        val cancelStr = if(showLeaveBtn)getString(R.string.meet_exit) else ""
        showLoading(showInfo, cancelStr,{exitMeeting()}, showLoading)
        hideOption()
    }
    private fun joinMeetingFail(errStr:String, canRetry:Boolean){
        if(reLoginTimer != null)
            return
        var timeSec = 10
        var btnText = getString(R.string.meet_reconnect)
        if(!canRetry){
            timeSec = 5
            btnText = getString(R.string.meet_exit)
        }
        CRMLog.i("joinMeetingFail canRetry:$canRetry timeSec:$timeSec")
        reLoginTimer = object : CountDownTimer(timeSec * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                showJoinMeetingLoading(getString(R.string.meet_lineoff_tip, errStr, millisUntilFinished / 1000, btnText))
            }

            override fun onFinish() {
                reLoginTimer = null
                if (canRetry)
                    joinMeeting(getString(R.string.meet_enter_tip))
                else
                    exitMeeting()
            }
        }
        val showInfo = getString(R.string.meet_lineoff_tip, errStr, timeSec, btnText)
        showJoinMeetingLoading(showInfo)
        reLoginTimer?.start()
    }
    private fun showInputMeetPwdDialog(){
        InputDialog(this)
            .setInputHint(getString(R.string.meet_enter_pwd))
            .setInputTitle(getString(R.string.meet_pwd_text))
            .setNumberInput().setInputMaxCount(6)
            .setListener { confirm: Boolean, inputText: String ->
                if(confirm) {
                    enterMeetInfo.meetPassword = MD5Util.MD5(inputText)
                    joinMeeting(getString(R.string.meet_enter_tip))
                }else
                    exitMeeting()
            }.show()
    }
    private fun startMeetTime(){
        meetSecond = 0
        meetMinute = 0
        meetHour = 0
        findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvMeetTime).text = "00:00:00"
        thread {
            while (startMeetTime) {
                SystemClock.sleep(1000)
                meetSecond++
                if(meetSecond > 59){
                    meetSecond = 0
                    meetMinute++
                }
                if(meetMinute > 59){
                    meetMinute = 0
                    meetHour++
                }
                mMainHandler.post {
                    findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvMeetTime).text = "${meetHour.toDoubleString()}:${meetMinute.toDoubleString()}:${meetSecond.toDoubleString()}"
                }
            }
        }
    }
    override fun handleMessage(msg: Message): Boolean {
        when(msg.what){
            // hides the current-speaker float window
            1005->
                floatWindow.hide()
        }
        return super.handleMessage(msg)
    }
    private val updateMaxSpeakerRun = Runnable {
        updateMaxSpeaker()
    }
    private fun updateMaxSpeaker(){
        mainhandler.removeCallbacks(updateMaxSpeakerRun)
        mainhandler.postDelayed(updateMaxSpeakerRun, 500)
        val uid = CRMeetingAudio.getMeetingMaxMicEnergyUser()
        var isWait = false
        for(wait in MemberHelper.waitMembers){
            if(wait.key == uid.toString())
                isWait = true
        }
        if(uid.toInt() != 0) {
            mainhandler.removeMessages(1005)
            try {
                val nickName =
                    getString(R.string.cur_speaker, CRMeetingMember.getNicknameById(uid))
                setFloatText(nickName)
                if (builder.absoluteXY.first == 0 && builder.absoluteXY.second == 0) {
                    val videoRect = Rect()
                    rvContainer.getGlobalVisibleRect(videoRect)
                    setFloatXY(AndroidTool.dip2px(this.applicationContext, 5f), videoRect.bottom - AndroidTool.dip2px(this.applicationContext, 110f))
                }
                if(!floatWindow.isShowing && !isWait) {
                    lastActivity?.let {
                        floatWindow.show(it)
                    }
                }
            }catch (ex:Exception){ CRLog.i("speakerChanged ex:${AndroidTool.throwable2String(ex)}")}
        }else if(!mainhandler.hasMessages(1005)){
            mainhandler.removeMessages(1005)
            mainhandler.sendEmptyMessageDelayed(1005, 5000)
        }
    }
    private fun calBreakroomCountdown(newCfg: BreakoutRoomsCfg){
        showBreakroomBtn(false)
        val timeInterval = CRMeetingLogin.getCurrentSvrTime() - newCfg.stateTime
        val countDown = newCfg.countDown - timeInterval
        if(gobackMainDialog == null) {
            gobackMainTimer?.cancel()
            if (countDown > 0) {
                gobackMainTimer = object : CountDownTimer(countDown * 1000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        val timeM = millisUntilFinished / 1000
                        if (timeM > 0)
                            gobackMainDialog?.setTitle(getString(R.string.breakroom_tip7, timeM))
                    }

                    override fun onFinish() {
                        gobackToMain()
                    }

                }
                gobackMainDialog = TipDialog(this)
                gobackMainDialog?.apply {
                    setTitle(this@MeetingActivity.getString(R.string.breakroom_tip7, countDown))
                        .setConfirmText(getString(R.string.meet_goback_main))
                        .setContent(getString(R.string.breakroom_tip6))
                        .setClickListener { confirm ->
                            releaseGobackOption()
                            if (confirm)
                                gobackToMain()
                        }.show()
                }
                gobackMainTimer?.start()
            } else {
                gobackToMain()
            }
        }
    }
    private fun gobackToMain(){
        if(mainMeetID > 0) {
            if(captionsOpen)
                stopCaptions()
            getSubMeetingInfo(mainMeetID).key?.let {
                enterMeetInfo.crmt = it
            }
            releaseGobackOption()
            startMeetTime = false
            VideoViewMgr.getInstance().clearVideoSub()
            CRMeetingLogin.logout()
            joinMeeting(getString(R.string.meet_enter_tip))
        }
    }
}
