/*
 * Shows the signed-in user's nickname and its first letter as an initial, and hides the
 * personal-settings entry for normal-role users. Each tapped entry opens its own screen.
 * getLayoutId registers the IDs whose clicks reach onClick, and init fills the views once the
 * layout exists.
 */
package com.norravo.meetingmgr

import android.view.View
import android.widget.TextView

import com.norravo.meetingmgr.settings.MgrSettingActivity
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_controls.BaseFragment
import com.norravo.ui_controls.MultiBtnText
import com.zrhdjx.Meeting.R

import java.util.Locale

/**
 * 我的
 */
class MyFragment:BaseFragment() {

    override fun getLayoutId(): Int {
        getClickIDList(R.id.llMy,R.id.btnPersonal,R.id.btnSetting,R.id.btnAbout)
        return R.layout.fragment_my
    }

    override fun init() {
        val userInfo = MgrDataCache.loginRsp.nickName
        // With an empty nickname both texts keep their layout defaults, and userInfo[0] is never
        // read.
        if (userInfo.isNotEmpty()) {
            view!!.findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvName).text = userInfo
            // The first character is uppercased with the default locale, so "alice" shows "A".
            view!!.findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvFirst).text = userInfo[0].toString().uppercase(Locale.getDefault())
        }

        if(BusinessUtil.isNormalRole()){
            view!!.findViewById<MultiBtnText>(com.norravo.cloudmeeting.R.id.btnPersonal).visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        // The base class handles the click first, then the ID picks the activity.
        super.onClick(v)
        when(v.id){
            R.id.llMy -> startActivity(PersonalActivity::class.java)
            R.id.btnPersonal -> startActivity(PersonalSettingActivity::class.java)
            R.id.btnSetting -> startActivity(MgrSettingActivity::class.java)
            R.id.btnAbout -> startActivity(AboutActivity::class.java)
        }
    }
}
