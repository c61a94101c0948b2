package com.norravo.meeting

import android.content.pm.ActivityInfo
import android.os.Bundle
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.model.LocMemberData
import com.norravo.crminterface.model.VSTATUS
import com.norravo.ui_controls.BaseActivity

/**
 * Base of the screens opened from a meeting: they turn with the device unless their orientation is
 * in the manifest, and hear the member changes that concern them.
 */
open class MeetingBaseActivity : BaseActivity() {
    /**
     * One callback per screen. It is registered in onCreate and removed in onDestroy, so a
     * destroyed screen hears no more events.
     */
    private val meetingCallback = object : CRMeetingCallback() {
        override fun memberActorChanged(operID: Short, srcTermID: Short, dstTermID: Short, actorValue: Char) =
            actorChanged(operID, srcTermID, dstTermID, actorValue)

        override fun left(operaterId: Short, member: LocMemberData?, reason: String) {
            // A leave with no member data is dropped.
            member?.let { memberLeft(operaterId, it, reason) }
        }

        override fun cammeraNumberChanged(termID: Short) = camNumberChanged(termID)

        override fun videoStatus(operID: Short, termID: Short, oldVs: VSTATUS, newVs: VSTATUS) =
            videoStatusChange(operID, termID, oldVs, newVs)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A screen that fixes its orientation in the manifest must return true from
        // manifestOriention, or this line overrides the manifest.
        if (!manifestOriention()) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        CRMeeting.registerCallback(meetingCallback)
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, so no callback reaches a screen that is being torn
        // down.
        CRMeeting.unregisterCallback(meetingCallback)
        super.onDestroy()
    }

    /** True for a screen whose orientation the manifest fixes. */
    open fun manifestOriention() = false

    /**
     * The defaults do nothing. Subclasses override only the events they need.
     */
    open fun actorChanged(operID: Short, srcTermID: Short, dstTermID: Short, actorValue: Char) {}

    open fun memberLeft(operaterId: Short, member: LocMemberData, reason: String) {}

    open fun camNumberChanged(termId: Short) {}

    open fun videoStatusChange(operId: Short, termId: Short, oldVs: VSTATUS, newVs: VSTATUS) {}
}
