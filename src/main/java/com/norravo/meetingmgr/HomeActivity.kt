/*
 * Entry screen that gates every login and join action behind a read-and-agree checkbox. onCreate
 * checks the environment, clears other activities and initialises ShareSDK. When a secret.html
 * asset exists, it turns keywords in the agreement text into links to SecretActivity. Without that
 * asset the agreement is treated as accepted and its views are hidden. Click handlers send each
 * entry button through showWarning, which runs the action only while read is true and otherwise
 * shakes the checkbox and label and shows a toast. Incoming intents go to ShareSDK both at
 * creation and in onNewIntent.
 */
package com.norravo.meetingmgr

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.norravo.meeting.MeetingAppImpl
import com.norravo.meetingmgr.login.ADLoginActivity
import com.norravo.meetingmgr.login.LoginActivity
import com.norravo.meetingmgr.login.SSOLoginActivity
import com.norravo.ui_common.FileUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.ShareSDKHelper
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.CRClickSpan
import com.norravo.ui_controls.ImgTextView
import com.zrhdjx.Meeting.R

/**
 * 程序入口类
 */
class HomeActivity : BaseActivity(), View.OnClickListener {
    companion object{
        private const val tag = "HomeActivity"
    }

    /**
     * Agreement state: it starts false, is flipped by btnRead, and is forced true when there is no
     * secret.html asset.
     */
    private var read = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If checkEnvironment fails, the method returns before any layout is set, so nothing below
        // runs.
        if (!super.checkEnvironment())
            return
        setContentView(R.layout.activity_home)
        MeetingAppImpl.getInstance().clearOthersActivity()
        ShareSDKHelper.initShareSDK(applicationContext)
        ShareSDKHelper.handleIntent(intent)

        if (FileUtil.isAssetFileExists(this,"secret.html")){
            val list = ArrayList<String>()
            list.add(getString(R.string.keyword))
            list.add(getString(R.string.keyword2))
            CRClickSpan.setTextHighLightWithClick(findViewById(R.id.tvRead),getString(R.string.home_read),list){
                // The first keyword opens SecretActivity with no extras, and the second opens it
                // with show_secret set to false.
                if (it == getString(R.string.keyword))
                    startActivity(SecretActivity::class.java)
                else if (it == getString(R.string.keyword2)) {
                    val intent = Intent(this, SecretActivity::class.java)
                    intent.putExtra("show_secret", false)
                    startActivity(intent)
                }
            }
        }else {
            read = true
            findViewById<Group>(R.id.groupRead).visibility = View.GONE
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        ShareSDKHelper.handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Exact string comparison on the device model. On a match, every resume, not just the
        // first, launches LoginActivity.
        if (Build.MODEL.equals("KD852X"))
            startActivity(LoginActivity::class.java)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Toggles read and swaps the checkbox icon to match, so the icon and the flag stay in
            // step.
            R.id.btnRead ->{
                if (read){
                    read = false
                    findViewById<ImgTextView>(R.id.btnRead).leftDrawable = R.drawable.checkbox_normal
                }else{
                    read = true
                    findViewById<ImgTextView>(R.id.btnRead).leftDrawable = R.drawable.checkbox_check
                }
            }
            R.id.flClose ->{
                findViewById<LinearLayout>(R.id.llWarning).visibility = View.GONE
            }
            R.id.ivAD -> showWarning { startActivity(ADLoginActivity::class.java) }
            R.id.ivSSO -> showWarning { startActivity(SSOLoginActivity::class.java) }
            R.id.setting -> startActivity(ServerSettingActivity::class.java)
            R.id.tvEnter -> {
                showWarning {
                    // Sets JoinMeetActivity's no-login flag before launching it, which marks this
                    // as entry without signing in.
                    JoinMeetActivity.setNoLogin(true)
                    startActivity(JoinMeetActivity::class.java)
                }
            }
            R.id.tvLogin -> showWarning { startActivity(LoginActivity::class.java) }

            else -> {
            }
        }
    }

    /**
     * Runs callback at once when read is true. Otherwise it shakes btnRead and tvRead in parallel,
     * and each plays four 100 ms steps in sequence through translationX 0 to -50, -50 to 50, 50 to
     * -50 and -50 to 2. That takes about 400 ms in total and leaves both views 2 pixels right of
     * where they started. It also shows the home_read_tip toast and drops the callback, so the
     * user must tap again after checking the box.
     */
    private fun showWarning(callback:()->Unit){
        if (read){
            callback()
        }else{
            val btnSet = AnimatorSet()
            val btnAnim1 = ObjectAnimator.ofFloat(findViewById<ImgTextView>(R.id.btnRead),"translationX",0f,-50F)
            btnAnim1.setDuration(100)
            val btnAnim2 = ObjectAnimator.ofFloat(findViewById<ImgTextView>(R.id.btnRead),"translationX",-50F,50F)
            btnAnim2.setDuration(100)
            val btnAnim3 = ObjectAnimator.ofFloat(findViewById<ImgTextView>(R.id.btnRead),"translationX",50F,-50F)
            btnAnim3.setDuration(100)
            val btnAnim4 = ObjectAnimator.ofFloat(findViewById<ImgTextView>(R.id.btnRead),"translationX",-50F,2F)
            btnAnim4.setDuration(100)
            btnSet.playSequentially(btnAnim1,btnAnim2,btnAnim3,btnAnim4)
            val tvSet = AnimatorSet()
            val tvAnim1 = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tvRead),"translationX",0f,-50F)
            tvAnim1.setDuration(100)
            val tvAnim2 = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tvRead),"translationX",-50F,50F)
            tvAnim2.setDuration(100)
            val tvAnim3 = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tvRead),"translationX",50F,-50F)
            tvAnim3.setDuration(100)
            val tvAnim4 = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tvRead),"translationX",-50F,2F)
            tvAnim4.setDuration(100)
            tvSet.playSequentially(tvAnim1,tvAnim2,tvAnim3,tvAnim4)
            val allSet = AnimatorSet()
            allSet.playTogether(btnSet,tvSet)
            allSet.start()
            IconToast.getInstance().showToast(getString(R.string.home_read_tip))
        }
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // doubleClickExit gets the first chance at every key, and when it returns true the event
        // is consumed and the default handling is skipped.
        if (doubleClickExit(keyCode,event))
            return true
        return super.onKeyDown(keyCode, event)
    }

    override fun onRequestPermissionsFinished() {
    }
}
