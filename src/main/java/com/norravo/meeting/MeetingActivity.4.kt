package com.norravo.meeting

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.PointF
import android.media.AudioManager
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingBroadCast
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMixerMgr
import com.norravo.crminterface.CRMeetingSync
import com.norravo.crminterface.CRMeetingVideo
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.BreakoutRoomInfo
import com.norravo.crminterface.model.BreakoutRoomsCfg
import com.norravo.crminterface.model.LIVE_LAYOUT_TYPE
import com.norravo.crminterface.model.LIVE_STATE
import com.norravo.crminterface.model.LOGIN_STATE
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.MIXER_STATE
import com.norravo.crminterface.model.ShareState
import com.norravo.crminterface.model.VIDEO_SIZE_TYPE
import com.norravo.meeting.interpreter.InterpreterDialog
import com.norravo.meeting.kvideoui.VideoWallFragment
import com.norravo.meeting.kvideoui.VideoWallView
import com.norravo.meeting.kwhiteboard.DocBoardControl
import com.norravo.meeting.main.MeetInfoDialog
import com.norravo.meeting.main.MeetingMoreDialog
import com.norravo.meeting.main.openOrCloseCamera
import com.norravo.meeting.main.openOrCloseMic
import com.norravo.meeting.memberui.MemberActivity
import com.norravo.meeting.settings.MeetingOption
import com.norravo.meeting.transcripts.TranscriptsActivity
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.OEMDEF
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_controls.ImgTextView
import com.norravo.ui_controls.MeetPageFragment
import com.zrhdjx.Meeting.R
import org.crmedia.clearvoice.CRAudioHelper

class MeetingActivity : MeetingUtilActivity(), View.OnClickListener {
    private fun updateMicImgState(status: ASTATUS) {
        setMicImgState(findViewById<ImgTextView?>(com.norravo.cloudmeeting.R.id.ivMic), status)
        setMicImgState(findViewById<ImgTextView?>(com.norravo.cloudmeeting.R.id.ivFloatMic), status)
        setFloatVideoMicStatus(status)
    }

