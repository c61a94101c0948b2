/*
 * Shows the home screen: four action buttons and the user's meetings listed in groups by calendar
 * day. init sets up the list and pull-to-refresh, requests the personal meeting's info, offers to
 * restore a meeting left by an error exit and handles the notification permission prompt.
 * requestData starts a fetch whose answer arrives later in the callback object. On success the
 * meetings are sorted by start time and refreshData gives the adapter one list per day; on failure
 * or an empty result the empty view is shown.
 */
package com.norravo.meetingmgr

import android.Manifest
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.model.MGR_ERR_DEF
import com.norravo.crminterface.model.MeetInfo
import com.norravo.meeting.main.showPermissionTip
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.OEMDEF
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_common.PermissionManager
import com.norravo.ui_common.startMeetingActivity
import com.norravo.ui_common.transMeetingErr
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseFragment
import com.norravo.ui_controls.TipDialog
import com.zrhdjx.Meeting.R
import kotlinx.android.synthetic.main.fragment_home.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.TreeMap

class HomeFragmemt : BaseFragment() {

    /**
     * Built on first use from the host activity. If there is no activity at that moment, the value
     * stays null for good and every later mAdapter?. call does nothing. Tapping an item with
     * non-null info opens a JoinDialog for it.
     */
    private val mAdapter by lazy {
        activity?.let { fragmentActivity ->
            AppointmentAdapter(fragmentActivity) { info ->
                info?.let { JoinDialog(activity as BaseActivity).setData(it).show() }
            }
        }
    }

    // Equal start times compare as equal, so they keep the order the server gave
    private val comparatorPre: Comparator<MeetInfo> =
        Comparator<MeetInfo> { info1, info2 ->
            info1.startTime.compareTo(info2.startTime)
        }

    /**
     * The four ids passed to getClickIDList are the ones onClick below switches on.
     */
    override fun getLayoutId(): Int {
        getClickIDList(R.id.btnJoin,R.id.btnNew,R.id.btnAppointment,R.id.btnProjectionScreen)
        return R.layout.fragment_home
    }

    override fun init() {
        rvList.layoutManager = LinearLayoutManager(context)
        rvList.adapter = mAdapter
        refreshLayout.setColorSchemeColors(resources.getColor(R.color.base_color))
        refreshLayout.setOnRefreshListener {
            requestData()
        }

        // The reply arrives in getMeetingInfo in the callback, which caches it only when its ID
        // matches the personal meeting ID.
        CRMeetingMgr.getMeetingInfo(MgrDataCache.loginRsp.personalMeetID, "HomeFragmemt")
        checkErrorExitMeeting()
        mainhandler.post {
            (activity as BaseActivity).checkClipData()
        }


        if(OEMInfo.isOEM(OEMDEF.CLOUDROOM) || OEMInfo.isOEM(OEMDEF.NCONF)){
            btnProjectionScreen.visibility= View.GONE
        }
        val mActivity = activity as BaseActivity
        // When notifications are allowed, any stored denial is cleared. Otherwise the tip is shown
        // only while the permission is not marked permanently denied, so a user who refused for
        // good is not asked again.
        if (mActivity.hasNotificationPermission()){
            PermissionManager.getInstance().clearPermissionDenied(mActivity, Manifest.permission.POST_NOTIFICATIONS)
        }else{
            if(!PermissionManager.getInstance()
                    .isPermissionPermanentlyDenied(mActivity, Manifest.permission.POST_NOTIFICATIONS)){
                val tip = mActivity.getString(R.string.permission_notification_tip)
                val content = mActivity.getString(R.string.permission_notification)
                mActivity.permissionTipDialog = mActivity.showPermissionTip(
                    tip, content,
                    168,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    true
                )
            }
        }
    }

