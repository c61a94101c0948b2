package com.norravo.meeting

import android.app.ActivityManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.norravo.crminterface.CRIniFileHelper
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingBase
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingParameter
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.LOGIN_STATE
import com.norravo.crminterface.model.SdkInitDat
import com.norravo.crminterface.model.SubCamInfo
import com.norravo.crminterface.model.VSTATUS
import com.norravo.crminterface.model.WEBPROTOCOL
import com.norravo.meeting.captions.CaptioningActivity
import com.norravo.meeting.ctrl.VideoCloudCtrlDialog
import com.norravo.meeting.kwhiteboard.DocBoardControl
import com.norravo.meetingmgr.SplashActivity
import com.norravo.tool.AndroidTool
import com.norravo.tool.CRLog
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.LiveDataBus
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_common.PermissionManager
import com.norravo.ui_controls.MeetPageFragment
import com.zrhdjx.Meeting.R
import kotlinx.android.synthetic.main.activity_meeting.*
import java.util.Locale

class MeetingActivity : MeetingUtilActivity(), View.OnClickListener {

    /**
     * 创建会议，初始化会议参数
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if(!checkEnvironment()) {
            return
        }

        // Only one meeting screen may exist; a second instance closes itself.
        if(isInMeeting()) {
            CRMLog.i("MeetingActivity onCreated, aready in meeting:$meetingActivity")
            finish()
            return
        }

        //如果不是通过登录界面直接创建，需要先到登录界面进行初始化
        if((!MeetingAppImpl.getInstance().isUILibrary())
            && (!CRMeetingBase.hasInit())) {
            var crmtStr = readCRMTString(intent)
            val intent = Intent(this, SplashActivity::class.java)
            intent.data = Uri.parse(crmtStr)
            startActivity(intent)
            finish()
            return
        }

        // Even with the SDK initialised, a start with no crmt and no initialised manager goes back
        // through Splash.
        if ((!MeetingAppImpl.getInstance().isUILibrary())
            && TextUtils.isEmpty(enterMeetInfo.crmt) && !CRMeetingMgr.hasInit()) {
            startActivity(SplashActivity::class.java)
            finish()
            return
        }

        try {
            //保存当前会议的任务id
            val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            // appTasks[0] is taken as the task hosting this activity; an empty task list or any
            // failure here is caught below, so task bookkeeping is skipped rather than stopping
            // onCreate.
            var taskID = am.appTasks[0].taskInfo.id
            // From API 29 the task id is read from taskId instead of id, and that value is
            // compared with mainTaskID.
            if (Build.VERSION.SDK_INT >= 29) {
                taskID = am.appTasks[0].taskInfo.taskId
            }
            CRMLog.i("$this onCreate, taskId:$taskID mainTaskID:${MeetingAppImpl.getInstance().mainTaskID}")
            // The task is recorded only when the meeting runs in a task other than the main one.
            if (taskID != MeetingAppImpl.getInstance().mainTaskID) {
                setMeetAppTask(am.appTasks[0])
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        // The static reference is set before the views and the meeting start, so isInMeeting sees
        // this instance from here on.
        meetingActivity = this
        CRMLog.i("$this onCreated, OEMName:${OEMInfo.getOEMName()}")

        activityBeforesetContentView()
        setContentView(R.layout.activity_meeting)

        val config = resources.configuration
        updateConfigurationChanged(config!!)
        activityOnCreate()

        initMeeting()

        // A crmt string from the intent replaces the stored one only when it is non-empty. This
        // happens after initMeeting, so that call used the value stored before.
        var cmrtStr = readCRMTString(intent)
        if(!TextUtils.isEmpty(cmrtStr)) {
            enterMeetInfo.crmt = cmrtStr
        }

        PermissionManager.getInstance().setActivity(this)
        meetingPermissions.addAll(PermissionManager.getMeetingPermissions())
        // Joining happens from requestMeetingPermissions once no permission is denied, so the
        // views initialised below may not exist yet when that path starts.
        requestMeetingPermissions()

        setMSharingType(0)

        initViews()

        //是否显示网速
        if(CRIniFileHelper.GetInifileBool("showVSpeedInfo")){
            tvSysInfo.visibility = View.VISIBLE
        }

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
                it?.let {
                    videoCloudCtrlDialog = VideoCloudCtrlDialog(this)
                    videoCloudCtrlDialog?.apply {
                        val dialog = setInfo(it)
                        dialog?.show()
                    }
                }
            })

        recordErrorExitMeeting()

        //关闭扬声器切换按钮功能
        if(MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.topbar_speaker_switch)) {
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

    private fun requestMeetingPermissions() {
        val deniedPermissions = PermissionManager.getInstance().findDeniedPermissions(meetingPermissions)

        //没有被拒绝的权限，直接进入会议
        if (deniedPermissions.isEmpty()) {
            joinMeeting(getString(R.string.meet_enter_tip))
        } else {
            // Only the first denied permission is requested; onRequestPermissionsResult with code
            // 181 comes back here for the rest.
            applyHWSpecialPermission(deniedPermissions[0], 181)
        }

    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This reads index 0 of both arrays, so it assumes the result carries at least one
        // permission.
        CRLog.i("MeetingActivity:onRequestPermissionsResult:" + permissions[0] + ":grantResults:" + grantResults[0])
        when (requestCode) {
            181 -> {
                // Request code 181 asks for one denied permission at a time. Removing the answered
                // ones and asking again walks the list until findDeniedPermissions is empty, and
                // only then does the meeting join.
                meetingPermissions.removeAll(permissions)
                requestMeetingPermissions()
            }
            167 -> {
                // Request code 167 saves the doc board as a picture only when every permission in
                // the result was granted; any denial returns without saving.
                for (i in grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        //拒绝权限
                        return
                    }
                }
                val fragment = docBoardFragment
                fragment?.saveAsPicClick()
            }
        }
    }

    private fun initMeeting() {
        // This runs once per process; the flag is set only after the SDK is initialised and the
        // web server is set.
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
        // Screens of 6.8 or more, as measured by deviceScreenSize, report as "pad"; anything
        // smaller reports as "phone".
        dat.deviceType =  if (AndroidTool.deviceScreenSize(applicationContext) >= 6.8) { "pad" } else { "phone" }
        dat.supportPortrait = true

        //取默认值
        var webServers = getString(R.string.BK_WEBSVRS)
        var webProtocol = WEBPROTOCOL.WEBP_HTTP.ordinal

        CRMeeting.init(applicationContext, dat , DocBoardControl.mShareMgrHelper)

        // A valid crmt string takes priority for server and protocol. Otherwise a user-set server
        // address is used, and if neither applies the BK_WEBSVRS defaults with plain HTTP stay in
        // place.
        if((!TextUtils.isEmpty(enterMeetInfo.crmt))
            && initMeetingParam(enterMeetInfo.crmt)) {
            webServers = CRMeetingParameter.GetWebServers()
            webProtocol = CRMeetingParameter.GetWebProtocol()
        } else if (UserConfig.isOpenServerAddress) {
            //如果自定义了地址，取自定义的值，否则去默认值
            webServers = UserConfig.serverAddress
            webProtocol = UserConfig.webProtocol()
            // An address starting with "https" forces the HTTPS protocol over the value from
            // UserConfig.
            if (webServers.startsWith("https")) {
                webProtocol = WEBPROTOCOL.WEBP_HTTPS.ordinal
            } else if (webServers.startsWith("httpsn")) {
                webProtocol = WEBPROTOCOL.WEBP_HTTPS_NOVERIFY.ordinal
            }
        }

        // The web server is set after CRMeeting.init and before the callbacks are registered and
        // the init flag is read elsewhere.
        CRMeetingLogin.setWebServer(webServers, webProtocol)

        setHasInitMeeting(true)

        CRMeeting.registerCallback(mMeetingCallback)
        CRMeetingMgr.registerCallback(mMgrCallback)

        //非UI库模式下处理升级提示
        if (!MeetingAppImpl.getInstance().isUILibrary()) {
            CRMeetingLogin.setUpdateCallBack { newVer, servers ->
                mUpdateDialog.setOnDismissListener(updateDismissListener)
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
     * Closing the update dialog continues into the meeting, so showing an update prompt does not
     * block joining.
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
        // Page changes follow the doc board only while mSharingType is 3.
        rvContainer.setPagerListener { page, _ ->
            if (mSharingType == 3) {
                docBoardFragment?.scrollPage(page)
            }
        }
        rvContainer.pagerLayoutManager.setPagerManagerCallback(object : PagerLayoutManager.PagerManagerCallback {
            // While DocBoardControl.supportCYSave() is true, paging by swipe is always disabled.
            // With no fragments or no current page, scrolling is allowed.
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
                return (mFragArray[mCurFragment] as MeetPageFragment).pageScrollEnable()
            }

            override fun zoomEnable(): Boolean {
                // Unlike isScrollEnable, this indexes mFragArray directly, so it depends on a
                // valid mCurFragment.
                return (mFragArray[mCurFragment] as MeetPageFragment).zoomEnable()
            }
        })

        rvContainer.setZoomActionListener {
            // When there is no doc board fragment, the zoom action is reported as not handled.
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

        // Bar heights are captured on every pre-draw so later layout uses the measured size;
        // returning true lets the draw go ahead.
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
            // The layout stays in place because the container is INVISIBLE rather than GONE.
            rvContainer.visibility = View.INVISIBLE
        }
    }
}
