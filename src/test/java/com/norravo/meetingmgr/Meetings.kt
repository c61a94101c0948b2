package com.norravo.meetingmgr

import android.app.Activity
import android.content.Intent
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback
import com.norravo.crminterface.model.MeetInfo
import com.norravo.crminterface.model.NetMeetCreateInfo
import com.norravo.crminterface.model.VoteInfo
import org.junit.After
import org.robolectric.android.controller.ActivityController

/** Asks the manager (signed in) for a meeting scheduled from [start] (s) for an hour, set up by [init]. */
fun scheduleMeeting(subject: String, start: Long = System.currentTimeMillis() / 1000 + 7200, init: NetMeetCreateInfo.() -> Unit = {}): MeetInfo {
    // made stays null if the creation never succeeds, and the !! below then fails the test.
    var made: MeetInfo? = null
    val callback = object : CRMeetingMgrCallback() {
        override fun createMeetingSuccess(info: MeetInfo, cookie: String) {
            made = info
        }
    }
    CRMeetingMgr.registerCallback(callback)
    CRMeetingMgr.createNetMeeting(NetMeetCreateInfo().apply {
        meetSubject = subject
        isOrder = 1
        scheduleTime = start
        // The end is one hour (3600 s) after the start.
        scheduleEndTime = start + 3600
        // init runs last, so it can override the subject, the times or isOrder.
        init()
    }, "test")
    // idle() runs the request and its callback. Without it, made would still be null.
    TestApp.idle()
    // The callback is unregistered so that later creations do not write into this one.
    CRMeetingMgr.unregisterCallback(callback)
    return made!!
}

/** The manager's current record of meeting [id] and its votes. */
fun fetchMeeting(id: Int): Pair<MeetInfo, List<VoteInfo>> {
    var info: MeetInfo? = null
    var votes: List<VoteInfo> = emptyList()
    val callback = object : CRMeetingMgrCallback() {
        override fun getMeetingInfo(i: MeetInfo, cookie: String) {
            info = i
        }

        override fun getVoteInfoSuccess(list: List<VoteInfo>, cookie: String) {
            votes = list
        }
    }
    CRMeetingMgr.registerCallback(callback)
    CRMeetingMgr.getMeetingInfo(id, "test")
    // Both requests go out before a single idle() delivers both replies.
    CRMeetingMgr.getVoteInfoByID(id, "test")
    TestApp.idle()
    CRMeetingMgr.unregisterCallback(callback)
    // The votes stay empty if no vote reply comes, but the meeting info must arrive.
    return info!! to votes
}

/**
 * Opens screens as the app does and, after each test, ends them as leaving them would: their
 * manager callbacks and the scheduling screen's shared fields go, whatever the test order.
 */
open class ScreenTest {
    /**
     * Every screen opened through next, in opening order. After the test they are destroyed newest
     * first.
     */
    private val screens = ArrayList<ActivityController<out Activity>>()

    /**
     * TestApp.controller is captured at once, before another open replaces it.
     */
    fun <T : Activity> next(from: Activity): T = TestApp.next<T>(from).also { screens.add(TestApp.controller) }

    fun <T : Activity> open(from: Activity, screen: Class<T>): T {
        from.startActivity(Intent(from, screen))
        return next(from)
    }

    @After
    fun closeScreens() = screens.asReversed().filterNot { it.get().isDestroyed }.forEach { it.destroy() }
}
