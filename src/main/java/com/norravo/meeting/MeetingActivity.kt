/*
 * Runs the in-meeting screen. It starts the meeting SDK, picks an entry route from the shared
 * EnterMeetInfo (connection string, projection code, account login, instant creation or meeting
 * ID), logs in, and then turns SDK events into toolbar state, share tabs, captions, breakout-room
 * prompts, the waiting room and a floating mini-window. Two callback objects feed it. mMgrCallback
 * answers the management service for account login and meeting start or creation, and its success
 * paths mostly call joinMeeting again. mMeetingCallback answers the meeting core, whose
 * loginSuccess and afterLoginSuccess set up devices and UI once the user is inside. The
 * companion's meetingActivity reference allows one live instance, and onCreate finishes any second
 * one. Failures run through joinMeetingFail's countdown, which either retries joinMeeting or calls
 * exitMeeting, the teardown path guarded by hasExitMeeting.
 */
package com.norravo.meeting

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.Rect
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norravo.cloudmeeting.R as CloudR
import com.norravo.crminterface.CRIniFileHelper
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingBase
import com.norravo.crminterface.CRMeetingBroadCast
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.CRMeetingMixerMgr
import com.norravo.crminterface.CRMeetingParameter
import com.norravo.crminterface.CRMeetingScreenShare
import com.norravo.crminterface.CRMeetingSync
import com.norravo.crminterface.CRMeetingVideo
import com.norravo.crminterface.MediaUIView
import com.norravo.crminterface.ScreenShareUIView
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.BreakoutRoomInfo
import com.norravo.crminterface.model.BreakoutRoomST
import com.norravo.crminterface.model.BreakoutRoomsCfg
import com.norravo.crminterface.model.CaptionsDat
import com.norravo.crminterface.model.FIXED_TABTYPE_DEF
import com.norravo.crminterface.model.InIMMsgInfo
import com.norravo.crminterface.model.LIVE_LAYOUT_TYPE
import com.norravo.crminterface.model.LIVE_STATE
import com.norravo.crminterface.model.LOGIN_STATE
import com.norravo.crminterface.model.LocMemberData
import com.norravo.crminterface.model.LoginRsp
import com.norravo.crminterface.model.MEETCORE_ERR_DEF
import com.norravo.crminterface.model.MEETING_LOGIN_STATE
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.MGR_ERR_DEF
import com.norravo.crminterface.model.MIXER_ERR_TYPE
import com.norravo.crminterface.model.MIXER_STATE
import com.norravo.crminterface.model.MeetInfo
import com.norravo.crminterface.model.NETDISK_TYPE
import com.norravo.crminterface.model.NetMeetCreateInfo
import com.norravo.crminterface.model.OutIMMsgInfo
import com.norravo.crminterface.model.SC_CMD_DEF
import com.norravo.crminterface.model.SdkInitDat
import com.norravo.crminterface.model.ShareState
import com.norravo.crminterface.model.SubCamInfo
import com.norravo.crminterface.model.SubMeetInfo
import com.norravo.crminterface.model.SubMeetingMember
import com.norravo.crminterface.model.TabID
import com.norravo.crminterface.model.UsrCamID
import com.norravo.crminterface.model.VIDEO_SIZE_TYPE
import com.norravo.crminterface.model.VIDEO_WALL_MODE
import com.norravo.crminterface.model.VSTATUS
import com.norravo.crminterface.model.WEBPROTOCOL
import com.norravo.meeting.ai.AIUtil
import com.norravo.meeting.captions.CaptioningActivity
import com.norravo.meeting.captions.CaptionsBean
import com.norravo.meeting.captions.CaptionsVH
import com.norravo.meeting.ctrl.VideoCloudCtrlDialog
import com.norravo.meeting.imui.IMMsgHelper
import com.norravo.meeting.interpreter.InterpreterDialog
import com.norravo.meeting.interpreter.InterpreterUtil
import com.norravo.meeting.kvideoui.VideoListMgr
import com.norravo.meeting.kvideoui.VideoView
import com.norravo.meeting.kvideoui.VideoViewMgr
import com.norravo.meeting.kvideoui.VideoWallFragment
import com.norravo.meeting.kvideoui.VideoWallView
import com.norravo.meeting.kwhiteboard.DocBoardControl
import com.norravo.meeting.kwhiteboard.DocBoardFragment
import com.norravo.meeting.main.ExitMeetDialog
import com.norravo.meeting.main.MeetInfoDialog
import com.norravo.meeting.main.MeetingConfig
import com.norravo.meeting.main.MeetingMoreDialog
import com.norravo.meeting.main.TerminalMsgBean
import com.norravo.meeting.main.VoteActivity
import com.norravo.meeting.main.openOrCloseCamera
import com.norravo.meeting.main.openOrCloseMic
import com.norravo.meeting.mediashareui.MediaShareFragment
import com.norravo.meeting.memberui.MemberActivity
import com.norravo.meeting.memberui.MemberHelper
import com.norravo.meeting.screenshareui.ScreenShareFragment
import com.norravo.meeting.settings.MeetingOption
import com.norravo.meeting.transcripts.TransUtil
import com.norravo.meeting.transcripts.TranscriptsActivity
import com.norravo.meetingmgr.MgrDataCache
import com.norravo.meetingmgr.SplashActivity
import com.norravo.tool.AndroidTool
import com.norravo.tool.CRLog
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.EnterMeetInfo
import com.norravo.ui_common.GsonUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.LiveDataBus
import com.norravo.ui_common.MD5Util
import com.norravo.ui_common.OEMDEF
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_common.PermissionManager
import com.norravo.ui_common.PopUtil
import com.norravo.ui_common.toDoubleString
import com.norravo.ui_common.transMeetingErr
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.ImgTextView
import com.norravo.ui_controls.InputDialog
import com.norravo.ui_controls.TipDialog
import com.tencent.bugly.crashreport.CrashReport
import com.zrhdjx.Meeting.R
import java.util.HashMap
import java.util.Locale
import kotlinx.android.synthetic.main.activity_meeting.*
import org.crmedia.clearvoice.CRAudioHelper

class MeetingActivity : MeetingUtilActivity(), View.OnClickListener {
    companion object {
        private const val tag = "MeetingActivity"
        /**
         * Language key sent to the captions service. "bypass" stands for the untranslated source;
         * in double-language mode any other value is sent as "bypass,<value>" by showMoreDialog.
         * notifyCaptions only keeps translated text on screen when this is not "bypass".
         */
        var selectCaptionsLanguage = "bypass"

        /**
         * Only this class can change it. showMoreDialog sets it before the server confirms,
         * notifyCaptions drops all caption data while it is false, and stopCaptions and onDestroy
         * reset it.
         */
        var captionsOpen: Boolean = false
            private set
        /**
         * Request codes handed to openOrCloseMic and openOrCloseCamera from the toolbar, the float
         * mic and the hardware key handler.
         */
        const val REQUEST_MIC: Int = 161
        const val REQUEST_CAMERA: Int = 162
        /**
         * Result of the breakout room picker; onActivityResult reads its "GRP_ID" extra and passes
         * it to joinBreakoutRoom.
         */
        private const val REQUEST_ENTER_BREAKROOM = 160
        /**
         * Result of the system overlay-permission screen opened from the more dialog;
         * onActivityResult shows the floating window once the permission is granted.
         */
        private const val REQUEST_FLOAT_PERMISSION = 179
        /**
         * Returns 1 when an instance already exists in UI-library mode, -1 when launching throws,
         * and 0 when a new activity was started. The info is stored in the shared enterMeetInfo
         * before launch, because onCreate and joinMeeting read it from there and not from the
         * intent.
         */
        fun startMeetingActivity(
            context: Context,
            info: EnterMeetInfo
        ): Int {
            if (meetingActivity != null && MeetingAppImpl.getInstance().isUILibrary) {
                // The toast is only shown when the caller asks for a different meeting than the
                // one in progress; the existing task is brought forward either way.
                if (MeetingUtilActivity.enterMeetInfo != info) // 已在会议中
                    IconToast.getInstance()
                        .showToast(com.zrhdjx.Meeting.R.string.aready_in_meeting)
                try {
                    val activityManager =
                        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    // MOVE_TASK_WITH_HOME puts the home screen behind the meeting task, so backing
                    // out of it lands on home rather than on the caller's task.
                    activityManager.moveTaskToFront(meetingActivity!!.taskId, ActivityManager.MOVE_TASK_WITH_HOME)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return 1
            }
            try {
                // Instances reach this line either when no meeting is running or in standalone
                // mode, where onCreate itself finishes a duplicate.
                val intent = Intent(context, MeetingActivity::class.java)
                MeetingUtilActivity.enterMeetInfo = info
                CRLog.i("startMeetingActivity meetJoinType:"+info.getMeetJoinType())
                intent.putExtra("task_affinity", "com.norravo.cloudmeeting")
                // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity;
                // MULTIPLE_TASK together with it lets the meeting start in its own task even if
                // another task exists for it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                // Clears the shared info so a failed launch leaves no entry data behind for the
                // next attempt.
                MeetingUtilActivity.enterMeetInfo.clear()
                return -1
            }
            return 0
        }

        /**
         * 入会
         */
        fun startMeetingActivity(context: Context, crmt: String): Int {
            // Builds a fresh entry from only a connection string; the current management login
            // state (LOGIN_SUCCESS or not) is what is passed to setNoLogin.
            var enterMeetInfo = EnterMeetInfo()
            enterMeetInfo.clear()
            enterMeetInfo.setNoLogin(CRMeetingMgr.getLoginState() == LOGIN_STATE.LOGIN_SUCCESS)
            enterMeetInfo.setCrmt(crmt)
            return startMeetingActivity(context, enterMeetInfo)
        }

        /**
         * True from the assignment in onCreate until onDestroy clears the reference for the same
         * instance.
         */
        fun isInMeeting(): Boolean {
            return meetingActivity != null
        }

        /**
         * Reads the shared entry info, which exitMeeting clears, so after an exit this reports
         * whatever the cleared info holds.
         */
        fun getMeetID(): Int {
            return enterMeetInfo.getMeetId()
        }

        /**
         * 外部调用退出会议
         */
        @JvmStatic
        fun exitMeeting() {
            // These static hooks let outside code drive the running instance; each does nothing
            // when no meeting activity is registered.
            meetingActivity?.exitMeeting()
        }

        @JvmStatic
        fun endMeeting() {
            meetingActivity?.startEndMeeting()
        }

        @JvmStatic
        fun activityBackground() {
            // showFloatWindow returns at once if a floating window already exists, so repeated
            // background calls add only one overlay.
            meetingActivity?.showFloatWindow()
        }

        @JvmStatic
        fun activityForeground() {
            meetingActivity?.removeFloatingWindow()
        }
    }


    /**
     * An exit dialog that could not be shown because the activity was not resumed. onResume posts
     * it, onPause removes the pending post but keeps the object, and the dialog's dismiss listener
     * drops it.
     */
    private var mExitRunnable: ExitRunnable? = null

    /**
     * Set on ACTION_DOWN and read by the delayed ACTION_UP check to tell a tap from a drag;
     * onClick clears it when a fragment consumes the click so that tap does not also toggle the
     * toolbars.
     */
    private var touchDownPoint: PointF? = null

    /**
     * Message 1002 hides the toolbars and is sent by showOption three seconds after they appear;
     * 1004 reposts itself once a second; 1006 rewrites the error-exit record and is re-armed each
     * time. removeCallbacksAndMessages in exitMeeting and onDestroy ends all of these loops.
     */
    private val mMainHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1002 -> {
                    hideOption()
                }

                1004 -> {
                    this.removeMessages(1004)
                    sendEmptyMessageDelayed(1004, 1000)
                }

                1006 -> {
                    // recordErrorExitMeeting sends 1006 again with a 60-second delay, so this case
                    // keeps the record refreshed once a minute.
                    recordErrorExitMeeting()
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Clears the deferred exit runnable and the dialog reference when the exit dialog closes, so
     * onResume does not show an already dismissed dialog a second time.
     */
    private var exitDialogDismissListener = DialogInterface.OnDismissListener {
        mExitRunnable = null
        mDialog = null
    }


    /**
     * Removing the post without clearing mExitRunnable lets onResume post the same exit dialog
     * again when the user returns.
     */
    override fun onPause() {
        super.onPause()
        if (mExitRunnable != null) {
            mMainHandler.removeCallbacks(mExitRunnable!!)
        }
    }

    /**
     * Draws captionsRealShowList, which notifyCaptions rebuilds from captionsList on every caption
     * and clears when its five-second timer ends.
     */
    private val captionAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder> =
        object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            override fun onCreateViewHolder(
                parent: ViewGroup, viewType: Int
            ): RecyclerView.ViewHolder {
                val view: View = layoutInflater.inflate(R.layout.item_captions, parent, false)
                return CaptionsVH(view)
            }

            // 获取要绘制的行数
            override fun getItemCount(): Int {
                return captionsRealShowList.size
            }

            override fun onBindViewHolder(viewholder: RecyclerView.ViewHolder, position: Int) {
                (viewholder as CaptionsVH).setData(position, captionsRealShowList[position])
            }

        }

    /**
     * Two fixed pages. Because getItemViewType returns the position, page 0 is the tab container
     * that holds the share fragments and page 1 is the video wall view of the first fragment.
     * Creating page 0 also builds the four fragments in a fixed order (video wall, screen share,
     * media share, doc board), the same indexes 0 to 3 that setSharingType hands to
     * selectFragment.
     */
    private val mMeetingAdapter: RecyclerView.Adapter<*>  = object : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):  RecyclerView.ViewHolder{
            var itemView: View ?= null

            if (viewType == 0) {
                itemView =  layoutInflater.inflate(R.layout.layout_container_maintab, null)
                // The isEmpty check keeps the fragments from being created twice if RecyclerView
                // makes the page again.
                if(mFragArray.isEmpty()) {
                    // Index 0 must stay the VideoWallFragment, because updateWallSpeakerRun casts
                    // mFragArray[0] to that type.
                    val videoFragment = VideoWallFragment().apply {
                        monitdorWallView  = VideoWallView(applicationContext, false)
                    }
                    mFragArray.add(videoFragment)
                    mFragArray.add(ScreenShareFragment())
                    mFragArray.add(MediaShareFragment())
                    mFragArray.add(DocBoardFragment())
                    // Cached so touch dispatch, zoom, page scrolling and the save-as-picture paths
                    // can reach the doc board without casting each time.
                    docBoardFragment = mFragArray[3] as DocBoardFragment
                    // Shows the video wall at once; without it no fragment would be attached until
                    // the first share tab change.
                    selectFragment(0)
                }
            } else {
                // Page 1 reuses the wall view owned by the video fragment and hands it the pager;
                // when the fragments do not exist yet the getter returns null and the fallback
                // below inflates an empty container.
                if (monitdorWallView != null) {
                    monitdorWallView!!.containerPager = rvContainer
                }
                itemView = monitdorWallView
            }
            if (itemView == null) {
                itemView = layoutInflater.inflate(R.layout.layout_container_maintab, null)
            }
            return MeetingViewHolder(itemView)
        }

