/*
 * Shows a menu for one terminal's camera with options to toggle its camera, toggle its mic, or
 * open pan, tilt and zoom control. setInfo stores the target. init reads the terminal's current
 * audio and video status to label the toggles and checks PTZ support. A click acts on that status
 * as it was captured when init ran, then always dismisses the dialog.
 */
package com.norravo.meeting.ctrl

import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingVideo
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.SubCamInfo
import com.norravo.crminterface.model.VSTATUS
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.zrhdjx.Meeting.R

//会中摄像头点击云台控制
class VideoCloudCtrlDialog(activity: BaseActivity
) : BaseDialog(R.layout.dialog_video_cloud_ctrl, intArrayOf(R.id.tvCancel,R.id.tvCam,R.id.tvMic,R.id.tvCtrl),
    false, 0.5, 0.0,
    0, Gravity.CENTER, false, activity
) {
    /**
     * Stays null until setInfo is called. init and onClick do nothing for the terminal while it is
     * null.
     */
    private var subCamInfo:SubCamInfo?=null
    /**
     * Set in init. When false, the control option is greyed out and ignored on click.
     */
    private var isSupportPTZ=false
    //是否摄像头打开
    private var camStatus=false
    //是否麦开状态
    private var micStatus=false

    override fun init() {
        setCloseable(false)

        subCamInfo?.let {
            val aStatus= CRMeetingMember.getAudioStatus(it.termID)
            val vStatus= CRMeetingMember.getVideoStatus(it.termID)
            // VCLOSE, VNULL and VUNKNOWN count as closed, so the button offers to open. Any other
            // state sets camStatus and offers to close.
            val bVideoClosed = when(vStatus){
                VSTATUS.VCLOSE,VSTATUS.VNULL,VSTATUS.VUNKNOWN->true
                else->false
            }
            if(bVideoClosed){
                findViewById<TextView>(R.id.tvCam)?.text=getString(R.string.open_camera)
            }else{
                camStatus=true
                findViewById<TextView>(R.id.tvCam)?.text=getString(R.string.close_camera)
            }

            // The audio check mirrors the video one: AUNKNOWN, ANULL and ACLOSE offer to open the
            // mic, anything else sets micStatus.
            val bAudioClosed = when(aStatus){
                ASTATUS.AUNKNOWN,ASTATUS.ANULL,ASTATUS.ACLOSE->true
                else->false
            }
            if(bAudioClosed){
                findViewById<TextView>(R.id.tvMic)?.text=getString(R.string.open_mic)
            }else{
                micStatus=true
                findViewById<TextView>(R.id.tvMic).text=getString(R.string.close_mic)
            }

            isSupportPTZ= CRMeetingVideo.isSupportPTZ(it)
            if(!isSupportPTZ){
                findViewById<TextView>(R.id.tvCtrl).setTextColor(context.resources.getColor(R.color.gray))
            }
        }
    }

    /**
     * Returns the dialog itself so it can be chained. It must be called before init for the labels
     * and flags to reflect the terminal.
     */
    fun setInfo(subCamInfo:SubCamInfo):VideoCloudCtrlDialog{
        this.subCamInfo=subCamInfo
        return this
    }

    override fun onClick(v: View) {
        super.onClick(v)

        when(v.id){
            R.id.tvCam->{//摄像头开关
                subCamInfo?.let {
                    // Acts on the status captured in init, not on a fresh query.
                    if(camStatus){
                        CRMeetingVideo.closeVideo(it.termID)
                    }else{
                        CRMeetingVideo.openVideo(it.termID)
                    }
                }
            }
            R.id.tvMic->{//麦克风开关
                subCamInfo?.let {
                    if(micStatus){
                        CRMeetingAudio.closeMic(it.termID)
                    }else{
                        CRMeetingAudio.openMic(it.termID)
                    }
                }
            }
            R.id.tvCtrl->{//控制
                if(isSupportPTZ){
                    subCamInfo?.let {
                        // Hands the camera to the control activity through its static field, which
                        // that activity reads in onCreate.
                        VideoCloudCtrlActivity.subCamInfo=it
                        startActivity(VideoCloudCtrlActivity::class.java)
                    }
                }
            }
            else->{}
        }
        // Runs for every click, including tvCancel and a greyed-out tvCtrl.
        dismiss()
    }

}
