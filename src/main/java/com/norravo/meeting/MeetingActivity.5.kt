package com.norravo.meeting

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.graphics.PointF
import android.os.Build
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingVideo
import com.norravo.crminterface.MediaUIView
import com.norravo.crminterface.ScreenShareUIView
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.SubCamInfo
import com.norravo.crminterface.model.UsrCamID
import com.norravo.crminterface.model.VSTATUS
import com.norravo.meeting.kvideoui.VideoView
import com.norravo.meeting.main.ExitMeetDialog
import com.norravo.meeting.main.openOrCloseCamera
import com.norravo.meeting.main.openOrCloseMic
import com.norravo.meeting.memberui.MemberHelper
import com.norravo.tool.AndroidTool
import com.norravo.tool.CRLog
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.OEMDEF
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_controls.ImgTextView
import com.norravo.ui_controls.TipDialog
import org.crmedia.clearvoice.CRAudioHelper

class MeetingActivity : MeetingUtilActivity(), View.OnClickListener {

    private fun showFloatWindow() {
        // Only one floating window may exist; a second call while it is shown does nothing.
        if(null != floatingView)
            return
        //设置悬浮窗口长宽数据
        val f_width = AndroidTool.dip2px(this, 115f)
        val f_height = AndroidTool.dip2px(this, 210f)
        //悬浮窗口参数对象
        val layoutParams =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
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
        // Gravity START|TOP makes x and y offsets from the top-left corner, which the placement
        // below relies on.
        layoutParams.gravity = Gravity.START or Gravity.TOP
        var outMetrics: DisplayMetrics = DisplayMetrics()
        windowManager.getDefaultDisplay().getMetrics(outMetrics)
        var screenWidth = outMetrics.widthPixels
        var screenHeight = outMetrics.heightPixels

        // Places the window 50 px in from the right and bottom edges; on a 1080x1920 screen with a
        // 345x630 window this gives x=685, y=1240.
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

        // Chooses whether video, screen share or media share is visible, so it must run after the
        // view is inflated.
        notifyFloatVideoCurType()
        MemberHelper.getAllMembers()

        var mainVideo = CRMeetingVideo.getMainVideoCam()

        // Mic and camera buttons are offered only for the main video's own terminal or for the
        // host; other users see just the close and zoom controls.
        var permCtrl =
            (if (mainVideo.termID == CRMeetingMember.getMyTermId() ||
                CRMeetingMember.IsHost())
                true
            else
                false
            )
        // The click handlers capture the main video found when the window opens, so they keep
        // acting on that terminal even if the main video changes later.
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
                return@OnClickListener
            group_click?.setVisibility(View.VISIBLE)
            if(permCtrl)
                group_btn?.setVisibility(View.VISIBLE)
            else
                group_btn?.setVisibility(View.GONE)
            // A new timer is created on every tap that reveals the controls, and the tap is
            // ignored while they are already visible, so only one timer is started per reveal.
            floatVideoCtrlTimer = FloatVideoCtrlTimer(group_click, group_btn, this@MeetingActivity)
            floatVideoCtrlTimer?.start()
        })
        //获取WindowManager对象
        val manager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        //将悬浮窗控件添加到WindowManager
        try {
            // The activity goes to the background only after the view was added; if adding fails,
            // the exception is printed and the meeting screen stays in front.
            manager.addView(floatingView, layoutParams)
            moveTaskToBack(true)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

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
            floatingView!!.findViewById<View>(com.zrhdjx.Meeting.R.id.videoView) as VideoView
        val videoCam = SubCamInfo()
        videoCam.termID = mainVideo.termID
        videoCam.camID = mainVideo.camID

        videoView.setSubCamInfo(videoCam, true)
    }

    private fun notifyFloatVideoCurType() {
        if (null == floatingView)
            return

        val videoview =
            floatingView!!.findViewById<View>(com.zrhdjx.Meeting.R.id.videoView) as VideoView?
        val screenview =
            floatingView!!.findViewById<View>(com.zrhdjx.Meeting.R.id.screenshare) as ScreenShareUIView?
        val mediashare =
            floatingView!!.findViewById<View>(com.zrhdjx.Meeting.R.id.mediashare) as MediaUIView?
        // 共享类型：1 屏幕共享，2 影音共享，其他值显示视频
        val sharingType = mSharingType
        // Any sharing type other than 1 or 2 falls back to showing the video view.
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
            // Media share is cleared whenever it is hidden, but not when it becomes the visible
            // view.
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

    private fun removeFloatingWindow(returnMeeting: Boolean = false) {
        // While the overlay-permission request is still pending, closing is skipped entirely, so
        // the floating view stays attached and no return to the meeting is started.
        if(getOverlayPermissionFirst)
            return
        val manager = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        if (floatingView != null) {
            //销毁图片后，退出悬浮窗口
            var mediaShareUIView =
                floatingView!!.findViewById<MediaUIView>(com.zrhdjx.Meeting.R.id.mediashare)
            // The media share view is cleared before the window is removed, and floatingView is
            // reset to null so that showFloatWindow can create it again.
            mediaShareUIView.clear()
            manager.removeView(floatingView)
            floatingView = null
        }
        if (returnMeeting) {
            // A launcher-style intent brings the existing meeting task back to the front.
            val intent = Intent(this, MeetingActivity::class.java)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            intent.setAction(Intent.ACTION_MAIN)
            startActivity(intent)
        }
    }

    // 触摸按下的位置，用于判断点击以隐藏/显示主页头、尾
    private var touchDownPoint: PointF? = null

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Remembers where the press started so the release can be measured against it.
                touchDownPoint = PointF(event.x, event.y)
                docBoardFragment?.startCheckTouchTime()
                // When the document board rejects the press, the whole gesture is dropped and
                // never reaches the normal dispatch.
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
                        // Example: a press at (100,100) released at (130,140) is 50 px away, which
                        // still counts as a click.
                        if (distance <= 50) {
                            if (isOptionShow()) {
                                // While options are shown, they are hidden only if message 1002 is
                                // still pending.
                                if (mMainHandler.hasMessages(1002)) {
                                    hideOption()
                                }
                            } else {
                                showOption()
                            }
                        }
                        // Reset so that an ACTION_UP without a new press does not toggle the
                        // options again.
                        touchDownPoint = null
                    }

                }

            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onBackPressed() {
        if (isFinishing || isDestroyed) {
            return
        }

        // Before the meeting is set up, back simply closes the screen.
        if (!hasInitMeeting) {
            finish()
            return
        }

        if (!CRMeetingMember.isMainRoom()) {//子房间点击
            var breakoutConfig = CRMeetingMember.getBreakoutRoomsCfg()//子房间配置
            // In a breakout room, going back to the main room is allowed only if allowGoBack is
            // positive; otherwise the user must confirm leaving.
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
        // For the DMB build, non-host members exit directly without the end-meeting choice.
        if (!CRMeetingMember.IsHost() && OEMInfo.isOEM(OEMDEF.DMB)) {//DMB项目非主持人，直接退出会议
            exitMeeting()
            return
        }
        ExitMeetDialog(this)
            .setListener {
                // true means end the meeting for all, false means leave it alone.
                if (it) {
                    startEndMeeting()
                } else {
                    exitMeeting()
                }
            }.show()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        CRLog.i("onKeyUp:" + keyCode)
        // Volume keys affect the speaker mute only when the meeting is set up and audio is not
        // routed to Bluetooth.
        if (CRMeeting.hasInit() && !CRAudioHelper.getInstance().isSpeakerBT()) {
            // 调节音量时取消扬声器静音
            when (keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP -> {
                    // The volume reading here is not used; volume up always unmutes.
                    CRMeetingAudio.getStreamVolume(getApplicationContext())
                    CRMeetingAudio.SetSpeakerMute(false)
                }
                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    var streamVolume = CRMeetingAudio.getStreamVolume(getApplicationContext())
                    // Volume down unmutes only when the volume is at 1 or below.
                    if (streamVolume <= 1) {
                        CRMeetingAudio.SetSpeakerMute(false)
                    }
                }
            }
        }
        // On this device model, F1 exits the meeting and F3 toggles the mic; both are consumed
        // even when the meeting is not set up.
        if ("KD852X" == Build.MODEL) {//该型号设备的专用按键
            if (KeyEvent.KEYCODE_F1 == keyCode) {
                exitMeeting()
                return true
            } else if (KeyEvent.KEYCODE_F3 == keyCode) {
                if (CRMeeting.hasInit()) {
                    openOrCloseMic(requestCode = 161)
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

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isFinishing || isDestroyed) {
            return
        }

        if (!CRMeeting.hasInit()) {
            return
        }
        // Reads the current configuration from resources instead of the newConfig argument.
        val config = resources.configuration
        updateConfigurationChanged(config)
        var ivFloatMic = findViewById<ImgTextView>(com.norravo.cloudmeeting.R.id.ivFloatMic)
        updateFloatMicLocation(ivFloatMic)
        // An open vote popup is dismissed because its layout no longer fits the new orientation.
        votePop?.dismiss()
    }

    private fun updateConfigurationChanged(config: Configuration) {
        val isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE
        if (isLandscape) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        refreshCaptioningSize(isLandscape)
    }

    private fun refreshCaptioningSize(isLand: Boolean) {
        // Posted so that the container width is measured after layout; if it is still 0, the size
        // is left unchanged.
        findViewById<ConstraintLayout>(com.norravo.cloudmeeting.R.id.containerMeeting).post {
            val width = findViewById<ConstraintLayout>(com.norravo.cloudmeeting.R.id.containerMeeting).width
            if (width > 0) {
                val layoutParams =
                    findViewById<RecyclerView>(com.norravo.cloudmeeting.R.id.rvCaptions).layoutParams as ConstraintLayout.LayoutParams
                if (isLand) {
                    // Captions take 53% of the width in landscape and 94% in portrait, for example
                    // 1080 px becomes 572 px or 1015 px.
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

}
