/*
 * Shows a non-cancelable progress dialog while a local document is opened and shared.
 * setLocFilePath has to be called before the dialog initialises, because init starts the share
 * with whatever path is stored at that point. Progress arrives through the meeting callback built
 * in createMeetingCallBack. A failed or successful state closes the dialog, and any other state
 * becomes a status line, with page counts or an upload percent read from the param map. The cancel
 * button stops the share and closes the dialog.
 */
package com.norravo.meeting.kwhiteboard

import android.view.Gravity
import android.view.View
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.ShareStateMgr.PROGRESS_STATE
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.zrhdjx.Meeting.R
import kotlinx.android.synthetic.main.dialog_start_share_doc.*

class StartShareDocDialog (activity: BaseActivity ) : BaseDialog(
	R.layout.dialog_start_share_doc,
	intArrayOf(R.id.tv_cancel),
	gravity = Gravity.CENTER,
	activity = activity
) {
    // Set by setLocFilePath and read once in init; empty if never set.
    private var locFilePath = ""

    override fun init() {
        // Back presses cannot close the dialog, so the share view ends only through a final state
        // or the cancel button.
        setCancelable(false)
        ShareStateMgr.startShareLocFile(locFilePath)
    }
	
	// Returns the dialog so calls can be chained.
	fun setLocFilePath(filePath:String): StartShareDocDialog {
		locFilePath = filePath
		return this
	}

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.tv_cancel) {
            ShareStateMgr.stopShare()
            dismiss()
        }
    }

    override fun createMeetingCallBack(): CRMeetingCallback? {
        return object : CRMeetingCallback() {
            override fun updateStartProgress(
                state: PROGRESS_STATE,
                param: HashMap<String, String>
            ) {
                CRMLog.i("StartShareDocDialog updateStartProgress state:$state")
                // Both end states just close the dialog; no failure message is shown here.
                if (state == PROGRESS_STATE.PS_FAILED || state == PROGRESS_STATE.PS_SUCCESS) {
                    this@StartShareDocDialog.dismiss()
                } else {
                    // Fallback text for any state without its own branch below.
                    var stateTxt = getString(R.string.PS_COVPAGE_DEALING)
                    when (state) {
                        PROGRESS_STATE.PS_FILE_OPENING -> stateTxt =
                            getString(R.string.PS_FILE_OPENING)
                        PROGRESS_STATE.PS_FILE_COVING -> {
                            // Missing keys count as 0, so a map without pos and count shows 0 and
                            // 0, while a present but non-numeric value makes toInt throw. For
                            // example, pos "3" and count "10" fill the string's two arguments with
                            // 3 and 10.
                            val pos = if (param.containsKey("pos")) param.getValue("pos").toInt() else 0
                            val count =
                                if (param.containsKey("count")) param.getValue("count").toInt() else 0
                            stateTxt = context.getString(R.string.PS_FILE_COVING,
                                pos,
                                count)
                        }
                        PROGRESS_STATE.PS_COVPAGE_DEALING -> {
                            val pos = if (param.containsKey("pos")) param.getValue("pos").toInt() else 0
                            val count =
                                if (param.containsKey("count")) param.getValue("count").toInt() else 0
                            stateTxt = context.getString(R.string.PS_COVPAGE_DEALING,
                                pos,
                                count)
                        }
                        PROGRESS_STATE.PS_FILE_UPLOADING -> {
                            // The percent defaults to 0 when the key is absent; for example,
                            // {percent=45} gives 45.
                            val percent =
                                if (param.containsKey("percent")) param.getValue("percent").toInt() else 0
                            stateTxt = context.getString(R.string.PS_FILE_UPLOADING,
                                percent)
                        }
                        PROGRESS_STATE.PS_FILESVR_QUEUING -> stateTxt =
                            getString(R.string.PS_FILESVR_QUEUING)
                        PROGRESS_STATE.PS_FILESVR_COVING -> stateTxt =
                            getString(R.string.PS_FILESVR_COVING)
                        PROGRESS_STATE.PS_SHARE_STARTING -> stateTxt =
                            getString(R.string.PS_SHARE_STARTING)
                        else -> {
                        }
                    }
                    // Every non-final state overwrites the single status line.
                    tv_state.text = stateTxt
                }
            }
        }
    }

}
