/*
 * Builds a per-member "more actions" popup for a meeting participant and runs the chosen action
 * against the meeting SDK. The caller hands in the member's LocMemberData through setData. init
 * then uses that record, the local user's role and cached feature switches to decide which rows
 * show and which labels the camera and mic rows get. onClick reads the same record and the
 * camStatus/micStatus flags that init set. It then issues the matching CRMeetingMember,
 * CRMeetingAudio or camera call and always dismisses the dialog afterwards.
 */
package com.norravo.meeting.memberui

import android.view.View
import android.widget.TextView

import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingVideo
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.LocMemberData
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.SubCamInfo
import com.norravo.crminterface.model.VSTATUS
import com.norravo.meeting.MeetFuncCache
import com.norravo.meeting.ctrl.VideoCloudCtrlActivity
import com.norravo.meeting.main.openOrCloseCamera
import com.norravo.meeting.settings.MeetingOption
import com.norravo.ui_common.IconToast
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.norravo.ui_controls.InputDialog
import com.norravo.ui_controls.TipDialog

/**
 * The id array lists every row this dialog responds to in onClick, including tvCancel, whose
 * branch does nothing but still reaches the final dismiss.
 */
class MemberMoreDialog(activity: BaseActivity): BaseDialog(R.layout.dialog_member_more,
    intArrayOf(R.id.tvTransform,R.id.tvTobeAssistant,R.id.tvMic,R.id.tvCam,
        R.id.tvChangeName,R.id.tvKickout,R.id.tvVideoCtrl,R.id.tvTobeHost,R.id.tvGoBackWaiting,R.id.tvCancel),width = 350.0,activity = activity) {
    private val btnCam: TextView by lazy { findViewById<TextView>(R.id.tvCam) }
    private val btnMic: TextView by lazy { findViewById<TextView>(R.id.tvMic) }
    /**
     * Stays null until setData is called. Every member-specific branch in init and onClick checks
     * it and skips its work when it is null.
     */
    private var mData: LocMemberData? = null
    /**
     * These flags are only ever set to true, in init, when the member's device is open. onClick
     * uses them to choose between closing and opening, so they show the state as it was when init
     * read it.
     */
    private var camStatus = false
    private var micStatus = false
    /**
     * Filled in init with the last opened camera that reports bSupportParams. If no camera
     * qualifies, the tvVideoCtrl row stays hidden and this object keeps its defaults.
     */
    private val subCamInfo = SubCamInfo()

    /**
     * Rows start from the layout's default visibility and are only switched on here. A host
     * viewing someone else gets the transfer, kick, assistant and waiting-room rows. A non-host
     * viewing themself gets "become host".
     */
    override fun init() {
        val data = mData
        if (data != null){
            if (CRMeetingMember.IsHost() && data.termId != CRMeetingMember.getMyTermId()){
                findViewById<TextView>(R.id.tvTransform).visibility = View.VISIBLE
                findViewById<View>(R.id.line1).visibility = View.VISIBLE
                findViewById<View>(R.id.line2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvKickout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTobeAssistant).visibility = View.VISIBLE
                findViewById<View>(R.id.line4).visibility = View.VISIBLE
                setGoBackWaitVisible()
                findViewById<View>(R.id.line5).visibility = View.VISIBLE
                // For a member who is already an assistant, the row is relabelled to "remove". The
                // same click in onClick then toggles the flag off.
                if (CRMeetingMember.getMemberInfo(data.termId).isAssistant()){
                    findViewById<TextView>(R.id.tvTobeAssistant).text = getString(R.string.member_more_remove_assistant)
                }
            }else if (data.termId == CRMeetingMember.getMyTermId() && !CRMeetingMember.IsHost()){
                findViewById<View>(R.id.line3).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvTobeHost).visibility = View.VISIBLE
            }

            // An assistant may remove or send back anyone except a host and themself. If the local
            // user is both host and assistant, the host branch above has already shown these rows.
            if (CRMeetingMember.IsAssistant() && !CRMeetingMember.getMemberInfo(data.termId).IsHost() && data.termId != CRMeetingMember.getMyTermId()){
                findViewById<View>(R.id.line2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvKickout).visibility = View.VISIBLE
                setGoBackWaitVisible()
                findViewById<View>(R.id.line5).visibility = View.VISIBLE
            }
            if (CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant()){
                val openedCams = CRMeetingVideo.getOpenedCams(data.termId)
                // Each qualifying camera overwrites subCamInfo, so with two supporting cameras the
                // second one in openedCams is the one controlled.
                openedCams.forEach { item ->
                    if (CRMeetingVideo.getCameraInfos(data.termId, item.camID).bSupportParams){
                        subCamInfo.termID = data.termId
                        subCamInfo.camID = item.camID
                        findViewById<TextView>(R.id.tvVideoCtrl).visibility = View.VISIBLE
                    }
                }
            }

            // Unknown, null and closed states all count as "off" and get the open label. Any other
            // status sets camStatus so the click closes the device.
            if (data.videoStatus == VSTATUS.VUNKNOWN || data.videoStatus == VSTATUS.VNULL || data.videoStatus == VSTATUS.VCLOSE){
                findViewById<TextView>(R.id.tvCam)?.text = getString(R.string.open_camera)
                btnCam.text = getString(R.string.open_camera)
            }else{
                camStatus = true
                findViewById<TextView>(R.id.tvCam)?.text = getString(R.string.close_camera)
                btnCam.text = getString(R.string.close_camera)
            }

            if (data.audioStatus == ASTATUS.AUNKNOWN || data.audioStatus == ASTATUS.ANULL || data.audioStatus == ASTATUS.ACLOSE){
                findViewById<TextView>(R.id.tvMic)?.text = getString(R.string.open_mic)
                btnMic.text = getString(R.string.open_mic)
            }else{
                micStatus = true
                findViewById<TextView>(R.id.tvMic)?.text = getString(R.string.close_mic)
                btnMic.text = getString(R.string.close_mic)
            }

            // Meeting-wide switches in MeetFuncCache hide the mic and camera rows entirely,
            // whatever label was chosen above.
            if (!MeetFuncCache.enableMic){
                findViewById<TextView>(R.id.tvMic)?.visibility = View.GONE
                btnMic.visibility = View.GONE
            }
            if (!MeetFuncCache.enableVideo){
                findViewById<TextView>(R.id.tvCam)?.visibility = View.GONE
                btnCam.visibility = View.GONE
            }
        }

        // This runs even when mData is null. The row stays visible only when bit 4 is set: a value
        // of 0x10 gives (0x10 and 0x10) == 0x10 and keeps it, while 0 gives 0 != 0x10 and hides
        // it.
        val funcdef1 = CRMeetingMember.getMeetInfo1("ccfg_funcdef1", 0)
        if (funcdef1 and (1 shl 4).toLong() != (1 shl 4).toLong())findViewById<TextView>(R.id.tvTobeHost).visibility = View.GONE
    }

    /**
     * The waiting-room row needs both the meeting to have a waiting room and the cached switch to
     * be enabled.
     */
    private fun setGoBackWaitVisible(){
        if (CRMeetingMember.isHaveWaitingRoom() && MeetFuncCache.enableWaitingRoom){
            findViewById<TextView>(R.id.tvGoBackWaiting).visibility = View.VISIBLE
        }
    }

    /**
     * super.onClick runs first. Every branch falls through to dismiss, so dialogs started here
     * outlive this one.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.tvCancel->{

            }
            R.id.tvChangeName->{
                val data = mData
                if (data != null) {
                    // Options are refreshed before the check, so the permission reflects current
                    // meeting state. Hosts and assistants bypass the nickname option. Other users
                    // see a toast instead of the input dialog.
                    MeetingOption.updateOptionState()
                    if (!CRMeetingMember.IsHost() && !CRMeetingMember.IsAssistant() && !MeetingOption.getOption(MEET_OPTID_DEF.OPTID_ALLOW_MODIFY_NICKNAME)){
                        IconToast.getInstance().showToast(getString(R.string.member_nickname_tip))
                    }else {
                        // The input is capped at 30 characters and prefilled with the current
                        // nickname. ChangeNameListener receives the member record to apply the
                        // change.
                        val dialog = InputDialog(getActivity())
                            .setInputTitle(getString(R.string.member_more_change_name))
                            .setConfirmStr(getString(R.string.complete))
                            .setInputMaxCount(30)
                            .setInputHint(getString(R.string.member_tip))
                        val nickName = data.nickname
                        dialog.setInputText(nickName)
                            .setListener(ChangeNameListener(data))
                            .show()
                    }
                }
            }
            R.id.tvTobeHost->{
                //自己成为Host
                if (MemberHelper.onceHost){
                    // When MemberHelper.onceHost is set, the stored "hostpwd" meeting value is
                    // sent without prompting. Otherwise the user types a numeric password of up to
                    // 6 characters, which HostPwdListener handles.
                    CRMeetingMember.setHostActorSync(CRMeetingMember.getMyTermId(),CRMeetingMember.getMeetInfo("hostpwd"))
                }else{
                    InputDialog(getActivity())
                        .setInputHint(getString(R.string.please_input_password))
                        .setInputTitle(getString(R.string.host_pwd_text))
                        .setNumberInput()
                        .setInputMaxCount(6)
                        .setListener(HostPwdListener).show()

                }
            }
            R.id.tvTransform->{
                val data = mData
                if (data != null) {
                    //让别人成为Host
                    CRMeetingMember.setHostActorSync(data.termId,CRMeetingMember.getAllMeetInfo()["hostpwd"] as String?)
                }
            }
            R.id.tvKickout->{
                TipDialog(getActivity())
                    .setTitle(getString(R.string.member_tip2))
                    .setClickListener { status ->
                        if (status) {
                            // mData is read when the confirmation is accepted, not when the row
                            // was tapped. If it is null by then, nothing is kicked.
                            val data = mData ?: return@setClickListener
                            CRMeetingMember.kickout(data.termId)
                        }
                    }.show()
            }
            R.id.tvTobeAssistant->{
                val data = mData
                if (data != null) {
                    // Sends the opposite of the member's current assistant flag, so the same row
                    // both grants and revokes.
                    CRMeetingMember.setAssistantSync(data.termId,!CRMeetingMember.getMemberInfo(data.termId).isAssistant())
                }
            }
            R.id.tvMic->{
                val data = mData
                if (data != null) {
                    if (micStatus) {
                        CRMeetingAudio.closeMic(data.termId)
                    }else {
                        CRMeetingAudio.openMic(data.termId)
                    }
                }
            }
            R.id.tvCam->{
                val data = mData
                if (data != null) {
                    if (camStatus){
                        // Closing a camera needs no permission check. Opening one requires host
                        // status or the OPTID_CAN_OPENCLOSE_CAMERA option; unlike the nickname
                        // rule, assistants are not exempted.
                        getActivity().openOrCloseCamera(false, data.termId)
                    }else {
                        MeetingOption.updateOptionState()
                        if (!CRMeetingMember.IsHost() && !MeetingOption.getOption(MEET_OPTID_DEF.OPTID_CAN_OPENCLOSE_CAMERA)){
                            IconToast.getInstance().showToast(getString(R.string.more_camera_reject))
                        }else {
                            getActivity().openOrCloseCamera(true, data.termId)
                        }
                    }
                }
            }

            R.id.tvVideoCtrl->{
                // The camera target is handed over through a field on VideoCloudCtrlActivity that
                // is set before the activity starts, so it must be assigned first.
                VideoCloudCtrlActivity.subCamInfo = subCamInfo
                startActivity(VideoCloudCtrlActivity::class.java)
            }
            R.id.tvGoBackWaiting->{
                val data = mData
                if (data != null) {
                    CRMeetingMember.gobackToWaitRoom(data.termId, "")
                }
            }
        }
        dismiss()
    }

    /**
     * Returns this so the call can be chained with other setup before the dialog is shown.
     */
    fun setData(data: LocMemberData): MemberMoreDialog{
        mData = data
        return this
    }
}
