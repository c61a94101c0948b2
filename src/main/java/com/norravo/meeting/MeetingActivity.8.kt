package com.norravo.meeting

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.animation.Animation
import androidx.recyclerview.widget.RecyclerView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.model.LOGIN_STATE
import com.norravo.crminterface.model.MEETING_LOGIN_STATE
import com.norravo.tool.CRLog
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.EnterMeetInfo
import com.norravo.ui_common.IconToast
import com.norravo.ui_controls.TipDialog

class MeetingActivity : MeetingUtilActivity(), View.OnClickListener {

    private var mExitRunnable: ExitRunnable? = null

    private fun hideOption() {
        if (!CRMeeting.hasInit() || CRMeetingLogin.getState() != MEETING_LOGIN_STATE.LS_LOGIN_SUCCESS) {
            //会议退出中..
            return
        }
        // Message 1002 is removed first so a pending message cannot act again after the bars are
        // hidden here.
        mMainHandler.removeMessages(1002)
        if (!isOptionShow()) return
        // The top bar slides up and the bottom bar slides down by the same bottomBarHeight.
        val topAnimation = getTranslateAnimation(0f, -bottomBarHeight.toFloat())
        mFloatTopBar.startAnimation(topAnimation)
        val bottomAnimation = getTranslateAnimation(0f, bottomBarHeight.toFloat())
        bottomAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {}

            override fun onAnimationRepeat(p0: Animation?) {}

            override fun onAnimationEnd(p0: Animation?) {
                // The animation may end after the activity or the meeting has been torn down, so
                // views and meeting state are not touched then.
                if (isFinishing || isDestroyed) return
                if (!CRMeeting.hasInit()) {
                    //会议退出中..
                    return
                }
                if (mSharingType == 0) {
                    //未共享时显示悬浮麦克风
                    updateFloatMicLocation(findViewById(R.id.ivFloatMic))
                    if (MeetFuncCache.enableMic && UserConfig.showFloatMic()) {
                        findViewById<View>(R.id.ivFloatMic).visibility = View.VISIBLE
                    }
                    updateMicImgState(CRMeetingMember.getAudioStatus(CRMeetingMember.getMyTermId()))
                }
            }
        })
        mFloatBottomBar.startAnimation(bottomAnimation)
        // Visibility is set to GONE right after the animations start.
        mFloatTopBar.visibility = View.GONE
        mFloatBottomBar.visibility = View.GONE
        docBoardFragment?.closePenPop()
        votePop?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        // Returning from the overlay permission screen sets this flag so the floating window just
        // shown by showFloatWindow is not removed at once; any later resume removes it.
        if (getOverlayPermissionFirst) {
            getOverlayPermissionFirst = false
        } else {
            removeFloatingWindow()
        }

        if (UserConfig.showMeetTime()) {
            findViewById<View>(R.id.tvMeetTime).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.tvMeetTime).visibility = View.GONE
        }

        // A pending exit dialog deferred by showExitDialog while the activity was not resumed is
        // replayed here, once the activity can show it.
        mExitRunnable?.run()
    }

    /**
     * 显示退出会议弹框
     */
    private fun showExitDialog(
        showStr: String,
        canCancel: Boolean,
        countDown: Int = 0,
        cancelable: Boolean = true
    ) {
        removeFloatingWindow()
        finishMeetingActivitys()

        // A dialog cannot be shown reliably while the activity is in the background, so the
        // request is stored in mExitRunnable and replayed from onResume.
        if (!isResumed) {
            CRMLog.i("showExitDialog delay")
            mExitRunnable = ExitRunnable(showStr, canCancel, countDown, cancelable)
            return
        }

        // With an account and a countdown, no dialog is shown; the toast is shown and the meeting
        // is left at once.
        if (enterMeetInfo.getUserAccount().isNotEmpty() && countDown > 0) {
            //有账号且有倒计时 直接退出
            showToast(showStr)
            exitMeeting()
            return
        }
        TipDialog(this@MeetingActivity)
            .onlyConfirm(countDown > 0 || !canCancel)
            .setTitle(showStr)
            .setConfirmText(getString(com.zrhdjx.Meeting.R.string.exit_leave))
            .setCountDown(countDown)
            .setClickListener {
                if (it) {
                    exitMeeting()
                }
            }.setCloseable(cancelable)
            .show()
    }

    private class ExitRunnable(
        private var showStr: String,
        private var canCancel: Boolean,
        private var countDown: Int = 0,
        private var cancelable: Boolean = true
    ) : Runnable {
        override fun run() {
            meetingActivity?.showExitDialog(showStr, canCancel, countDown, cancelable)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            when (requestCode) {
                179 -> {
                    //sdk版本在23以上需要悬浮窗权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                        showToast("Permission denied")
                    } else {
                        getOverlayPermissionFirst = true
                        showFloatWindow()
                    }
                }
                160 -> {
                    // Without returned data no breakout room is joined; a missing GRP_ID falls
                    // back to group 0.
                    if (data != null) {
                        val grp = data.getIntExtra("GRP_ID", 0)
                        joinBreakoutRoom(grp)
                    }
                }
            }

            // Only results that carry data are forwarded to the fragments; requests 179 and 160
            // are handled above whatever their data.
            if (data == null) return

            for (fragment in mFragArray) {
                fragment.onMeetingActivityResult(this, requestCode, resultCode, data)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onCreateLambda1(integer: Int?) {

    }

    private fun onCreateLambda(integer: Int?) {

    }

    private fun setVideoListState(open: Boolean) {

    }

    private class MeetingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        var selectCaptionsLanguage = "bypass"
        var captionsOpen = false
        fun startMeetingActivity(
            context: Context,
            info: EnterMeetInfo
        ): Int {
            // When the meeting UI is already running as a library, no second activity is started;
            // the existing task is brought to the front and 1 is returned.
            if (meetingActivity != null && MeetingAppImpl.getInstance()!!.isUILibrary) {
                if (MeetingUtilActivity.enterMeetInfo != info) // 已在会议中
                    IconToast.getInstance()
                        .showToast(com.zrhdjx.Meeting.R.string.aready_in_meeting)
                try {
                    val activityManager =
                        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    // Bringing the task forward can throw, and the failure is only logged; the
                    // call still returns 1.
                    activityManager.moveTaskToFront(meetingActivity!!.taskId, ActivityManager.MOVE_TASK_WITH_HOME)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return 1
            }
            try {
                val intent = Intent(context, MeetingActivity::class.java)
                MeetingUtilActivity.enterMeetInfo = info
                CRLog.i("startMeetingActivity meetJoinType:"+info.getMeetJoinType())
                intent.putExtra("task_affinity", "com.norravo.cloudmeeting")
                // NEW_TASK is needed because the context may not be an activity; MULTIPLE_TASK
                // puts the meeting in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                // If the activity cannot be started, the shared meeting info set just above is
                // cleared so later calls do not see a meeting that never began.
                MeetingUtilActivity.enterMeetInfo.clear()
                return -1
            }
            return 0
        }

        /**
         * 入会
         */
        fun startMeetingActivity(context: Context, crmt: String): Int {
            var enterMeetInfo = EnterMeetInfo()
            enterMeetInfo.clear()
            // The no-login flag is set from whether the manager login state is LOGIN_SUCCESS.
            enterMeetInfo.setNoLogin(CRMeetingMgr.getLoginState() == LOGIN_STATE.LOGIN_SUCCESS)
            enterMeetInfo.setCrmt(crmt)
            return startMeetingActivity(context, enterMeetInfo)
        }

        fun isInMeeting(): Boolean {
            // Being in a meeting means only that a meeting activity reference is held.
            return meetingActivity != null
        }

        fun getMeetID(): Int {
            return enterMeetInfo.getMeetId()
        }

        /**
         * 外部调用退出会议
         */
        @JvmStatic
        fun exitMeeting() {
            meetingActivity?.exitMeeting()
        }

        @JvmStatic
        fun endMeeting() {
            meetingActivity?.startEndMeeting()
        }

        @JvmStatic
        fun activityBackground() {
            meetingActivity?.showFloatWindow()
        }

        @JvmStatic
        fun activityForeground() {
            meetingActivity?.removeFloatingWindow()
        }
    }
}
