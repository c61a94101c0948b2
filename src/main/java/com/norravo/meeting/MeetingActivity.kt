package com.norravo.meeting

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.PointF
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.model.LoginRsp
import com.norravo.crminterface.model.MGR_ERR_DEF
import com.norravo.crminterface.model.MeetInfo
import com.norravo.meeting.captions.CaptionsVH
import com.norravo.meeting.kvideoui.VideoWallFragment
import com.norravo.meeting.kvideoui.VideoWallView
import com.norravo.meeting.kwhiteboard.DocBoardFragment
import com.norravo.meeting.mediashareui.MediaShareFragment
import com.norravo.meeting.screenshareui.ScreenShareFragment
import com.norravo.meetingmgr.MgrDataCache
import com.norravo.ui_common.transMeetingErr
import com.zrhdjx.Meeting.R

class MeetingActivity : MeetingUtilActivity(), View.OnClickListener {
    companion object {
        private const val tag = "MeetingActivity"
        private var selectCaptionsLanguage: String = "bypass"

        var captionsOpen: Boolean = false
            private set
    }








    private var mExitRunnable: ExitRunnable? = null

    private var touchDownPoint: PointF? = null

    private val mMainHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1002 -> {
                    hideOption()
                }

                // This message re-posts itself every second and is removed first, so at most one
                // pending copy exists however often it is sent.
                1004 -> {
                    this.removeMessages(1004)
                    sendEmptyMessageDelayed(1004, 1000)
                }

                1006 -> {
                    recordErrorExitMeeting()
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Once the dialog closes, the pending exit and the dialog reference are cleared, so onResume
     * does not reopen it.
     */
    private var updateDismissListener = DialogInterface.OnDismissListener {
        mExitRunnable = null
        mDialog = null
    }


    /**
     * A pending exit dialog is shown again on resume. Removing it first keeps it from being queued
     * twice.
     */
    override fun onResume() {
        super.onResume()
        if (mExitRunnable != null) {
            mMainHandler.removeCallbacks(mExitRunnable!!)
            mMainHandler.post(mExitRunnable!!)
        }
    }

    /**
     * The exit dialog is not posted while paused. mExitRunnable is kept, so onResume can post it
     * again.
     */
    override fun onPause() {
        super.onPause()
        if (mExitRunnable != null) {
            mMainHandler.removeCallbacks(mExitRunnable!!)
        }
    }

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

    private val mMeetingAdapter: RecyclerView.Adapter<*>  = object : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):  RecyclerView.ViewHolder{
            var itemView: View ?= null

            if (viewType == 0) {
                itemView =  layoutInflater.inflate(R.layout.layout_container_maintab, null)
                // The fragments are created once, on the first view type 0 holder; later holders
                // reuse the list and keep the current selection.
                if(mFragArray.isEmpty()) {
                    // Index 0 must stay the VideoWallFragment, because updateMaxSpeakerRun casts
                    // mFragArray[0] to that type.
                    val videoFragment = VideoWallFragment().apply {
                        monitdorWallView  = VideoWallView(applicationContext, false)
                    }
                    mFragArray.add(videoFragment)
                    mFragArray.add(ScreenShareFragment())
                    mFragArray.add(MediaShareFragment())
                    mFragArray.add(DocBoardFragment())
                    // Index 3 must stay the DocBoardFragment, because this cast and the list order
                    // depend on each other; reordering the adds breaks the cast.
                    docBoardFragment = mFragArray[3] as DocBoardFragment
                    selectFragment(0)
                }
            } else {
                // Only view type 1 takes the video wall view; view type 0 builds the tab container
                // and, on first creation, the fragment list.
                if (monitdorWallView != null) {
                    monitdorWallView!!.containerPager = rvContainer
                }
                itemView = monitdorWallView
            }
            // This applies when monitdorWallView is still null for view type 1, so the holder
            // always gets a non-null view and the !! in MeetingViewHolder never throws.
            if (itemView == null) {
                itemView = layoutInflater.inflate(R.layout.layout_container_maintab, null)
            }
            return MeetingViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        }

