package com.norravo.meeting

import android.app.ActivityManager
import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norravo.crminterface.CRIniFileHelper
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingBroadCast
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingParameter
import com.norravo.crminterface.CRMeetingScreenShare
import com.norravo.crminterface.CRMeetingSync
import com.norravo.crminterface.CRMeetingVideo
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.BreakoutRoomInfo
import com.norravo.crminterface.model.BreakoutRoomST
import com.norravo.crminterface.model.BreakoutRoomsCfg
import com.norravo.crminterface.model.CaptionsDat
import com.norravo.crminterface.model.FIXED_TABTYPE_DEF
import com.norravo.crminterface.model.InIMMsgInfo
import com.norravo.crminterface.model.LIVE_STATE
import com.norravo.crminterface.model.LocMemberData
import com.norravo.crminterface.model.MEETCORE_ERR_DEF
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.MIXER_ERR_TYPE
import com.norravo.crminterface.model.MIXER_STATE
import com.norravo.crminterface.model.NETDISK_TYPE
import com.norravo.crminterface.model.OutIMMsgInfo
import com.norravo.crminterface.model.SC_CMD_DEF
import com.norravo.crminterface.model.ShareState
import com.norravo.crminterface.model.SubMeetingMember
import com.norravo.crminterface.model.TabID
import com.norravo.crminterface.model.UsrCamID
import com.norravo.crminterface.model.VSTATUS
import com.norravo.meeting.ai.AIUtil
import com.norravo.meeting.captions.CaptionsBean
import com.norravo.meeting.imui.IMMsgHelper
import com.norravo.meeting.interpreter.InterpreterUtil
import com.norravo.meeting.kvideoui.VideoViewMgr
import com.norravo.meeting.kwhiteboard.DocBoardControl
import com.norravo.meeting.main.MeetingConfig
import com.norravo.meeting.main.TerminalMsgBean
import com.norravo.meeting.main.VoteActivity
import com.norravo.meeting.main.openOrCloseCamera
import com.norravo.meeting.main.openOrCloseMic
import com.norravo.meeting.memberui.MemberHelper
import com.norravo.meeting.settings.MeetingOption
import com.norravo.meeting.transcripts.TransUtil
import com.norravo.meetingmgr.MgrDataCache
import com.norravo.tool.CRLog
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.GsonUtil
import com.norravo.ui_common.OEMDEF
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_common.PopUtil
import com.norravo.ui_common.transMeetingErr
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.ImgTextView
import com.norravo.ui_controls.TipDialog
import com.tencent.bugly.crashreport.CrashReport
import com.zrhdjx.Meeting.R
import com.norravo.cloudmeeting.R as CloudR

// Meeting screen. The meeting callback object reacts to login, member, share,
// breakout room, caption, interpreter and mixer events and updates the screen.
class MeetingActivity : MeetingUtilActivity(), View.OnClickListener {

    private val updateMaxSpeakerRun = Runnable {
        // Rewrites the title in place. Any earlier "-<login meeting ID>" suffix is removed first
        // and "-<mainID>" is appended, so repeated runs leave one suffix. For example, with text
        // "Standup-1001", a login ID of 1001 and a mainID of 2002, the title becomes
        // "Standup-2002".
        val s = findViewById<TextView>(CloudR.id.tv_meet_id).text.toString()
        val mainID =
            if (TextUtils.isEmpty(UserConfig.curMainRoomName)) CRMeetingParameter.GetMeetingID() else mainMeetID
        findViewById<TextView>(CloudR.id.tv_meet_id).text =
            s.replace("-" + CRMeetingLogin.getMeetingID(), "") + "-" + mainID
    }

