package com.norravo.meeting.main

import android.Manifest
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingVideo
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.VSTATUS
import com.norravo.meeting.settings.MeetingOption
import com.norravo.ui_common.PermissionManager
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R

/**
 * Opens or closes a member's microphone: the local user's unless termID is given; open null turns
 * it the other way round. See [mayOpen] for what opening needs.
 */
fun BaseActivity.openOrCloseMic(open: Boolean? = null, termID: Short? = null, requestPermission: Boolean = true, requestCode: Int = 0) {
    val id = termID ?: CRMeetingMember.getMyTermId()
    // An unknown, absent or closed state counts as off, so a toggle opens it.
    val off = CRMeetingMember.getAudioStatus(id).let { it == ASTATUS.AUNKNOWN || it == ASTATUS.ANULL || it == ASTATUS.ACLOSE }
    // Closing needs no option or permission check.
    if (!(open ?: off)) CRMeetingAudio.closeMic(id)
    else if (mayOpen(id, MEET_OPTID_DEF.OPTID_CAN_OPEN_AUDIO, R.string.more_mic_reject, true,
            Manifest.permission.RECORD_AUDIO, requestPermission, requestCode)) CRMeetingAudio.openMic(id)
}

/** As [openOrCloseMic] for the camera; on entering the meeting (login) a refusal shows no tip. */
fun BaseActivity.openOrCloseCamera(open: Boolean? = null, termID: Short? = null, requestPermission: Boolean = true, requestCode: Int = 0, login: Boolean = false) {
    val id = termID ?: CRMeetingMember.getMyTermId()
    val off = CRMeetingMember.getVideoStatus(id).let { it == VSTATUS.VUNKNOWN || it == VSTATUS.VNULL || it == VSTATUS.VCLOSE }
    if (!(open ?: off)) CRMeetingVideo.closeVideo(id)
    else if (mayOpen(id, MEET_OPTID_DEF.OPTID_CAN_OPENCLOSE_CAMERA, R.string.more_camera_reject, !login,
            Manifest.permission.CAMERA, requestPermission, requestCode)) CRMeetingVideo.openVideo(id)
}

/**
 * A member who is neither host nor assistant needs the meeting's option to open a device; the
 * local device needs its permission, asked for with requestCode when requestPermission is set.
 */
private fun BaseActivity.mayOpen(id: Short, option: MEET_OPTID_DEF, tip: Int, showTip: Boolean,
                                 permission: String, requestPermission: Boolean, requestCode: Int): Boolean {
    // The options are refreshed before they are read.
    MeetingOption.updateOptionState()
    // Host and assistant open devices regardless of the meeting option.
    if (!CRMeetingMember.IsHost() && !CRMeetingMember.IsAssistant() && !MeetingOption.getOption(option)) {
        if (showTip) showToast(getString(tip))
        return false
    }
    // Another member's device needs no local permission.
    if (id != CRMeetingMember.getMyTermId() || PermissionManager.getInstance().checkPermission(permission)) return true
    // The device is not opened here even when permission is asked for. The answer comes back with
    // requestCode.
    if (requestPermission) applyHWSpecialPermission(permission, requestCode)
    return false
}
