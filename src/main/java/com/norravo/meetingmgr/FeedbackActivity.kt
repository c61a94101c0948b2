/*
 * Collects free-text feedback, bundles it with device and app details into a JSON map, and submits
 * it through one of two feedback APIs depending on how the page was opened. onCreate registers
 * success callbacks on CRMeetingMgr and CRMeeting and keeps the submit button disabled until the
 * text box has content. onClick builds and sends the payload, and onDestroy removes the callbacks.
 * Both callbacks close the page and show the same toast, so the result looks the same whichever
 * path was used.
 */
package com.norravo.meetingmgr

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.meeting.main.getMeetInfo
import com.norravo.tool.AndroidTool
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.simple.SimpleTextWatcher
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BlueBtn
import com.zrhdjx.Meeting.R

/**
 * 意见反馈页
 */
class FeedbackActivity:BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.feedback_title)
        // The button starts disabled and unclickable, and the text watcher below is the only code
        // that enables it.
        findViewById<BlueBtn>(R.id.tvCommit).useful = false
        findViewById<BlueBtn>(R.id.tvCommit).isClickable = false
        CRMeetingMgr.registerCallback(mMgrCallback)
        CRMeeting.registerCallback(mMeetingCallback)
        findViewById<EditText>(R.id.etFb).addTextChangedListener(object:SimpleTextWatcher(){
            override fun afterTextChanged(s: Editable?) {
                // The button is enabled exactly when the text length is above zero, so clearing
                // the box disables submission again.
                findViewById<BlueBtn>(R.id.tvCommit).useful = (s?.length?:0)>0
                findViewById<BlueBtn>(R.id.tvCommit).isClickable = (s?.length?:0)>0
            }
        })
    }
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivBack -> finish()
            R.id.tvCommit ->{
                val map = HashMap<String,String>()
                map["Content"] = findViewById<EditText>(R.id.etFb).text.toString().trim()
                // SysInfo is one formatted string holding the OS version, the model, the total
                // memory and the available memory, in that argument order.
                map["SysInfo"] = getString(R.string.feedback_sys,AndroidTool.getSystemVersion(),Build.MODEL,AndroidTool.getTotalMemory().toString(),AndroidTool.getAvailableMemory(this).toString())
                map["ProductInfo"] = getString(R.string.feedback_product,AndroidTool.getAppName(this),AndroidTool.getVersion(this))
                map["NickName"] = MgrDataCache.loginRsp.nickName
                // An intent extra named meeting, which defaults to false, picks the in-meeting
                // route, and that route also adds MeetingID. A missing extra or a null intent
                // falls back to CRMeetingMgr.
                if (intent!=null && intent.getBooleanExtra("meeting",false)){
                    map["MeetingID"] = getMeetInfo(this).ID.toString()
                    CRMeetingMember.feedback(Gson().toJson(map),"")
                }else{
                    CRMeetingMgr.feedback(Gson().toJson(map),"")
                }
            }
        }
    }

    private val mMeetingCallback = object : CRMeetingCallback(){
        override fun feedbackSuccess(cookie: String?) {
            finish()
            IconToast.getInstance().showToast(getString(R.string.feedback_tip1))
        }
    }
    private val mMgrCallback = object : CRMeetingMgrCallback(){
        override fun feedbackSuccess(cookie: String?) {
            finish()
            IconToast.getInstance().showToast(getString(R.string.feedback_tip1))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the two callbacks that onCreate registered.
        CRMeeting.unregisterCallback(mMeetingCallback)
        CRMeetingMgr.unregisterCallback(mMgrCallback)
    }
}
