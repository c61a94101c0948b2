/*
 * Edits an optional custom login server address. onCreate restores the switch and the address
 * field from UserConfig, and the switch shows or hides the field. Every time the screen stops,
 * onStop writes the result back to UserConfig and CRMeetingMgr. It falls back to the built-in
 * server when the switch is off or the field is empty. One OEM name also gets a hotline button.
 */
package com.norravo.meetingmgr

import android.os.Bundle
import android.view.View
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.tool.AndroidTool
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R
import kotlinx.android.synthetic.main.activity_server_setting.*

class ServerSettingActivity : BaseActivity(), View.OnClickListener {
    private var openServer = false
    // Holds the address as loaded at creation. Turning the switch back on refills the field with
    // it, which discards unsaved edits.
    private var customAddress = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skips the rest of setup, including setContentView, when the base environment check
        // fails.
        if (!super.checkEnvironment()) return
        setContentView(R.layout.activity_server_setting)

        tvTitle.text = getString(R.string.server_title)

        serverSwitch.setClickListener {
            if (it) {
                etAddress.visibility = View.VISIBLE
                etAddress.setText(customAddress)
            } else {
                etAddress.visibility = View.GONE
            }
        }

        openServer = UserConfig.isOpenServerAddress()
        customAddress = UserConfig.getServerAddress()

        if (openServer) {
            serverSwitch.setSwitchState(true)
            etAddress.setText(customAddress)
            // Places the cursor at the end of the restored text.
            etAddress.setSelection(etAddress.length())
            etAddress.visibility = View.VISIBLE
        } else {
            serverSwitch.setSwitchState(false)
            etAddress.visibility = View.GONE
        }

        if (OEMInfo.getOEMName() == "SMAJ") {
            // The resource is looked up by name. A result of 0 means it does not exist, and the
            // button then stays hidden.
            val resourceId = AndroidTool.getResourceId(applicationContext, "R.string.HOTLINE")
            var hotline = ""
            if (resourceId != 0){
                hotline = getString(resourceId)
            }
            btnPhone.setDefaultType(hotline)
            btnPhone.visibility = if (hotline.isEmpty()) View.GONE else View.VISIBLE
        }

    }

    override fun onStop() {
        super.onStop()
        // This local shadows the field and holds the trimmed text being saved.
        val customAddress = etAddress.text.toString().trim()
        var serveraddress = ""
        if (serverSwitch.getSwitchState()) {
            if (customAddress.length > 0) {
                // Full-width colons are normalized, so "host：8080" becomes "host:8080".
                serveraddress = if (customAddress.contains("：")) {
                    customAddress.replace("：", ":")
                } else customAddress
                CRMeetingMgr.setLoginServerAddr(serveraddress)
                UserConfig.setServerAddress(serveraddress)
                UserConfig.openServerAddress(true)
                return
            }
        }
        // Reached when the switch is off or the trimmed field is empty. The stored address is kept
        // but disabled, and the login server reverts to BK_WEBSVRS.
        UserConfig.openServerAddress(false)
        CRMeetingMgr.setLoginServerAddr(getString(R.string.BK_WEBSVRS))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
            R.id.btnAbout -> startActivity(AboutActivity::class.java)
            R.id.btnPhone -> CallDialog(this).show()
        }
    }
}
