/*
 * Shows the video of one remote camera full screen and lets a host or assistant pan, tilt and zoom
 * it while holding arrow and zoom buttons, and switch between that terminal's cameras. The target
 * arrives through the static subCamInfo, which the opening dialog sets before starting this
 * screen; it is read in onCreate and cleared in onDestroy. infoList holds the terminal's opened
 * cameras that support parameters, and the adapter reads it directly. So the list is filled first,
 * then the adapter is notified. Meeting callbacks close the screen when the user loses host or
 * assistant rights, the terminal leaves, or its video closes.
 */
package com.norravo.meeting.ctrl

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingVideo
import com.norravo.crminterface.VideoUIView
import com.norravo.crminterface.model.CameraInfo
import com.norravo.crminterface.model.LocMemberData
import com.norravo.crminterface.model.SubCamInfo
import com.norravo.crminterface.model.UsrCamID
import com.norravo.crminterface.model.VSTATUS
import com.norravo.meeting.MeetingBaseActivity
import com.norravo.ui_controls.ImgTextView
import com.zrhdjx.Meeting.R

class VideoCloudCtrlActivity : MeetingBaseActivity(),View.OnClickListener {
    companion object{
        /**
         * Shared across instances. It must be set before the activity starts, because onCreate
         * only builds the video view and camera list when it is non-null.
         */
        var subCamInfo: SubCamInfo?=null

        /**
         * These codes are passed unchanged to startAdjustDirection. The zoom codes below go to
         * startAdjustZoom.
         */
        private const val PAN_TILT_DIR_UP_OC = 1
        private const val PAN_TILT_DIR_DOWN_OC = 2
        private const val PAN_TILT_DIR_LEFT_OC = 3
        private const val PAN_TILT_DIR_RIGHT_OC = 4
        private const val PAN_TILT_DIR_STOP_OC = 5

        private const val CAM_ZOOM_STOP_OC = 0
        private const val CAM_ZOOM_IN_OC = 2
        private const val CAM_ZOOM_OUT_OC = 3
    }