        // The pages are fully built in onCreateViewHolder, so binding has nothing to do.
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        }

        override fun getItemViewType(position: Int): Int {
            return position
        }

        // Fixed at two, matching the two view types returned above.
        override fun getItemCount(): Int {
            return 2
        }

    }

    /**
     * Receives management-service replies. Account login, meeting start and meeting creation
     * successes store what the service returned into enterMeetInfo and call joinMeeting again,
     * which then takes the next branch of its entry route.
     */
    private val mMgrCallback: CRMeetingMgrCallback = object : CRMeetingMgrCallback() {

        override fun logCfgInfo(logServerAddr: String) {
            MgrDataCache.logServerAddr = logServerAddr
        }

        // Account login failure always gets a retrying countdown (canRetry true), so joinMeeting
        // is called again after ten seconds.
        override fun loginFailed(errcode: MGR_ERR_DEF, errInfo: Map<String, String>, cookie: String) {
            joinMeetingFail(
                getString(R.string.meet_enter_fail, transMeetingErr(this@MeetingActivity, errcode)), true
            )
        }

        // The cached response supplies the nickname used for the instant-meeting subject in
        // joinMeeting; joinMeeting now sees LOGIN_SUCCESS and goes on to create or start the
        // meeting.
        override fun loginSuccess(rsp: LoginRsp, cookie: String) {
            MgrDataCache.loginRsp = rsp
            joinMeeting(getString(R.string.meet_enter_tip))
        }

        // A password error with no password entered yet opens the password prompt with no
        // countdown. With a password already entered, the same error shows a toast and prompts
        // again. Any other error goes to joinMeetingFail; errors in the list below get a
        // five-second countdown ending in exit, and all others get a ten-second countdown ending
        // in a retry.
        override fun startMeetingEx(sdkErr: MGR_ERR_DEF, cookie: String) {
            if(enterMeetInfo.meetPassword.isEmpty() && sdkErr == MGR_ERR_DEF.MGR_MEET_PSWD_ERR){
                dismissLoading()
                showInputMeetPwdDialog()
                return
            }
            // This value is passed to joinMeetingFail as canRetry. For example MGR_MEETINGOVER
            // gives false, so the user sees a five-second countdown and then exitMeeting.
            val showExit = !(sdkErr == MGR_ERR_DEF.MGR_MEET_PSWD_ERR || sdkErr == MGR_ERR_DEF.MGR_MEET_NOTEXIST
                               || sdkErr == MGR_ERR_DEF.MGR_MEETINGOVER || sdkErr == MGR_ERR_DEF.MGR_ONLY_INVITER
                               || sdkErr == MGR_ERR_DEF.MGR_MEET_BUS_USED || sdkErr == MGR_ERR_DEF.MGR_MEETINGNOTSTART
                               || sdkErr == MGR_ERR_DEF.MGR_MEETID_INVALID)
            if(sdkErr == MGR_ERR_DEF.MGR_MEET_PSWD_ERR)
            {
                showToast(getString(R.string.meet_pwd_tip))
                showInputMeetPwdDialog()
            }else {
                joinMeetingFail(
                    getString(
                        R.string.meet_enter_fail, transMeetingErr(this@MeetingActivity, sdkErr)
                    ), showExit
                )
            }
        }

        // Stores the connection string returned by the service; the next joinMeeting then takes
        // its crmt branch and logs in to the meeting core.
        override fun startMeetingRsp(crmtStr: String, cookie: String) {
            CRMLog.i("startMeetingRsp")
            enterMeetInfo.crmt = crmtStr
            joinMeeting(getString(R.string.meet_enter_tip))
        }

        override fun startMeetingByIDRsp(crmtStr: String, cookie: String) {
            CRMLog.i("startMeetingByIDRsp")
            enterMeetInfo.crmt = crmtStr
            joinMeeting(getString(R.string.meet_enter_tip))
        }

        // Shares the password and retry rules of startMeetingEx.
        override fun startMeetingByIDEx(errcode: MGR_ERR_DEF, cookie: String) {
            startMeetingEx(errcode, cookie)
        }

        override fun startMeetingByProjectionCodeRsp(crmt: String, cookie: String) {
            // The returned string is turned into a connection string together with the projection
            // code, so the rejoin logs in through the crmt branch instead of asking the service
            // again.
            enterMeetInfo.crmt = CRMeetingMgr.createNewCrmtFromProjectCode(crmt, enterMeetInfo.projectionCode)
            joinMeeting(getString(R.string.meet_enter_tip))

        }

        override fun startMeetingByProjectionCodeEx(err: MGR_ERR_DEF, cookie: String) {
            showToast(err)
            // Posting defers the exit until this callback has returned.
            mainhandler.post { exitMeeting()  }
        }

        // joinMeeting clears createMeet before asking for creation, so this rejoin takes the
        // meeting-ID branch with the new ID.
        override fun createMeetingSuccess(info: MeetInfo, cookie: String) {
            CRMLog.i("createMeetingSuccess")
            enterMeetInfo.meetId = info.ID
            joinMeeting(getString(R.string.meet_enter_tip))
        }

        override fun createMeetingFailed(errcode: MGR_ERR_DEF, cookie: String) {
            CRMLog.i("createMeetingFailed:$errcode")
            showToast(getString(R.string.meet_creat_fail, transMeetingErr(this@MeetingActivity, errcode)))
            // canCancel is false, so the dialog offers only a confirm button that exits.
            showExitDialog(transMeetingErr(this@MeetingActivity, errcode), false)
        }

    }

    /**
     * Relies on index 0 being the VideoWallFragment and does nothing before the adapter has
     * created the fragments. updateMaxSpeaker runs it directly on every 500 ms poll.
     */
    private val updateWallSpeakerRun = Runnable {
        if (mFragArray.isEmpty()) {
            return@Runnable
        }
        val videoWallFragment = mFragArray[0] as VideoWallFragment
        videoWallFragment.updateMaxSpeakerStream()
    }


    /**
     * A plain nested class, so it holds no reference to the activity that created it; when run it
     * uses whatever meetingActivity is registered then, and does nothing if there is none.
     */
    private class ExitRunnable @JvmOverloads constructor(
        private var showStr: String, private var canCancel: Boolean,
        private var countDown: Int = 0, private var cancelable: Boolean = true  //回调倒计时
    ) : Runnable {
        @Override
        override fun run() {
            val activity = meetingActivity
            activity?.showExitDialog(showStr, canCancel, countDown, cancelable)
        }
    }


    /**
     * Removes a "-<current meeting ID>" suffix from the title and appends "-<mainID>", so running
     * it again does not stack suffixes. Example: title "Weekly", main room name empty and current
     * ID 1234 gives "Weekly-1234"; a second run strips "-1234" and appends it again.
     */
    private val updateTitleRun = Runnable {
        val s = findViewById<TextView>(CloudR.id.tv_meet_id).text.toString()
        val mainID =
            if (TextUtils.isEmpty(UserConfig.curMainRoomName)) CRMeetingParameter.GetMeetingID() else mainMeetID
        findViewById<TextView>(CloudR.id.tv_meet_id).text =
            s.replace("-" + CRMeetingLogin.getMeetingID(), "") + "-" + mainID
    }

    /**
     * Receives meeting-core events. loginSuccess runs on every core login, including reconnects,
     * waiting-room moves and breakout-room switches, and afterLoginSuccess then sets up devices
     * and roles. The remaining overrides mostly forward to MemberHelper, IMMsgHelper or toolbar
     * refresh helpers.
     */
    private val mMeetingCallback = object : CRMeetingCallback() {
        /**
         * 会议登陆成功
         */
        override fun loginSuccess() {
            if (!MeetingAppImpl.getInstance().isUILibrary) {
                // Tags crash reports with meeting ID, nickname and account, only when the app runs
                // standalone.
                CrashReport.setUserId("${CRMeetingLogin.getMeetingID()}-${CRMeetingMember.getNicknameById(CRMeetingMember.getMyTermId())}-${MgrDataCache.getAccount()}")
            }
            val meetJoinType: CRMeetingParameter.MEET_JOIN_TYPE = enterMeetInfo.meetJoinType
            CRMLog.i("loginSuccess meetJoinType:$meetJoinType CONFINFO_VIDEO_ENABLE:${CRMeetingMember.getMeetInfo("video")} CONFINFO_VOICE_ONLY:${CRMeetingMember.getMeetInfo("ccfg_voice_only")}")

            // While true, joinMeeting skips the loading overlay, so a reconnect after
            // systemDropped stays silent; loginFailed sets it back to false.
            silenceReLogin = true


            var subjectName: String = CRMeetingMember.getMeetInfo("subject")
            val cfg = CRMeetingMember.getBreakoutRoomsCfg()
            val info = CRMeetingMember.getCurBreakRoomInfo()
            val infoByPCID = CRMeetingMember.getBreakRoomInfoByPCID(CRMeetingMember.getMyPcid())
            // The breakout button shows while rooms are running and the user may either choose
            // freely or has an assignment, and only in the main room or when unassigned. Example:
            // inside a sub room with an assignment, isMainRoom is false and infoByPCID is
            // non-null, so it is hidden.
            showBreakroomBtn(cfg.state == BreakoutRoomST.BRKOUTROOM_ING.value() && (cfg.allowChgRoom > 0 || infoByPCID != null) && (CRMeetingMember.isMainRoom() || infoByPCID == null))
            // Inside a running sub room the title becomes "<subject>-<room name>".
            if (null != info && !CRMeetingMember.isMainRoom() && cfg.state == BreakoutRoomST.BRKOUTROOM_ING.value()) {
                subjectName += "-${info.name}"
            }
            // When rooms are closing and the user is still in a sub room, the countdown dialog for
            // returning to the main room is started.
            if (cfg.state == BreakoutRoomST.BRKOUTROOM_STOPPING.value() && !CRMeetingMember.isMainRoom()) {
                calBreakroomCountdown(cfg)
            }
            if (cfg.state == BreakoutRoomST.BRKOUTROOM_ING.value()) {
                if (CRMeetingMember.isMainRoom()) {
                    // Decides whether to prompt for the assigned room. The prompt is shown when no
                    // room history exists yet, or when the assigned room's meeting ID is neither
                    // the first nor the last entry of breakroomIDList (&& binds tighter than ||).
                    val selectRoom = breakroomIDList.isEmpty() || infoByPCID != null && infoByPCID.meetingID != breakroomIDList.first() && infoByPCID.meetingID != breakroomIDList.last()
                    infoByPCID?.let {
                        if (selectRoom) {
                            recvBreakroomGrp(infoByPCID)
                        }
                    }
                    // With free choice and no assignment, a short tip appears on the screen; its
                    // text depends on whether the room history check above asks for a prompt.
                    if (cfg.allowChgRoom > 0 && infoByPCID == null) {
                        var stringRes = R.string.breakroom_tip5
                        if (selectRoom) {
                            stringRes = R.string.breakroom_tip3
                        }
                        startBreakroomTip(getString(stringRes))
                    }
                } else {
                    // In a sub room the end button reads "go back", matching onBackPressed's
                    // sub-room branch.
                    findViewById<TextView>(CloudR.id.tvEnd).text = getString(R.string.goback)
                    // If the service has assigned a different group than the one joined, the user
                    // is moved there directly without a prompt.
                    if (null != infoByPCID && CRMeetingMember.getCurBreakRoomGrpID() != infoByPCID.grpId) {
                        joinBreakoutRoom(infoByPCID.grpId)
                    }
                    // Keeps at most three recent sub-room meeting IDs, newest first. Example: [30,
                    // 20, 10] on entering meeting 40 drops 10 and becomes [40, 30, 20].
                    if (breakroomIDList.size > 2) {
                        breakroomIDList.removeAt(breakroomIDList.lastIndex)
                    }
                    breakroomIDList.add(0, info.meetingID)
                }
            }

            // In the waiting room only the waiting screen's title changes; the rest of the setup
            // is left for the login that follows admission.
            if (findViewById<LinearLayout>(CloudR.id.llWaiting).visibility == View.VISIBLE) {
                findViewById<TextView>(CloudR.id.tvTheme).text = subjectName
                return
            }
            findViewById<TextView>(CloudR.id.tv_meet_id).text = subjectName
            // The clock restarts from 00:00:00 on every login, including reconnects.
            startMeetTime = true
            startMeetTime()
            dismissLoading()

            MeetingOption.updateOptionState()


            // Turns on video denoise and writes the effects back, since setVideoEffects takes the
            // whole settings object.
            CRMeetingVideo.getVideoEffects().apply {
                denoise = 1
                CRMeetingVideo.setVideoEffects(this)
            }
            UserConfig.definition = 0
            // Frame rate comes from the ini key "videoCfgFps", defaulting to 24.
            CRMeetingVideo.setFPS(CRIniFileHelper.GetInifileInt("videoCfgFps", 24))
            CRMeetingVideo.setMultiCamera(false, null)
            // Selects a camera whose device name contains "FRONT"; if several match the last one
            // wins, and if none matches the current device is left unchanged.
            val sids = CRMeetingVideo.getDevSIds(true)
            sids.forEach { sid ->
                val name = CRMeetingVideo.getDevNameBySId(sid)
                if (name.contains("FRONT")) {
                    UserConfig.mainCameraId = sid
                    CRMeetingVideo.setCurrentDev(sid)
                }
            }

            // On this one device model the stream volume is set one step below its maximum.
            if ("KD852X" == Build.MODEL) {
                CRMeetingAudio.setStreamVolume(applicationContext, CRMeetingAudio.getMaxStreamVolume(applicationContext) - 1, true)
            }


            // Meetings entered from IM (1-to-1 or group) and one OEM build switch off docs,
            // invites, summary, waiting room and doc saving; speechText then follows the summary
            // flag, which is false at this point.
            MeetFuncCache.customInvite = enterMeetInfo.customInvite

            if (meetJoinType == CRMeetingParameter.MEET_JOIN_TYPE.M_IM1V1JOIN || meetJoinType == CRMeetingParameter.MEET_JOIN_TYPE.M_IMGROUPJOIN || OEMInfo.isOEM(OEMDEF.UCON)) {
                MeetFuncCache.enableDoc = false
                MeetFuncCache.enableInvite = false
                MeetFuncCache.enableSummary = false
                MeetFuncCache.enableWaitingRoom = false
                MeetFuncCache.enableWaitingRoom = false
                MeetFuncCache.docSaveToFile = false
                UserConfig.speechText = MeetFuncCache.enableSummary
            }
            // A 1-to-1 IM call also hides sharing, the member list and the more menu.
            if (meetJoinType == CRMeetingParameter.MEET_JOIN_TYPE.M_IM1V1JOIN) {
                MeetFuncCache.enableShare = false
                MeetFuncCache.enableMemList = false
                findViewById<ImgTextView>(CloudR.id.ivShare).visibility = View.GONE
                ivMember.visibility = View.GONE
                findViewById<ImgTextView>(CloudR.id.ivMore).visibility = View.GONE
            }
            // Video is enabled only when the meeting allows video and is not voice-only; one OEM
            // build then turns off both video and mic.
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

            // Starts the once-a-second 1004 loop when the system-info overlay is on.
            if (tvSysInfo.visibility == View.VISIBLE) {
                mMainHandler.sendEmptyMessage(1004)
            }

            // Only the first login of the session clears IM history and records the host status;
            // loginSuccessCount is incremented below, so reconnects skip this.
            if (MeetDataCache.loginSuccessCount <= 0) {
                IMMsgHelper.clearMsg()
                MeetDataCache.hasBeenHost = CRMeetingMember.IsHost()
            }
            // The 10 ms delay lets the login callback finish first; the hasInit check covers an
            // exit that took down the SDK in the meantime.
            mMainHandler.postDelayed({
                if (!CRMeeting.hasInit()) {
                    return@postDelayed
                }
                MemberHelper.getAllMembers()
                if (isOptionShow()) {
                    showOption()
                }

            }, 10)
            // Also read by onNewIntent, which ignores new connection strings once this is above
            // zero.
            MeetDataCache.loginSuccessCount++

            mFragArray.forEach { fragment ->
                fragment.loginSuccess()
            }

            // Syncs the displayed tab with the meeting's current main tab, passing this terminal
            // as the operator.
            val tabID = ShareStateMgr.getCurMainTab()
            shareTabChanged(tabID, CRMeetingMember.getMyTermId())


            updateTitleRun.run()
            // Starts the loudest-speaker poll, which then reposts itself every 500 ms.
            updateMaxSpeakerRun.run()

            // Tells an embedding app, if it registered a callback, that the meeting is now in
            // progress.
            MeetingAppImpl.getInstance().getMeetingSDKCallback()?.apply { 
                onJoinMeetingState(CRMEETINGSDK_MEETING_STATE.CRMSDK_MEETING_ING, CRMEETINGSDK_ERR.CRMSDKERR_SUCCESS)
            }

            // Registered here; exitMeeting unregisters it.
            initCallListener()
        }


        // Runs after loginSuccess has set up the screen and applies role, recording, device and
        // share settings for this login.
        override fun afterLoginSuccess() {
            if (CRMeetingParameter.NeedBecomAssistant()) {
                CRMeetingMember.applyBecomAssistant()
            }
            // Only main-room meetings entered outside the waiting room are saved to the local
            // meeting history.
            if (findViewById<LinearLayout>(CloudR.id.llWaiting).visibility == View.GONE) {
                if (CRMeetingMember.isMainRoom()) {
                    val currentMeetingId: Int = CRMeetingParameter.GetMeetingID()
                    val confName: String = CRMeetingMember.getMeetInfo("subject")
                    UserConfig.saveMeetInfoToCfgFile(currentMeetingId, confName)
                }
            }
            if (CRMeetingMember.isMainRoom()) {
                // Remembered so gobackToMain and updateTitleRun can refer to the main meeting
                // while the user sits in a sub room.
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


            // Makes sure at least one recording mode is on: when both are off, confluence
            // recording is switched on.
            if (!UserConfig.confluenceRecordOpen && !UserConfig.multiStreamRecordOpen) {
                UserConfig.confluenceRecordOpen = true
            }
            showMeetConfTip()


            if (CRMeetingMember.isMainRoom()) {
                // Host sees "end meeting", others see "exit"; memberActorChanged keeps this in
                // step when roles move.
                findViewById<TextView>(CloudR.id.tvEnd).text = if (CRMeetingMember.IsHost()) {
                    getString(R.string.meet_end)
                } else {
                    getString(R.string.meet_exit)
                }
            }

            showOption()
            // Requests the waiting list with an empty cookie; the answer arrives in
            // getWaitingMembersRslt.
            CRMeetingMember.getWaitingRoomMembers("")

            if (BusinessUtil.bSupportVirtualBackground()) {
                var virtualBackgroundTag = UserConfig.virtualBackgroundTag
                // An empty stored tag falls back to "0" before being applied.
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
            var bAutoOpenMic = MeetingConfig.autoOpenMic()
            var bAutoOpenCam = MeetingConfig.autoOpenCamera()
            // Auto-open comes from config, is forced on for 1-to-1 IM calls, and is forced off in
            // projection mode, which also turns the speaker off. The projection check comes last
            // so it wins over the IM rule.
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

            // A mic left in AOPENING is closed before the auto-open choice is applied below.
            if (CRMeetingMember.getAudioStatus(CRMeetingMember.getMyTermId()) == ASTATUS.AOPENING) {
                CRMeetingAudio.closeMic(CRMeetingMember.getMyTermId())
            }
            openOrCloseMic(bAutoOpenMic, null, false)
            openOrCloseCamera(bAutoOpenCam, null, false, 0, true)
            if (enterMeetInfo.projectionCode.isNotEmpty()) {
                // Projection mode opens the share flow at once by clicking the share button;
                // onClick lets ivShare through in this mode.
                findViewById<ImgTextView>(CloudR.id.ivShare).callOnClick()
            }
        }

        // Only the company net-disk session is handled. A document named at entry is shared once,
        // and docPathID is cleared so later sessions do not share it again; if a local share is
        // already running, a toast is shown and the path is kept.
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
            // Switching to a sub-meeting goes through updateWaitLayout, which logs in with the
            // sub-meeting's connection string and sets the waiting layout.
            updateWaitLayout(subMeetInfo)
        }

        override fun callFailed(cmd: SC_CMD_DEF, errCode: MEETCORE_ERR_DEF) {
            // Only screen-share start failures are handled: no permission shows a toast, and in
            // projection mode a device-not-permitted error ends the meeting, since sharing is all
            // that mode offers.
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
            // A client-version mismatch while the update dialog is downloading is ignored; that
            // dialog's dismiss listener calls joinMeeting afterwards.
            if (err == MEETCORE_ERR_DEF.MEETCORE_MISMATCHCLIENTVER && mUpdateDialog.isUpdating()) {
                return
            }
            // Cleared so the next joinMeeting shows the loading overlay again.
            silenceReLogin = false
            // Being sent to the waiting room is not a failure when the feature is on: the overlay
            // is removed and the waiting layout takes over. Otherwise the failure countdown
            // starts, and needRetryLogin decides between retry and exit.
            if (err == MEETCORE_ERR_DEF.MEETCORE_GOTO_WAITINGROOM && MeetFuncCache.enableWaitingRoom) {
                dismissLoading()
                updateWaitLayout(subInfo)
            } else {
                findViewById<LinearLayout>(CloudR.id.llWaiting).visibility = View.GONE
                val str = getString(R.string.meet_enter_fail, transMeetingErr(err))
                joinMeetingFail(str, CRMeetingLogin.needRetryLogin(err))
            }
        }

        // Only failures for this terminal's own name change are shown.
        override fun setNicknameRsp(err: MEETCORE_ERR_DEF, termid: Short, newname: String) {
            if (err == MEETCORE_ERR_DEF.MEETCORE_NOERR) {
                return
            }
            if (termid != CRMeetingMember.getMyTermId()) {
                return
            }
            showToast(err)
        }

        // A ten-second, non-closable exit dialog. For account-based entries showExitDialog exits
        // at once with a toast instead.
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
            // The icons change for any change to this terminal's mic, but the toast only appears
            // when someone else made it.
            if (CRMeetingMember.getMyTermId() == termID) {
                updateMicImgState(newStatus)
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
            // Every terminal's video view is refreshed; toasts only follow changes made by someone
            // else to this terminal's camera, with VOPEN and VOPENING counted as opened and every
            // other state as closed.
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
            // The floating window shows the main video owner, so its camera icon follows that
            // terminal.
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

        // joinMeeting returns at once unless the core login state is LS_NULL; silenceReLogin keeps
        // this rejoin from covering the screen.
        override fun systemDropped() {
            startMeetTime = false
            joinMeeting(getString(R.string.meet_lineoff_reconnect))
            stopCaptions()
        }

        override fun meetStoped() {
            startMeetTime = false
            // A stop caused by closing breakout rooms rejoins with the current connection string;
            // any other stop shows a ten-second exit dialog.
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
            // The meeting is left whatever the result code is.
            CRMLog.d("MeetingActivity:endMeetResult err:$err")
            exitMeeting()
        }

        override fun notifySpeakerChanged(speakerType: Int) {
            CRMLog.d("MeetingActivity:notifySpeakerChanged speakerType:$speakerType")
            updateVoiceIcon(findViewById(CloudR.id.ivVoice), speakerType)
        }


        override fun notifyStartMark(operID: Short) {
            // Only the host or the current sharer applies the meeting's allow-mark option to the
            // screen share.
            if (CRMeetingMember.IsHost() || CRMeetingSync.getCurSharer() == CRMeetingMember.getMyTermId()) {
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
                // joinBreakoutRoom sets this flag when it had to stop the user's own share before
                // switching; the breakout login runs only after the stop is confirmed.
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

        // Maps the tab type to a fragment index: videos 0, screen share 1, media 2, and both
        // whiteboard and document 3. Any other tab type leaves the current fragment.
        override fun shareTabChanged(mainID: TabID, optID: Short) {
            CRMLog.d("MeetingActivity :shareTabChanged mainID:$mainID optID:$optID")
            val localID = mainID.localID
            mMeetShareDialog.dismiss()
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
            // On returning to no share the button is reset. In projection mode, a change from
            // SS_SHARING to SS_NULL also ends the meeting after one second. locShareState must be
            // updated only after this comparison.
            if (shareState == ShareState.SS_NULL) {
                findViewById<ImgTextView>(CloudR.id.ivShare).setImgText(getString(R.string.meet_share))
                findViewById<ImgTextView>(CloudR.id.ivShare).setTopDrawable(R.drawable.meeting_share)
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
            // The member list and count update for every leave; the SDK callback only gets members
            // whose data was known.
            MemberHelper.left(operaterId, member, reason)
            updateMemberCount(ivMember)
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
            // The embedding app is only told about members MemberHelper has data for.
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

        // The popup appears only while showWaitMemberDialog is set; the tip listener lets the
        // dialog turn off later popups. An open dialog is refreshed instead of being created
        // again.
        override fun notifyEnterWaitingRoom(subMeetingMember: SubMeetingMember) {
            MemberHelper.enterWaitMember(subMeetingMember)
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

        // Hosts and the user's own changes are ignored. Closing all rooms hides the button and
        // tip; closing while in a sub room starts the return countdown. When rooms are running,
        // prompts only appear on the change from none to running: an assignment to a non-main
        // group in another meeting triggers the join prompt, otherwise free choice shows a tip.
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

        // Finds the first group that lists this user's pcid and reacts to a move. Example with
        // main group 0: current 0 and new 5 triggers the join prompt; current 5 and new 7 joins
        // room 7 directly; current 5 and new 0 returns to the main room. The button is hidden only
        // when both current and new are the main group.
        override fun notifyUpdateBreakoutRoomMembers(infoList: java.util.ArrayList<BreakoutRoomInfo>, operPcid: String) {
            if (CRMeetingMember.IsHost()) {
                return
            }
            val myPcid = CRMeetingMember.getMyPcid()
            if (myPcid == operPcid) {
                return
            }
            var grpInfo: BreakoutRoomInfo? = null
            for (info in infoList) {
                info.members.forEach { memInfo ->
                    if (memInfo.id == myPcid) {
                        grpInfo = info
                        // return@forEach only ends this member's lambda; the check after the inner
                        // loop is what stops the search.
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
                // Backslashes are stripped before parsing, so escaped JSON text still parses.
                val json = jsonDat.replace("\\", "", true)
                val msgBean = GsonUtil.gsonToBean(json, TerminalMsgBean::class.java)
                if (msgBean != null && msgBean.data != null) {
                    val type = msgBean.data.status
                    val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
                    val runningTaskInfo = activityManager.getRunningTasks(1)[0]
                    val componentName = runningTaskInfo.topActivity
                    val current = componentName?.className.equals(VoteActivity::class.java.name)
                    // For status 1 or 3, while the vote screen is not on top, the red dot,
                    // toolbars and vote popup are shown; whether status is 1 is passed to the
                    // popup.
                    if ((type == 1 || type == 3) && !current) {
                        findViewById<ImageView>(CloudR.id.ivDotRed).visibility = View.VISIBLE
                        showOption()

                        votePop?.dismiss()
                        votePop = PopUtil.showVotePop(findViewById<ImgTextView>(CloudR.id.ivMore), type == 1) {
                            startActivity(Intent(this@MeetingActivity, VoteActivity::class.java))
                        }
                    }
                } else {
                    CRLog.i("notifyTerminalMsg:$json")
                }
            }
        }

        override fun notifyVoteCountChanged(voteCount: Int) {
            // Kept for the more dialog, which shows it through setVoteCount.
            this@MeetingActivity.voteCount = voteCount
        }

        override fun setOptionFail() {
            showToast(getString(R.string.meet_config_fail))
        }

        override fun allAudioClose(operID: Short) {
            // The toast appears only when someone else muted everyone and this user's mic was
            // open, opening or accepting; an unknown operator gives no toast.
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
            // Branches on whether this terminal is target or source of the role change and on the
            // actor value; for the host-gain and assistant-gain cases the waiting list is
            // requested again, and the end button text follows host changes.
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
            // Any broadcast change error resets the live badge to LS_NULL.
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
            // Missing keys count as 0; a value that is not an integer makes toInt throw.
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
            // On failure the reason code is read from the "reason" entry; stopShare runs even if
            // that parsing throws, because the catch ends first.
            if (state == ShareStateMgr.PROGRESS_STATE.PS_FAILED) {
                try {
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
            // Only the member who started the mixer, the host or an assistant hears about mixer
            // changes.
            if (operId != CRMeetingMember.getMyTermId() && !CRMeetingMember.IsHost() && !CRMeetingMember.IsAssistant()) {
                return
            }
            dismissLoading()
            CRMLog.i(
                "svrMixerStateChanged" +
                    " state:$state" +
                    " err:$err"
            )

            // Errors hide the record badge and show a toast, a change to MIXER_RECORDING shows a
            // start toast, and any other state shows none; the badge is refreshed in all cases.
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

        // Keeps at most two speakers in captionsList and merges each update into the speaker's
        // entry. Partial text (capsEnd false) replaces the temp fields, and final text is appended
        // to the committed fields with temp cleared. The "bypass" key carries source text and any
        // other key translation, the last one winning. Single-language mode appends the
        // translation to the source text.
        override fun notifyCaptions(captionsDat: CaptionsDat) {
            if (!captionsOpen) return
            var outTimeBean: CaptionsBean? = null
            var curBean: CaptionsBean? = null
            captionsList.forEach {
                if (it.termID == captionsDat.termID) {
                    curBean = it
                } else if (System.currentTimeMillis() - it.time > 5000) {
                    // Entries silent for more than five seconds are candidates; only the last one
                    // found is removed per call.
                    outTimeBean = it
                }
            }
            outTimeBean?.let { captionsList.remove(it) }
            val txtPairs = captionsDat.txt
            var sourceTxt = ""
            var translateTxt = ""
            txtPairs.forEach { pair ->
                if (pair.key == "bypass") {
                    sourceTxt = pair.value
                } else {
                    translateTxt = pair.value
                }
            }
            if (null == curBean) {
                // A new speaker replaces the oldest entry when two are already kept. Example: [A
                // (6 s silent), B] and text from C removes A, then adds C, giving [B, C].
                if (captionsList.size > 1) captionsList.removeAt(0)
                CaptionsBean(captionsDat.termID).apply {
                    captionsList.add(this)
                    curBean = this
                }
            }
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
                    curBean?.sourceTxt += translateTxt
                    curBean?.tempSource = ""
                } else {
                    curBean?.tempSource = sourceTxt
                }
            }
            curBean?.time = System.currentTimeMillis()
            // The display list is rebuilt from committed plus temp text. With source-only display
            // the translation is blanked and empty entries are skipped; with a selected
            // translation language an entry shows if either part has text.
            captionsRealShowList.clear()
            if (captionsList.size > 0) {
                captionsList.forEach { cs ->
                    val showSource = cs.sourceTxt + cs.tempSource
                    val showTranslate = cs.translateTxt + cs.tempTranslate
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
            // Each new caption restarts the five-second timer, so only five seconds without
            // captions clear them.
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

        override fun notifyMeetingAttrsChanged(keys: ArrayList<String>) {
            // Shows the roll-call dialog when the roll-call key is among the changed meeting
            // attributes.
            if (keys.contains(RollCallActivity.KEY)) showRollCallDialog()
        }

        // On being made interpreter the button and a tip dialog appear once, the tip on whatever
        // activity is on top. On losing the role while the button was showing, interpretation is
        // stopped locally and a toast is shown; the button is then hidden.
        override fun notifyInterpretorChanged(termID: Short) {
            InterpreterUtil.updateChannels()
            if (termID == CRMeetingMember.getMyTermId()) {
                val interpreterInfos = CRMeetingAudio.getInterpreter()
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

        // Asks before opening the camera at another member's request. No dialog when the state is
        // unknown, null or already open; if the camera is already opening, a pending dialog is
        // dismissed. Only one dialog at a time, and operator 0 is shown as the system.
        override fun notifyOpenVideo(opId: Short) {
            val myStatus = CRMeetingMember.getVideoStatus(CRMeetingMember.getMyTermId())
            logcat("notifyOpenVideo  status=$myStatus")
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

        // Same flow as notifyOpenVideo for the mic; an accepting mic also counts as in progress
        // and dismisses the pending dialog.
        override fun notifyOpenMic(opId: Short) {
            val myStatus = CRMeetingMember.getAudioStatus(CRMeetingMember.getMyTermId())
            logcat("notifyOpenMic  status=$myStatus")
            if (myStatus == ASTATUS.AUNKNOWN || myStatus == ASTATUS.ANULL || myStatus == ASTATUS.AOPEN) {
                return
            }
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


    /**
     * 创建会议，初始化会议参数
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the environment check fails, nothing else is set up and the activity stays as the
        // base class left it.
        if(!checkEnvironment()) {
            return
        }

        // A second instance finishes at once; startMeetingActivity brings the running one forward
        // instead.
        if(isInMeeting()) {
            CRMLog.i("MeetingActivity onCreated, aready in meeting:$meetingActivity")
            finish()
            return
        }

        //如果不是通过登录界面直接创建，需要先到登录界面进行初始化
        if((!MeetingAppImpl.getInstance().isUILibrary())
            && (!CRMeetingBase.hasInit())) {
            // Standalone app without an initialised SDK: the connection string is passed to the
            // splash screen as intent data so it can start the meeting after initialising.
            var crmtStr = readCRMTString(intent)
            val intent = Intent(this, SplashActivity::class.java)
            intent.data = Uri.parse(crmtStr)
            startActivity(intent)
            finish()
            return
        }

        // Standalone app with no connection string and no management SDK: back to the splash
        // screen.
        if ((!MeetingAppImpl.getInstance().isUILibrary())
            && TextUtils.isEmpty(enterMeetInfo.crmt) && !CRMeetingMgr.hasInit()) {
            startActivity(SplashActivity::class.java)
            finish()
            return
        }

        try {
            //保存当前会议的任务id
            val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            // Uses taskInfo.id before API 29 and taskId from API 29 on; setMeetAppTask is only
            // called when this task is not the app's main task, and onDestroy finishes and removes
            // that task.
            var taskID = am.appTasks[0].taskInfo.id
            if (Build.VERSION.SDK_INT >= 29) {
                taskID = am.appTasks[0].taskInfo.taskId
            }
            CRMLog.i("$this onCreate, taskId:$taskID mainTaskID:${MeetingAppImpl.getInstance().mainTaskID}")
            if (taskID != MeetingAppImpl.getInstance().mainTaskID) {
                setMeetAppTask(am.appTasks[0])
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Registered before the layout and SDK setup, so companion hooks and ExitRunnable already
        // reach this instance.
        meetingActivity = this
        CRMLog.i("$this onCreated, OEMName:${OEMInfo.getOEMName()}")

        activityBeforesetContentView()
        setContentView(R.layout.activity_meeting)

        // Applies fullscreen and caption width for the starting orientation, since
        // onConfigurationChanged only covers later changes.
        updateConfigurationChanged(resources.configuration)
        activityOnCreate()

        initMeeting()

        // A connection string in the launching intent takes priority over the one in the shared
        // entry info.
        var cmrtStr = readCRMTString(intent)
        if(!TextUtils.isEmpty(cmrtStr)) {
            enterMeetInfo.crmt = cmrtStr
        }

        PermissionManager.getInstance().setActivity(this)
        meetingPermissions.addAll(PermissionManager.getMeetingPermissions())
        // Joining starts from here: requestMeetingPermissions calls joinMeeting once no permission
        // is left to request.
        requestMeetingPermissions()

        setMSharingType(0)

        initViews()

        //是否显示网速
        if(CRIniFileHelper.GetInifileBool("showVSpeedInfo")){
            // The ini flag "showVSpeedInfo" turns on the system-info overlay, which loginSuccess
            // then feeds.
            tvSysInfo.visibility = View.VISIBLE
        }

        // Observers are tied to this lifecycle; exitMeeting also removes the bus entries so stale
        // values are not redelivered.
        LiveDataBus.getLiveDataBus().with("MSG_MONITOR_PAGE_UPDATE",
            Int::class.java).observe(this,
            Observer {
                onMonitorPageUpdate(it)
            })

        LiveDataBus.getLiveDataBus().with("MSG_VISIBILITY_CHANGED",
            Int::class.java).observe(this,
            Observer {
                onVisibilityChanged(it)
            })

        //视频长按弹出控制对话框
        LiveDataBus.getLiveDataBus()
            .with("VIDEO_VIEW_LONG_CLICK", SubCamInfo::class.java)
            .observe(this,Observer{
                // A long press on a video opens a new control dialog for that camera each time;
                // memberActorChanged closes it when the user loses host and assistant roles.
                it?.let {
                    videoCloudCtrlDialog = VideoCloudCtrlDialog(this)
                    videoCloudCtrlDialog?.apply {
                        setInfo(it).show()
                    }
                }
            })

        // Starts the once-a-minute error-exit record loop.
        recordErrorExitMeeting()

        //关闭扬声器切换按钮功能
        if(MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.topbar_speaker_switch)) {
            // The embedding app may hide individual toolbar controls; each flag hides just that
            // view.
            ivVoice.visibility = View.GONE
        }
        //关闭前后摄像头切换功能
        if(MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.topbar_camera_switch)) {
            ivReverse.visibility = View.GONE
        }
        //关闭会议信息功能
        if(MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.topbar_meeting_info)) {
            ivMeetInfo.visibility = View.GONE
            tv_meet_id.isClickable = false
        }
        //关闭“退出会议”按钮功能
        if(MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.topbar_exit_meeting)) {
            tvEnd.visibility = View.GONE
        }
        //关闭底栏麦克风控制
        if(MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.bottom_mic)) {
            ivMic.visibility = View.GONE
        }
        //关闭底栏摄像头控制
        if(MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.bottom_camera)) {
            ivCam.visibility = View.GONE
        }
        //关闭底栏共享功能
        if(MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.bottom_share)) {
            ivShare.visibility = View.GONE
        }
        //关闭底栏成员管理控制
        if(MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.bottom_member)) {
            ivMember.visibility = View.GONE
        }
        //关闭底栏更多控制
        if(MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.bottom_more)) {
            ivMore.visibility = View.GONE
        }
    }

    /**
     * Requests one denied permission at a time with request code 181. Example: camera and mic
     * denied asks for the camera, then the result removes it and the mic is asked for, and once
     * nothing is left joinMeeting runs. Removal happens whether or not the user granted it.
     */
    private fun requestMeetingPermissions() {
        val deniedPermissions = PermissionManager.getInstance().findDeniedPermissions(meetingPermissions)

        //没有被拒绝的权限，直接进入会议
        if (deniedPermissions.isEmpty()) {
            joinMeeting(getString(R.string.meet_enter_tip))
        } else {
            applyHWSpecialPermission(deniedPermissions[0], 181)
        }

    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CRLog.i("MeetingActivity:onRequestPermissionsResult:" + permissions[0] + ":grantResults:" + grantResults[0])
        when (requestCode) {
            181 -> {
                // Answered permissions are removed from the list whether granted or refused, so
                // the chain ends after each has been asked once.
                meetingPermissions.removeAll(permissions)
                requestMeetingPermissions()
            }
            167 -> {
                // Code 167 saves the doc board as a picture only when every requested permission
                // was granted.
                for (i in grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        //拒绝权限
                        return
                    }
                }
                docBoardFragment?.saveAsPicClick()
            }
        }
    }

    /**
     * Runs once per instance lifetime; exitMeeting and onDestroy clear the flag. It starts the
     * core SDK, picks web servers and registers both callbacks.
     */
    private fun initMeeting() {
        if(getHasInitMeeting()) {
            return
        }

        MeetDataCache.appPath = CRMeetingBase.GetAppPath()
        var dat = SdkInitDat()
        dat.oemID = OEMInfo.getOEMName()
        dat.curLanguage = AndroidTool.getLanguage(applicationContext)
        dat.sdkDatDir = CRMeetingBase.GetAppPath()
        dat.clientVer = AndroidTool.getVersion(applicationContext)
        dat.cfgFileName = "UserCfg.ini"
        dat.productType = "net"
        // Devices whose screen size value is 6.8 or more report themselves as pads.
        dat.deviceType =  if (AndroidTool.deviceScreenSize(applicationContext) >= 6.8) { "pad" } else { "phone" }
        dat.supportPortrait = true

        //取默认值
        var webServers = getString(R.string.BK_WEBSVRS)
        var webProtocol = WEBPROTOCOL.WEBP_HTTP.ordinal

        CRMeeting.init(applicationContext, dat , DocBoardControl.mShareMgrHelper)

        // Server choice: servers inside a valid connection string win, then a user-set custom
        // address, then the built-in defaults over HTTP. A custom address starting with "https"
        // switches the protocol to HTTPS.
        if((!TextUtils.isEmpty(enterMeetInfo.crmt))
            && initMeetingParam(enterMeetInfo.crmt)) {
            webServers = CRMeetingParameter.GetWebServers()
            webProtocol = CRMeetingParameter.GetWebProtocol()
        } else if (UserConfig.isOpenServerAddress) {
            //如果自定义了地址，取自定义的值，否则去默认值
            webServers = UserConfig.serverAddress
            webProtocol = UserConfig.webProtocol()
            if (webServers.startsWith("https")) {
                webProtocol = WEBPROTOCOL.WEBP_HTTPS.ordinal
            } else if (webServers.startsWith("httpsn")) {
                webProtocol = WEBPROTOCOL.WEBP_HTTPS_NOVERIFY.ordinal
            }
        }

        CRMeetingLogin.setWebServer(webServers, webProtocol)

        // Set before registering callbacks, so an early callback finds the meeting marked as
        // initialised.
        setHasInitMeeting(true)

        CRMeeting.registerCallback(mMeetingCallback)
        CRMeetingMgr.registerCallback(mMgrCallback)

        //非UI库模式下处理升级提示
        if (!MeetingAppImpl.getInstance().isUILibrary()) {
            // Standalone only: the server can ask for a client update, and closing the update
            // dialog retries joining.
            CRMeetingLogin.setUpdateCallBack { newVer, servers ->
                mUpdateDialog.setOnDismissListener_2(updateDismissListener)
                    .showUpdate(
                        supportFragmentManager,
                        applicationContext,
                        servers,
                        newVer,
                        CRMeetingMgr.getLoginState() == LOGIN_STATE.LOGIN_SUCCESS
                    )
            }
        }
    }

    /**
     * Pairs with loginFailed, which ignores the version-mismatch error while the update runs;
     * closing the dialog then retries the join.
     */
    private var updateDismissListener: DialogInterface.OnDismissListener =
        DialogInterface.OnDismissListener {
            joinMeeting(getString(R.string.meet_enter_tip))
        }
    /**
     * 解析crmt串并设置会议参数
     */
    private fun initMeetingParam(crmt: String): Boolean {
        if(!TextUtils.isEmpty(crmt) && crmt.uppercase(Locale.getDefault()).startsWith(getCRMTString())) {
            return CRMeetingParameter.SetCRMTStr(crmt.replace("://", ":"))
        }
        return false
    }

    private fun initViews() {
        mMeetingAdapter.setHasStableIds(true)
        rvContainer.setAdapter(mMeetingAdapter)
        rvContainer.isNestedScrollingEnabled = false
        rvContainer.setLogTAG("rvContainer")
        // In the doc tab, pager page changes turn the document pages as well.
        rvContainer.setPagerListener { page, _ ->
            if (mSharingType == 3) {
                docBoardFragment?.scrollPage(page)
            }
        }
        rvContainer.pagerLayoutManager.setPagerManagerCallback(object : PagerLayoutManager.PagerManagerCallback {
            // Paging is off when supportCYSave is true; with no fragments or none selected it is
            // allowed; otherwise the current fragment decides.
            override fun isScrollEnable(): Boolean {
                //不允许滑动
                if(DocBoardControl.supportCYSave()) {
                    return false
                }

                if (mFragArray.size <= 0) {
                    return true
                }
                if (mCurFragment < 0) {
                    return true
                }
                return mFragArray[mCurFragment].pageScrollEnable()
            }

            override fun zoomEnable(): Boolean {
                return mFragArray[mCurFragment].zoomEnable()
            }
        })

        // Pinch zoom goes to the doc board and reports false when there is none.
        rvContainer.setZoomActionListener {
            docBoardFragment?.setZoomAction(it) ?: false
        }
        //字幕
        rvCaptions.layoutManager = LinearLayoutManager(this)
        rvCaptions.adapter = captionAdapter
        rvCaptions.setOnClickListener {
            startActivity(CaptioningActivity::class.java)
        }

        //收到该消息时，设置未读信息个数
        LiveDataBus.getLiveDataBus().with("MSG_COUNT_CHANGE",
            Int::class.java).observe(this,
            Observer {
                // Null counts are ignored; any positive count shows the red dot.
                if (it != null) {
                    chatCount = it
                    if (it > 0) {
                        ivDotRed.visibility = View.VISIBLE
                    } else {
                        ivDotRed.visibility = View.GONE
                    }
                }
            })

        //主持人mark状态发生变化
        LiveDataBus.getLiveDataBus().with("MARK_STATE_CHANGED", Boolean::class.java).
        observe(this,
            Observer {
                maskManagerBar(it)
            })

        //顶部和底部功能栏使用软件层
        mFloatTopBar.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        mFloatBottomBar.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // Bar heights are re-measured before every draw, so they stay current after rotation and
        // re-layout.
        topTreeListener = ViewTreeObserver.OnPreDrawListener {
            mFloatTopHeight = mFloatTopBar.measuredHeight
            CRLog.i("mFloatTopHeight:$mFloatTopHeight")
            true
        }
        bottomTreeListener = ViewTreeObserver.OnPreDrawListener {
            mFloatBottomHeight = mFloatBottomBar.measuredHeight
            CRLog.i("mFloatBottomHeight:$mFloatBottomHeight")
            true
        }
        mFloatTopBar.viewTreeObserver.addOnPreDrawListener(topTreeListener)
        mFloatBottomBar.viewTreeObserver.addOnPreDrawListener(bottomTreeListener)

        //初始化底部栏
        updateMicImgState(ASTATUS.ACLOSE)
        BusinessUtil.setCameraImgState(ivCam, VSTATUS.VCLOSE)
        updateMemberCount(ivMember)
        updateReverse(ivReverse, VSTATUS.VCLOSE)

        //KD852X机型隐藏视频容器
        if ("KD852X" == Build.MODEL) {
            // On this one device model the video container is kept invisible.
            rvContainer.visibility = View.INVISIBLE
        }
    }

    /**
     * The toolbar mic, the floating mic and the floating window's mic are always set together so
     * they never disagree.
     */
    private fun updateMicImgState(status: ASTATUS) {
        setMicImgState(findViewById<ImgTextView?>(com.norravo.cloudmeeting.R.id.ivMic), status)
        setMicImgState(findViewById<ImgTextView?>(com.norravo.cloudmeeting.R.id.ivFloatMic), status)
        setFloatVideoMicStatus(status)
    }

    /**
     * A relaunch flagged "recvBrakroomTip" comes from recvBreakroomGrp when another activity was
     * on top, and shows the saved room prompt. Other intents only matter before the first
     * successful login; afterwards a new connection string is ignored.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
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
        if (MeetDataCache.loginSuccessCount > 0) {
            return
        }
        CRMeetingLogin.decodeMeetID(ret)
        CRMeetingLogin.getMeetingID()
    }

    override fun onStart() {
        super.onStart()
        // While visible, the volume keys control the music stream; onStop hands them to the voice
        // call stream.
        volumeControlStream = AudioManager.STREAM_MUSIC
        // Reattaches the fragment for the current share type when the activity becomes visible
        // again.
        selectFragment(mSharingType)
    }

    override fun onStop() {
        volumeControlStream = AudioManager.STREAM_VOICE_CALL
        hideOption()
        super.onStop()
    }

    /**
     * Writes "<meetId>-<current millis>" when an ID is known, for example "123-" followed by the
     * time, and re-arms itself through message 1006 every 60 seconds until the handler is cleared.
     */
    private fun recordErrorExitMeeting() {
        val meetId: Int = enterMeetInfo.meetId
        if (meetId > 0) UserConfig.setErrorExitMsg(
            meetId.toString() + "-" + System.currentTimeMillis()
        )
        mMainHandler.sendEmptyMessageDelayed(1006, 60 * 1000L)
    }

    /**
     * Tears the meeting down with fromDestroy true, so exitMeeting does not call finish again.
     * Only the registered instance clears the static reference, resets hasInitMeeting and finishes
     * the meeting task, so a duplicate finished in onCreate does not touch the live meeting's
     * state.
     */
    override fun onDestroy() {
        CRMLog.i("$this onDestroy, meetingActivity:$meetingActivity")
        exitMeeting(fromDestroy = true)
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
        mMainHandler.removeCallbacksAndMessages(null)
        if (meetingActivity != this) return
        meetingActivity = null
        volumeControlStream = AudioManager.STREAM_SYSTEM
        hasInitMeeting = false
        try {
            meetAppTask?.finishAndRemoveTask()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        activityOnDestroy()
    }

    /**
     * Null until the adapter has created the fragments; otherwise the wall view of fragment 0.
     */
    val monitdorWallView: VideoWallView?
        get() {
            if (mFragArray.size - 1 >= 0) {
                return (mFragArray[0] as VideoWallFragment).monitdorWallView
            }
            return null
        }

    /**
     * The RecyclerView lookup is null-checked because this also runs from onDestroy.
     */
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

    /**
     * Before leaving the doc tab with supportCYSave on, the board is saved as a picture. Same
     * index or no fragments means no change. Otherwise it hides the current fragment, adds the
     * target on first use, shows it and scrolls to the first page. Non-video tabs show the move
     * tip except in one OEM build and in projection mode.
     */
    private fun selectFragment(position: Int) {
        try {
            if (DocBoardControl.supportCYSave() && mCurFragment == 3 && position != 3) {
                docBoardFragment?.saveAsPicClick(0, true)
            }
            if (position == mCurFragment || mFragArray.size <= 0) return
            val transaction = supportFragmentManager.beginTransaction()
            if (mCurFragment != -1) transaction.hide(mFragArray[mCurFragment])
            if (!mFragArray[position].isAdded) transaction.add(
                R.id.view_container_maintab,
                mFragArray[position]
            )
            transaction.show(mFragArray[position])
            transaction.commit()
            mCurFragment = position
            rvContainer.scrollToPosition(0)
            CRMLog.i("selectFragment:$mCurFragment")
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

    /**
     * Number codes are noted below. Starting live needs host or assistant and no server mixer
     * running; starting shows loading, which the live-state callbacks dismiss. Captions are
     * requested with the chosen language and the flag is set at once, and setMyCaptionsRslt shows
     * the server's result.
     */
    private fun showMoreDialog() {
        moreDialog = MeetingMoreDialog(this)
        val dialog = moreDialog
        if (dialog != null) {
            // 2: record, 3: live broadcast, 8: captions, 9: floating window
            dialog.setClickListener { type ->
                when (type) {
                    3 -> if (CRMeetingBroadCast.getBroadcastState() == LIVE_STATE.LS_NULL) {
                        // The live stream starts at 720p in anchor layout, and is refused while
                        // the server mixer state is anything but MIXER_NULL.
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
                        // Without overlay permission the system settings page opens, and
                        // onActivityResult shows the window once it is granted.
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
                            // In double-language mode a translation language is added after the
                            // source, for example "bypass,en"; in single-language mode the chosen
                            // value is sent as it is.
                            if (UserConfig.doubleLanguage) {
                                if (selectCaptionsLanguage == "bypass") {
                                    CRMeetingAudio.setMyCaptions("bypass")
                                } else {
                                    CRMeetingAudio.setMyCaptions(
                                        "bypass," + selectCaptionsLanguage
                                    )
                                }
                            } else CRMeetingAudio.setMyCaptions(selectCaptionsLanguage)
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

    /**
     * Clears the flag first so captions still in flight are dropped by notifyCaptions.
     */
    private fun stopCaptions() {
        captionsOpen = false
        hideCaptions()
        CRMeetingAudio.stopMyCaptions()
    }

    /**
     * Any non-empty projection code puts the screen into projection mode.
     */
    private val isProjectionCodeMode: Boolean
        get() = enterMeetInfo.projectionCode.length > 0

    /**
     * Every click goes to all fragments first. The float mic hides the toolbars and toggles the
     * mic; every other click shows the toolbars, restarting their three-second auto-hide, before
     * the view's own action. In projection mode only share, end and meeting info respond.
     */
    override fun onClick(v: View) {
        if (isFinishing || isDestroyed) {
            return
        }
        // In projection code mode only sharing, ending and meeting info are available
        if (isProjectionCodeMode && (v.id != R.id.ivShare && v.id != R.id.tvEnd && v.id != R.id.ivMeetInfo && v.id != R.id.tv_meet_id)) return
        CRMLog.i("onClick:$v")
        for (fm in mFragArray) {
            if (fm.onViewClick(v)) {
                touchDownPoint = null
            }
        }
        if (v.id == R.id.ivFloatMic) {
            hideOption()
            openOrCloseMic(requestCode = REQUEST_MIC)
            return
        }
        showOption()
        when (v.id) {
            R.id.ivMic -> openOrCloseMic(requestCode = REQUEST_MIC)
            R.id.ivCam -> openOrCloseCamera(requestCode = REQUEST_CAMERA)
            // Cycles to the next camera. Example: devices [a, b, c] with c current gives (2 + 1) %
            // 3 = 0, so a; a current device missing from the list also gives index 0; no devices
            // does nothing.
            R.id.ivReverse -> {
                // Switch to the next camera in the device list
                val videoList: List<String> = CRMeetingVideo.getDevSIds(true)
                val currentId: String? = CRMeetingVideo.getCurrentDev()
                if (videoList.size <= 0) return
                val camaraIndex: Int = if (videoList.contains(currentId)) {
                    (videoList.indexOf(currentId) + 1) % videoList.size
                } else 0
                val camaraId: String = videoList[camaraIndex]
                CRMeetingVideo.setCurrentDev(camaraId)
                UserConfig.setMainCameraId(camaraId)
            }

            // End and leave-waiting-room both go through onBackPressed, so the sub-room and host
            // checks apply to them.
            R.id.tvEnd, R.id.tvExitWait -> onBackPressed()
            R.id.ivMember -> {
                startActivity(MemberActivity::class.java)
                hideOption()
            }

            R.id.ivMore -> showMoreDialog()
            R.id.ivDiscussion -> {
                // With free room choice the picker opens; otherwise a stored room prompt, if any,
                // is shown again.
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
            // While a share is running only host, assistant or the sharer may stop it, and in
            // projection mode stopping also ends the meeting. Otherwise options are refreshed and
            // a non-privileged user without the allow-share option is refused, which in projection
            // mode ends the meeting; allowed users get the share dialog after the button's pending
            // work.
            R.id.ivShare -> if (ShareStateMgr.getLocShareState() != ShareState.SS_NULL) {
                if (!CRMeetingMember.IsHost() &&
                    !CRMeetingMember.IsAssistant() &&
                    CRMeetingSync.getCurSharer() != CRMeetingMember.getMyTermId()
                ) {
                    showToast(
                        getString(R.string.meet_share_tip1)
                    )
                } else {
                    ShareStateMgr.stopShare()
                    if (isProjectionCodeMode) exitMeeting()
                }
            } else {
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
                // Records the dismissal so selectFragment does not show the tip again.
                val editor: SharedPreferences.Editor? = sp?.edit()
                editor?.putBoolean("moveTip", true)
                editor?.commit()
                findViewById<RelativeLayout>(com.norravo.cloudmeeting.R.id.videTip).visibility = View.GONE
            }

            // Toggles between speaker and earpiece based on the current speakerphone state.
            R.id.ivVoice -> CRMeetingAudio.SetSpeakerOut(!CRAudioHelper.getInstance().speakerphoneOn)
            R.id.tvTransStatus -> startActivity(TranscriptsActivity::class.java)
            else -> {}
        }
    }


    /**
     * Shows a single 115 x 210 dp overlay with the main video or current share and sends the task
     * to the background. It sits 50 px from the bottom-right corner; at 3x density on a 1080 x
     * 2340 screen that is 345 x 630 px at x = 685, y = 1660. A tap reveals controls that a timer
     * hides again.
     */
    private fun showFloatWindow() {
        if(null != floatingView)
            return
        //设置悬浮窗口长宽数据
        val f_width = AndroidTool.dip2px(this, 115f)
        val f_height = AndroidTool.dip2px(this, 210f)
        //悬浮窗口参数对象
        val layoutParams =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // TYPE_APPLICATION_OVERLAY is the overlay type from Android O on; older versions
                // use TYPE_PHONE.
                WindowManager.LayoutParams(
                    f_width,
                    f_height,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, //不拦截外部点击事件
                    PixelFormat.TRANSLUCENT //支持透明
                    )
            } else {
                WindowManager.LayoutParams(
                    f_width,
                    f_height,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, //不拦截外部点击事件
                    PixelFormat.TRANSLUCENT //支持透明
                )
            }
        layoutParams.gravity = Gravity.START or Gravity.TOP
        var outMetrics: DisplayMetrics = DisplayMetrics()
        windowManager.getDefaultDisplay().getMetrics(outMetrics)
        var screenWidth = outMetrics.widthPixels
        var screenHeight = outMetrics.heightPixels

        layoutParams.x = screenWidth - f_width - 50
        layoutParams.y = screenHeight - f_height - 50

        //通过WindowManager.LayoutParams属性生成布局并显示到屏幕上
        val layoutInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        floatingView =
            layoutInflater.inflate(com.zrhdjx.Meeting.R.layout.float_layout, null)
        val group_click =
            floatingView?.findViewById<Group>(com.zrhdjx.Meeting.R.id.groupClick)
        val group_btn =
            floatingView?.findViewById<Group>(com.zrhdjx.Meeting.R.id.groupMicCam)

        val tv_header_close =
            floatingView?.findViewById<ImgTextView>(com.zrhdjx.Meeting.R.id.ivClose)
        val tv_zoom_out =
            floatingView?.findViewById<ImgTextView>(com.zrhdjx.Meeting.R.id.ivZoomOut)
        tv_header_close?.setOnClickListener { v: View? -> this.removeFloatingWindow() }
        tv_zoom_out?.setOnClickListener { v: View? -> this.removeFloatingWindow(true) }

        notifyFloatVideoCurType()
        MemberHelper.getAllMembers()

        var mainVideo = CRMeetingVideo.getMainVideoCam()

        // Decided once when the window opens: the main video's owner or the host gets mic and
        // camera controls.
        var permCtrl =
            (if (mainVideo.termID == CRMeetingMember.getMyTermId() ||
                CRMeetingMember.IsHost())
                true
            else
                false
            )
        // mainVideo is captured here, so these buttons keep acting on the terminal that was main
        // when the window opened.
        floatingView?.findViewById<ImgTextView>(com.zrhdjx.Meeting.R.id.ivFloatVideoMic)?.setOnClickListener {
            openOrCloseMic(termID = mainVideo.termID)
        }
        floatingView?.findViewById<ImgTextView>(com.zrhdjx.Meeting.R.id.ivFloatVideoCam)?.setOnClickListener {
            openOrCloseCamera(termID = mainVideo.termID)
        }

        setFloatMainVideo(mainVideo)
        setFloatVideoMicStatus(CRMeetingMember.getAudioStatus(mainVideo.termID))
        setFloatVideoCamStatus(CRMeetingMember.getVideoStatus(mainVideo.termID))
        //设置悬浮窗口的移动监听
        floatingView?.setOnTouchListener(
            FloatWindowTouchListener(
                layoutParams,
                this@MeetingActivity
            )
        )
        // 如果悬浮窗上没有显示则弹出对应的按钮界面
        floatingView?.setOnClickListener(View.OnClickListener { v: View? ->
            if (group_click?.getVisibility() == View.VISIBLE)
                // Taps while the controls are already showing are ignored, so the hide timer is
                // not restarted.
                return@OnClickListener
            group_click?.setVisibility(View.VISIBLE)
            if(permCtrl)
                group_btn?.setVisibility(View.VISIBLE)
            else
                group_btn?.setVisibility(View.GONE)
            floatVideoCtrlTimer = FloatVideoCtrlTimer(group_click, group_btn, this@MeetingActivity)
            floatVideoCtrlTimer?.start()
        })
        //获取WindowManager对象
        val manager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        //将悬浮窗控件添加到WindowManager
        try {
            // The task only moves to the background when the overlay was added; if addView throws,
            // the activity stays in front.
            manager.addView(floatingView, layoutParams)
            moveTaskToBack(true)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * These float helpers do nothing while no floating window exists.
     */
    private fun setFloatVideoMicStatus(audioStatus: ASTATUS) {
        var ivFloatVideoMic = findFloatVideoMic()
        if (null != ivFloatVideoMic) {
            setMicImgState(ivFloatVideoMic, audioStatus)
        }
    }

    private fun findFloatVideoMic(): ImgTextView? {
        return floatingView?.findViewById(com.zrhdjx.Meeting.R.id.ivFloatVideoMic)
    }

    private fun setFloatVideoCamStatus(videoStatus: VSTATUS) {
        floatingView?.findViewById<ImgTextView>(com.zrhdjx.Meeting.R.id.ivFloatVideoCam)
            ?.let { BusinessUtil.setCameraImgState(it, videoStatus) }
    }

    private fun setFloatMainVideo(mainVideo: UsrCamID) {
        if (null == floatingView)
            return
        val videoView =
            floatingView!!.findViewById<VideoView>(com.zrhdjx.Meeting.R.id.videoView)
        val videoCam = SubCamInfo()
        videoCam.termID = mainVideo.termID
        videoCam.camID = mainVideo.camID

        videoView.setSubCamInfo(videoCam, true)
    }

    /**
     * Share type 1 shows the screen-share view, 2 the media view, anything else the video; the
     * media view is cleared whenever it is hidden.
     */
    private fun notifyFloatVideoCurType() {
        if (null == floatingView)
            return

        val videoview =
            floatingView!!.findViewById<VideoView?>(com.zrhdjx.Meeting.R.id.videoView)
        val screenview =
            floatingView!!.findViewById<ScreenShareUIView?>(com.zrhdjx.Meeting.R.id.screenshare)
        val mediashare =
            floatingView!!.findViewById<MediaUIView?>(com.zrhdjx.Meeting.R.id.mediashare)
        // 共享类型：1 屏幕共享，2 影音共享，其他值显示视频
        val sharingType = mSharingType
        if (sharingType != 1 && sharingType != 2) {
            if (videoview != null) {
                videoview.visibility = View.VISIBLE
            }
            if (screenview != null) {
                screenview.visibility = View.GONE
            }
            if (mediashare != null) {
                mediashare.visibility = View.GONE
            }
            if (mediashare != null) {
                mediashare.clear()
            }
        } else if (sharingType == 1) {
            if (videoview != null) {
                videoview.visibility = View.GONE
            }
            if (screenview != null) {
                screenview.visibility = View.VISIBLE
            }
            if (mediashare != null) {
                mediashare.visibility = View.GONE
            }
            if (mediashare != null) {
                mediashare.clear()
            }
        } else {
            if (videoview != null) {
                videoview.visibility = View.GONE
            }
            if (screenview != null) {
                screenview.visibility = View.GONE
            }
            if (mediashare != null) {
                mediashare.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Skipped while getOverlayPermissionFirst is set, so the onResume that follows the permission
     * grant does not remove the window just shown. With returnMeeting the activity is started
     * again as a launcher intent to bring the meeting forward.
     */
    private fun removeFloatingWindow(returnMeeting: Boolean = false) {
        if(getOverlayPermissionFirst)
            return
        val manager = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        if (floatingView != null) {
            //销毁图片后，退出悬浮窗口
            var mediaShareUIView =
                floatingView!!.findViewById<MediaUIView>(com.zrhdjx.Meeting.R.id.mediashare)
            mediaShareUIView.clear()
            manager.removeView(floatingView)
            floatingView = null
        }
        if (returnMeeting) {
            val intent = Intent(this, MeetingActivity::class.java)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.setAction(Intent.ACTION_MAIN)
            startActivity(intent)
        }
    }


    /**
     * ACTION_DOWN records the touch point and lets the doc board refuse the event by returning
     * false, which stops dispatch. ACTION_UP runs a posted check: a move of 50 px or less counts
     * as a tap. Example: down (100, 100), up (130, 140) gives sqrt(900 + 1600) = 50, a tap.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownPoint = PointF(event.x, event.y)
                docBoardFragment?.startCheckTouchTime()
                if (docBoardFragment?.dispatchTouchEvent(event) == false) {
                    return false
                }
            }
            MotionEvent.ACTION_UP -> {
                // 抬起时移动距离不超过 50 像素视为点击，切换选项栏显示状态
                mMainHandler.post {
                    touchDownPoint?.let {
                        val distance =
                            Math.sqrt(
                                Math.abs(
                                    (it.x - event.x) * (it.x - event.x) +
                                            (it.y - event.y) * (it.y - event.y)
                                ).toDouble()
                            )
                        // On a tap, hidden toolbars are shown; showing toolbars are hidden only
                        // while their auto-hide message is still pending.
                        if (distance <= 50) {
                            if (isOptionShow()) {
                                if (mMainHandler.hasMessages(1002)) {
                                    hideOption()
                                }
                            } else {
                                showOption()
                            }
                        }
                        touchDownPoint = null
                    }

                }

            }
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Before SDK setup it just finishes. In a sub room it returns to the main room when allowed,
     * else asks to leave. In one OEM build non-hosts leave directly. Otherwise the exit dialog
     * offers ending the meeting (true) or leaving (false).
     */
    override fun onBackPressed() {
        if (isFinishing || isDestroyed) {
            return
        }

        if (!hasInitMeeting) {
            finish()
            return
        }

        if (!CRMeetingMember.isMainRoom()) {//子房间点击
            var breakoutConfig = CRMeetingMember.getBreakoutRoomsCfg()//子房间配置
            if (null != breakoutConfig && breakoutConfig.allowGoBack > 0) {
                gobackToMain()
            } else {
                TipDialog(this)
                    .setContent(getString(com.zrhdjx.Meeting.R.string.breakroom_tip2))
                    .setClickListener { btnIndex -> if (btnIndex) exitMeeting() }
                    .show()
            }
            return
        }
        if (!CRMeetingMember.IsHost() && OEMInfo.isOEM(OEMDEF.DMB)) {//DMB项目非主持人，直接退出会议
            exitMeeting()
            return
        }
        ExitMeetDialog(this)
            .setListener {
                if (it) {
                    startEndMeeting()
                } else {
                    exitMeeting()
                }
            }.show()
    }

    /**
     * Volume up always unmutes the speaker, and volume down does so only at a volume of 1 or less;
     * Bluetooth audio is left alone. On one device model F1 leaves the meeting and F3 toggles the
     * mic, and both are consumed.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        CRLog.i("onKeyUp:" + keyCode)
        if (CRMeeting.hasInit() && !CRAudioHelper.getInstance().isSpeakerBT()) {
            // 调节音量时取消扬声器静音
            when (keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP -> {
                    CRMeetingAudio.getStreamVolume(getApplicationContext())
                    CRMeetingAudio.SetSpeakerMute(false)
                }
                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    var streamVolume = CRMeetingAudio.getStreamVolume(getApplicationContext())
                    if (streamVolume <= 1) {
                        CRMeetingAudio.SetSpeakerMute(false)
                    }
                }
            }
        }
        if ("KD852X" == Build.MODEL) {//该型号设备的专用按键
            if (KeyEvent.KEYCODE_F1 == keyCode) {
                exitMeeting()
                return true
            } else if (KeyEvent.KEYCODE_F3 == keyCode) {
                if (CRMeeting.hasInit()) {
                    openOrCloseMic(requestCode = REQUEST_MIC)
                }
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onKeyLongPress(keyCode: Int, event: KeyEvent?): Boolean {
        if (CRMeeting.hasInit()) {
            if (keyCode == KeyEvent.KEYCODE_CAMERA) {//拍照长按
                if (AndroidTool.isAppForground(applicationContext, packageName)) {
                    Log.d("MeetingActivity", "onKeyLongPress KEYCODE_CAMERA")
                }

            }
        }
        return super.onKeyLongPress(keyCode, event)
    }

    /**
     * Skipped while finishing or before the SDK is up, since the views it touches depend on both.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isFinishing || isDestroyed) {
            return
        }

        if (!CRMeeting.hasInit()) {
            return
        }
        updateConfigurationChanged(resources.configuration)
        updateFloatMicLocation(findViewById<ImgTextView>(com.norravo.cloudmeeting.R.id.ivFloatMic))
        votePop?.dismiss()
    }

    /**
     * Landscape hides the status bar with FLAG_FULLSCREEN and resizes captions.
     */
    private fun updateConfigurationChanged(config: Configuration) {
        val isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE
        if (isLandscape) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        refreshCaptioningSize(isLandscape)
    }

    /**
     * Captions take 53% of the container width in landscape and 94% in portrait; a 2000 px wide
     * container gives 1060 px in landscape. Posting waits for layout, and a zero width leaves the
     * size unchanged.
     */
    private fun refreshCaptioningSize(isLand: Boolean) {
        findViewById<ConstraintLayout>(com.norravo.cloudmeeting.R.id.containerMeeting).post {
            val width = findViewById<ConstraintLayout>(com.norravo.cloudmeeting.R.id.containerMeeting).width
            if (width > 0) {
                val layoutParams =
                    findViewById<RecyclerView>(com.norravo.cloudmeeting.R.id.rvCaptions).layoutParams as ConstraintLayout.LayoutParams
                if (isLand) {
                    layoutParams.width = (width * 0.53).toInt()
                    layoutParams.bottomMargin = AndroidTool.dip2px(this, 60f)
                } else {
                    layoutParams.width = (width * 0.94).toInt()
                    layoutParams.bottomMargin = AndroidTool.dip2px(this, 95f)
                }
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                findViewById<RecyclerView>(com.norravo.cloudmeeting.R.id.rvCaptions).layoutParams = layoutParams
            }
        }
    }


    /**
     * Starts or restarts entry, but only when the core login state is LS_NULL. A connection string
     * logs in directly. Otherwise a projection code, an account login, an instant creation or a
     * meeting ID goes through the management service, whose callbacks call back here. Without any
     * of these it fails without retry.
     */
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
        // Reports the meeting ID from the connection string to the management service and crash
        // reports before logging in.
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
            // Account login returns early; mMgrCallback.loginSuccess calls joinMeeting again,
            // which then creates or starts the meeting.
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
                // Without an account login the meeting is started by ID as a guest with user ID,
                // nickname and host flag; with one it is started through the logged-in session.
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
        // A new attempt cancels a pending retry countdown and the float control timer.
        reLoginTimer?.cancel()
        floatVideoCtrlTimer?.cancel()
        // The overlay shows neither spinner nor leave button here; silent relogins skip it
        // completely.
        if (!silenceReLogin) {
            showJoinMeetingLoading(showStr1, false, false)
            silenceReLogin = false
        }
    }
    /**
     * Defaults show a spinner and a leave button wired to exitMeeting, as joinMeetingFail's
     * countdown uses it.
     */
    private fun showJoinMeetingLoading(showInfo:String, showLoading:Boolean = true, showLeaveBtn:Boolean = true){
        val cancelStr = if(showLeaveBtn)getString(R.string.meet_exit) else ""
        showLoading(showInfo, cancelStr,{exitMeeting()}, showLoading)
        hideOption()
    }
    /**
     * While a countdown is running further failures are ignored, so the first error decides.
     * Retryable errors count down ten seconds and rejoin; others count down five seconds and exit.
     * The text shows the seconds left on each tick.
     */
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
    /**
     * Takes up to six digits, stores their MD5 hash as the meeting password and rejoins;
     * cancelling leaves the meeting. Once a password is stored, startMeetingEx answers a wrong one
     * with a toast and this prompt again.
     */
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
    // The meeting clock ticks once a second on the main thread while startMeetTime holds. Starting
    // it again replaces the running clock, so a reconnect never leaves two clocks ticking.
    private val meetTimeRun: Runnable = object : Runnable {
        override fun run() {
            if (!startMeetTime) return
                // Rolls over at 60. Example: 00:59:59 becomes 01:00:00.
                meetSecond++
                if(meetSecond > 59){
                    meetSecond = 0
                    meetMinute++
                }
                if(meetMinute > 59){
                    meetMinute = 0
                    meetHour++
                }
                    findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvMeetTime).text = "${meetHour.toDoubleString()}:${meetMinute.toDoubleString()}:${meetSecond.toDoubleString()}"
            mMainHandler.postDelayed(this, 1000)
        }
    }

    /**
     * Resets the counters and display, and removes a pending tick before posting a new one.
     */
    private fun startMeetTime(){
        meetSecond = 0
        meetMinute = 0
        meetHour = 0
        findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvMeetTime).text = "00:00:00"
        mMainHandler.removeCallbacks(meetTimeRun)
        mMainHandler.postDelayed(meetTimeRun, 1000)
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
    /**
     * Reposts itself every 500 ms first, then reads the loudest speaker and refreshes the wall. A
     * non-zero speaker shows the floating name label, placed on first use 5 dp from the left and
     * 110 dp above the container's bottom, unless the speaker is in the waiting list. With nobody
     * speaking the label is hidden five seconds later.
     */
    private fun updateMaxSpeaker(){
        mainhandler.removeCallbacks(updateMaxSpeakerRun)
        mainhandler.postDelayed(updateMaxSpeakerRun, 500)
        val uid = CRMeetingAudio.getMeetingMaxMicEnergyUser()
        updateWallSpeakerRun.run()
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
            // The hasMessages check keeps repeated silent polls from pushing the hide back, so it
            // happens five seconds after silence began.
            mainhandler.removeMessages(1005)
            mainhandler.sendEmptyMessageDelayed(1005, 5000)
        }
    }
    /**
     * Remaining seconds are the configured countdown minus the time since the state change on the
     * server clock. Example: countdown 60, state time 1000, server now 1015 gives 45 seconds of
     * dialog and timer. Only one dialog at a time, and a non-positive result returns to the main
     * room at once.
     */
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
    /**
     * Needs a known main meeting ID. It swaps in the main meeting's connection string, stops
     * captions, clock and video, logs out and rejoins.
     */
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
        val isMeetingActivity = (lastActivity.localClassName == MeetingActivity::class.java.name)
        if (!isMeetingActivity) {
            val intent = Intent(this, MeetingActivity::class.java)
            intent.putExtra("recvBrakroomTip", true)
            startActivity(intent)
        } else {
            moreDialog?.dismiss()
            videoCloudCtrlDialog?.dismiss()
            breakroomTipDialog?.dismiss()
            breakroomTipDialog = TipDialog(this)
            breakroomTipDialog?.setCancelable(false)
            breakroomTipDialog?.let {
                it.setTitle(it.getString(com.zrhdjx.Meeting.R.string.meet_join_breakroom))
                    .setConfirmText(it.getString(com.zrhdjx.Meeting.R.string.join))
                    .setCancelText(it.getString(com.zrhdjx.Meeting.R.string.later))
                    .setContent(getString(com.zrhdjx.Meeting.R.string.breakroom_tip4, info.name))
                    .setClickListener { isConfirm ->
                        if (isConfirm) {    // 加入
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

    /**
     * Finishing the previous timer hides the old tip first; the new tip stays three seconds.
     */
    private fun startBreakroomTip(tip: String) {
        breakroomTipTimer?.onFinish()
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
    /**
     * Hiding the button also removes any breakout tip on screen.
     */
    private fun showBreakroomBtn(show: Boolean) {
        if (show) {
            findViewById<ImgTextView>(R.id.ivDiscussion).visibility = View.VISIBLE
        } else {
            findViewById<ImgTextView>(R.id.ivDiscussion).visibility = View.GONE
            removeBrakroomTipView()
        }
    }
    /**
     * An unknown group falls back to the current meeting ID, and joining the meeting already in
     * use does nothing. When the user may stop a running local share (host, assistant or sharer),
     * it is stopped first and stopShareRsp performs the login; otherwise the login happens now.
     */
    private fun joinBreakoutRoom(grpID: Int) {
        var meetingID = CRMeetingParameter.GetMeetingID()
        val info = CRMeetingMember.getBreakRoomInfoByGrpID(grpID)
        if (info != null) {
            meetingID = info.meetingID
        }
        if(meetingID == CRMeetingLogin.getMeetingID()){
            return
        }
        val subMeetInfo = getSubMeetingInfo(meetingID)
        breakroomCrmt = subMeetInfo.key
        if (CRMeetingParameter.SetCRMTStr(breakroomCrmt)) {
            var logout = true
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

    /**
     * Builds a small JSON of room type, meeting ID and current meeting key and lets the SDK turn
     * it into sub-meeting info whose key is a connection string.
     */
    private fun getSubMeetingInfo(meetingID: Int): SubMeetInfo {
        val map = HashMap<String, String>()
        map["type"] = if(CRMeetingMember.isMainRoom()) "main" else "break"
        map["id"] = meetingID.toString()
        map["key"] = CRMeetingParameter.GetMeetingKey()
        return CRMeetingLogin.analyseSubMeetingInfo(GsonUtil.gsonString(map))
    }

    /**
     * An empty string is ignored. Otherwise captions, clock and video views are cleared before
     * switching rooms.
     */
    private fun breakroomLogin(crmt: String) {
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
        if(mSharingType == sharingType)
            return
        mSharingType = sharingType
        val localMyID = CRMeetingMember.getMyTermId()
        val locSharer = CRMeetingSync.getCurSharer()
        CRMLog.d("setSharingType:$sharingType")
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
        // The result arrives in endMeetResult, which leaves the meeting.
        showLoading()
        CRMeetingLogin.endMeet()
    }

    // 退出会议
    private fun exitMeeting(saveDoc: Boolean = true, fromDestroy: Boolean = false) {
        CRLog.i("MeetingActivity exitMeeting saveDoc:$saveDoc fromDestroy:$fromDestroy")
        if(hasExitMeeting) return
        uninitCallListener()
        hasExitMeeting = true
        removeFloatingWindow()
        // When called while already finishing, and not from onDestroy, only the float window
        // removal above happens.
        if(!fromDestroy && (isFinishing || isDestroyed)){
            return
        }
        // On the doc tab with supportCYSave on, the board is saved as a picture first and this
        // call returns before the rest of the teardown.
        if(DocBoardControl.supportCYSave() && saveDoc) {
            Log.i("MeetingActivity", "exitMeeting mCurFragment:$mCurFragment")
            if(mCurFragment == 3){
                Log.i("MeetingActivity", "exitMeeting 1 mCurFragment:$mCurFragment")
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
        // Only the registered instance clears shared state, so a duplicate cannot wipe the live
        // meeting's data.
        val isMainActivity = meetingActivity == this
        if(isMainActivity) {
            if(OEMInfo.isOEM(OEMDEF.DMB)) {
                Log.i("MeetingActivity", "sendBroadcast ACTION_DMB_MEETING_EXITED")
                // One OEM build announces the exit with a broadcast.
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
                    // The user's own running share is stopped before logging out.
                    CRMeetingSync.getCurSharer() == CRMeetingMember.getMyTermId()
                } else false) {
                ShareStateMgr.stopShare()
            }
            CRMeetingLogin.logout()
        }
        // 清理页面
        destroyPages()
        // The SDK is uninitialised only if this instance set it up; the flag is then cleared so
        // onDestroy does not repeat it.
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
            // Meetings entered with an account log out of the management service and close every
            // activity; in standalone mode the app is terminated.
            CRMeetingMgr.logout()
            BaseActivity.finishAllActivitys()
            if(!MeetingAppImpl.getInstance().isUILibrary)
                MeetingAppImpl.getInstance().terminalApp()
        }
    }

    // 销毁页面控件
    private fun destroyPages() {
        CRLog.i("MeetingActivity destroyPages begin")
        // Fragments are destroyed only when all four exist.
        if(mFragArray.size > 3){
            mFragArray[0].destroy()
            mFragArray[1].destroy()
            mFragArray[2].destroy()
            mFragArray[3].destroy()
        }
        CRLog.i("MeetingActivity destroyPages end")
    }

    /**
     * Slides both bars in unless they are already shown or the doc tab is in marking mode, and
     * hides the float mic meanwhile. It then (re)arms the three-second auto-hide and refreshes
     * mic, camera, reverse and member count.
     */
    private fun showOption() {
        if (isFinishing || isDestroyed) {
            return
        }
        if(!CRMeeting.hasInit()) {
            return
        }
        mMainHandler.removeMessages(1002)
        //option bar (top and bottom)
        if(!isOptionShow()  && !(mCurFragment == 3 && DocBoardControl.isMarking())) {
            mFloatTopBar.visibility = View.VISIBLE
            mFloatBottomBar.visibility = View.VISIBLE
            findViewById<ImgTextView>(R.id.ivFloatMic).visibility = View.GONE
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

    /**
     * Only the top bar is checked; both bars are always shown and hidden together.
     */
    private fun isOptionShow(): Boolean {
        return mFloatTopBar.visibility == View.VISIBLE
    }


    /**
     * Does nothing unless the core is logged in, so the bars stay during joining and exit. Views
     * go GONE right after the slide-out starts, and when the animation ends on the video tab the
     * float mic is placed and shown if enabled.
     */
    private fun hideOption() {
        if (!CRMeeting.hasInit() || CRMeetingLogin.getState() != MEETING_LOGIN_STATE.LS_LOGIN_SUCCESS) {
            //会议退出中..
            return
        }
        mMainHandler.removeMessages(1002)
        if (!isOptionShow()) return
        val topAnimation = getTranslateAnimation(0f, -bottomBarHeight.toFloat())
        mFloatTopBar.startAnimation(topAnimation)
        val bottomAnimation = getTranslateAnimation(0f, bottomBarHeight.toFloat())
        bottomAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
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
        mFloatTopBar.visibility = View.GONE
        mFloatBottomBar.visibility = View.GONE
        docBoardFragment?.closePenPop()
        votePop?.dismiss()
    }


    /**
     * The first resume after the overlay grant keeps the new floating window and clears the flag;
     * any later resume removes it. A deferred exit dialog is posted again.
     */
    override fun onResume() {
        super.onResume()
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

        if (mExitRunnable != null) {
            mMainHandler.removeCallbacks(mExitRunnable!!)
            mMainHandler.post(mExitRunnable!!)
        }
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
        // Other meeting screens are closed first so the dialog shows on this activity.
        finishMeetingActivitys()

        if (!isResumed) {
            CRMLog.i("showExitDialog delay")
            mExitRunnable = ExitRunnable(showStr, canCancel, countDown, cancelable)
            return
        }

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
            .apply {
                setOnDismissListener(exitDialogDismissListener)
                mDialog = this
            }
            .show()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            when (requestCode) {
                REQUEST_FLOAT_PERMISSION -> {
                    //sdk版本在23以上需要悬浮窗权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                        // From Android M the overlay permission is checked; earlier versions count
                        // as granted.
                        showToast("Permission denied")
                    } else {
                        // The flag stops the coming onResume from removing the window shown here.
                        getOverlayPermissionFirst = true
                        showFloatWindow()
                    }
                }
                REQUEST_ENTER_BREAKROOM -> {
                    if (data != null) {
                        // A missing extra gives group 0, which joinBreakoutRoom resolves like any
                        // other ID.
                        val grp = data.getIntExtra("GRP_ID", 0)
                        joinBreakoutRoom(grp)
                    }
                }
            }

            // Only results that carry data are forwarded to the fragments; the float permission
            // and breakout room requests are handled above whatever their data.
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

    /**
     * itemView is never null here, because onCreateViewHolder inflates a fallback page when no
     * wall view exists.
     */
    private class MeetingViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
    }
}