    private var touchDownPoint: PointF? = null
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Taps on the breakout-room tip reach this activity again through this extra. They only
        // reopen the received room prompt and never go on to parse a meeting string from the
        // intent.
        if (intent.getBooleanExtra("recvBrakroomTip", false)) {
            val breakRoomInfo: BreakoutRoomInfo? = recvBreakroomInfo
            if (breakRoomInfo != null) {
                recvBreakroomGrp(breakRoomInfo)
            }
            return
        }
        val ret = readCRMTString(intent)
        if (TextUtils.isEmpty(ret)) {
            return
        }
        // A meeting string arriving after any successful login is ignored, so a running session is
        // not replaced by decoding a new meeting ID.
        if (MeetDataCache.loginSuccessCount > 0) {
            return
        }
        // The string is decoded first so that the following ID lookup works on the meeting that
        // was just passed in.
        CRMeetingLogin.decodeMeetID(ret)
        CRMeetingLogin.getMeetingID()
    }

    override fun onStart() {
        super.onStart()
        // While the meeting is in the foreground, hardware volume keys control the music stream.
        // onStop hands them back to the voice-call stream.
        volumeControlStream = AudioManager.STREAM_MUSIC
        selectFragment(mSharingType)
    }

    override fun onStop() {
        volumeControlStream = AudioManager.STREAM_VOICE_CALL
        hideOption()
        super.onStop()
    }

    private fun recordErrorExitMeeting() {
        val meetId: Int = enterMeetInfo.meetId
        // The stored value has the form "<meetId>-<epoch millis>", for example
        // "1234-1700000000000". It is only written when the meeting ID is positive.
        if (meetId > 0) UserConfig.setErrorExitMsg(
            meetId.toString() + "-" + System.currentTimeMillis()
        )
        // Message 1006 is posted to the main handler one minute (60 000 ms) later, whether or not
        // a message was stored.
        mMainHandler.sendEmptyMessageDelayed(1006, 60 * 1000L)
    }

    override fun onDestroy() {
        CRMLog.i("$this onDestroy, meetingActivity:$meetingActivity")
        // The meeting is left and timers and callbacks are released for every instance, including
        // one that is no longer the current meetingActivity.
        exitMeeting(isDestroy = true)
        setStartMeetTime(false)
        captionsOpen = false
        dismissLoading()
        super.onDestroy()
        captionsTimer?.cancel()
        removeBrakroomTipView()
        hideCaptions()
        gobackMainTimer?.cancel()
        gobackMainTimer = null
        CRMeetingMgr.unregisterCallback(mMgrCallback)
        CRMeeting.unregisterCallback(mMeetingCallback)
        // Dropping all pending main-handler messages keeps a delayed message, such as 1006, from
        // running against a destroyed activity.
        mMainHandler.removeCallbacksAndMessages(null)
        // Shared static state is reset only by the instance that still owns meetingActivity, so a
        // replaced instance cannot clear state that a newer one set.
        if (meetingActivity != this) return
        meetingActivity = null
        volumeControlStream = AudioManager.STREAM_SYSTEM
        hasInitMeeting = false
        try {
            // Any exception while finishing the task is logged, so the final activityOnDestroy
            // call still runs.
            meetAppTask?.finishAndRemoveTask()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        activityOnDestroy()
    }

    val monitdorWallView: VideoWallView?
        get() {
            if (mFragArray.size - 1 >= 0) {
                // Index 0 is cast to VideoWallFragment, so the first entry of mFragArray must
                // always be the video wall fragment.
                return (mFragArray[0] as VideoWallFragment).monitdorWallView
            }
            return null
        }

    fun hideCaptions() {
        captionsList.clear()
        captionsRealShowList.clear()
        if (captionsTimer != null) {
            captionsTimer?.cancel()
        }
        captionsTimer = null
        val rv = findViewById<RecyclerView>(com.norravo.cloudmeeting.R.id.rvCaptions)
        if (rv != null) rv.visibility = View.GONE
    }

    private fun selectFragment(position: Int) {
        try {
            // When the user leaves fragment 3 and the doc board supports saving, the board is
            // saved before it is hidden.
            if (DocBoardControl.supportCYSave() && mCurFragment == 3 && position != 3) {
                docBoardFragment?.saveAsPicClick(0, true)
            }
            // Selecting the page that is already shown, or having no pages at all, changes
            // nothing.
            if (position == mCurFragment || mFragArray.size <= 0) return
            val transaction = supportFragmentManager.beginTransaction()
            // A value of -1 means no page has been shown yet, so there is nothing to hide.
            if (mCurFragment != -1) transaction.hide(mFragArray[mCurFragment])
            // Each fragment is added to the container once and is hidden or shown after that, so
            // its state is kept between switches.
            if (!mFragArray[position].isAdded) transaction.add(
                R.id.view_container_maintab,
                mFragArray[position]
            )
            transaction.show(mFragArray[position])
            transaction.commit()
            mCurFragment = position
            rvContainer.scrollToPosition(0)
            CRMLog.i("selectFragment:$mCurFragment")
            // The move tip appears only on pages other than the video wall, and only outside DMB
            // builds and projection-code mode.
            if (!OEMInfo.isOEM(OEMDEF.DMB) &&
                position != 0 &&
                !isProjectionCodeMode
            ) {
                sp = getSharedPreferences("meeting", Context.MODE_PRIVATE)
                // Show the move tip until the user has dismissed it once
                if (sp?.getBoolean("moveTip", false) == false) {
                    findViewById<RelativeLayout?>(com.norravo.cloudmeeting.R.id.videTip).visibility = View.VISIBLE
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    val isCurrentVideoFragment: Boolean
        get() = mCurFragment == 0

    private fun showMoreDialog() {
        moreDialog = MeetingMoreDialog(this)
        val dialog = moreDialog
        if (dialog != null) {
            // 2: record, 3: live broadcast, 8: captions, 9: floating window
            dialog.setClickListener { type ->
                when (type) {
                    // This option works as a toggle. With no broadcast running it tries to start
                    // one; otherwise it stops the current broadcast.
                    3 -> if (CRMeetingBroadCast.getBroadcastState() == LIVE_STATE.LS_NULL) {
                        // Only the host or an assistant may start a broadcast, and never while a
                        // server mixer is active.
                        if (CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant()) if (CRMeetingMixerMgr.GetSvrMixerState() != MIXER_STATE.MIXER_NULL)
                            dialog.showToast(
                                dialog.getString(R.string.meet_live_tip2)
                            ) else {
                            showLoading()
                            CRMeetingBroadCast.startSvrBroadcast(
                                VIDEO_SIZE_TYPE.VSIZE_SZ_720,
                                LIVE_LAYOUT_TYPE.LAYOUT_ANCHOR,
                                false
                            )
                        }
                        else dialog.showToast(dialog.getString(R.string.not_permission))
                    } else {
                        showLoading()
                        CRMeetingBroadCast.stopBroadCast()
                    }

                    2 -> startRecord()
                    9 -> {
                        if (BusinessUtil.hasFloatWindowPermission(this)) {
                            showFloatWindow()
                        } else {
                            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                            intent.data = Uri.parse("package:$packageName")
                            startActivityForResult(intent, REQUEST_FLOAT_PERMISSION)
                        }
                    }

                    8 -> if (BusinessUtil.supportCaptions()) {
                        if (captionsOpen) {
                            stopCaptions()
                        } else {
                            // In double-language mode the captions setting always begins with
                            // "bypass". The selected language is added after a comma unless the
                            // selection is itself "bypass".
                            if (UserConfig.doubleLanguage) {
                                if (selectCaptionsLanguage == "bypass") {
                                    CRMeetingAudio.setMyCaptions("bypass")
                                } else {
                                    CRMeetingAudio.setMyCaptions(
                                        "bypass," + selectCaptionsLanguage
                                    )
                                }
                            } else CRMeetingAudio.setMyCaptions(selectCaptionsLanguage)
                            // The flag is set right after the request is sent. The next tap on
                            // option 8 then stops captions.
                            captionsOpen = true
                            dialog.showToast(dialog.getString(R.string.more_caption_open_tip))
                        }
                    } else dialog.showToast(dialog.getString(R.string.more_caption_tip))

                    else -> {}
                }
            }.setVoteCount(voteCount)
                .setCloudMixerRecording(isCloudMixerRecording)
                .show()
        }
    }

    private fun stopCaptions() {
        captionsOpen = false
        hideCaptions()
        CRMeetingAudio.stopMyCaptions()
    }

    private val isProjectionCodeMode: Boolean
        get() = enterMeetInfo.projectionCode.length > 0

    override fun onClick(v: View) {
        if (isFinishing || isDestroyed) {
            return
        }
        // In projection code mode only sharing, ending and meeting info are available
        if (isProjectionCodeMode && (v.id != R.id.ivShare && v.id != R.id.tvEnd && v.id != R.id.ivMeetInfo && v.id != R.id.tv_meet_id)) return
        CRMLog.i("onClick:$v")
        for (fm in mFragArray) {
            // Every fragment gets the click. Whenever any of them handles it, the stored
            // touch-down point is cleared.
            if ((fm as MeetPageFragment?)!!.onViewClick(v)) {
                touchDownPoint = null
            }
        }
        // The floating mic toggles the microphone and hides the option bar. It returns before
        // showOption, so the toolbar does not pop up over the floating window.
        if (v.id == R.id.ivFloatMic) {
            hideOption()
            openOrCloseMic(requestCode = REQUEST_MIC)
            return
        }
        showOption()
        when (v.id) {
            R.id.ivMic -> openOrCloseMic(requestCode = REQUEST_MIC)
            R.id.ivCam -> openOrCloseCamera(requestCode = REQUEST_CAMERA)
            R.id.ivReverse -> {
                // Switch to the next camera in the device list
                val videoList: List<String> = CRMeetingVideo.getDevSIds(true)
                val currentId: String? = CRMeetingVideo.getCurrentDev()
                if (videoList.size <= 0) return
                // The camera moves to the next device in the list and wraps around. With three
                // devices and the current one at index 2, (2+1)%3 gives 0. An unknown current
                // device starts again from index 0.
                val camaraIndex: Int = if (videoList.contains(currentId)) {
                    (videoList.indexOf(currentId) + 1) % videoList.size
                } else 0
                val camaraId: String = videoList[camaraIndex]
                CRMeetingVideo.setCurrentDev(camaraId)
                // The chosen camera is saved as the main camera so the choice persists.
                UserConfig.setMainCameraId(camaraId)
            }

            R.id.tvEnd, R.id.tvExitWait -> onBackPressed()
            R.id.ivMember -> {
                startActivity(MemberActivity::class.java)
                hideOption()
            }

            R.id.ivMore -> showMoreDialog()
            R.id.ivDiscussion -> {
                val brCfg: BreakoutRoomsCfg? = CRMeetingMember.getBreakoutRoomsCfg()
                if (brCfg != null && brCfg.allowChgRoom > 0) {
                    startActivityForResult(
                        Intent(this, BRSelectActivity::class.java),
                        REQUEST_ENTER_BREAKROOM
                    )
                } else if (recvBreakroomInfo != null) {
                    recvBreakroomGrp(recvBreakroomInfo!!)
                }
            }

            R.id.ivInterpreter -> InterpreterDialog(this).show()

            R.id.ivMeetInfo, R.id.tv_meet_id -> MeetInfoDialog(this).show()
            R.id.ivShare -> if (ShareStateMgr.getLocShareState() != ShareState.SS_NULL) {
                // Stopping an active share requires host or assistant rights, or being the current
                // sharer.
                if (!CRMeetingMember.IsHost() &&
                    !CRMeetingMember.IsAssistant() &&
                    CRMeetingSync.getCurSharer() != CRMeetingMember.getMyTermId()
                ) {
                    showToast(
                        getString(R.string.meet_share_tip1)
                    )
                } else {
                    ShareStateMgr.stopShare()
                    // In projection-code mode, sharing is the only purpose of the session, so
                    // stopping it also leaves the meeting.
                    if (isProjectionCodeMode) exitMeeting()
                }
            } else {
                // Options are refreshed first, so the allow-share check reads current values.
                MeetingOption.updateOptionState()
                if (!CRMeetingMember.IsHost() && !CRMeetingMember.IsAssistant() &&
                    !MeetingOption.getOption(MEET_OPTID_DEF.OPTID_ALLOW_SHARE)
                ) {
                    showToast(getString(R.string.meet_share_tip2))
                    if (enterMeetInfo.projectionCode.length > 0) exitMeeting()
                } else findViewById<ImgTextView>(com.norravo.cloudmeeting.R.id.ivShare).post {
                    mMeetShareDialog.isProjectionCodeMode(isProjectionCodeMode)
                        .noLogin(CRMeetingMgr.getLoginState() != LOGIN_STATE.LOGIN_SUCCESS).show()
                }
            }

            R.id.videTip -> {
                val editor: SharedPreferences.Editor? = sp?.edit()
                editor?.putBoolean("moveTip", true)
                // The dismissal is written with commit, so it is saved before the tip is hidden.
                // After that, selectFragment no longer shows the tip.
                editor?.commit()
                findViewById<RelativeLayout>(com.norravo.cloudmeeting.R.id.videTip).visibility = View.GONE
            }

            // Each tap flips audio output between the speakerphone and the earpiece, based on the
            // current speakerphone state.
            R.id.ivVoice -> CRMeetingAudio.SetSpeakerOut(!CRAudioHelper.getInstance().speakerphoneOn)
            R.id.tvTransStatus -> startActivity(TranscriptsActivity::class.java)
            else -> {}
        }
    }

    companion object {
        /**
         * Because this is in the companion object, the captions state is shared by all instances.
         * onDestroy clears it.
         */
        var captionsOpen = false
        const val REQUEST_MIC: Int = 161
        const val REQUEST_CAMERA: Int = 162
        private const val REQUEST_ENTER_BREAKROOM = 160
        private const val REQUEST_FLOAT_PERMISSION = 179
    }
}
