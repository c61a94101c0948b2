package com.norravo.meeting

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingParameter
import com.norravo.crminterface.CRMeetingSync
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.BreakoutRoomInfo
import com.norravo.crminterface.model.ShareState
import com.norravo.crminterface.model.SubMeetInfo
import com.norravo.meeting.kvideoui.VideoListMgr
import com.norravo.meeting.kvideoui.VideoViewMgr
import com.norravo.meeting.kwhiteboard.DocBoardControl
import com.norravo.meeting.memberui.MemberHelper
import com.norravo.tool.CRLog
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.GsonUtil
import com.norravo.ui_common.LiveDataBus
import com.norravo.ui_common.OEMDEF
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.ImgTextView
import com.norravo.ui_controls.MeetPageFragment
import com.norravo.ui_controls.TipDialog
import java.util.HashMap

class MeetingActivity : MeetingUtilActivity(), View.OnClickListener{

    private fun releaseGobackOption() {
        gobackMainDialog?.dismiss()
        gobackMainDialog = null
        gobackMainTimer?.cancel()
        gobackMainTimer = null
    }

    //等待
    private fun updateWaitLayout(subInfo: String) {
        try {
            val subMeetInfo = CRMeetingLogin.analyseSubMeetingInfo(subInfo)
            // 先设置CRMT再登录
            if (CRMeetingParameter.SetCRMTStr(subMeetInfo.key)) {
                CRMeetingLogin.login(subMeetInfo.key,null, "")
            } else {
                CRMLog.w("joinWaitMeeting crmt error, crmt:${subMeetInfo.key}")
            }
            var orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            // The waiting room is locked to portrait and stops the meeting timer; any other type
            // lets the sensor choose the orientation.
            if (subMeetInfo.type == "wait") {   // 等候室
                findViewById<LinearLayout>(R.id.llWaiting).visibility = View.VISIBLE
                startMeetTime = false
                closeRollCallDialog()
            } else {
                findViewById<LinearLayout>(R.id.llWaiting).visibility = View.GONE
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
            requestedOrientation = orientation
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 分组讨论相关
    private fun recvBreakroomGrp(info: BreakoutRoomInfo) {
        recvBreakroomInfo = info
        // If another activity is in front, this screen is reopened with the "recvBrakroomTip"
        // extra instead of showing the dialog over a hidden window.
        val isMeetingActivity = (lastActivity.localClassName == MeetingActivity::class.java.name)
        if (!isMeetingActivity) {
            val intent = Intent(this, MeetingActivity::class.java)
            intent.putExtra("recvBrakroomTip", true)
            startActivity(intent)
        } else {
            moreDialog?.dismiss()
            videoCloudCtrlDialog?.dismiss()
            breakroomTipDialog?.dismiss()
            // Other popups are dismissed first so the join prompt is the only dialog; it cannot be
            // cancelled, so the user must pick join or later.
            breakroomTipDialog = TipDialog(this)
            breakroomTipDialog?.setCancelable(false)
            breakroomTipDialog?.let {
                it.setTitle(it.getString(com.zrhdjx.Meeting.R.string.meet_join_breakroom))
                    .setConfirmText(it.getString(com.zrhdjx.Meeting.R.string.join))
                    .setCancelText(it.getString(com.zrhdjx.Meeting.R.string.later))
                    .setContent(getString(com.zrhdjx.Meeting.R.string.breakroom_tip4, info.name))
                    .setClickListener { isConfirm ->
                        if (isConfirm) {    // 加入
                            // The pending invite is cleared only on join; after "later" it stays
                            // in recvBreakroomInfo.
                            recvBreakroomInfo = null
                            joinBreakoutRoom(info.grpId)
                        } else {    // 暂不
                            startBreakroomTip(it.getString(com.zrhdjx.Meeting.R.string.breakroom_tip3))
                        }
                        breakroomTipDialog = null
                    }
                    .show()
            }
        }
    }

    private fun startBreakroomTip(tip: String) {
        // onFinish is called directly to hide any tip that is still showing; the old timer itself
        // is not cancelled.
        breakroomTipTimer?.onFinish()
        // The tip hides after 3000 ms; the 1000 ms ticks do nothing.
        breakroomTipTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                findViewById<Group>(R.id.groupBRTip).visibility = View.GONE
            }
        }
        findViewById<TextView>(R.id.tvBRTip).text = tip
        findViewById<Group>(R.id.groupBRTip).visibility = View.VISIBLE
        breakroomTipTimer?.start()
    }
    private fun removeBrakroomTipView() {
        breakroomTipTimer?.onFinish()
        breakroomTipTimer = null
        findViewById<Group>(R.id.groupBRTip)?.visibility = View.GONE
    }
    private fun showBreakroomBtn(show: Boolean) {
        if (show) {
            findViewById<ImgTextView>(R.id.ivDiscussion).visibility = View.VISIBLE
        } else {
            findViewById<ImgTextView>(R.id.ivDiscussion).visibility = View.GONE
            removeBrakroomTipView()
        }
    }
    private fun joinBreakoutRoom(grpID: Int) {
        var meetingID = CRMeetingParameter.GetMeetingID()
        val info = CRMeetingMember.getBreakRoomInfoByGrpID(grpID)
        if (info != null) {
            meetingID = info.meetingID
        }
        // If the target room is the one already joined, nothing happens: no CRMT is set and there
        // is no re-login.
        if(meetingID == CRMeetingLogin.getMeetingID()){
            return
        }
        val subMeetInfo = getSubMeetingInfo(meetingID)
        breakroomCrmt = subMeetInfo.key
        if (CRMeetingParameter.SetCRMTStr(breakroomCrmt)) {
            var logout = true
            // While sharing, the host, assistant or current sharer stops the share first and
            // defers the logout. stopShare2Breakroom marks that the breakroom login should follow
            // once the share has stopped.
            if(ShareStateMgr.getLocShareState() != ShareState.SS_NULL) {
                if (CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant() || CRMeetingSync.getCurSharer() == CRMeetingMember.getMyTermId()) {
                    logout = false
                    stopShare2Breakroom = true
                    ShareStateMgr.stopShare()
                }
            }
            if(logout) {
                breakroomLogin(breakroomCrmt)
            }
        } else {
            CRMLog.w("joinBreakoutRoom crmt error, crmt:${breakroomCrmt}")
        }
    }

    private fun getSubMeetingInfo(meetingID: Int): SubMeetInfo {
        val map = HashMap<String, String>()
        // The type describes the room we are in now, not the target: "main" when leaving the main
        // room, "break" otherwise.
        map["type"] = if(CRMeetingMember.isMainRoom()) "main" else "break"
        map["id"] = meetingID.toString()
        map["key"] = CRMeetingParameter.GetMeetingKey()
        return CRMeetingLogin.analyseSubMeetingInfo(GsonUtil.gsonString(map))
    }

    private fun breakroomLogin(crmt: String) {
        // An empty CRMT is ignored, so the current meeting is kept instead of logging out with no
        // target.
        if(crmt.isNotEmpty()) {
            if(captionsOpen){
                stopCaptions()
            }
            startMeetTime = false
            // 清除界面
            VideoViewMgr.getInstance().clearVideoSub()
            CRMeetingLogin.logout()
            CRMeetingLogin.login(crmt,null,"")
        }
    }

// 共享类型
    private fun setSharingType(sharingType: Int, optID:Short) {
        // Repeated notices with the same type are ignored, so the fragment is not reselected.
        if(mSharingType == sharingType)
            return
        mSharingType = sharingType
        val localMyID = CRMeetingMember.getMyTermId()
        val locSharer = CRMeetingSync.getCurSharer()
        CRMLog.d("setSharingType:$sharingType")
        // Type 0 means sharing has stopped; our own share is stopped locally only if we are the
        // sharer.
        if (sharingType == 0 && locSharer == localMyID) { //停止共享
            ShareStateMgr.stopShare()
        }
        notifyFloatVideoCurType()
        if(sharingType != 0){
            findViewById<ImgTextView>(R.id.ivFloatMic).visibility = View.GONE
            setVideoListState(VideoListMgr.getInstance().videoListVisible)
        } else if (MeetFuncCache.enableMic && !isOptionShow() && UserConfig.showFloatMic()){
            findViewById<ImgTextView>(R.id.ivFloatMic).visibility = View.VISIBLE
        }
        hideOption()
        selectFragment(mSharingType)
    }

    // 结束会议
    private fun startEndMeeting(){
        showLoading()
        CRMeetingLogin.endMeet()
    }

    // 退出会议
    private fun exitMeeting(saveDoc: Boolean = true, fromDestroy: Boolean = false) {
        CRLog.i("MeetingActivity exitMeeting saveDoc:$saveDoc fromDestroy:$fromDestroy")
        // Runs at most once per activity: the flag is checked first and only set after the call
        // listeners are removed, so a re-entry (e.g. from onDestroy after a user exit) returns
        // before any teardown repeats.
        if(hasExitMeeting) return
        uninitCallListener()
        hasExitMeeting = true
        removeFloatingWindow()
        // Once the activity is already finishing or destroyed, only a call that comes from
        // onDestroy goes on to tear down the meeting; other late calls stop here, after the
        // floating window is removed.
        if(!fromDestroy && (isFinishing || isDestroyed)){
            return
        }
        if(DocBoardControl.supportCYSave() && saveDoc) {
            Log.i("MeetingActivity", "exitMeeting mCurFragment:$mCurFragment")
            if(mCurFragment == 3){
                Log.i("MeetingActivity", "exitMeeting 1 mCurFragment:$mCurFragment")
                // On the whiteboard page with save support, the board is saved as a picture first
                // and the exit resumes in the callback. hasExitMeeting was already set, so the
                // callback's exitMeeting(false) returns at the guard above, and the rest of the
                // teardown is left undone.
                docBoardFragment?.saveAsPicClick(0,true){
                    Log.i("MeetingActivity", "exitMeeting 2 mCurFragment:$mCurFragment")
                    exitMeeting(false)
                }
                return
            }
        }
        // 取消定时器
        for(timer in arrayOf(reLoginTimer)){
            timer?.cancel()
        }
        mFloatTopBar?.animation?.cancel()
        mFloatBottomBar?.animation?.cancel()
        mFloatBottomBar?.clearAnimation()
        mFloatTopBar?.clearAnimation()
        mainhandler.removeCallbacksAndMessages(null)
        mMainHandler.removeCallbacksAndMessages(null)
        CRMeetingMgr.unregisterCallback(mMgrCallback)
        CRMeeting.unregisterCallback(mMeetingCallback)
        // Only the instance held in meetingActivity clears shared meeting state (LiveData keys,
        // video views, members, doc board) and finishes the other meeting screens. A secondary
        // instance just logs out and closes itself.
        val isMainActivity = meetingActivity == this
        if(isMainActivity) {
            if(OEMInfo.isOEM(OEMDEF.DMB)) {
                Log.i("MeetingActivity", "sendBroadcast ACTION_DMB_MEETING_EXITED")
                sendBroadcast(Intent("meeting.ACTION_DMB_MEETING_EXITED"))
            }
            floatWindow.hide()
            // LiveData
            LiveDataBus.getLiveDataBus().removeData(
                "MSG_MONITOR_PAGE_UPDATE",
                "MSG_VISIBILITY_CHANGED",
                "MARK_STATE_CHANGED",
                "VIDEO_VIEW_LONG_CLICK",
                "MSG_COUNT_CHANGE",
            )
            VideoViewMgr.getInstance().clearVideoView()
            // 清除会中信息
            enterMeetInfo.clear()
            DocBoardControl.clearData()
            MemberHelper.clearMembers()
            //退出所有会议相关Activity
            finishMeetingActivitys()
        }
        if(CRMeeting.hasInit()) {
            //退出会议
            if (if(ShareStateMgr.getLocShareState() != ShareState.SS_NULL) {
                    CRMeetingSync.getCurSharer() == CRMeetingMember.getMyTermId()
                } else false) {
                ShareStateMgr.stopShare()
            }
            CRMeetingLogin.logout()
        }
        // 清理页面
        destroyPages()
        // The SDK is uninitialised only when this activity initialised it. The flag is cleared
        // afterwards in every case, so a second pass never uninits twice.
        if(hasInitMeeting){
            CRMeeting.uninit()
        }
        hasInitMeeting = false
        // 关闭当前界面
        if(!fromDestroy) {
            finish()
        }
        // 跳转登录界面
        if(isMainActivity && enterMeetInfo.userAccount.isNotEmpty()) {
            CRMeetingMgr.logout()
            BaseActivity.finishAllActivitys()
            if(!MeetingAppImpl.getInstance().isUILibrary)
                MeetingAppImpl.getInstance().terminalApp()
        }
    }

    // 销毁页面控件
    private fun destroyPages() {
        CRLog.i("MeetingActivity destroyPages begin")
        // Pages are destroyed only when all four fragments exist; with fewer, none are destroyed.
        if(mFragArray.size > 3){
            (mFragArray[0] as MeetPageFragment).destroy()
            (mFragArray[1] as MeetPageFragment).destroy()
            (mFragArray[2] as MeetPageFragment).destroy()
            (mFragArray[3] as MeetPageFragment).destroy()
        }
        CRLog.i("MeetingActivity destroyPages end")
    }

    private fun showOption() {
        if (isFinishing || isDestroyed) {
            return
        }
        if(!CRMeeting.hasInit()) {
            return
        }
        // Message 1002 is re-armed on every call, so its 3000 ms delay restarts from the latest
        // showOption.
        mMainHandler.removeMessages(1002)
        //option bar (top and bottom)
        if(!isOptionShow()  && !(mCurFragment == 3 && DocBoardControl.isMarking())) {
            mFloatTopBar.visibility = View.VISIBLE
            mFloatBottomBar.visibility = View.VISIBLE
            findViewById<ImgTextView>(R.id.ivFloatMic).visibility = View.GONE
            // Each bar slides in from a bottomBarHeight offset off its own edge to its resting
            // place.
            mFloatTopBar.startAnimation(getTranslateAnimation(-bottomBarHeight.toFloat(), 0f))
            mFloatBottomBar.startAnimation(getTranslateAnimation(bottomBarHeight.toFloat(), 0f))
        }
        mMainHandler.sendEmptyMessageDelayed(1002, 3000)
        val myID = CRMeetingMember.getMyTermId()
        val audioState = CRMeetingMember.getAudioStatus(myID)
        // 音频,视频,会议翻转,成员数
        updateMicImgState(audioState)
        BusinessUtil.setCameraImgState(findViewById(R.id.ivCam), CRMeetingMember.getVideoStatus(myID))
        updateReverse(findViewById(R.id.ivReverse), CRMeetingMember.getVideoStatus(myID))
        updateMemberCount(ivMember)
    }

    private fun isOptionShow(): Boolean {
        return mFloatTopBar.visibility == View.VISIBLE
    }

    companion object {
        var captionsOpen = false
    }
}
