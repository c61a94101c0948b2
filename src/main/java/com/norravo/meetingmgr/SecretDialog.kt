/*
 * Shows a non-cancelable privacy consent dialog. show(context) reads the bundled secret.html into
 * serectData and displays the dialog only when that text is non-empty. init then renders the text
 * in the web view and builds a prompt whose two keywords open the privacy page or the agreement
 * page. Agreeing stores a flag in shared preferences and dismisses the dialog, and declining calls
 * terminalApp on the app instance. Every dismiss also notifies the listener registered through
 * setOnDismissListener_2.
 */
package com.norravo.meetingmgr

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.norravo.meeting.MeetingAppImpl
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.norravo.ui_controls.CRClickSpan
import com.zrhdjx.Meeting.R
import kotlinx.android.synthetic.main.dialog_secret.*
import java.io.InputStream

class SecretDialog(activity: BaseActivity) : BaseDialog(R.layout.dialog_secret, intArrayOf(R.id.btn_no_agree, R.id.btn_agree), widthScale = 0.7, gravity = Gravity.CENTER, activity=activity) {
    /**
     * Filled by show(context) before super.show(). init relies on that order to load the page.
     */
    private var serectData: String? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null

    fun setOnDismissListener_2(listener: DialogInterface.OnDismissListener): SecretDialog {
        dismissListener = listener
        return this
    }

    override fun init() {
        // Back presses and outside touches cannot close the dialog, so the two buttons are the
        // only exits.
        setCancelable(false)
        // Colour 0 is fully transparent, so the dialog's own background shows behind the page.
        web_serect.setBackgroundColor(0)
        web_serect.background.alpha = 100
        serectData?.let {
            web_serect.loadDataWithBaseURL("file:///android_asset/secret.html", it, "text/html","UTF-8", null)
        }

        // The product name fills both placeholders of the prompt text.
        val prompt = context.getString(R.string.secret_prompt, getString(R.string.PRODUCTNAME_NETMT), getString(R.string.PRODUCTNAME_NETMT))

        val keywords = arrayListOf(getString(R.string.keyword), getString(R.string.keyword2))

        // The callback receives the clicked keyword text and compares it with the same resources
        // to decide which page to open.
        CRClickSpan.setTextHighLightWithClick(tv_serect, prompt, keywords) {
            if (it == getString(R.string.keyword)) {
                startActivity(SecretActivity::class.java)
            } else if (it == getString(R.string.keyword2)) {
                activity.startActivity(Intent(activity, SecretActivity::class.java).apply {
                    putExtra(SecretActivity.SHOW_SECRET, false)
                })
            }
        }
    }

    fun show(context: Context): Boolean {
        var inputStream: InputStream? = null
        try {
            inputStream = context.assets.open("secret.html")
            val byteArray = ByteArray(inputStream.available())
            inputStream.read(byteArray)
            serectData = String(byteArray)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Covers both a failed read, which leaves the field null, and an empty file. In either
        // case the dialog is not shown and the caller gets false.
        if (TextUtils.isEmpty(serectData)){
            return false
        }
        super.show()
        return true
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id) {
            R.id.btn_agree -> {
                val pref = context.getSharedPreferences("meeting", Context.MODE_PRIVATE)
                val edit = pref.edit()
                edit.putBoolean("AgreeSecret", true)
                // commit writes synchronously, so the flag is stored before the dialog closes.
                edit.commit()
                dismiss()
            }
            R.id.btn_no_agree -> {
                // The dialog is not dismissed in this branch.
                MeetingAppImpl.getInstance().terminalApp()
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Runs after the base dismiss, on every path that calls dismiss.
        dismissListener?.onDismiss(this)
    }
}