    /**
     * Handles meeting SDK events. Several handlers return early on host, self-operation or state
     * checks, so a UI update placed after those checks does not run in every case.
     */
    private val mMeetingCallback = object : CRMeetingCallback() {
        /**
         * 会议登陆成功
         */
        override fun loginSuccess() {
            if (!MeetingAppImpl.getInstance().isUILibrary) {
                CrashReport.setUserId("${CRMeetingLogin.getMeetingID()}-${CRMeetingMember.getNicknameById(CRMeetingMember.getMyTermId())}-${MgrDataCache.getAccount()}")
            }
            val meetJoinType: CRMeetingParameter.MEET_JOIN_TYPE = enterMeetInfo.meetJoinType
            CRMLog.i("loginSuccess meetJoinType:$meetJoinType CONFINFO_VIDEO_ENABLE:${CRMeetingMember.getMeetInfo("video")} CONFINFO_VOICE_ONLY:${CRMeetingMember.getMeetInfo("ccfg_voice_only")}")

            silenceReLogin = true


            var subjectName: String = CRMeetingMember.getMeetInfo("subject")
            val cfg = CRMeetingMember.getBreakoutRoomsCfg()
            val info = CRMeetingMember.getCurBreakRoomInfo()
            val infoByPCID = CRMeetingMember.getBreakRoomInfoByPCID(CRMeetingMember.getMyPcid())
            showBreakroomBtn(cfg.state == BreakoutRoomST.BRKOUTROOM_ING.value() && (cfg.allowChgRoom > 0 || infoByPCID != null) && (CRMeetingMember.isMainRoom() || infoByPCID == null))
            if (null != info && !CRMeetingMember.isMainRoom() && cfg.state == BreakoutRoomST.BRKOUTROOM_ING.value()) {
                subjectName += "-${info.name}"
            }
            if (cfg.state == BreakoutRoomST.BRKOUTROOM_STOPPING.value() && !CRMeetingMember.isMainRoom()) {
                calBreakroomCountdown(cfg)
            }
            if (cfg.state == BreakoutRoomST.BRKOUTROOM_ING.value()) {
                if (CRMeetingMember.isMainRoom()) {
                    // Decides whether to prompt for the assigned room. The prompt is shown when no
                    // room history exists yet, or when the assigned room's meeting ID is neither
                    // the first nor the last entry of breakroomIDList. In the original expression
                    // && binds tighter than ||, and that grouping is kept as written.
                    val selectRoom = breakroomIDList.isEmpty() || infoByPCID != null && infoByPCID.meetingID != breakroomIDList.first() && infoByPCID.meetingID != breakroomIDList.last()
                    infoByPCID?.let {
                        if (selectRoom) {
                            recvBreakroomGrp(infoByPCID)
                        }
                    }
                    // Free room choice is enabled and there is no assignment, so a tip is shown.
                    // tip3 is used when selectRoom is true, otherwise tip5.
                    if (cfg.allowChgRoom > 0 && infoByPCID == null) {
                        var stringRes = R.string.breakroom_tip5
                        if (selectRoom) {
                            stringRes = R.string.breakroom_tip3
                        }
                        startBreakroomTip(getString(stringRes))
                    }
                } else {
                    findViewById<TextView>(CloudR.id.tvEnd).text = getString(R.string.goback)
                    // Inside a breakout room but not in the assigned group, so the app moves to
                    // the assigned group.
                    if (null != infoByPCID && CRMeetingMember.getCurBreakRoomGrpID() != infoByPCID.grpId) {
                        joinBreakoutRoom(infoByPCID.grpId)
                    }
                    // breakroomIDList keeps at most three entries: the oldest is dropped before
                    // the newest is inserted at the front. Example: [A,B,C] followed by adding D
                    // gives [D,A,B].
                    if (breakroomIDList.size > 2) {
                        breakroomIDList.removeAt(breakroomIDList.lastIndex)
                    }
                    // info is used here without a null check. This branch is only reached while a
                    // breakout is running and the user is outside the main room.
                    breakroomIDList.add(0, info.meetingID)
                }
            }

            // While the waiting-room layout is visible, only its title is updated. The meeting
            // timer, feature setup and fragment notifications below are skipped until a later
            // login in which that layout is not visible.
            if (findViewById<LinearLayout>(CloudR.id.llWaiting).visibility == View.VISIBLE) {
                findViewById<TextView>(CloudR.id.tvTheme).text = subjectName
                return
            }
            findViewById<TextView>(CloudR.id.tv_meet_id).text = subjectName
            startMeetTime = true
            startMeetTime()
            dismissLoading()

            MeetingOption.updateOptionState()


            CRMeetingVideo.getVideoEffects().apply {
                denoise = 1
                CRMeetingVideo.setVideoEffects(this)
            }
            UserConfig.definition = 0
            CRMeetingVideo.setFPS(CRIniFileHelper.GetInifileInt("videoCfgFps", 24))
            CRMeetingVideo.setMultiCamera(false, null)
            val sids = CRMeetingVideo.getDevSIds(true)
            // Every device whose name contains "FRONT" is selected in turn, so the last matching
            // one becomes the current camera.
            sids.forEach { sid ->
                val name = CRMeetingVideo.getDevNameBySId(sid)
                if (name.contains("FRONT")) {
                    UserConfig.mainCameraId = sid
                    CRMeetingVideo.setCurrentDev(sid)
                }
            }

            // This device model gets its stream volume set one step below the maximum.
            if ("KD852X" == Build.MODEL) {
                CRMeetingAudio.setStreamVolume(applicationContext, CRMeetingAudio.getMaxStreamVolume(applicationContext) - 1, true)
            }


            MeetFuncCache.customInvite = enterMeetInfo.customInvite

            // IM-initiated joins and the UCON OEM disable the doc, invite, summary and
            // waiting-room features. speechText follows enableSummary and is therefore false as
            // well.
            if (meetJoinType == CRMeetingParameter.MEET_JOIN_TYPE.M_IM1V1JOIN || meetJoinType == CRMeetingParameter.MEET_JOIN_TYPE.M_IMGROUPJOIN || OEMInfo.isOEM(OEMDEF.UCON)) {
                MeetFuncCache.enableDoc = false
                MeetFuncCache.enableInvite = false
                MeetFuncCache.enableSummary = false
                MeetFuncCache.enableWaitingRoom = false
                MeetFuncCache.enableWaitingRoom = false
                MeetFuncCache.docSaveToFile = false
                UserConfig.speechText = MeetFuncCache.enableSummary
            }
            if (meetJoinType == CRMeetingParameter.MEET_JOIN_TYPE.M_IM1V1JOIN) {
                MeetFuncCache.enableShare = false
                MeetFuncCache.enableMemList = false
                findViewById<ImgTextView>(CloudR.id.ivShare).visibility = View.GONE
                ivMember.visibility = View.GONE
                findViewById<ImgTextView>(CloudR.id.ivMore).visibility = View.GONE
            }
            // Video is enabled only when the meeting allows video and is not voice-only. DMB then
            // turns both video and mic off regardless of meeting info.
            MeetFuncCache.enableVideo = CRMeetingMember.getBoolMeetInfo("video") && !CRMeetingMember.getBoolMeetInfo("ccfg_voice_only")
            if (OEMInfo.isOEM(OEMDEF.DMB)) {
                MeetFuncCache.enableVideo = false
                MeetFuncCache.enableMic = false
            }
            if (!MeetingAppImpl.getInstance().isUILibrary && OEMInfo.isOEM(OEMDEF.CLOUDROOM)) MeetFuncCache.enableScreenShare = false
            if (!MeetFuncCache.enableVideo) {
                findViewById<ImgTextView>(CloudR.id.ivCam).visibility = View.GONE
            }
            if (!MeetFuncCache.enableMic) {
                findViewById<ImgTextView>(CloudR.id.ivMic).visibility = View.GONE
            }

            if (tvSysInfo.visibility == View.VISIBLE) {
                mMainHandler.sendEmptyMessage(1004)
            }

            // The message clear and the host snapshot run only on the first successful login.
            // Later relogins keep the IM history.
            if (MeetDataCache.loginSuccessCount <= 0) {
                IMMsgHelper.clearMsg()
                MeetDataCache.hasBeenHost = CRMeetingMember.IsHost()
            }
            // Members are fetched after a 10 ms delay. The meeting may be torn down in that time,
            // so hasInit is checked again before fetching.
            mMainHandler.postDelayed({
                if (!CRMeeting.hasInit()) {
                    return@postDelayed
                }
                MemberHelper.getAllMembers()
                if (isOptionShow) {
                    showOption()
                }

            }, 10)
            // This counter drives the first-login check above, so it must be incremented only
            // after that check.
            MeetDataCache.loginSuccessCount++

            mFragArray.forEach { fragment ->
                fragment.loginSuccess()
            }

            val tabID = ShareStateMgr.getCurMainTab()
            shareTabChanged(tabID, CRMeetingMember.getMyTermId())


            updateMaxSpeakerRun.run()

            MeetingAppImpl.getInstance().getMeetingSDKCallback()?.apply { 
                onJoinMeetingState(CRMEETINGSDK_MEETING_STATE.CRMSDK_MEETING_ING, CRMEETINGSDK_ERR.CRMSDKERR_SUCCESS)
            }

            initCallListener()
        }


        override fun afterLoginSuccess() {
            if (CRMeetingParameter.NeedBecomAssistant()) {
                CRMeetingMember.applyBecomAssistant()
            }
            if (findViewById<LinearLayout>(CloudR.id.llWaiting).visibility == View.GONE) {
                if (CRMeetingMember.isMainRoom()) {
                    val currentMeetingId: Int = CRMeetingParameter.GetMeetingID()
                    val confName: String = CRMeetingMember.getMeetInfo("subject")
                    UserConfig.saveMeetInfoToCfgFile(currentMeetingId, confName)
                }
            }
            if (CRMeetingMember.isMainRoom()) {
                mainMeetID = CRMeetingParameter.GetMeetingID()
            }
            if (CRMeetingMember.IsHost()) {
                MemberHelper.setOnceHost(true)
            }
            if (InterpreterUtil.isInterpreter()) {
                findViewById<ImgTextView>(CloudR.id.ivInterpreter).visibility = View.VISIBLE
            } else {
                findViewById<ImgTextView>(CloudR.id.ivInterpreter).visibility = View.GONE
            }
            if (CRMeetingAudio.getInterpretationState()) {
                InterpreterUtil.updateChannels()
            }



            // If neither recording mode is enabled, mixed (confluence) recording is switched on,
            // so that at least one mode is always on.
            if (!UserConfig.confluenceRecordOpen && !UserConfig.multiStreamRecordOpen) {
                UserConfig.confluenceRecordOpen = true
            }
            showMeetConfTip()



            if (CRMeetingMember.isMainRoom()) {
                findViewById<TextView>(CloudR.id.tvEnd).text = if (CRMeetingMember.IsHost()) {
                    getString(R.string.meet_end)
                } else {
                    getString(R.string.meet_exit)
                }
            }

            showOption()
            CRMeetingMember.getWaitingRoomMembers("")

            if (BusinessUtil.bSupportVirtualBackground()) {
                var virtualBackgroundTag = UserConfig.virtualBackgroundTag
                if (virtualBackgroundTag.isEmpty()) {
                    virtualBackgroundTag = "0"
                }
                BusinessUtil.setVirtualBackground(virtualBackgroundTag, this@MeetingActivity)
            }

            refreshRecordView(findViewById(CloudR.id.tvRecordStatus))
            updateLiveState(findViewById(CloudR.id.tvLiveStatus), CRMeetingBroadCast.getBroadcastState())
            TransUtil.registerCallback()
            AIUtil.clearData()
            updateTransState(findViewById(CloudR.id.tvTransStatus))
            MemberHelper.loginSuccess()
            // A 1:1 IM join always opens mic and camera. A projection code forces both closed and
            // turns the speaker off; that check comes second, so it wins.
            var bAutoOpenMic = MeetingConfig.autoOpenMic()
            var bAutoOpenCam = MeetingConfig.autoOpenCamera()
            if (enterMeetInfo.meetJoinType == CRMeetingParameter.MEET_JOIN_TYPE.M_IM1V1JOIN) {
                bAutoOpenMic = true
                bAutoOpenCam = true
            }
            if (enterMeetInfo.projectionCode.isNotEmpty()) {
                CRMeetingAudio.SetSpeakerOut(false)
                bAutoOpenMic = false
                bAutoOpenCam = false
            } else {
                CRMeetingAudio.SetSpeakerOut(UserConfig.openSpeaker())
            }

            // A mic left in the opening state is closed first, so the requested state below starts
            // from a closed mic.
            if (CRMeetingMember.getAudioStatus(CRMeetingMember.getMyTermId()) == ASTATUS.AOPENING) {
                CRMeetingAudio.closeMic(CRMeetingMember.getMyTermId())
            }
            openOrCloseMic(bAutoOpenMic, null, false)
            openOrCloseCamera(bAutoOpenCam, null, false, 0, true)
            // A projection join starts screen sharing right away by simulating a click on the
            // share button.
            if (enterMeetInfo.projectionCode.isNotEmpty()) {
                findViewById<ImgTextView>(CloudR.id.ivShare).callOnClick()
            }
        }

        override fun createSessionSuccess(type: NETDISK_TYPE) {
            when (type) {
                NETDISK_TYPE.NDISK_COMPANY -> {
                    CRLog.i("createSessionSuccess startShareNetFile by enterinfo docPathID:${enterMeetInfo.docPathID} markModel:${enterMeetInfo.markModel}")
                    if (enterMeetInfo.docPathID.isNotEmpty()) {
                        CRLog.i("startShareNetFile by enterinfo docPathID:${enterMeetInfo.docPathID} markModel:${enterMeetInfo.markModel}")
                        if (ShareStateMgr.getLocShareState() != ShareState.SS_NULL) {
                            showToast(getString(R.string.meet_share_tip1))
                        } else {
                            DocBoardControl.markModel = enterMeetInfo.markModel
                            ShareStateMgr.startShareNetFile(NETDISK_TYPE.NDISK_COMPANY.value(), enterMeetInfo.docPathID)
                            // docPathID is cleared after starting, so a later session creation
                            // does not share the same file again.
                            enterMeetInfo.docPathID = ""
                        }
                    }
                }

                else -> return
            }
        }

        override fun ForbidListInit() {

        }

        override fun optionChanged() {
        }

        override fun notifyJoinSubMeeting(operId: Short, subMeetInfo: String) {
            updateWaitLayout(subMeetInfo)
        }

        override fun callFailed(cmd: SC_CMD_DEF, errCode: MEETCORE_ERR_DEF) {
            if (cmd == SC_CMD_DEF.SC_START) {
                if (errCode == MEETCORE_ERR_DEF.MEETCORE_NOTPERMITERROR) {
                    showToast(getString(R.string.screen_share_no_perm))
                } else if (isProjectionCodeMode && errCode == MEETCORE_ERR_DEF.MEETCORE_DEV_NOPERMITERROR) {
                    exitMeeting()
                }
            }
        }

        /**
         * 会议登陆失败
         */
        override fun loginFailed(err: MEETCORE_ERR_DEF, subInfo: String) {
            // A version-mismatch failure is ignored while an update is in progress, so the update
            // dialog is not replaced by a failure message.
            if (err == MEETCORE_ERR_DEF.MEETCORE_MISMATCHCLIENTVER && mUpdateDialog.isUpdating()) {
                return
            }
            silenceReLogin = false
            // Being sent to the waiting room counts as a failure code. The waiting room is shown
            // only when that feature is enabled; otherwise it is reported as a join failure.
            if (err == MEETCORE_ERR_DEF.MEETCORE_GOTO_WAITINGROOM && MeetFuncCache.enableWaitingRoom) {
                dismissLoading()
                updateWaitLayout(subInfo)
            } else {
                findViewById<LinearLayout>(CloudR.id.llWaiting).visibility = View.GONE
                val str = getString(R.string.meet_enter_fail, transMeetingErr(err))
                joinMeetingFail(str, CRMeetingLogin.needRetryLogin(err))
            }
        }

        override fun setNicknameRsp(err: MEETCORE_ERR_DEF, termid: Short, newname: String) {
            if (err == MEETCORE_ERR_DEF.MEETCORE_NOERR) {
                return
            }
            // Only the user's own rename failures are shown as a toast.
            if (termid != CRMeetingMember.getMyTermId()) {
                return
            }
            showToast(err)
        }

        override fun beenKickout(operID: Short, reason: String) {
            val msg = if (findViewById<LinearLayout>(CloudR.id.llWaiting).visibility == View.VISIBLE) {
                getString(R.string.meet_beenKickout2)
            } else {
                getString(R.string.meet_beenKickout)
            }
            showExitDialog(msg, false, 10, false)
        }

        /**
         * 麦克风设备状态更改通知
         */
        override fun audioStatus(operID: Short, termID: Short, oldStatus: ASTATUS, newStatus: ASTATUS, bChangeByMuteAll: Boolean) {
            if (CRMeetingMember.getMyTermId() == termID) {
                updateMicImgState(newStatus)
                // A toast appears only when someone else changed the user's own mic.
                if (CRMeetingMember.getMyTermId() != operID) {
                    if (newStatus == ASTATUS.AOPEN) {
                        showToast(getString(R.string.meet_mic_tip1))
                    } else if (newStatus == ASTATUS.ACLOSE) {
                        showToast(getString(R.string.meet_mic_tip2))
                    }
                }
            }

            MemberHelper.audioStatus(operID, termID, oldStatus, newStatus, bChangeByMuteAll)
        }

        /**
         * 麦克风设备实时音量通知
         */
        override fun inputEnergyUpdate(termID: Short, oldEnergy: Int, newEnergy: Int) {
            this@MeetingActivity.inputEnergyUpdate(findViewById(CloudR.id.ivMic), findViewById(CloudR.id.ivFloatMic), termID, oldEnergy, newEnergy)
        }

        /**
         * 摄像头设备状态更改通知
         */
        override fun videoStatus(operID: Short, termID: Short, oldVs: VSTATUS, newVs: VSTATUS) {
            VideoViewMgr.getInstance().updateVideoView(termID)
            if (CRMeetingMember.getMyTermId() == termID) {
                BusinessUtil.setCameraImgState(findViewById(CloudR.id.ivCam), newVs)
                updateReverse(findViewById(CloudR.id.ivReverse), newVs)
                if (CRMeetingMember.getMyTermId() != operID) {
                    if (newVs == VSTATUS.VOPEN || newVs == VSTATUS.VOPENING) {
                        showToast(getString(R.string.meet_cam_tip1))
                    } else {
                        showToast(getString(R.string.meet_cam_tip2))
                    }
                }
            }
            // The floating view tracks the main video's owner, which may be a different member
            // from the local user.
            if (termID == CRMeetingVideo.getMainVideoCam().termID) {
                setFloatVideoCamStatus(newVs)
            }
            MemberHelper.videoStatus(operID, termID, oldVs, newVs)
        }

        override fun cammeraNumberChanged(termID: Short) {
            if (CRMeetingMember.getMyTermId() == termID) {
                updateReverse(findViewById(CloudR.id.ivReverse))
            }
        }

        override fun systemDropped() {
            startMeetTime = false
            joinMeeting(getString(R.string.meet_lineoff_reconnect))
            stopCaptions()
        }

        override fun meetStoped() {
            startMeetTime = false
            // A stop caused by a breakout room ending rejoins the main meeting instead of showing
            // the end dialog.
            if (CRMeetingLogin.getMeetStopReason() == "BreakoutRoomStopped") {
                joinMeeting(getString(R.string.meet_enter_tip))
            } else {
                showExitDialog(getString(R.string.meet_end_tip), false, 10, false)
            }
        }

        /**
         * 本地主动结束会议结果
         */
        override fun endMeetResult(err: MEETCORE_ERR_DEF) {
            CRMLog.d("MeetingActivity:endMeetResult err:$err")
            exitMeeting()
        }

        override fun notifySpeakerChanged(speakerType: Int) {
            CRMLog.d("MeetingActivity:notifySpeakerChanged speakerType:$speakerType")
            updateVoiceIcon(findViewById(CloudR.id.ivVoice), speakerType)
        }


        override fun notifyStartMark(operID: Short) {
            if (CRMeetingMember.IsHost() || CRMeetingSync.getCurSharer() == CRMeetingMember.getMyTermId()) {
                // The setting is read with the option ID passed as a Char: the enum ordinal
                // converted to a Char.
                CRMeetingScreenShare.enableOtherMark(CRMeetingMember.getConferenceOption(MEET_OPTID_DEF.OPTID_ALLOW_MARK.ordinal.toChar()))
            }
        }

        override fun notifyStopMark(operID: Short) {
        }

        override fun startShareRsp(err: MEETCORE_ERR_DEF) {
            if (err == MEETCORE_ERR_DEF.MEETCORE_NOERR) {
                return
            }
            showToast(getString(R.string.meet_share_fail, transMeetingErr(err)))
        }

        override fun stopShareRsp(err: MEETCORE_ERR_DEF) {
            if (err == MEETCORE_ERR_DEF.MEETCORE_NOERR) {
                // A share that was stopped in order to move to a breakout room continues with the
                // room login only after the stop succeeds. The flag is reset first, so this runs
                // once.
                if (stopShare2Breakroom) {
                    stopShare2Breakroom = false
                    breakroomLogin(breakroomCrmt)
                }
                return
            }
            showToast(getString(R.string.meet_share_end, transMeetingErr(err)))
        }

        override fun notifyShareStateChanged(bShare: Boolean, termID: Short) {
            Log.d("MeetingActivity", "notifyShareStateChanged bShare:$bShare termID:$termID")
        }

        override fun shareTabChanged(mainID: TabID, optID: Short) {
            CRMLog.d("MeetingActivity :shareTabChanged mainID:$mainID optID:$optID")
            val localID = mainID.localID
            mMeetShareDialog.dismiss()
            // The board and doc tabs both map to sharing type 3.
            if (localID == FIXED_TABTYPE_DEF.FIXED_VIDEOS.value()) {
                setSharingType(0, optID)
            } else if (localID == FIXED_TABTYPE_DEF.FIXED_SCREEN_SHARE.value()) {
                setSharingType(1, optID)
            } else if (localID == FIXED_TABTYPE_DEF.FIXED_MEDIA.value()) {
                setSharingType(2, optID)
            } else if (localID == FIXED_TABTYPE_DEF.FIXED_BOARD_WB.value()) {
                setSharingType(3, optID)
            } else if (localID == FIXED_TABTYPE_DEF.FIXED_BOARD_DOC.value()) {
                setSharingType(3, optID)
            }
        }

        override fun locShareStateChanged(shareState: ShareState) {
            CRMLog.d("MeetingActivity :locShareStateChanged ShareState:$shareState")
            if (shareState == ShareState.SS_NULL) {
                findViewById<ImgTextView>(CloudR.id.ivShare).setImgText(getString(R.string.meet_share))
                findViewById<ImgTextView>(CloudR.id.ivShare).setTopDrawable(R.drawable.meeting_share)
                // In projection mode, when the user's own active share ends, the app leaves the
                // meeting after 1000 ms. locShareState is read before it is updated at the end of
                // this method, so it still holds the previous state here.
                if (enterMeetInfo.projectionCode.isNotEmpty() && locShareState == ShareState.SS_SHARING) {
                    mainhandler.postDelayed({
                        exitMeeting()
                    }, 1000)
                }
            } else {
                refreshHostShareState(findViewById(CloudR.id.ivShare))
            }
            locShareState = shareState
        }

        /**
         * 参会人员删除通知
         */
        override fun left(operaterId: Short, member: LocMemberData?, reason: String) {
            MemberHelper.left(operaterId, member, reason)
            updateMemberCount(ivMember)
            // member may be null. Member and count updates still run, but the SDK callback is
            // skipped.
            if (member == null) {
                return
            }
            MeetingAppImpl.getInstance().getMeetingSDKCallback()?.apply {
                notifyUserLeft(member.privDat, member.nickname)
            }
        }

        /**
         * 参会人员增加通知
         */
        override fun entered(termID: Short, reEnter: Boolean) {
            MemberHelper.entered(termID, reEnter)
            updateMemberCount(ivMember)
            val locMemberData = MemberHelper.getLocMemberData(termID)
            if (locMemberData == null) {
                return
            }
            MeetingAppImpl.getInstance().getMeetingSDKCallback()?.apply {
                notifyUserJoined(locMemberData.privDat, locMemberData.nickname)
            }
        }

        override fun getWaitingMembersRslt(subMeetingMemberList: java.util.ArrayList<SubMeetingMember>, cookie: String) {
            MemberHelper.setWaitMembers(subMeetingMemberList)
            refreshWaitRedDot(findViewById(CloudR.id.tvWaitCount))
        }

        override fun notifyEnterWaitingRoom(subMeetingMember: SubMeetingMember) {
            MemberHelper.enterWaitMember(subMeetingMember)
            // The dialog is only shown while the user has not turned tips off. An open dialog is
            // refreshed instead of being recreated.
            if (showWaitMemberDialog) {
                if (!(waitMemberDialog?.isShowing == true)) {
                    waitMemberDialog = WaitMemberDialog(this@MeetingActivity)
                    waitMemberDialog?.setShowTipListener(object : WaitMemberDialog.ShowTipListener {
                        override fun showTip(show: Boolean) {
                            showWaitMemberDialog = show
                        }
                    })?.dataChanged()?.show()
                } else {
                    waitMemberDialog?.dataChanged()
                }
            }
            refreshWaitRedDot(findViewById(CloudR.id.tvWaitCount))
        }

        override fun notifyLeftWaitingRoom(pcID: String, reason: String) {
            MemberHelper.leftWaitMember(pcID)
            waitMemberDialog?.dataChanged()
            refreshWaitRedDot(findViewById(CloudR.id.tvWaitCount))
        }

        // Hosts and the user's own changes are ignored, so everything below reacts only to changes
        // made by others, for non-host members.
        override fun notifyBreakoutRoomsStateChanged(newCfg: BreakoutRoomsCfg, oldCfg: BreakoutRoomsCfg, operPcid: String) {
            if (CRMeetingMember.IsHost()) {
                return
            }
            if (CRMeetingMember.getMyPcid() == operPcid) {
                return
            }
            if (newCfg.state == BreakoutRoomST.BRKOUTROOM_NULL.value()) {
                breakroomTipDialog?.dismiss()
                breakroomTipDialog = null
                showBreakroomBtn(false)
                return
            }
            // When a breakout is stopping and the user is in a room, a countdown replaces any open
            // tip.
            if (newCfg.state == BreakoutRoomST.BRKOUTROOM_STOPPING.value() && !CRMeetingMember.isMainRoom()) {
                breakroomTipDialog?.dismiss()
                breakroomTipDialog = null
                calBreakroomCountdown(newCfg)
                return
            }
            val infoByPCID = CRMeetingMember.getBreakRoomInfoByPCID(CRMeetingMember.getMyPcid())
            showBreakroomBtn(newCfg.state == BreakoutRoomST.BRKOUTROOM_ING.value() && (newCfg.allowChgRoom > 0 || infoByPCID != null))
            if (newCfg.state != BreakoutRoomST.BRKOUTROOM_ING.value()) {
                return
            }
            // Auto-moving or prompting happens only on the change from no breakout to running, not
            // on later config updates.
            if (oldCfg.state == BreakoutRoomST.BRKOUTROOM_NULL.value()) {
                if (null != infoByPCID && infoByPCID.grpId != CRMeetingMember.getMainBreakRoomGrpID()) {
                    if (CRMeetingLogin.getMeetingID() != infoByPCID.meetingID) {
                        recvBreakroomGrp(infoByPCID)
                    }
                } else if (newCfg.allowChgRoom > 0) {
                    startBreakroomTip(getString(R.string.breakroom_tip3))
                }
            }
        }

        override fun notifyUpdateBreakoutRoomMembers(infoList: java.util.ArrayList<BreakoutRoomInfo>, operPcid: String) {
            if (CRMeetingMember.IsHost()) {
                return
            }
            val myPcid = CRMeetingMember.getMyPcid()
            if (myPcid == operPcid) {
                return
            }
            var grpInfo: BreakoutRoomInfo? = null
            // Finds the group that contains the user's pcid. The labelled return only skips the
            // rest of the current member; the break after it stops the outer loop.
            for (info in infoList) {
                info.members.forEach { memInfo ->
                    if (memInfo.id == myPcid) {
                        grpInfo = info
                        return@forEach
                    }
                }
                if (null != grpInfo) {
                    break
                }
            }
            if (null == grpInfo) {
                return
            }
            val curGrpid = CRMeetingMember.getCurBreakRoomGrpID()
            val newGrpid = grpInfo!!.grpId
            val mainGrpid = CRMeetingMember.getMainBreakRoomGrpID()
            // Moves out of the main room into a new group, switches between two rooms, or returns
            // to main when the new group is the main one.
            showBreakroomBtn((newGrpid != mainGrpid || newGrpid != curGrpid))
            if (curGrpid == mainGrpid && newGrpid != curGrpid) {
                recvBreakroomGrp(grpInfo!!)
            } else if (curGrpid != mainGrpid && curGrpid != newGrpid) {
                if (newGrpid != mainGrpid) {
                    joinBreakoutRoom(newGrpid)
                } else {
                    gobackToMain()
                }
            }
        }

        override fun nicknameChanged(operID: Short, terminalId: Short, oldName: String) {
            MemberHelper.nicknameChanged(operID, terminalId, oldName)
        }

        override fun notifyTerminalMsg(moudleName: String, jsonDat: String?, srcTermID: Short) {
            if (jsonDat != null) {
                // All backslashes are removed before parsing, which unescapes JSON that arrives
                // escaped as a string.
                val json = jsonDat.replace("\\", "", true)
                val msgBean = GsonUtil.gsonToBean(json, TerminalMsgBean::class.java)
                if (msgBean != null && msgBean.data != null) {
                    val type = msgBean.data.status
                    val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
                    // Takes the first entry of the task list. If the list comes back empty this
                    // index throws. The vote popup is suppressed while VoteActivity is in front.
                    val runningTaskInfo = activityManager.getRunningTasks(1)[0]
                    val componentName = runningTaskInfo.topActivity
                    val current = componentName?.className.equals(VoteActivity::class.java.name)
                    // Only status 1 or 3 shows the vote dot and popup. The popup variant depends
                    // on whether the status is 1.
                    if ((type == 1 || type == 3) && !current) {
                        findViewById<ImageView>(CloudR.id.ivDotRed).visibility = View.VISIBLE
                        showOption()

                        votePop?.dismiss()
                        votePop = PopUtil.showVotePop(findViewById<ImgTextView>(CloudR.id.ivMore) as View, type == 1) {
                            startActivity(Intent(this@MeetingActivity, VoteActivity::class.java))
                        }
                    }
                } else {
                    CRLog.i("notifyTerminalMsg:$json")
                }
            }
        }

        override fun notifyVoteCountChanged(voteCount: Int) {
            this@MeetingActivity.voteCount = voteCount
        }

        override fun setOptionFail() {
            showToast(getString(R.string.meet_config_fail))
        }

        override fun allAudioClose(operID: Short) {
            if (CRMeetingMember.getMyTermId() != operID) {
                val member = CRMeetingMember.getMemberInfo(operID) ?: return
                val audioStatus = CRMeetingMember.getAudioStatus(CRMeetingMember.getMyTermId())
                if (audioStatus == ASTATUS.AOPEN || audioStatus == ASTATUS.AOPENING || audioStatus == ASTATUS.AACCEPTING) {
                    showToast(getString(R.string.meet_mute_tip, member.nickname))
                }
            }
        }

        override fun sendMsgSucc(taskID: String, msgInfo: InIMMsgInfo, cookie: String) {
        }

        override fun sendMsgFail(taskID: String, msgInfo: InIMMsgInfo, err: MEETCORE_ERR_DEF, cookie: String) {
        }

        override fun deleteMsgSucc(sn: Int) {
        }

        override fun deleteMsgFail(sn: Int, err: MEETCORE_ERR_DEF) {
        }

        override fun lockRoomRslt(lock: Boolean, errCode: MEETCORE_ERR_DEF) {
            if (errCode == MEETCORE_ERR_DEF.MEETCORE_NOERR) {
                if (lock) {
                    showToast(getString(R.string.member_lock_tip1))
                } else {
                    showToast(getString(R.string.member_lock_tip2))
                }
            }
        }

        override fun notifyIMForbidStatus(operId: Short, termId: Short, bForbid: Boolean) {
        }

        override fun setIMForbidRslt(dstId: Short, bForbid: Boolean, err: MEETCORE_ERR_DEF) {
        }

        override fun AddSysMsg2IM(str: String) {
        }

        override fun memberActorChanged(operID: Short, srcTermID: Short, dstTermID: Short, actorValue: Char) {
            val myTermId = CRMeetingMember.getMyTermId()
            if (dstTermID == myTermId && CRMeetingMember.IsHost() && actorValue == '\u0002') {
                showToast(getString(R.string.meet_host_already))
                MemberHelper.setOnceHost(true)
                findViewById<TextView>(CloudR.id.tvEnd).text = getString(R.string.meet_end)
                MeetDataCache.hasBeenHost = true
                CRMeetingMember.getWaitingRoomMembers("")
            } else if (srcTermID == myTermId && !CRMeetingMember.IsHost() && actorValue == '\u0002') {
                findViewById<TextView>(CloudR.id.tvEnd).text = getString(R.string.meet_exit)
            } else if (dstTermID == myTermId && CRMeetingMember.IsAssistant() && actorValue == '\b') {
                showToast(getString(R.string.meet_asisstant_already))
                CRMeetingMember.getWaitingRoomMembers("")
            } else if (srcTermID == myTermId && !CRMeetingMember.IsAssistant() && actorValue == '\b') {
                showToast(getString(R.string.meet_asisstant_remove))
            }
            refreshWaitRedDot(findViewById(CloudR.id.tvWaitCount))
            refreshHostShareState(findViewById(CloudR.id.ivShare))

            MemberHelper.memberActorChanged(operID, srcTermID, dstTermID, actorValue)
            refreshRecordView(findViewById(CloudR.id.tvRecordStatus))
            //移除主持人相关内容
            if (!CRMeetingMember.IsHost() && !CRMeetingMember.IsAssistant()) {
                videoCloudCtrlDialog?.dismiss()
            }

            if (actorValue != '\u0001') {
                updateLiveState(findViewById(CloudR.id.tvLiveStatus), CRMeetingBroadCast.getBroadcastState())
            }
        }

        override fun setHostFail(termID: Short, bPasswordErr: Boolean) {
            if (bPasswordErr) {
                showToast(getString(R.string.member_host_pwd_fail))
            } else {
                showToast(getString(R.string.member_host_fail))
            }
        }

        override fun modifyBroadCastEx(operType: Int, err: MEETCORE_ERR_DEF) {
            CRMLog.i("modifyBroadCastEx:$err")
            updateLiveState(findViewById(CloudR.id.tvLiveStatus), LIVE_STATE.LS_NULL)
            dismissLoading()
            showToast(err)
        }

        override fun notifyStatusChanged(operID: Short, isLiving: LIVE_STATE) {
            CRMLog.i("notifyStatusChanged:$isLiving")
            logcat("notifyStatusChanged:$isLiving")
            dismissLoading()
            updateLiveState(findViewById(CloudR.id.tvLiveStatus), isLiving)
            if (isLiving == LIVE_STATE.LS_NULL) {
                showToast(getString(R.string.meet_live_tip3))
            }
        }


        /**
         * 收到最新的历史消息列表
         *
         */
        override fun receiveLastMsg(lastMsgs: List<OutIMMsgInfo>) {
            IMMsgHelper.receiveLastMsg(lastMsgs)
        }

        override fun receiveMsg(receiverMsgInfo: OutIMMsgInfo) {
            IMMsgHelper.receiveMsg(receiverMsgInfo)
        }

        override fun notifyDeleteIMMsg(sn: Int) {
            IMMsgHelper.notifyDeleteIMMsg(sn)
        }

        override fun notifyClearIMMsg(operId: Short) {
            IMMsgHelper.notifyClearIMMsg(operId)
        }

        override fun getUserStatusRsp(status: MutableMap<String, String>?) {
            // Missing keys or a null map give 0. A value that is not numeric makes toInt throw.
            val sysCpuInfo = status?.get("sysCpuUsage")?.toInt() ?: 0
            val appCpuInfo = status?.get("appCpuUsage")?.toInt() ?: 0
            val cpuTemperature = status?.get("cpuTemperature")?.toInt() ?: 0
            val str = "appCpuUsage:%d\nsysCpuUsage:%d\ncpuTemperature:%d℃".format(appCpuInfo, sysCpuInfo, cpuTemperature)

            tvSysInfo.text = str
        }

        /**
         * 开始共享文件进度监听
         */
        override fun updateStartProgress(state: ShareStateMgr.PROGRESS_STATE, param: HashMap<String, String>) {
            if (state == ShareStateMgr.PROGRESS_STATE.PS_FAILED) {
                try {
                    // The reason is parsed from the "reason" parameter. A missing key or a bad
                    // value throws and is only logged, but the share is stopped either way.
                    val reason = ShareStateMgr.START_FAILED_REASON.valueOf(param.getValue("reason").toInt())
                    showToast(getString(R.string.create_doc_fail, transMeetingErr(reason)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                ShareStateMgr.stopShare()
            }
        }

        override fun startSvrMixerFailed(err: MEETCORE_ERR_DEF) {
            dismissLoading()
            refreshRecordView(findViewById(CloudR.id.tvRecordStatus))
            showToast(getString(R.string.rec_start_err, transMeetingErr(err)))
        }

        /**
         * 混流状态通知
         * @param state 混流状态
         * @param err 异常类型
         */
        override fun svrMixerStateChanged(operId: Short, state: MIXER_STATE, err: MIXER_ERR_TYPE) {
            // Mixer changes are shown only for the user's own operation or to a host or assistant.
            if (operId != CRMeetingMember.getMyTermId() && !CRMeetingMember.IsHost() && !CRMeetingMember.IsAssistant()) {
                return
            }
            dismissLoading()
            CRMLog.i(
                "svrMixerStateChanged" +
                    " state:$state" +
                    " err:$err"
            )

            val str: String = when {
                err != MIXER_ERR_TYPE.ERR_NULL -> {
                    findViewById<ImgTextView>(CloudR.id.tvRecordStatus).visibility = View.GONE
                    getString(R.string.rec_err, transMeetingErr(err))
                }
                state == MIXER_STATE.MIXER_RECORDING -> getString(R.string.rec_started)
                else -> ""
            }
            if (str.isNotEmpty()) {
                showToast(str)
            }

            refreshRecordView(findViewById(CloudR.id.tvRecordStatus))
        }

        override fun createCloudMixerFailed(mixerID: String, err: MEETCORE_ERR_DEF) {
            val log = "createCloudMixerFailed mixerID:$mixerID err:$err"
            priln(log)
            dismissLoading()
            if (err != MEETCORE_ERR_DEF.MEETCORE_NOERR) {
                showToast(err)
            }
        }

        override fun cloudMixerInfoChanged(mixerID: String) {
            val log = "cloudMixerInfoChanged mixerID:$mixerID "
            priln(log)
        }

        override fun cloudMixerOutputStateChanged(mixerID: String, outputInfo: String) {
            val log = "cloudMixerOutputStateChanged mixerID:$mixerID outputInfo:$outputInfo"
            priln(log)
        }

        override fun cloudMixerStateChanged(mixerID: String, operId: Short, state: MIXER_STATE, exParam: String) {
            val log = "cloudMixerStateChanged" +
                " mixerID:$mixerID" +
                " operId:$operId" +
                " state:$state" +
                " exParam:$exParam"
            priln(log)
            dismissLoading()
            refreshRecordView(findViewById(CloudR.id.tvRecordStatus))
        }

        // Each caption event updates one speaker's entry in captionsList and then rebuilds
        // captionsRealShowList from it. When no new event arrives within the 5000 ms timer, both
        // lists are cleared and the panel is hidden.
        override fun notifyCaptions(captionsDat: CaptionsDat) {
            if (!captionsOpen) return
            var outTimeBean: CaptionsBean? = null
            var curBean: CaptionsBean? = null
            // Finds this speaker's existing entry. It also remembers one other entry that has been
            // idle for more than 5000 ms. Only the last such entry seen is removed per event, so
            // stale entries are dropped one at a time.
            captionsList.forEach {
                if (it.termID == captionsDat.termID) {
                    curBean = it
                } else if (System.currentTimeMillis() - it.time > 5000) {
                    outTimeBean = it
                }
            }
            outTimeBean?.let { captionsList.remove(it) }
            val txtPairs = captionsDat.txt
            var sourceTxt = ""
            var translateTxt = ""
            // The "bypass" key carries the source text. Any other key is treated as the
            // translation; if several are present, the last one iterated wins.
            txtPairs.forEach { pair ->
                if (pair.key == "bypass") {
                    sourceTxt = pair.value
                } else {
                    translateTxt = pair.value
                }
            }
            // A new speaker gets a new entry. The oldest entry is removed only when the list
            // already holds more than one, so the list keeps about two speakers at most.
            if (null == curBean) {
                if (captionsList.size > 1) captionsList.removeAt(0)
                CaptionsBean(captionsDat.termID).apply {
                    captionsList.add(this)
                    curBean = this
                }
            }
            // Finished segments (capsEnd) are appended to the permanent text and the temporary
            // text is reset. Partial segments only replace the temporary text, so repeated partial
            // updates never pile up.
            if (UserConfig.doubleLanguage) {
                if (captionsDat.capsEnd) {
                    curBean?.sourceTxt += sourceTxt
                    curBean?.translateTxt += translateTxt
                    curBean?.tempSource = ""
                    curBean?.tempTranslate = ""
                } else {
                    curBean?.tempSource = sourceTxt
                    curBean?.tempTranslate = translateTxt
                }
            } else {
                if (captionsDat.capsEnd) {
                    curBean?.sourceTxt += sourceTxt
                    // In single-language mode the translation is appended to the same source text,
                    // so the panel shows one combined line.
                    curBean?.sourceTxt += translateTxt
                    curBean?.tempSource = ""
                } else {
                    curBean?.tempSource = sourceTxt
                }
            }
            curBean?.time = System.currentTimeMillis()
            captionsRealShowList.clear()
            if (captionsList.size > 0) {
                captionsList.forEach { cs ->
                    val showSource = cs.sourceTxt + cs.tempSource
                    val showTranslate = cs.translateTxt + cs.tempTranslate
                    // Creates display copies so that blanking translateTxt for display does not
                    // change the accumulated bean. Entries with nothing to show are skipped.
                    CaptionsBean(cs.termID, showSource, showTranslate).apply {
                        if (UserConfig.doubleLanguage) {
                            if (selectCaptionsLanguage == "bypass") {
                                this.translateTxt = ""
                                if (showSource.isNotEmpty()) {
                                    captionsRealShowList.add(this)
                                }
                            } else {
                                if (showSource.isNotEmpty() || showTranslate.isNotEmpty()) {
                                    captionsRealShowList.add(this)
                                }
                            }
                        } else {
                            this.translateTxt = ""
                            if (showSource.isNotEmpty()) {
                                captionsRealShowList.add(this)
                            }
                        }
                    }
                }
            }
            // Each non-empty refresh cancels and restarts the hide timer, so the panel only
            // disappears 5000 ms after the last caption that had visible text.
            if (captionsRealShowList.size > 0) {
                captionsTimer?.cancel()
                findViewById<RecyclerView>(CloudR.id.rvCaptions).visibility = View.VISIBLE
                captionAdapter.notifyDataSetChanged()
                // Hides the captions when no new caption arrives for a while
                captionsTimer = object : CountDownTimer(5000, 5000) {
                    override fun onTick(millisUntilFinished: Long) {
                    }

                    override fun onFinish() {
                        captionsList.clear()
                        captionsRealShowList.clear()
                        captionAdapter.notifyDataSetChanged()
                        findViewById<RecyclerView>(CloudR.id.rvCaptions).visibility = View.GONE
                    }
                }
                captionsTimer?.start()
            }
        }

        /**
         * 更新主视频用户
         */
        override fun mainVideoChanged(oldCam: UsrCamID, newCam: UsrCamID) {
            setFloatMainVideo(newCam)
        }

        /**
         * 设置自己的字幕回调
         *
         * @param error 设置结果
         */
        override fun setMyCaptionsRslt(error: MEETCORE_ERR_DEF) {
            showToast(error)
        }

        override fun notifyTranscriptsStateChange(opID: Short, bStarted: Boolean) {
            updateTransState(findViewById(CloudR.id.tvTransStatus))
        }

        override fun addOrUpdateUserAttrsRslt(errCode: MEETCORE_ERR_DEF, cookie: String) {
            showToast(errCode)
        }

        override fun delUserAttrsRslt(errCode: MEETCORE_ERR_DEF, cookie: String) {
            showToast(errCode)
        }

        override fun notifyUserAttrsChanged(changedList: ArrayList<Short>) {
            CRMLog.i("notifyUserAttrsChanged changedList:$changedList")
            MemberHelper.setInPhoneList(changedList)
            val termId: Short = CRMeetingMember.getMyTermId()
            if (changedList.contains(termId)) {
                val audioStatus = CRMeetingMember.getAudioStatus(termId)
                updateMicImgState(audioStatus)
            }
        }

        override fun notifyInterpretorChanged(termID: Short) {
            InterpreterUtil.updateChannels()
            if (termID == CRMeetingMember.getMyTermId()) {
                val interpreterInfos = CRMeetingAudio.getInterpreter()
                // Being added as interpreter shows the button and a tip once. Being removed while
                // the button is visible stops interpretation and shows a toast.
                if (interpreterInfos.containsKey(termID)) {
                    if (findViewById<ImgTextView>(CloudR.id.ivInterpreter).visibility != View.VISIBLE) {
                        val info = interpreterInfos[termID]
                        if (info != null) {
                            findViewById<ImgTextView>(CloudR.id.ivInterpreter).visibility = View.VISIBLE
                            lastActivity?.let { activity -> InterpreterUtil.showTipDialog(activity as BaseActivity, info) }
                        }
                    }
                } else {
                    if (findViewById<ImgTextView>(CloudR.id.ivInterpreter).visibility == View.VISIBLE) {
                        InterpreterUtil.notifyInterpretationState(false)
                        showToast(getString(R.string.interpreter_cancel_actor))
                    }
                    findViewById<ImgTextView>(CloudR.id.ivInterpreter).visibility = View.GONE
                }
            }
        }

        override fun notifyInterpretationState(operID: Short, bStart: Boolean) {
            InterpreterUtil.notifyInterpretationState(bStart)
            if (!bStart) {
                findViewById<ImgTextView>(CloudR.id.ivInterpreter).visibility = View.GONE
            }
        }

        override fun notifyOpenVideo(opId: Short) {
            val myStatus = CRMeetingMember.getVideoStatus(CRMeetingMember.getMyTermId())
            logcat("notifyOpenVideo  status=$myStatus")
            // No prompt is shown when the state is unknown, null or open. If the camera is already
            // opening, any pending prompt is closed, and a prompt that is already showing is not
            // duplicated.
            if (myStatus == VSTATUS.VUNKNOWN || myStatus == VSTATUS.VNULL || myStatus == VSTATUS.VOPEN) {
                return
            }
            if (myStatus == VSTATUS.VOPENING) {
                askCamDialog?.dismiss()
                askCamDialog = null
                return
            }
            if (askCamDialog != null && askCamDialog?.isShowing == true) {
                return
            }
            // An operator ID of 0 is shown as "system".
            val me = if (opId.toInt() == 0) getString(R.string.system) else CRMeetingMember.getNicknameById(opId)
            var str = getString(R.string.meet_ask_cam, me)
            askCamDialog = TipDialog(this@MeetingActivity)
                .setTitle(str)
                .setConfirmText(getString(R.string.open))
                .setCancelText(getString(R.string.not_open))
                .setClickListener { confirm ->
                    if (confirm) {
                        openOrCloseCamera(true)
                    }
                }
            askCamDialog?.setCloseable(false)
            askCamDialog?.show()
        }

        override fun notifyOpenMic(opId: Short) {
            val myStatus = CRMeetingMember.getAudioStatus(CRMeetingMember.getMyTermId())
            logcat("notifyOpenMic  status=$myStatus")
            if (myStatus == ASTATUS.AUNKNOWN || myStatus == ASTATUS.ANULL || myStatus == ASTATUS.AOPEN) {
                return
            }
            // Opening and accepting both count as in progress, so the pending mic prompt is
            // dropped.
            if (myStatus == ASTATUS.AOPENING || myStatus == ASTATUS.AACCEPTING) {
                askMicDialog?.dismiss()
                askMicDialog = null
                return
            }
            if (askMicDialog != null && askMicDialog?.isShowing == true) {
                return
            }
            val me = if (opId.toInt() == 0) getString(R.string.system) else CRMeetingMember.getNicknameById(opId)
            var str = getString(R.string.meet_ask_mic, me)
            askMicDialog = TipDialog(this@MeetingActivity)
                .setTitle(str)
                .setConfirmText(getString(R.string.open))
                .setCancelText(getString(R.string.not_open))
                .setClickListener { confirm ->
                    if (confirm) {
                        openOrCloseMic(true)
                    }
                }
            askMicDialog?.setCloseable(false)
            askMicDialog?.show()
        }
    }
}