    /**
     * UserConfig.errorExitMsg holds a meeting ID and an exit time in epoch milliseconds, joined by
     * a dash. For example, an exit 10 minutes ago gives 600000, below 1800000, so the restore
     * dialog appears; confirming starts that meeting with the cached nickname.
     */
    private fun checkErrorExitMeeting() {
        try{
            val msg = UserConfig.errorExitMsg
            if (msg.isNotEmpty()) {
                val exitInfo = msg.split("-")
                if (exitInfo.size > 1) {
                    val exitTime = exitInfo[1].toLong()
                    //半小时之内
                    if (System.currentTimeMillis() - exitTime < 30 * 60 * 1000) {
                        activity?.also { mActivity ->
                            TipDialog(mActivity as BaseActivity)
                                .setCancelText(mActivity.getString(R.string.cancel))
                                .setConfirmText(mActivity.getString(R.string.restore))
                                .setTitle(mActivity.getString(R.string.meeting_restore_tip))
                                .setClickListener { type ->
                                    if (type) {
                                        mActivity.startMeetingActivity(
                                            exitInfo[0].toInt(),
                                            MgrDataCache.loginRsp.nickName,
                                            false
                                        )
                                    }
                                }.show()

                        }
                    }
                }
                // Cleared once read, whether or not the dialog appeared. If toLong throws above,
                // this line is skipped and the message stays.
                UserConfig.errorExitMsg=""
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }


    /**
     * Refreshes only while this fragment is shown; a hidden fragment refreshes through
     * onHiddenChanged when it reappears.
     */
    fun onActivityStart() {
        if (isHidden)
            return
        requestData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            requestData()
        }
    }


    /**
     * The result lands in getMeetingSuccess or getMeetingFailed below, and both switch the spinner
     * off again.
     */
    private fun requestData() {
        refreshLayout.isRefreshing = true
        CRMeetingMgr.getMeetings("{\"IsFixed\":0}", "JoinMeetingDialog")
    }

    override fun createMeetingMgrCallBack(): CRMeetingMgrCallback = object : CRMeetingMgrCallback() {
        override fun getMeetingSuccess(meetings: List<MeetInfo>, cookie: String) {
            refreshLayout.isRefreshing = false
            // The sort is stable, so meetings with equal start times keep the server's order;
            // within each day the groups built later keep this sorted order.
            Collections.sort(meetings, comparatorPre)
            refreshData(meetings)
        }

        override fun getMeetingFailed(sdkErr: MGR_ERR_DEF, cookie: String) {
            refreshLayout.isRefreshing = false
            IconToast.getInstance().showToast(context?.transMeetingErr(sdkErr))
            dataEmpty()
        }

        override fun getMeetingInfo(info: MeetInfo, cookie: String) {
            if (info.ID == MgrDataCache.loginRsp.personalMeetID) {
                MgrDataCache.setPersonalMeetInfo(info)
            }
        }

        override fun notifyKickoutUser(userID: String) {
            CRMLog.i("notifyKickoutUser userID:$userID")
        }
    }

    /**
     * With an empty input the empty view is shown instead. Days reach the adapter in ascending
     * order, and each day's list stays in the start-time order set before this call.
     */
    private fun refreshData(meetings: List<MeetInfo>) {
        if (meetings.isNotEmpty()) {
            empty.visibility = View.GONE
            rvList.visibility = View.VISIBLE
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
            // Keys are compared as numbers, so iteration runs from the earliest day to the latest.
            val monthCal = TreeMap<String, ArrayList<MeetInfo>>(Comparator<String> { o1, o2 ->
                o1.toInt() - o2.toInt()
            })
            val dayCal = Calendar.getInstance()
            meetings.forEach {
                // startTime is in seconds, hence the times 1000. The Calendar then yields the
                // local year, month and day of that instant.
                dayCal.time = sdf.parse(sdf.format(it.startTime * 1000))
                val year = dayCal.get(Calendar.YEAR)
                val month = dayCal.get(Calendar.MONTH) + 1
                val day = dayCal.get(Calendar.DAY_OF_MONTH)
                // Month 3, day 7 adds 307 to year*10000, so for four-digit years a larger key is
                // always a later day.
                val key = (year * 10000 + month * 100 + day).toString()
                if (monthCal.containsKey(key)) {
                    monthCal[key]?.add(it)
                } else {
                    monthCal.put(key, arrayListOf())
                    monthCal[key]?.add(it)
                }
            }

            val data = ArrayList<ArrayList<MeetInfo>>()
            val iterator = monthCal.iterator()
            while (iterator.hasNext()) {
                data.add(iterator.next().value)
            }
            mAdapter?.setData(data)
        } else {
            dataEmpty()
        }

    }

    private fun dataEmpty() {
        empty.visibility = View.VISIBLE
        rvList.visibility = View.GONE
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btnJoin -> {
                JoinMeetActivity.setNoLogin(false)
                startActivity(JoinMeetActivity::class.java)
            }
            R.id.btnNew -> {
                // When isNormalRole is true the user gets a toast instead of the screen;
                // btnAppointment applies the same check.
                if(BusinessUtil.isNormalRole){
                    IconToast.getInstance().showToast(getString(R.string.HomeFragmemt_tip))
                } else{
                    startActivity(NewMeetActivity::class.java)
                }
            }
            R.id.btnAppointment -> {
                if(BusinessUtil.isNormalRole){
                    IconToast.getInstance().showToast(getString(R.string.HomeFragmemt_tip))
                } else{
                    // The static meetInfo is cleared before opening, so the screen does not start
                    // with a meeting set by an earlier use.
                    AppointmentActivity.meetInfo = null
                    startActivity(AppointmentActivity::class.java)
                }
            }
            R.id.btnProjectionScreen -> {
                startActivity(ProjectionActivity::class.java)
            }
            else -> {
            }
        }
    }
}