        // The position is used as the view type, so the two pages (0 and 1) never share or recycle
        // each other's holders.
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun getItemCount(): Int {
            return 2
        }

    }

    private val mMgrCallback: CRMeetingMgrCallback = object : CRMeetingMgrCallback() {

        override fun logCfgInfo(logServerAddr: String) {
            MgrDataCache.logServerAddr = logServerAddr
        }

        override fun loginFailed(errcode: MGR_ERR_DEF, errInfo: Map<String, String>, cookie: String) {
            joinMeetingFail(
                getString(R.string.meet_enter_fail, transMeetingErr(this@MeetingActivity, errcode)), true
            )
        }

        override fun loginSuccess(rsp: LoginRsp, cookie: String) {
            MgrDataCache.loginRsp = rsp
            joinMeeting(getString(R.string.meet_enter_tip))
        }

        override fun startMeetingEx(sdkErr: MGR_ERR_DEF, cookie: String) {
            // With no password entered yet, a password error is not a failure. The loading state
            // is dropped and the password prompt is shown, without any error toast or exit path.
            if(enterMeetInfo.meetPassword.isEmpty() && sdkErr == MGR_ERR_DEF.MGR_MEET_PSWD_ERR){
                dismissLoading()
                showInputMeetPwdDialog()
                return
            }
            // For these errors retrying cannot help, so the failure prompt is shown without the
            // exit option; any other error passes showExit = true.
            val showExit = !(sdkErr == MGR_ERR_DEF.MGR_MEET_PSWD_ERR || sdkErr == MGR_ERR_DEF.MGR_MEET_NOTEXIST
                               || sdkErr == MGR_ERR_DEF.MGR_MEETINGOVER || sdkErr == MGR_ERR_DEF.MGR_ONLY_INVITER
                               || sdkErr == MGR_ERR_DEF.MGR_MEET_BUS_USED || sdkErr == MGR_ERR_DEF.MGR_MEETINGNOTSTART
                               || sdkErr == MGR_ERR_DEF.MGR_MEETID_INVALID)
            // This point is reached only when a password was given but rejected, so the user sees
            // a hint and is asked again.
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

        // A failed start by ID is handled exactly like a failed start, so both paths share the
        // password and error rules.
        override fun startMeetingByIDEx(errcode: MGR_ERR_DEF, cookie: String) {
            startMeetingEx(errcode, cookie)
        }

        override fun startMeetingByProjectionCodeRsp(crmt: String, cookie: String) {
            // The returned crmt is combined with the projection code before joining, not stored as
            // is like the other start responses.
            enterMeetInfo.crmt = CRMeetingMgr.createNewCrmtFromProjectCode(crmt, enterMeetInfo.projectionCode)
            joinMeeting(getString(R.string.meet_enter_tip))

        }

        override fun startMeetingByProjectionCodeEx(err: MGR_ERR_DEF, cookie: String) {
            showToast(err)
            mainhandler.post { exitMeeting()  }
        }

        override fun createMeetingSuccess(info: MeetInfo, cookie: String) {
            CRMLog.i("createMeetingSuccess")
            enterMeetInfo.meetId = info.ID
            joinMeeting(getString(R.string.meet_enter_tip))
        }

        override fun createMeetingFailed(errcode: MGR_ERR_DEF, cookie: String) {
            CRMLog.i("createMeetingFailed:$errcode")
            showToast(getString(R.string.meet_creat_fail, transMeetingErr(this@MeetingActivity, errcode)))
            showExitDialog(transMeetingErr(this@MeetingActivity, errcode), false)
        }

    }

    private val updateMaxSpeakerRun = Runnable {
        // Before the adapter creates its first holder the list is empty, so this returns without
        // touching the video wall.
        if (mFragArray.isEmpty()) {
            return@Runnable
        }
        val videoWallFragment = mFragArray[0] as VideoWallFragment
        videoWallFragment.updateMaxSpeakerStream()
    }

    private class MeetingViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
    }

    /**
     * The dialog is shown through meetingActivity rather than a captured reference, so nothing
     * happens when that is null.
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
}
