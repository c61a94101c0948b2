package com.norravo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.os.Looper
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.model.MeetInfo
import com.norravo.crminterface.model.NetMeetCreateInfo
import com.norravo.meeting.MeetingActivity
import com.norravo.meetingmgr.MgrDataCache
import com.norravo.ui_common.startMeetingActivity
import com.norravo.meetingmgr.SplashActivity
import com.norravo.meetingmgr.grantMeetingPermissions
import com.norravo.meetingmgr.login.LoginActivity
import com.zrhdjx.Meeting.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Runs the app from its start, as a user would, for the tests. */
object TestApp {
    /** Delivers what is waiting on the main thread (the stand-in's callbacks among them). */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the app with the privacy consent already given; returns the landing screen. */
    fun start(): Activity {
        // commit() writes at once, so the splash reads the consent when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("meeting", Context.MODE_PRIVATE)
            .edit().putBoolean("AgreeSecret", true).commit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        return next(splash)
    }

    /** Starts the app and signs in on the login screen; returns the signed-in home. */
    fun signIn(account: String = "anna", pwd: String = "secret"): Activity {
        val home = start()
        // This only records the intent; next() builds the screen from it.
        home.startActivity(Intent(home, LoginActivity::class.java))
        val login = next<Activity>(home)
        login.findViewById<EditText>(R.id.etAccount).setText(account)
        login.findViewById<EditText>(R.id.etPwd).setText(pwd)
        login.findViewById<View>(R.id.tvLogin).performClick()
        idle()
        return next(login)
    }

    /** Signs in and opens the home's "my" tab; returns the home. */
    fun myTab(account: String = "anna") = signIn(account).also { it.findViewById<View>(R.id.tabMy).performClick() }

    private var meeting: ActivityController<out Activity>? = null

    /**
     * Signs in, has the manager make a meeting and enters it (as its host) on the meeting screen,
     * as the home tab's Join does; returns the meeting screen. A meeting entered before is left.
     */
    fun enterMeeting(subject: String = "Weekly"): MeetingActivity {
        // Any meeting left open from before is closed first, so only one meeting screen is in use.
        leaveMeeting()
        grantMeetingPermissions()
        val home = signIn()
        var created: MeetInfo? = null
        val callback = object : CRMeetingMgrCallback() {
            override fun createMeetingSuccess(info: MeetInfo, cookie: String) {
                created = info
            }
        }
        // Listens only around the create call; the result must arrive during idle().
        CRMeetingMgr.registerCallback(callback)
        CRMeetingMgr.createNetMeeting(NetMeetCreateInfo().apply { meetSubject = subject }, "")
        idle()
        CRMeetingMgr.unregisterCallback(callback)
        // Fails here if no creation result was delivered.
        home.startMeetingActivity(created!!.ID, MgrDataCache.loginRsp.nickName, false)
        val screen = next<MeetingActivity>(home)
        // controller was set by next() to the meeting screen's lifecycle.
        meeting = controller
        return screen
    }

    /** Closes the meeting screen that [enterMeeting] opened, if the test has not. */
    fun leaveMeeting() {
        // A screen the test already closed is not destroyed again.
        meeting?.takeUnless { it.get().isDestroyed }?.destroy()
        meeting = null
    }

    /** Every text shown in [view]'s tree. */
    fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    /** The lifecycle of the screen that [next] opened last. */
    lateinit var controller: ActivityController<out Activity>

    /** Opens the screen that [from] asked for last. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(from: Activity): T {
        // Reading the intent consumes it, so each call opens the next requested screen once.
        val intent = shadowOf(from).nextStartedActivity ?: error("${from.javaClass.simpleName} opened nothing")
        // setup() takes the screen through create, start and resume before it is returned.
        controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()
        idle()
        return controller.get() as T
    }
}
