/*
 * Lets the host mute all participants and choose whether they must ask before reopening their
 * mics. init loads the current audio option into a checkbox state, the button toggles only that
 * local state, and tvMute writes it back before closing all mics.
 */
package com.norravo.meeting.main

import android.view.Gravity
import android.view.View

import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.meeting.settings.MeetingOption
import com.norravo.ui_common.IconToast
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.norravo.ui_controls.ImgTextView
import com.zrhdjx.Meeting.R

class MuteDialog(activity: BaseActivity) : BaseDialog(R.layout.dialog_mute, intArrayOf(R.id.btnMic,R.id.tvCancel,R.id.tvMute), gravity = Gravity.CENTER, activity = activity) {
    
    override fun init() {
        MeetingOption.updateOptionState()
        // The checkbox means "must ask to open mic", which is the reverse of the option value read here.
        requestOpenMic = !MeetingOption.getOption(MEET_OPTID_DEF.OPTID_CAN_OPEN_AUDIO)
        refreshMicBtn(requestOpenMic)
    }

    /**
     * Local choice only: cancel discards it, since nothing is saved until tvMute.
     */
    private var requestOpenMic = false
    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.btnMic -> {
                requestOpenMic = !requestOpenMic
                refreshMicBtn(requestOpenMic)
            }
            R.id.tvCancel -> {
                dismiss()
            }
            R.id.tvMute -> {
                // Checked means members must ask, so the stored can-open-audio value is the
                // inverse; an unchecked box lets members reopen their mics freely.
                MeetingOption.setConfig(!requestOpenMic,MEET_OPTID_DEF.OPTID_CAN_OPEN_AUDIO)
                CRMeetingAudio.closeAllMic()
                IconToast.getInstance().showToast(getString(R.string.member_mute_tip))
                dismiss()
            }
        }
    }

    private fun refreshMicBtn(requestOpenMic:Boolean) {
        if(requestOpenMic) {
            findViewById<ImgTextView>(R.id.btnMic).setLeftDrawable(R.drawable.checkbox_check)
        } else {
            findViewById<ImgTextView>(R.id.btnMic).setLeftDrawable(R.drawable.checkbox_normal)
        }
    }


}
