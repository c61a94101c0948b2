/*
 * Loads the logged-in user's personal meeting, shows its password, auto-record mode, mic and
 * camera join defaults, permission and attribute switches, and saves edits back. onCreate
 * registers mMgrCallback and requests the meeting by personalMeetID. The getMeetingInfo callback
 * caches the result in MgrDataCache.personalMeetInfo, and updateMeetInfo copies it into the
 * widgets. Tapping tvRight checks the password, reads every widget into netMeetCreateInfo and
 * calls modifyMeeting. On success the saved password is written back to the cache and the screen
 * closes, and onDestroy removes the callback registered in onCreate.
 */
package com.norravo.meetingmgr

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.model.AUTO_OPEN_TYPE
import com.norravo.crminterface.model.MGR_ERR_DEF
import com.norravo.crminterface.model.MeetInfo
import com.norravo.crminterface.model.NetMeetCreateInfo
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.simple.SimpleTextWatcher
import com.norravo.ui_common.transMeetingErr
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.MultiBtnText
import com.zrhdjx.Meeting.R
import kotlinx.android.synthetic.main.activity_personal_setting.*

class PersonalSettingActivity : BaseActivity(),View.OnClickListener {
    // One request object is kept for the activity's lifetime, so a failed save followed by a retry
    // refills and resends the same instance.
    private var netMeetCreateInfo: NetMeetCreateInfo = NetMeetCreateInfo()
    // Holds 0, 1 or 2 as chosen in AutoRecordDialog; it is seeded from meetAttrs.autoRecord in
    // updateMeetInfo and sent as meetAttrs.autoRecord on save.
    var autoRecordType:Int=0   //存录播方式
    // Groups the three mic buttons, and camList the three camera buttons, so that onClick can mark
    // one and clear its siblings.
    private val micList: java.util.ArrayList<MultiBtnText> = ArrayList()
    private val camList: java.util.ArrayList<MultiBtnText> = ArrayList()
    private var autoOpenMic: AUTO_OPEN_TYPE = AUTO_OPEN_TYPE.AOT_USELOCAL
    private var autoOpenCam: AUTO_OPEN_TYPE = AUTO_OPEN_TYPE.AOT_USELOCAL

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns before the layout is inflated and the callback registered, so none of the view
        // setup below runs.
        if(!checkEnvironment()){
            return
        }
        setContentView(R.layout.activity_personal_setting)
        // Registered before getMeetingInfo is called so that the reply reaches mMgrCallback; it is
        // paired with unregisterCallback in onDestroy.
        CRMeetingMgr.registerCallback(mMgrCallback)
        tvRight.visibility = View.VISIBLE
        tvTitle.text = getString(R.string.personal_setting_title)
        tvRight.text = getString(R.string.personal_setting_finish)
        tvId.text = MgrDataCache.loginRsp.personalMeetID.toString()
        btnPwd.setClickListener {
            if (it) {
                etPwd.visibility = View.VISIBLE
            } else {
                etPwd.visibility = View.GONE
            }
        }
        // Caps the password at 6 characters by dropping the last character, e.g. "1234567" becomes
        // "123456" with the cursor at the end. The setText call fires this watcher again, but the
        // length is then 6, so it does not loop.
        etPwd?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    val txt = s.toString()
                    if (txt.length > 6) {
                        etPwd?.setText(txt.substring(0, txt.length - 1))
                        etPwd?.setSelection(etPwd?.length() ?: 0)
                        IconToast.getInstance()
                            .showToast(getString(R.string.personal_setting_tip2))
                    }
                }
            }
        })
        btnAutoRecord.setOnClickListener {
            // The dialog opens on the current autoRecordType, and confirming updates both the
            // stored value and the row's label.
            val dialog = AutoRecordDialog(this)
            dialog.setType(autoRecordType)
            dialog.setConfirmListener { type: Int ->
                autoRecordType = type
                setAutoRecordTypeTxt(type.toString())
            }
            dialog.show()
        }
        // Hides the transcription row when the login response reports no support, though its
        // switch state is still sent on save.
        if (MgrDataCache.loginRsp.supportCapsTrans == 0) {
            btnAutoTrans.visibility = View.GONE
        }
        micList.add(btnMicLocal)
        micList.add(btnMicOpen)
        micList.add(btnMicClose)
        camList.add(btnCamLocal)
        camList.add(btnCamOpen)
        camList.add(btnCamClose)
        // The spinner stays up until getMeetingInfo or getMeetingInfoEx dismisses it.
        showLoading()
        CRMeetingMgr.getMeetingInfo(MgrDataCache.loginRsp.personalMeetID,"PersonalSettingActivity")
    }

    // Property initializers run during construction, before onCreate, so this object already
    // exists when registerCallback is called.
    private val mMgrCallback = object :CRMeetingMgrCallback(){
        override fun modifyMeetingFailed(errcode: MGR_ERR_DEF, cookie: String) {
            dismissLoading()
            IconToast.getInstance()
                .showToast(getString(R.string.appointment_modify_fail, transMeetingErr(this@PersonalSettingActivity,errcode)))
        }

        // Only the password is copied into the cached meeting; the other saved settings are not
        // written back to MgrDataCache.
        override fun modifyMeetingSuccess(cookie: String) {
            dismissLoading()
            val personalMeetInfo = MgrDataCache.personalMeetInfo
            if(personalMeetInfo != null){
                personalMeetInfo.pswd = netMeetCreateInfo.meetPswd
            }

            IconToast.getInstance().showToast(getString(R.string.appointment_modify_success))
            finish()
        }

        override fun getMeetingInfo(info: MeetInfo, cookie: String) {
            dismissLoading()
            // Replies for any meeting ID other than the personal one are ignored, so they neither
            // replace the cache nor refresh the widgets.
            if (info.ID == MgrDataCache.loginRsp.personalMeetID) {
                MgrDataCache.personalMeetInfo = info
                updateMeetInfo()
            }

        }

        // On failure it shows the translated error, then fills the widgets from any personal
        // meeting info already cached.
        override fun getMeetingInfoEx(errcode: MGR_ERR_DEF?, cookie: String?) {
            dismissLoading()
            if (errcode != null) {
                IconToast.getInstance().showToast(transMeetingErr(this@PersonalSettingActivity, errcode))
            }
            if(MgrDataCache.personalMeetInfo != null){
                updateMeetInfo()
            }
        }
    }

    // 设置录播方式的显示内容
    fun setAutoRecordTypeTxt(type: String) {
        // Any value other than "0", "1" or "2", e.g. "3", keeps the "close" label.
        var typetxt = getString(R.string.close)
        when(type){
            "0"->typetxt = getString(R.string.close)
            "1"->typetxt = getString(R.string.appointment_auto_record_type1)
            "2"->typetxt = getString(R.string.appointment_auto_record_type2)
        }
        btnAutoRecord.setDefaultType(typetxt)
    }

    private fun updateMeetInfo() {

        var meetInfo = MgrDataCache.personalMeetInfo
        if(meetInfo != null) {
            // The field is filled only for a non-empty password; the !! throws if pswd is null.
            if (meetInfo.pswd!!.isNotEmpty()) {
                etPwd.setText(meetInfo.pswd)
                etPwd.setSelection(meetInfo.pswd.length)
            }
            //自动录播 弹窗显示选择信息
            setAutoRecordTypeTxt(meetInfo.meetAttrs.autoRecord.toString())
            autoRecordType = meetInfo.meetAttrs.autoRecord
            // The switch is on exactly when a password exists, and the edit field is shown or
            // hidden to match it.
            btnPwd.setSwitchState(!TextUtils.isEmpty(meetInfo.pswd))
            if (btnPwd.getSwitchState()) {
                etPwd.visibility = View.VISIBLE
            } else {
                etPwd.visibility = View.GONE
            }
            // Clears all three buttons before marking the matching one. Any other enum value
            // leaves none marked, which the save path then reads as AOT_CLOSE.
            btnMicLocal.showSingleSelect(false)
            btnMicOpen.showSingleSelect(false)
            btnMicClose.showSingleSelect(false)
            when (meetInfo.meetAttrs.autoOpenMic) {
                AUTO_OPEN_TYPE.AOT_USELOCAL -> {
                    btnMicLocal.showSingleSelect(true)
                }
                AUTO_OPEN_TYPE.AOT_OPEN -> {
                    btnMicOpen.showSingleSelect(true)
                }
                AUTO_OPEN_TYPE.AOT_CLOSE -> {
                    btnMicClose.showSingleSelect(true)
                }
                else -> {
                }
            }
            btnCamLocal.showSingleSelect(false)
            btnCamOpen.showSingleSelect(false)
            btnCamClose.showSingleSelect(false)
            when (meetInfo.meetAttrs.autoOpenCam) {
                AUTO_OPEN_TYPE.AOT_USELOCAL -> {
                    btnCamLocal.showSingleSelect(true)
                }
                AUTO_OPEN_TYPE.AOT_OPEN -> {
                    btnCamOpen.showSingleSelect(true)
                }
                AUTO_OPEN_TYPE.AOT_CLOSE -> {
                    btnCamClose.showSingleSelect(true)
                }
                else -> {
                }
            }
            // 其他设置信息展示
            btnAutoTrans.setSwitchState(meetInfo.meetAttrs.autoTranscription == 1)
            btnAllowMic.setSwitchState(meetInfo.meetPerms.allowOpenMic == 1)
            btnAllowCam.setSwitchState(meetInfo.meetPerms.allowOpenCam == 1)
            btnAllowName.setSwitchState(meetInfo.meetPerms.allowModifyName == 1)
            btnAllowShare.setSwitchState(meetInfo.meetPerms.allowShare == 1)
            btnTipVoice.setSwitchState(meetInfo.meetAttrs.loginIvr == 1)
            btnWait.setSwitchState(meetInfo.meetAttrs.waitHall == 1)
            btnWaterMarkPersonal.setSwitchState(meetInfo.meetAttrs.waterMark == 1)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.btnCopy -> {
                // Copies the displayed personal meeting ID to the clipboard under the
                // personal-meeting title.
                val txt = tvId.text.toString()
                val title = getString(R.string.personal_meet)
                BusinessUtil.clipTextData(this, txt, title)
            }
            R.id.tvRight -> {   // 点击完成按钮，保存个人会议设置
                val pwd: String
                // With the switch on, the trimmed password must be 4 to 6 characters: "12 " trims
                // to "12" and is rejected, while "1234" passes. With the switch off, an empty
                // password is sent.
                if (btnPwd.getSwitchState()) {
                    pwd = etPwd.text.toString().trim()
                    if (pwd.isEmpty()) {
                        IconToast.getInstance()
                            .showToast(getString(R.string.appointment_pwd_tip))
                        return
                    } else if (pwd.length !in 4..6){
                        IconToast.getInstance()
                            .showToast(getString(R.string.appointment_pwd_tip))
                        return
                    }
                } else {
                    pwd = ""
                }
                // This is set before the cache check, but if personalMeetInfo is null nothing is
                // sent and no spinner is shown.
                netMeetCreateInfo.meetPswd = pwd
                val meetInfo = MgrDataCache.personalMeetInfo
                if(meetInfo != null) {
                    // isOrder is 0, and the subject and ID come from the cached meeting so that
                    // the update targets the personal meeting.
                    netMeetCreateInfo.isOrder=0
                    netMeetCreateInfo.meetSubject = meetInfo.subject
                    netMeetCreateInfo.meetingID = meetInfo.ID
                    netMeetCreateInfo.meetAttrs.autoRecord=autoRecordType
                    // 入会配置
                    netMeetCreateInfo.meetAttrs.autoOpenCam = if (btnCamLocal.isSelect()) {
                        AUTO_OPEN_TYPE.AOT_USELOCAL
                    } else if (btnCamOpen.isSelect()) {
                        AUTO_OPEN_TYPE.AOT_OPEN
                    } else {
                        AUTO_OPEN_TYPE.AOT_CLOSE
                    }
                    netMeetCreateInfo.meetAttrs.autoOpenMic = if (btnMicLocal.isSelect()) {
                        AUTO_OPEN_TYPE.AOT_USELOCAL
                    } else if (btnMicOpen.isSelect()) {
                        AUTO_OPEN_TYPE.AOT_OPEN
                    } else {
                        AUTO_OPEN_TYPE.AOT_CLOSE
                    }
                    // 会中权限
                    netMeetCreateInfo.meetPerms.allowOpenMic = if (btnAllowMic.getSwitchState()) {
                        1
                    } else {
                        0
                    }
                    netMeetCreateInfo.meetPerms.allowOpenCam = if (btnAllowCam.getSwitchState()) {
                        1
                    } else {
                        0
                    }
                    netMeetCreateInfo.meetPerms.allowModifyName =
                        if (btnAllowName.getSwitchState()) {
                            1
                        } else {
                            0
                        }
                    netMeetCreateInfo.meetPerms.allowShare = if (btnAllowShare.getSwitchState()) {
                        1
                    } else {
                        0
                    }
                    netMeetCreateInfo.meetAttrs.loginIvr = if (btnTipVoice.getSwitchState()) {
                        1
                    } else {
                        0
                    }
                    netMeetCreateInfo.meetAttrs.waitHall = if (btnWait.getSwitchState()) {
                        1
                    } else {
                        0
                    }
                    netMeetCreateInfo.meetAttrs.waterMark =
                        if (btnWaterMarkPersonal.getSwitchState()) {
                            1
                        } else {
                            0
                        }
                    netMeetCreateInfo.meetAttrs.autoTranscription =
                        if (btnAutoTrans.getSwitchState()) {
                            1
                        } else {
                            0
                        }
                    // Dismissed by modifyMeetingSuccess or modifyMeetingFailed.
                    showLoading()
                    // Sent with three empty maps and the same cookie string used for the fetch.
                    CRMeetingMgr.modifyMeeting(
                        netMeetCreateInfo,
                        HashMap(), HashMap(),
                        HashMap(),
                        "PersonalSettingActivity"
                    )
                }
            }
            // Records the choice, then marks only the clicked button; views are compared by
            // reference against the grouped list.
            R.id.btnMicLocal, R.id.btnMicOpen, R.id.btnMicClose -> {
                setConfigSelect(v)
                for (item in micList) {
                    item.showSingleSelect(item == v)
                }
            }
            R.id.btnCamLocal, R.id.btnCamOpen, R.id.btnCamClose -> {
                setConfigSelect(v)
                for (item in camList) {
                    item.showSingleSelect(item == v)
                }
            }
            // These five switches are flipped by hand here on each click.
            R.id.btnAllowMic -> {
                btnAllowMic.setSwitchState(!btnAllowMic.getSwitchState())
            }
            R.id.btnAllowCam -> {
                btnAllowCam.setSwitchState(!btnAllowCam.getSwitchState())
            }
            R.id.btnAllowName -> {
                btnAllowName.setSwitchState(!btnAllowName.getSwitchState())
            }
            R.id.btnAllowShare -> {
                btnAllowShare.setSwitchState(!btnAllowShare.getSwitchState())
            }
            R.id.btnTipVoice -> {
                btnTipVoice.setSwitchState(!btnTipVoice.getSwitchState())
            }
        }
    }

    // Maps the clicked button to its AUTO_OPEN_TYPE; any other view leaves both autoOpenMic and
    // autoOpenCam unchanged.
    private fun setConfigSelect(v: View?) {
        when (v) {
            btnMicLocal -> {
                autoOpenMic = AUTO_OPEN_TYPE.AOT_USELOCAL
            }
            btnMicOpen -> {
                autoOpenMic = AUTO_OPEN_TYPE.AOT_OPEN
            }
            btnMicClose -> {
                autoOpenMic = AUTO_OPEN_TYPE.AOT_CLOSE
            }
            btnCamLocal -> {
                autoOpenCam = AUTO_OPEN_TYPE.AOT_USELOCAL
            }
            btnCamOpen -> {
                autoOpenCam = AUTO_OPEN_TYPE.AOT_OPEN
            }
            btnCamClose -> {
                autoOpenCam = AUTO_OPEN_TYPE.AOT_CLOSE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the manager from calling into this activity after it is destroyed.
        CRMeetingMgr.unregisterCallback(mMgrCallback)
    }
}
