/*
 * Shows a form for scheduling a new meeting or, when the companion meetInfo is set, editing that
 * meeting, and sends the result to CRMeetingMgr. onCreate fills in defaults or the existing
 * meeting's values, setListener wires the switches and the length-capped inputs, and onClick
 * handles the pickers and the finish button. The finish button validates the form, fills
 * netMeetCreateInfo and calls createNetMeeting or modifyMeeting. Replies arrive in mMgrCallback,
 * which is registered in onCreate and removed in onDestroy; onDestroy also resets the companion
 * fields. startTimeMs, endTimeMs, defaultPeriodType and the companion periodEndTime are the shared
 * state that refreshFreqList, refreshEndTime and onResume turn into button labels, and
 * syncCalendar writes a system calendar event whose id is stored per meeting URL.
 */
package com.norravo.meetingmgr

import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.model.MGR_ERR_DEF
import com.norravo.crminterface.model.MeetInfo
import com.norravo.crminterface.model.NetMeetCreateInfo
import com.norravo.crminterface.model.PERIOD_TYPE
import com.norravo.crminterface.model.VIDEO_WALL_MODE
import com.norravo.crminterface.model.VoteInfo
import com.norravo.meeting.main.showPermissionTip
import com.norravo.meetingmgr.calendar.CalendarEvent
import com.norravo.meetingmgr.calendar.CalendarProviderManager
import com.norravo.meetingmgr.calendar.ScheduleUtil
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.PermissionManager
import com.norravo.ui_common.simple.SimpleTextWatcher
import com.norravo.ui_common.startVoteActivity
import com.norravo.ui_common.transMeetingErr
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.MultiBtnText
import com.norravo.ui_controls.MultiSwitch
import com.zrhdjx.Meeting.R
import java.text.SimpleDateFormat
import java.util.Calendar

@Suppress("DEPRECATION")
class AppointmentActivity : BaseActivity(), View.OnClickListener {

    /**
     * Companion fields are static, so they outlive any one instance and can be read and written
     * from other screens. onDestroy resets every field here except tag, so the next instance
     * starts in create mode with no votes.
     */
    companion object {
        const val tag = "AppointmentActivity"
        /**
         * A non-null value at onCreate puts the screen in edit mode for that meeting. The finish
         * button checks the same value to choose modifyMeeting over createNetMeeting.
         */
        var meetInfo: MeetInfo? = null
        /**
         * Stored in milliseconds. A value of 0 or less means there is no end date: onResume then
         * shows the plain repeat label, and the finish button sends -1.
         */
        var periodEndTime: Long = 0 // 重复结束时间

        /**
         * 投票JSON
         */
        var updateVoteJson = ""
        /**
         * 投票数据
         */
        var voteDataList: ArrayList<String> = arrayListOf()
    }

    /**
     * Both times are epoch milliseconds and are sent divided by 1000. Every change of start keeps
     * endTimeMs minus startTimeMs as the duration.
     */
    private var startTimeMs: Long = 0 // 开始时间 毫秒
    private var endTimeMs: Long = 0 // 结束时间 毫秒
    /**
     * Its value() minus one indexes freqList, so PERIOD_TYPE values 1 to 5 must line up with the
     * five list entries.
     */
    private var defaultPeriodType = PERIOD_TYPE.PT_EVERY_DAY // 重复频率
    /**
     * This is the occurrence count used whenever refreshEndTime(true) recomputes periodEndTime;
     * nothing in this class changes it.
     */
    private var repeatTime = 7 // 重复次数
    /**
     * One instance per screen, filled in place on each finish tap and passed to both the create
     * call and the modify call.
     */
    private val netMeetCreateInfo = NetMeetCreateInfo()

    /**
     * Passed to startVoteActivity; it is 1 when creating and set to 2 in edit mode.
     */
    private var voteType = 1
    private var freqList : ArrayList<String> = arrayListOf()
    /**
     * Recomputed from bit 1 of funcdef1 at the end of onCreate. While it is false,
     * setAutoRecordTypeTxt never shows the two record-kind buttons and shows no tip.
     */
    private var hasMultiStreamRecordPerm = true // 多流录制权限

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the environment check fails, onCreate stops before the layout is set and before the
        // callback is registered.
        if (!super.checkEnvironment()) return

        // Indexes 0 to 4 follow the PERIOD_TYPE order. The three empty slots are weekday and
        // day-of-month labels that refreshFreqList fills once startTimeMs is final.
        freqList = arrayListOf(
            getString(R.string.appointment_everyday),
            getString(R.string.appointment_workday), "", "", ""
        )

        setContentView(R.layout.activity_appointment)
        // Registered before any request can go out, including getVoteInfoByID in edit mode below.
        CRMeetingMgr.registerCallback(mMgrCallback)

        findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvRight).text = getString(R.string.appointment_finish)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.appointment_title)
        val dateFormat = SimpleDateFormat(getString(R.string.appointment_fromat))
        var subject = getString(R.string.appointment_subject, MgrDataCache.loginRsp.nickName) // 主题

        // The default start moves up to the next half or full hour. Only the minutes are adjusted,
        // so the seconds remain. Example: 10:17:45 becomes 10:30:45, and 10:42 becomes 11:00; at
        // exactly 30 minutes the time is unchanged.
        startTimeMs = System.currentTimeMillis()
        // 选择时间
        val minute: Int = Calendar.getInstance().get(Calendar.MINUTE)
        if (minute < 30) {
            startTimeMs = startTimeMs + (30 - minute) * 60 * 1000
        } else if (minute > 30) {
            startTimeMs = startTimeMs + (60 - minute) * 60 * 1000
        }
        // The default duration is one hour, so a 10:30 start ends at 11:30.
        endTimeMs = startTimeMs + 60 * 60 * 1000 // 默认持续1小时

        // A daily repeat of repeatTime occurrences ends six days after the start: (7 - 1) x
        // 86,400,000 ms. The L suffix keeps the product a Long.
        periodEndTime = startTimeMs + (repeatTime - 1) * (60 * 60 * 24) * 1000L // 重复结束时间，默认重复7次

        findViewById<MultiSwitch>(R.id.pwdSwitch).setSwitchState(false) // 密码
        findViewById<MultiSwitch>(R.id.btnWait).setSwitchState(false) // 等候大厅
        // The password fields stay hidden until the switch is turned on or an existing password is
        // loaded below.
        findViewById<Group>(R.id.gPwd).visibility = View.GONE
        findViewById<MultiSwitch>(R.id.btnJoinAdv).setSwitchState(true)
        // In edit mode the server values replace the defaults. MeetInfo times are in seconds, so
        // they are multiplied by 1000.
        meetInfo?.let { meetInfo ->
            CRMeetingMgr.getVoteInfoByID(meetInfo.ID, "")
            voteType = 2 // 修改状态
            subject = meetInfo.subject
            autoRecordType = meetInfo.meetAttrs.autoRecord
            setAutoRecordTypeTxt(autoRecordType.toString())
            startTimeMs = meetInfo.startTime * 1000L
            endTimeMs = meetInfo.endTime * 1000L
            periodEndTime = meetInfo.orderCfg.periodEndTime * 1000L
            findViewById<MultiSwitch>(R.id.btnWait).setSwitchState(meetInfo.meetAttrs.waitHall == 1)
            if (meetInfo.pswd.isNotEmpty()) {
                findViewById<EditText>(R.id.etPwd).setText(meetInfo.pswd) // 密码
                findViewById<MultiSwitch>(R.id.pwdSwitch).setSwitchState(true)
                findViewById<Group>(R.id.gPwd).visibility = View.VISIBLE
            }
            findViewById<MultiSwitch>(R.id.btnJoinAdv).setSwitchState(meetInfo.meetAttrs.canJoinAdv == 1)
            // 水印
            findViewById<MultiSwitch>(R.id.btnWaterMark).setSwitchState(meetInfo.meetAttrs.waterMark == 1)
            defaultPeriodType = meetInfo.orderCfg.periodType // 重复频率
            // Only a periodic meeting shows the repeat group. refreshEndTime with no argument
            // derives the occurrence count from the loaded periodEndTime instead of resetting it.
            if (meetInfo.orderCfg.periodType != PERIOD_TYPE.PT_NONE) {
                refreshEndTime()
                findViewById<Group>(R.id.groupPeriod).visibility = View.VISIBLE
                findViewById<MultiSwitch>(R.id.btnPeriod).setSwitchState(true)
            }
            //是否之前同步过到日历
            val syncCalendar = findViewById<MultiSwitch>(R.id.syncCalendar)
            // An event id that syncCalendar stored under this meeting's URL means the meeting was
            // synced before, so the switch starts on.
            val eventID =  UserConfig.getCalendar(meetInfo.pubMeetUrl)
            syncCalendar.setSwitchState(eventID.isNotEmpty())

            findViewById<MultiSwitch>(R.id.btnAutoTrans).setSwitchState(meetInfo.meetAttrs.autoTranscription == 1) //自动转写
            // The meeting number, member limit and screenshot interval can only be set when
            // creating. Here they are hidden, and the finish button reads each of them only when
            // its switch is on.
            findViewById<MultiSwitch>(R.id.btnMeetNum).visibility = View.GONE
            findViewById<EditText>(R.id.etMeetNum).visibility = View.GONE
            // 会议人数限制
            findViewById<MultiSwitch>(R.id.btnMemLimit).visibility = View.GONE
            findViewById<EditText>(R.id.etMemLimit).visibility = View.GONE
            // 屏幕截图
            findViewById<MultiSwitch>(R.id.btnScreenshot).visibility = View.GONE
            findViewById<EditText>(R.id.etScreenshot).visibility = View.GONE

        }
        // 自动转写
        if (MgrDataCache.loginRsp.supportCapsTrans == 0) {
            findViewById<MultiSwitch>(R.id.btnAutoTrans).visibility = View.GONE
        }
        // 会场编号
        if (MgrDataCache.loginRsp.supportCustomConfId == 0) {
            findViewById<MultiSwitch>(R.id.btnMeetNum).visibility = View.GONE
        }
        // 屏幕截图
        if (MgrDataCache.loginRsp.supportFrameScreenshot == 0) {
            findViewById<MultiSwitch>(R.id.btnScreenshot).visibility = View.GONE
        }

        // This must come after the edit-mode block, because that block may have replaced
        // startTimeMs with the meeting's own start.
        refreshFreqList()

        findViewById<EditText>(R.id.etSubject).setText(subject) // 主题
        // Places the cursor at the end of the prefilled subject.
        findViewById<EditText>(R.id.etSubject).setSelection(findViewById<EditText>(R.id.etSubject).length())

        findViewById<MultiBtnText>(R.id.btnStartTime).setDefaultType(dateFormat.format(startTimeMs)) // 选择开始时间
        // The duration label is computed from the second values of the start and end, which are
        // 3600 apart for the default one-hour meeting.
        findViewById<MultiBtnText>(R.id.btnKeepTime).setDefaultType(
            BusinessUtil.getDurationTime(
                applicationContext,
                startTimeMs / 1000,
                endTimeMs / 1000
            )
        ) // 选择持续时间

        // 会议人数限制
        if ((MgrDataCache.loginRsp.funcdef1 and 1L) != 1L) {
            // The member limit option shows only when bit 0 of funcdef1 is set.
            findViewById<MultiSwitch>(R.id.btnMemLimit).visibility = View.GONE
        }

        // Bit 1 of funcdef1 grants multi-stream recording. For example, funcdef1 = 3 sets both
        // this bit and the member limit bit.
        hasMultiStreamRecordPerm = ((MgrDataCache.loginRsp.funcdef1 and 2L) == 2L)

        setListener()
    }

    /**
     * The auto record mode as an Int of 0, 1 or 2, taken from the loaded meeting or from
     * AutoRecordDialog. A value of 0 makes the finish button send both record kinds as 0.
     */
    private var autoRecordType = 0
    /**
     * Maps the mode string to a label. "0" hides both record-kind buttons, while "1" and "2" show
     * them only with multi-stream permission; any other string keeps the close label and leaves
     * visibility alone. The method then presets the kind selections and, when showTip is set and
     * the permission exists, shows a tip.
     */
    private fun setAutoRecordTypeTxt(type: String, showTip: Boolean = false) {
        var typeTxt = getString(R.string.close)

        when (type) {
            "0" -> {
                typeTxt = getString(R.string.close)
                findViewById<MultiBtnText>(R.id.btnConfluenceRecord).visibility = View.GONE
                findViewById<MultiBtnText>(R.id.btnMultiStreamRecord).visibility = View.GONE
            }
            "1" -> {
                typeTxt = getString(R.string.appointment_auto_record_type1)
                if (hasMultiStreamRecordPerm) {
                    findViewById<MultiBtnText>(R.id.btnConfluenceRecord).visibility = View.VISIBLE
                    findViewById<MultiBtnText>(R.id.btnMultiStreamRecord).visibility = View.VISIBLE
                }
            }
            "2" -> {
                typeTxt = getString(R.string.appointment_auto_record_type2)
                if (hasMultiStreamRecordPerm) {
                    findViewById<MultiBtnText>(R.id.btnConfluenceRecord).visibility = View.VISIBLE
                    findViewById<MultiBtnText>(R.id.btnMultiStreamRecord).visibility = View.VISIBLE
                }
            }
        }

        // Each call resets the selections: they come from the loaded meeting in edit mode, and
        // default to merged recording only when creating. Confirming the dialog again therefore
        // discards manual picks.
        if (meetInfo != null) {
            findViewById<MultiBtnText>(R.id.btnConfluenceRecord).showSingleSelect(meetInfo!!.meetAttrs.confluenceRecord == 1)
            findViewById<MultiBtnText>(R.id.btnMultiStreamRecord).showSingleSelect(meetInfo!!.meetAttrs.multiStreamRecord == 1)
        } else {
            findViewById<MultiBtnText>(R.id.btnConfluenceRecord).showSingleSelect(true)
            findViewById<MultiBtnText>(R.id.btnMultiStreamRecord).showSingleSelect(false)
        }

        if (showTip && hasMultiStreamRecordPerm) {
            showToast(getString(R.string.appointment_record_tip))
        }

        findViewById<MultiBtnText>(R.id.btnAutoRecord).setDefaultType(typeTxt)
    }

    private fun setListener() {
        // 会场编号
        findViewById<MultiSwitch>(R.id.btnMeetNum).setClickListener {
            // Turning a reveal switch on shows its input and scrolls it into view. Turning it off
            // hides the input and clears its text, so a hidden field never keeps a value.
            if (it) {
                findViewById<EditText>(R.id.etMeetNum).visibility = View.VISIBLE
                fullScroll()
            } else {
                findViewById<EditText>(R.id.etMeetNum).visibility = View.GONE
                findViewById<EditText>(R.id.etMeetNum).setText("")
            }
        }
        // 会议人数限制
        findViewById<MultiSwitch>(R.id.btnMemLimit).setClickListener {
            if (it) {
                findViewById<EditText>(R.id.etMemLimit).visibility = View.VISIBLE
                fullScroll()
            } else {
                findViewById<EditText>(R.id.etMemLimit).visibility = View.GONE
                findViewById<EditText>(R.id.etMemLimit).setText("")
            }
        }
        // 屏幕截图
        findViewById<MultiSwitch>(R.id.btnScreenshot).setClickListener {
            if (it) {
                findViewById<EditText>(R.id.etScreenshot).visibility = View.VISIBLE
                fullScroll()
            } else {
                findViewById<EditText>(R.id.etScreenshot).visibility = View.GONE
                findViewById<EditText>(R.id.etScreenshot).setText("")
            }
        }
        // 密码
        findViewById<MultiSwitch>(R.id.pwdSwitch).setClickListener {
            if (it) {
                findViewById<Group>(R.id.gPwd).visibility = View.VISIBLE
            } else {
                findViewById<Group>(R.id.gPwd).visibility = View.GONE
            }
        }
        // Each watcher trims the text and, once it passes its cap, drops the last character.
        // setText re-enters the watcher, so a pasted 9-character password loses one character per
        // pass until it reaches 6, with a toast on each pass.
        findViewById<EditText>(R.id.etPwd)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    if (s != null) {
                        var tString = s.toString()
                        tString = tString.trim()
                        if (tString.length > 6) {
                            findViewById<EditText>(R.id.etPwd).setText(
                                tString.substring(
                                    0,
                                    tString.length - 1
                                )
                            )
                            // setText moves the cursor to the start, so it is put back at the end.
                            findViewById<EditText>(R.id.etPwd).setSelection(
                                findViewById<EditText>(R.id.etPwd)?.length() ?: 0
                            )
                            IconToast.getInstance().showToast(getString(R.string.appointment_pwd_tip))
                        }
                    }
                }
            })
        // 会场编号
        findViewById<EditText>(R.id.etMeetNum).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    var tString = s.toString()
                    tString = tString.trim()
                    // The cap of 8 characters matches the exact length that the finish button
                    // requires for a meeting number.
                    if (tString.length > 8) {
                        findViewById<EditText>(R.id.etMeetNum).setText(
                            tString.substring(
                                0,
                                tString.length - 1
                            )
                        )
                        findViewById<EditText>(R.id.etMeetNum).setSelection(
                            findViewById<EditText>(R.id.etMeetNum)?.length() ?: 0
                        )
                        IconToast.getInstance().showToast(getString(R.string.appointment_id_tip))
                    }
                }
            }
        })
        // 会议人数限制
        findViewById<EditText>(R.id.etMemLimit).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    var tString = s.toString()
                    tString = tString.trim()
                    // A cap of 4 characters is enough for the upper bound of 9999 that the finish
                    // button checks.
                    if (tString.length > 4) {
                        findViewById<EditText>(R.id.etMemLimit).setText(
                            tString.substring(
                                0,
                                tString.length - 1
                            )
                        )
                        findViewById<EditText>(R.id.etMemLimit).setSelection(
                            findViewById<EditText>(R.id.etMemLimit)?.length() ?: 0
                        )
                        IconToast.getInstance().showToast(getString(R.string.appointment_mem_tip))
                    }
                }
            }
        })
        // 屏幕截图
        findViewById<EditText>(R.id.etScreenshot).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    var tString = s.toString()
                    tString = tString.trim()
                    // A cap of 4 characters is enough for the upper bound of 3600 that the finish
                    // button checks.
                    if (tString.length > 4) {
                        findViewById<EditText>(R.id.etScreenshot).setText(
                            tString.substring(
                                0,
                                tString.length - 1
                            )
                        )
                        findViewById<EditText>(R.id.etScreenshot).setSelection(
                            findViewById<EditText>(R.id.etScreenshot)?.length() ?: 0
                        )
                        IconToast.getInstance().showToast(getString(R.string.appointment_screenshot_tip))
                    }
                }
            }
        })

        // 周期
        findViewById<MultiSwitch>(R.id.btnPeriod).setClickListener {
            // Turning repeat on always restarts at every day with repeatTime occurrences. Turning
            // it off leaves defaultPeriodType and periodEndTime as they were, and the finish
            // button then skips orderCfg.
            if (it) {
                defaultPeriodType = PERIOD_TYPE.PT_EVERY_DAY
                findViewById<Group>(R.id.groupPeriod).visibility = View.VISIBLE
                refreshEndTime(true)
            } else {
                findViewById<Group>(R.id.groupPeriod).visibility = View.GONE
            }
        }
        //同步会议到日历
        findViewById<MultiSwitch>(R.id.syncCalendar).setClickListener {
            if (it) {
                findViewById<TextView>(R.id.tvCalendarTip).visibility = View.VISIBLE
                //执行后，需要判断权限，若没有则提示
                if (!checkPermission(PermissionManager.SYNC_CALENDER)) {
                    findViewById<MultiSwitch>(R.id.syncCalendar).setSwitchState(false)
                    showPermissionTip(
                        getString(R.string.appointment_permission_tip),
                        getString(R.string.appointment_permission_calender),
                        166,
                        PermissionManager.SYNC_CALENDER
                    )
                }
            } else {
                findViewById<TextView>(R.id.tvCalendarTip).visibility = View.GONE
            }
        }

        // The dialog opens at the current mode. Its confirmed Int becomes autoRecordType, and then
        // the label and the record-kind buttons refresh with the tip enabled.
        findViewById<MultiBtnText>(R.id.btnAutoRecord).setOnClickListener {
            AutoRecordDialog(this)
                .setType(autoRecordType)
                .setConfirmListener { type ->
                    autoRecordType = type
                    setAutoRecordTypeTxt(type.toString(), true)
            }.show()
        }
    }

    /**
     * Handles only request code 166. Any denied entry returns and leaves the calendar switch off,
     * while an empty result array passes the loop and turns the switch on.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 166) {
            for (i in grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    return
                }
            }
            //下面执行获取到权限后的操作
            findViewById<MultiSwitch>(R.id.syncCalendar).setSwitchState(true)
        }
    }
    /**
     * Posting delays the scroll until after the next layout pass, so the newly shown input counts
     * toward the scroll height.
     */
    private fun fullScroll() {
        findViewById<ScrollView>(R.id.svAptm).post {
            findViewById<ScrollView>(R.id.svAptm).fullScroll(ScrollView.FOCUS_DOWN)// 动画滚动到底部
        }
    }

    /**
     * Fills the weekly, two-week and monthly labels from startTimeMs. Calendar.DAY_OF_WEEK runs
     * from 1 for Sunday to 7 for Saturday, so subtracting one indexes a week array that begins
     * with Sunday: a Wednesday gives 4, which reads index 3. The monthly label uses the day of the
     * month, such as 15.
     */
    private fun refreshFreqList() {
        val week = resources?.getStringArray(R.array.week)
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        val calSche = Calendar.getInstance()
        // Formatting and then parsing with the same pattern keeps the same instant, down to
        // milliseconds, in the default time zone.
        calSche.time = simpleDateFormat.parse(simpleDateFormat.format(startTimeMs))
        val day = week?.get(calSche[Calendar.DAY_OF_WEEK] - 1)// 周

        freqList[2] = getString(R.string.appointment_week, day)
        freqList[3] = getString(R.string.appointment_two_week, day)
        freqList[4] = getString(R.string.appointment_month, calSche[Calendar.DAY_OF_MONTH])
    }

    /**
     * Handles clicks for the form's buttons. The picker dialogs change state through their
     * listeners, and tvRight runs validation and sends the request.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.btnKeepTime -> { // 选择持续时间
                // The chosen duration is added to the current start. Example: 1 hour 20 minutes
                // gives (3600 + 1200) x 1000 = 4,800,000 ms, and choosing 0 hours 0 minutes falls
                // back to 15 minutes.
                TimeSelectorDialog(this)
                    .setConfirmListener { hour, minute ->
                        var duration = ""
                        if (hour > 0) {
                            endTimeMs = startTimeMs + (60 * 60 * hour + 60 * minute) * 1000
                            if (minute > 0) {
                                duration = getString(R.string.appointment_duration, hour, minute) // 1小时20分钟
                            } else {
                                duration = getString(R.string.appointment_duration2, hour) // 1小时
                            }
                        } else {
                            if (minute > 0) {
                                endTimeMs = startTimeMs + (60 * minute) * 1000
                                duration = getString(R.string.appointment_duration1, minute) // 10分钟
                            } else {
                                endTimeMs = startTimeMs + (60 * 15) * 1000 // 默认15分钟
                                duration = getString(R.string.appointment_duration1, 15) // 15分钟
                            }
                        }
                        findViewById<MultiBtnText>(R.id.btnKeepTime).setDefaultType(duration)
                    }
                    .show()
            }
            // A new start keeps the old duration, so a 10:30 to 11:30 meeting moved to 14:00 ends
            // at 15:00. The picked text is parsed with the same pattern that is used for display.
            R.id.btnStartTime -> { // 选择开始时间
                DateSelectorDialog(this)
                    .setListener { timeStr ->
                        findViewById<MultiBtnText>(R.id.btnStartTime).setDefaultType(timeStr)
                        val keepTime = endTimeMs - startTimeMs // 持续时间
                        startTimeMs = BusinessUtil.getStringToDate(
                            timeStr, getString(R.string.appointment_fromat)
                        )
                        endTimeMs = startTimeMs + keepTime

                        // The weekday and day-of-month labels depend on the start. With repeat on,
                        // the end date is also recomputed for repeatTime occurrences.
                        refreshFreqList()

                        if (findViewById<MultiSwitch>(R.id.btnPeriod).getSwitchState() &&
                            defaultPeriodType != PERIOD_TYPE.PT_NONE) {
                            refreshEndTime(true)
                        }
                    }
                    .show()
            }
            // The dialog index starts at 0 while PERIOD_TYPE values start at 1, so index 0 maps to
            // value 1. refreshEndTime reads freqList with the same offset.
            R.id.btnFrequency -> { // 重复频率
                RepeatDialog(this)
                    .setList(freqList)
                    .setConfirmListener { frequency ->
                        defaultPeriodType = PERIOD_TYPE.valueOf(frequency + 1)
                        refreshEndTime(true)
                    }
                    .show()
            }
            // Passes the current end date, and a limit of 50 occurrences from the start, to
            // RepeatEndActivity through its companion fields. onResume redraws the label from this
            // class's periodEndTime when the user comes back.
            R.id.btnEndTime -> {
                RepeatEndActivity.periodEndTime = periodEndTime
                RepeatEndActivity.maxDate = BusinessUtil.getPeriodEndTime(startTimeMs, defaultPeriodType, 50)
                startActivity(RepeatEndActivity::class.java)
            }
            // Validates in this order and stops at the first failure with a toast: subject,
            // password, then, after the common fields are filled, member limit, meeting number and
            // screenshot interval. Nothing is sent and no loading view appears until every check
            // passes.
            R.id.tvRight -> { // 创建
                // 主题
                val subject = findViewById<EditText>(R.id.etSubject).text.toString().trim()
                if (subject.isEmpty()) {
                    IconToast.getInstance().showToast(getString(R.string.appointment_hint1))
                    return
                }
                if (findViewById<MultiSwitch>(R.id.pwdSwitch).getSwitchState()) {
                    val pwd = findViewById<EditText>(R.id.etPwd).text.toString().trim()
                    // After trimming, the password must be 4 to 6 characters; the watcher already
                    // caps input at 6.
                    if (pwd.isNullOrEmpty()) {
                        IconToast.getInstance().showToast(getString(R.string.appointment_pwd_tip))
                        return
                    }
                    if (!(pwd.length in 4..6)) {
                        IconToast.getInstance().showToast(getString(R.string.appointment_pwd_tip))
                        return
                    }
                    netMeetCreateInfo.meetPswd = pwd
                } else {
                    netMeetCreateInfo.meetPswd = ""
                }

                netMeetCreateInfo.isOrder = 1 // 日程会议
                // The request carries seconds, so 12,345,000 ms becomes 12,345.
                netMeetCreateInfo.scheduleTime = startTimeMs / 1000
                netMeetCreateInfo.scheduleEndTime = endTimeMs / 1000
                netMeetCreateInfo.meetSubject = subject
                netMeetCreateInfo.vwalllo = VIDEO_WALL_MODE.VLO_TILE.value()
                // 水印
                netMeetCreateInfo.meetAttrs.waterMark =
                    if (findViewById<MultiSwitch>(R.id.btnWaterMark).getSwitchState()) 1 else 0
                netMeetCreateInfo.meetAttrs.canJoinAdv =
                    if (findViewById<MultiSwitch>(R.id.btnJoinAdv).getSwitchState()) 1 else 0
                netMeetCreateInfo.meetAttrs.autoTranscription =
                    if (findViewById<MultiSwitch>(R.id.btnAutoTrans).getSwitchState()) 1 else 0
                netMeetCreateInfo.meetAttrs.autoRecord = autoRecordType

                // With auto record off, both record kinds are sent as 0 no matter what the buttons
                // show.
                if (autoRecordType == 0) {
                    netMeetCreateInfo.meetAttrs.confluenceRecord = 0
                    netMeetCreateInfo.meetAttrs.multiStreamRecord = 0
                } else {
                    netMeetCreateInfo.meetAttrs.confluenceRecord =
                        if (findViewById<MultiBtnText>(R.id.btnConfluenceRecord).isSelect()) 1 else 0
                    netMeetCreateInfo.meetAttrs.multiStreamRecord =
                        if (findViewById<MultiBtnText>(R.id.btnMultiStreamRecord).isSelect()) 1 else 0
                }

                // orderCfg is written only when repeat is on, and an end date of 0 or less is sent
                // as -1.
                if (findViewById<MultiSwitch>(R.id.btnPeriod).getSwitchState()) {
                    netMeetCreateInfo.orderCfg.periodType = defaultPeriodType
                    if (periodEndTime > 0) {
                        netMeetCreateInfo.orderCfg.periodEndTime = periodEndTime / 1000
                    } else {
                        netMeetCreateInfo.orderCfg.periodEndTime = -1
                    }
                }

                // voteDataList replaces the vote ids from any earlier tap instead of adding to
                // them.
                netMeetCreateInfo.voteData.clear()
                netMeetCreateInfo.voteData.addAll(voteDataList)
                // 等候大厅
                if (findViewById<MultiSwitch>(R.id.btnWait).getSwitchState()) {
                    netMeetCreateInfo.meetAttrs.waitHall = 1
                } else {
                    netMeetCreateInfo.meetAttrs.waitHall = 0
                }
                // 会议人数限制
                if (findViewById<MultiSwitch>(R.id.btnMemLimit).getSwitchState()) {
                    val memLimit = findViewById<EditText>(R.id.etMemLimit).text.toString().trim()
                    if (memLimit.isEmpty()) {
                        IconToast.getInstance().showToast(getString(R.string.appointment_mem_tip))
                        return
                    }
                    // The member limit must be in the range 1 to 9999.
                    if (!(memLimit.toInt() in 1..9999)) {
                        IconToast.getInstance().showToast(getString(R.string.appointment_mem_tip))
                        return
                    }
                    netMeetCreateInfo.meetAttrs.maxMembers = memLimit.toInt() // 1~9999
                }
                // 会场编号
                if (findViewById<MultiSwitch>(R.id.btnMeetNum).getSwitchState()) {
                    val meetId = findViewById<EditText>(R.id.etMeetNum).text.toString().trim()
                    // The meeting number must be exactly 8 characters before it is parsed as an
                    // Int.
                    if (meetId.isNullOrEmpty() || meetId.length != 8) {
                        IconToast.getInstance().showToast(getString(R.string.appointment_id_tip))
                        return
                    }
                    netMeetCreateInfo.customMeetId = meetId.toInt()
                }
                // 屏幕截图
                if (findViewById<MultiSwitch>(R.id.btnScreenshot).getSwitchState()) {
                    val screenshot = findViewById<EditText>(R.id.etScreenshot).text.toString().trim()
                    if (screenshot.isEmpty()) {
                        IconToast.getInstance().showToast(getString(R.string.appointment_screenshot_tip))
                        return
                    }
                    // The screenshot interval must be 10 to 3600.
                    if (!(screenshot.toInt() in 10..3600)) {
                        IconToast.getInstance().showToast(getString(R.string.appointment_screenshot_tip))
                        return
                    }
                    netMeetCreateInfo.meetAttrs.picshotPeriod = screenshot.toInt() // 10~3600
                }

                // From here exactly one of the two requests is sent, and each create or modify
                // callback below calls dismissLoading.
                showLoading()
                // Edit mode sends the full object together with three string maps (plain fields,
                // schedule fields and meeting attributes), with every value as a decimal string.
                meetInfo?.let { meetInfo ->
                    netMeetCreateInfo.meetingID = meetInfo.ID
                    // 修改
                    val netMeetData = HashMap<String, String>() // 普通类型的数据信息
                    netMeetData["subject"] = netMeetCreateInfo.meetSubject // 主题
                    netMeetData["password"] = netMeetCreateInfo.meetPswd // 会议密码
                    netMeetData["isOrder"] = netMeetCreateInfo.isOrder.toString() // 是否预约
                    val orderOfCfg = HashMap<String, String>()
                    orderOfCfg["scheduleTime"] = netMeetCreateInfo.scheduleTime.toString()
                    orderOfCfg["scheduleEndTime"] = netMeetCreateInfo.scheduleEndTime.toString()
                    // With repeat off, the schedule map carries PT_NONE and no periodEndTime, so
                    // the meeting stops repeating.
                    if (findViewById<MultiSwitch>(R.id.btnPeriod).getSwitchState()) { // 重复频率
                        orderOfCfg["periodType"] = netMeetCreateInfo.orderCfg.periodType.value().toString()
                        orderOfCfg["periodEndTime"] = netMeetCreateInfo.orderCfg.periodEndTime.toString()
                    } else {
                        orderOfCfg["periodType"] = PERIOD_TYPE.PT_NONE.value().toString()
                    }
                    val meetAttrs = HashMap<String, String>() // 会议属性列表
                    meetAttrs["vwalllo"] = netMeetCreateInfo.vwalllo.toString() // 各个视频墙模式
                    val canJoinAdv = if (findViewById<MultiSwitch>(R.id.btnJoinAdv).getSwitchState()) 1 else 0
                    meetAttrs["canJoinAdv"] = canJoinAdv.toString()
                    val waterMark = if (findViewById<MultiSwitch>(R.id.btnWaterMark).getSwitchState()) 1 else 0
                    meetAttrs["waterMark"] = waterMark.toString() // 水印
                    val waitHall = if (findViewById<MultiSwitch>(R.id.btnWait).getSwitchState()) 1 else 0
                    meetAttrs["waitHall"] = waitHall.toString() // 等候大厅
                    val autoTranscription = if (findViewById<MultiSwitch>(R.id.btnAutoTrans).getSwitchState()) 1 else 0
                    meetAttrs["autoTranscription"] = autoTranscription.toString() //自动转写
                    meetAttrs["autoRecord"] = autoRecordType.toString()
                    meetAttrs["confluenceRecord"] = netMeetCreateInfo.meetAttrs.confluenceRecord.toString()
                    meetAttrs["multiStreamRecord"] = netMeetCreateInfo.meetAttrs.multiStreamRecord.toString()

                    // On edit, the old calendar event is removed and, when syncing, one with the new
                    // values is added before the request is sent. A new meeting is synced only in
                    // createMeetingSuccess, once its info exists.
                    BusinessUtil.deleteCalendarEvent(meetInfo, this)
                    if (findViewById<MultiSwitch>(R.id.syncCalendar).getSwitchState()) {
                        // The event is built from the request values, because modifyMeetingSuccess
                        // receives only a cookie and no meeting info.
                        syncCalendar(MeetInfo().also {
                            it.pubMeetUrl = meetInfo.pubMeetUrl
                            it.subject = netMeetCreateInfo.meetSubject
                            it.startTime = netMeetCreateInfo.scheduleTime
                            it.endTime = netMeetCreateInfo.scheduleEndTime
                            it.orderCfg = netMeetCreateInfo.orderCfg
                        })
                    }
                    // tag is passed as the cookie argument, and none of the callbacks here check
                    // it.
                    CRMeetingMgr.modifyMeeting(netMeetCreateInfo, netMeetData, orderOfCfg, meetAttrs, tag) // 修改会议信息
                    // Returning here keeps the create call below from running as well.
                    return
                }
                CRMeetingMgr.createNetMeeting(netMeetCreateInfo , tag) // 创建会议
            }
            R.id.ivClear -> findViewById<EditText>(R.id.etSubject).setText("")
            // Opens the vote screen with the meeting id, or 0 when creating, and a flag of 1 when
            // votes already exist.
            R.id.btnVote -> startVoteActivity( // 投票
                meetInfo?.ID ?: 0, 1, voteType, MgrDataCache.loginRsp.nickName,
                MgrDataCache.loginRsp.userID.toInt(), if (voteDataList.size > 0) 1 else 0
            )
            // Toggles one record kind. If that would leave both kinds off, the tapped one is
            // selected again and a tip toast appears, so at least one kind always stays selected.
            R.id.btnConfluenceRecord -> {
                findViewById<MultiBtnText>(R.id.btnConfluenceRecord).showSingleSelect(!findViewById<MultiBtnText>(R.id.btnConfluenceRecord).isSelect())
                if (!findViewById<MultiBtnText>(R.id.btnConfluenceRecord).isSelect() && !findViewById<MultiBtnText>(R.id.btnMultiStreamRecord).isSelect()) {
                    findViewById<MultiBtnText>(R.id.btnConfluenceRecord).showSingleSelect(true)

                    showToast(getString(R.string.appointment_record_tip))
                }
            }
            R.id.btnMultiStreamRecord -> {
                findViewById<MultiBtnText>(R.id.btnMultiStreamRecord).showSingleSelect(!findViewById<MultiBtnText>(R.id.btnMultiStreamRecord).isSelect())
                if (!findViewById<MultiBtnText>(R.id.btnMultiStreamRecord).isSelect() && !findViewById<MultiBtnText>(R.id.btnConfluenceRecord).isSelect()) {
                    findViewById<MultiBtnText>(R.id.btnMultiStreamRecord).showSingleSelect(true)

                    showToast(getString(R.string.appointment_record_tip))
                }
            }
        }
    }

    /**
     * Runs after onCreate and on every return, for example from RepeatEndActivity or the vote
     * screen. It redraws the end date, the repeat count and the vote count from the companion
     * fields.
     */
    override fun onResume() {
        super.onResume()
        // A positive end is shown as a date; otherwise the plain repeat label is shown.
        if (periodEndTime > 0) { // 结束重复
            val dateFormat = SimpleDateFormat(getString(R.string.appointment_fromat2))
            findViewById<MultiBtnText>(R.id.btnEndTime).setDefaultType(
                getString(R.string.appointment_repeat_end_date, dateFormat.format(periodEndTime)))
        } else {
            findViewById<MultiBtnText>(R.id.btnEndTime).setDefaultType(getString(R.string.repeat_repeat))
        }
        refreshEndTime()
        if (voteDataList.size > 0) { // 已创建投票
            findViewById<MultiBtnText>(R.id.btnVote).setDefaultType(getString(R.string.appointment_vote_count, voteDataList.size))
        } else {
            findViewById<MultiBtnText>(R.id.btnVote).setDefaultType(getString(R.string.appointment_create_vote))
        }
    }

    /**
     * 刷新结束时间
     */
    private fun refreshEndTime(keepTimes: Boolean = false) {
        // With keepTimes, periodEndTime is recomputed for repeatTime occurrences of the current
        // frequency and the end date label is updated; daily from a given start, 7 occurrences end
        // six days later. Without it, the count is derived from the existing end date, or left
        // empty when there is none.
        var str = ""
        if (keepTimes) {
            str = getString(R.string.appointment_repeat_times, repeatTime)
            periodEndTime = BusinessUtil.getPeriodEndTime(startTimeMs, defaultPeriodType, repeatTime)
            val dateFormat = SimpleDateFormat(getString(R.string.appointment_fromat2))
            findViewById<MultiBtnText>(R.id.btnEndTime).setDefaultType(
                getString(R.string.appointment_repeat_end_date, dateFormat.format(periodEndTime)))
        } else if (periodEndTime > 0) {
            str = getString(
                R.string.appointment_repeat_times,
                BusinessUtil.getPeroidTimes(this, startTimeMs, periodEndTime, defaultPeriodType)
            )
        }
        // The frequency label reads freqList at value() - 1, so every day shows entry 0.
        if (findViewById<MultiSwitch>(R.id.btnPeriod).getSwitchState() && defaultPeriodType != PERIOD_TYPE.PT_NONE) {
            findViewById<MultiBtnText>(R.id.btnFrequency).setDefaultType(freqList[defaultPeriodType.value() - 1])
        }
        findViewById<MultiBtnText>(R.id.btnEndTime).setName(getString(R.string.appointment_repeat_end, str))
    }

    /**
     * Handles the results of the requests sent above. Each success finishes the screen; each
     * failure keeps it open with an error toast so the user can send again.
     */
    private val mMgrCallback = object : CRMeetingMgrCallback() {
        override fun createMeetingSuccess(meetInfo: MeetInfo, cookie: String) {
            CRMLog.i("createMeetingSuccess")
            // Copies the scheduled end and the repeat settings from the request onto the returned
            // info before that info goes to MeetDetailActivity and the calendar.
            meetInfo.endTime = netMeetCreateInfo.scheduleEndTime
            meetInfo.orderCfg = netMeetCreateInfo.orderCfg
            MeetDetailActivity.meetInfo = meetInfo
            startActivity(MeetDetailActivity::class.java)
            dismissLoading()
            IconToast.getInstance()
                .showToast(getString(R.string.appointment_success)) // 会议预约成功
           //保存会议到日历
            if (findViewById<MultiSwitch>(R.id.syncCalendar).getSwitchState()) {
                // The new meeting's URL exists only in this reply, so this is where syncCalendar
                // can store the event id under it.
                syncCalendar(meetInfo)
            }
            finish()
        }
        override fun createMeetingFailed(errcode: MGR_ERR_DEF, cookie: String) {
            dismissLoading()
            IconToast.getInstance().showToast(
                getString(R.string.appointment_creat_fail, transMeetingErr(this@AppointmentActivity, errcode)))
            // 提示会议创建失败
        }
        override fun modifyMeetingFailed(errcode: MGR_ERR_DEF, cookie: String) {
            dismissLoading()
            IconToast.getInstance().showToast(
                getString(R.string.appointment_modify_fail, transMeetingErr(this@AppointmentActivity, errcode)))
        }
        override fun modifyMeetingSuccess(cookie: String) {
            MeetDetailActivity.needRefresh = true
            dismissLoading()
            IconToast.getInstance().showToast(getString(R.string.appointment_modify_success)) // 修改成功
            finish()
        }
        // Replaces the cached vote ids with this meeting's ids and sets the vote button label from
        // their count.
        override fun getVoteInfoSuccess(voteInfoList: List<VoteInfo>, cookie: String?) {
            voteDataList.clear()
            for (item in voteInfoList) {
                voteDataList.add(item.voteId)
            }
            if (voteInfoList.isNotEmpty()) {
                findViewById<MultiBtnText>(R.id.btnVote).setDefaultType(
                    getString(R.string.appointment_vote_count, voteDataList.size)
                )
            } else {
                findViewById<MultiBtnText>(R.id.btnVote).setDefaultType(getString(R.string.appointment_create_vote))
            }
        }
        override fun getVoteInfoFail(errcode: MGR_ERR_DEF?, cookie: String?) {
        }
    }

    /**
     * Turns a meeting into a system calendar event. The seconds become milliseconds, and the
     * repeat settings become an iCalendar RRULE string, or null for a single event.
     */
    private fun syncCalendar(info: MeetInfo){
        var startTime = info.startTime * 1000
        var endTime = info.endTime * 1000

        // The end date is also in milliseconds. A stored 0 or -1 gives a value of zero or less,
        // which drops the UNTIL part.
        val periodEndTime = info.orderCfg.periodEndTime * 1000
        // Without an end date, the rule has no UNTIL.
        val rrMode: String = if (periodEndTime > 0){
            "UNTIL=${ScheduleUtil.getFinalRRuleMode(periodEndTime)};"
        } else {
            ""
        }
        // Every rule ends with ';'. Work days repeat weekly from Monday to Friday with weeks
        // starting on Sunday. The weekly and two-week rules differ only in INTERVAL, and the
        // monthly rule repeats on the start's day of the month.
        val rRuleStr: String? = when(info.orderCfg.periodType){
            PERIOD_TYPE.PT_NONE -> null
            PERIOD_TYPE.PT_EVERY_DAY -> "FREQ=DAILY;INTERVAL=1;$rrMode"
            PERIOD_TYPE.PT_EVERY_WORKDAY -> "FREQ=WEEKLY;INTERVAL=1;${rrMode}WKST=SU;BYDAY=MO,TU,WE,TH,FR;"
            PERIOD_TYPE.PT_EVERY_WEEK -> "FREQ=WEEKLY;INTERVAL=1;${rrMode}BYDAY=${ScheduleUtil.getWeekForDate(startTime)};"
            PERIOD_TYPE.PT_EVERY_TWOWEEK -> "FREQ=WEEKLY;INTERVAL=2;${rrMode}BYDAY=${ScheduleUtil.getWeekForDate(startTime)};"
            PERIOD_TYPE.PT_EVERY_MONTH -> "FREQ=MONTHLY;INTERVAL=1;${rrMode}BYMONTHDAY=${ScheduleUtil.getDayOfMonth(startTime)};"
            else -> null
        }

        // The start and end are passed in milliseconds, and the rule string is passed as it is,
        // null included.
        var event = CalendarEvent(
            info.subject,
            "",
            "",
            startTime,
            endTime,
            5,
            rRuleStr
            )
        //添加到系统日历
        val result = CalendarProviderManager.addCalendarEvent(this, event)
        // A negative result means the insert failed and is only logged. Otherwise the returned id
        // is saved under the meeting URL, which onCreate checks to preset the sync switch.
        if(result < 0){
            CRMLog.d("AppointmentActivity:addCalendarEvent---result=$result")
        }else{
            //保存
            UserConfig.setCalendar(info.pubMeetUrl, result.toString())
        }
    }
    /**
     * Unregisters first so this instance gets no more callbacks, then clears the companion state
     * so a later instance starts in create mode.
     */
    override fun onDestroy() {
        CRMeetingMgr.unregisterCallback(mMgrCallback)
        super.onDestroy()
        meetInfo = null
        periodEndTime = 0
        updateVoteJson = ""
        voteDataList.clear()
    }

}