    /**
     * ID of the camera now shown. CamHolder compares it to each row to choose the highlight
     * colour.
     */
    private var curCamID:Short=0
    private var camList=ArrayList<UsrCamID>()
    /**
     * Only cameras whose CameraInfo reports bSupportParams are kept, so it can be shorter than
     * camList.
     */
    private var infoList=ArrayList<CameraInfo>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_cloud_ctrl)

        // All six control buttons share one touch listener, which tells them apart by view id.
        findViewById<ImageView>(R.id.ivZoomOut).let {
            setTouchListener(it)
        }
        findViewById<ImageView>(R.id.ivZoomIn).let {
            setTouchListener(it)
        }
        findViewById<ImageView>(R.id.ivDown).let {
            setTouchListener(it)
        }
        findViewById<ImageView>(R.id.ivRight).let {
            setTouchListener(it)
        }
        findViewById<ImageView>(R.id.ivLeft).let {
            setTouchListener(it)
        }
        findViewById<ImageView>(R.id.ivUp).let {
            setTouchListener(it)
        }

        findViewById<RecyclerView>(R.id.rvCam).layoutManager= LinearLayoutManager(this)
        // mAdapter is a property initializer, so it already exists here even though it is declared
        // further down.
        findViewById<RecyclerView>(R.id.rvCam).adapter=mAdapter

        // Builds infoList by asking for the camera info of every opened camera on the terminal. If
        // subCamInfo is null, the list stays empty and the switch button is hidden.
        subCamInfo?.let {
            findViewById<VideoUIView>(R.id.videoView).setSubCamInfo(it)
            curCamID=it.camID
            infoList.clear()
            camList=CRMeetingVideo.getOpenedCams(it.termID)
            for(cam in camList){
                val info=CRMeetingVideo.getCameraInfos(it.termID,cam.camID)
                if(info.bSupportParams){
                    infoList.add(info)
                }
            }
        }

        updateSwitchBtn()
    }

    private fun updateSwitchBtn(){
        // Switching only makes sense with two or more usable cameras. For example, three opened
        // cameras of which one supports parameters hide the button.
        if(infoList.size>1){
            findViewById<ImgTextView>(R.id.ivSwitch).visibility=View.VISIBLE
        } else{
            findViewById<ImgTextView>(R.id.ivSwitch).visibility=View.GONE
        }
    }

    private fun updateCamList(show:Boolean){
        if(show){
            // The adapter is refreshed only when the list is shown, so a change made while it is
            // hidden is picked up on the next show.
            mAdapter.notifyDataSetChanged()
            findViewById<Group>(R.id.groupCamList).visibility=View.VISIBLE
        }else{
            findViewById<Group>(R.id.groupCamList).visibility=View.GONE
        }
    }

    override fun actorChanged(operID: Short, srcTermID: Short, dstTermID: Short, actorValue: Char) {
        // Any role change that leaves the local user neither host nor assistant closes the control
        // screen.
        if(!CRMeetingMember.IsHost() && !CRMeetingMember.IsAssistant()){
            finish()
        }
    }

    override fun memberLeft(operaterId: Short, member: LocMemberData, reason: String) {
        var bFinish=false
        subCamInfo?.let {
            // Only the departure of the controlled terminal matters. Other members leaving are
            // ignored.
            if(member.termId==it.termID){
                bFinish=true
            }
        }
        if(bFinish){
            finish()
        }
    }

    override fun camNumberChanged(termId: Short) {
        subCamInfo?.let {
            if(termId==it.termID){
                // Repeats the onCreate rebuild for this terminal. It then refreshes both the list
                // and the switch button, because the count may have crossed two.
                infoList.clear()
                camList=CRMeetingVideo.getOpenedCams(it.termID)
                for(cam in camList){
                    val info=CRMeetingVideo.getCameraInfos(it.termID,cam.camID)
                    if(info.bSupportParams){
                        infoList.add(info)
                    }
                }
                mAdapter.notifyDataSetChanged()
                updateSwitchBtn()
            }
        }
    }

    override fun videoStatusChange(operId: Short, termId: Short, oldVs: VSTATUS, newVs: VSTATUS) {
       subCamInfo?.let {
           if(termId==it.termID){
               // These three states are treated as "no video", the same set the dialog uses to
               // offer opening the camera.
               if(newVs==VSTATUS.VCLOSE
                   || newVs==VSTATUS.VNULL
                   || newVs==VSTATUS.VUNKNOWN){
                   finish()
               }
           }
       }
    }


    private inner class CamAdapter:RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return CamHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_cam_info,parent,false)
            )
        }

        override fun getItemCount(): Int {
            return infoList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as CamHolder).setData(position)
        }
    }

    private val mAdapter=CamAdapter()

    private inner class CamHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        private val tv=itemView.findViewById<TextView>(R.id.tv)
        // The label is "camID.camName", for example "2.Front". The row is drawn in the base colour
        // when it is the camera now shown.
        fun setData(position: Int){
            val info=infoList[position]
            tv.text=info.camID.toString() +"."+info.camName
            if(curCamID==info.camID){
                tv.setTextColor(resources.getColor(R.color.base_color))
            }else{
                tv.setTextColor(resources.getColor(R.color.text_color_gray1))
            }
            tv.setOnClickListener {
                // Picking the camera already shown only closes the list. Picking another one, for
                // example camera 2 while 1 is shown, sets curCamID to 2 and gives the video view a
                // new SubCamInfo for camera 2 on the same terminal (0 if the static is gone).
                if(curCamID!=info.camID){
                    curCamID=info.camID
                    findViewById<VideoUIView>(R.id.videoView).setSubCamInfo(SubCamInfo().apply {
                        camID=info.camID
                        termID=subCamInfo?.termID?:0
                    })
                }
                updateCamList(false)
            }
        }
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.ivBack->finish()
            R.id.ivSwitch->{
                // Toggles the camera list on the same Group visibility that updateCamList sets.
                if(findViewById<Group>(R.id.groupCamList).visibility==View.VISIBLE){
                    updateCamList(false)
                }else{
                    updateCamList(true)
                }
            }

            R.id.videoView->{//点击任意位置
                updateCamList(false)
            }
        }
    }

    //触摸监听
    @SuppressLint("ClickableViewAccessibility")
    private fun setTouchListener(view:ImageView){
        view.setOnTouchListener(object :View.OnTouchListener{
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when(event.action){
                    // Pressing starts a continuous pan, tilt or zoom in the button's direction and
                    // hides the camera list.
                    MotionEvent.ACTION_DOWN->{//按下
                        updateCamList(false)
                        subCamInfo?.let {
                            when(v.id){
                                R.id.ivUp->CRMeetingVideo.startAdjustDirection(it, PAN_TILT_DIR_UP_OC)
                                R.id.ivDown->CRMeetingVideo.startAdjustDirection(it, PAN_TILT_DIR_DOWN_OC)
                                R.id.ivLeft->CRMeetingVideo.startAdjustDirection(it, PAN_TILT_DIR_LEFT_OC)
                                R.id.ivRight->CRMeetingVideo.startAdjustDirection(it, PAN_TILT_DIR_RIGHT_OC)
                                R.id.ivZoomIn->CRMeetingVideo.startAdjustZoom(it, CAM_ZOOM_IN_OC)
                                R.id.ivZoomOut->CRMeetingVideo.startAdjustZoom(it, CAM_ZOOM_OUT_OC)
                            }
                        }
                    }
                    // Releasing stops whichever kind of motion the button started: direction for
                    // the four arrows, zoom for the two zoom buttons.
                    MotionEvent.ACTION_UP->{//放开
                        subCamInfo?.let {
                            when(v.id){
                                R.id.ivUp,R.id.ivDown,R.id.ivLeft,R.id.ivRight->CRMeetingVideo.stopAdjustDirection(it)
                                R.id.ivZoomIn,R.id.ivZoomOut->CRMeetingVideo.stopAdjustZoom(it)
                            }
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false
            }

        })
    }

    override fun onDestroy() {
        // Stops any motion still running before the screen goes away. The static is cleared only
        // after super.onDestroy.
        subCamInfo?.let {
            CRMeetingVideo.stopAdjustZoom(it)
            CRMeetingVideo.stopAdjustDirection(it)
        }
        super.onDestroy()
        subCamInfo=null
    }
}
