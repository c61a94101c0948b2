/*
 * Tests camera control of a remote member, Bob, who adds cameras through
 * StandInServer.remoteCamera and opens his video. The first test uses VideoCloudCtrlDialog rows to
 * toggle his mic and camera, and MemberMoreDialog to open VideoCloudCtrlActivity. The second opens
 * that activity from the dialog and holds the direction and zoom buttons, checking the motion
 * Bob's side receives. It then switches cameras through the list, sees the list follow a newly
 * added camera, and sees the screen close when his video stops.
 */
package com.norravo.meeting.ctrl

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.StandInServer
import com.norravo.crminterface.model.ASTATUS
import com.norravo.crminterface.model.SubCamInfo
import com.norravo.crminterface.model.VSTATUS
import com.norravo.meeting.memberui.MemberHelper
import com.norravo.meeting.memberui.MemberMoreDialog
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoCloudCtrlTest {
    /**
     * Only the action varies; down and up use the same point (1,1) and the current time.
     */
    private fun touch(v: View, action: Int) = v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1f, 1f, 0))

    @Test
    fun menuSwitchesDevicesAndOpensTheControl() {
        val home = TestApp.enterMeeting()
        val bob = StandInServer.remoteEnter(CRMeetingLogin.getMeetingID(), "Bob", false)
        StandInServer.remoteCamera(bob, "Dome", true)
        StandInServer.remoteSetVideo(bob, bob, true)
        TestApp.idle()
        val cam = SubCamInfo().apply { termID = bob; camID = 1 }
        // A new dialog is shown for each row; the mic row opens Bob's closed audio and the cam row
        // closes his open video.
        for (row in listOf(R.id.tvMic, R.id.tvCam)) VideoCloudCtrlDialog(home).setInfo(cam).apply { show() }.findViewById<View>(row).performClick()
        TestApp.idle()
        assertEquals(ASTATUS.AOPEN, CRMeetingMember.getAudioStatus(bob))
        assertEquals(VSTATUS.VCLOSE, CRMeetingMember.getVideoStatus(bob))
        // Video is opened again before MemberMoreDialog's video control entry is tapped.
        StandInServer.remoteSetVideo(bob, bob, true)
        TestApp.idle()
        MemberMoreDialog(home).setData(MemberHelper.getLocMemberData(bob)!!).apply { show() }.findViewById<View>(R.id.tvVideoCtrl).performClick()
        assertEquals(VideoCloudCtrlActivity::class.java.name, org.robolectric.Shadows.shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun heldButtonsMoveTheCameraAndTheListSwitchesIt() {
        val home = TestApp.enterMeeting()
        val bob = StandInServer.remoteEnter(CRMeetingLogin.getMeetingID(), "Bob", false)
        StandInServer.remoteCamera(bob, "Dome", true)
        StandInServer.remoteCamera(bob, "Door", true)
        StandInServer.remoteSetVideo(bob, bob, true)
        TestApp.idle()
        VideoCloudCtrlDialog(home).setInfo(SubCamInfo().apply { termID = bob; camID = 1 }).apply { show() }.findViewById<View>(R.id.tvCtrl).performClick()
        val ctrl = TestApp.next<VideoCloudCtrlActivity>(home)
        for ((button, motion) in listOf(R.id.ivUp to "dir1", R.id.ivRight to "dir4", R.id.ivZoomIn to "zoom2")) {
            // While a button is held its motion string reaches Bob's side, and releasing it clears
            // the motion to an empty string.
            touch(ctrl.findViewById(button), MotionEvent.ACTION_DOWN)
            assertEquals(motion, StandInServer.remoteCameraMotion(bob))
            touch(ctrl.findViewById(button), MotionEvent.ACTION_UP)
            assertEquals("", StandInServer.remoteCameraMotion(bob))
        }
        val list = ctrl.findViewById<RecyclerView>(R.id.rvCam)
        // Switch opens the camera list, and tapping row 1 chooses the second camera and hides the
        // list.
        ctrl.findViewById<View>(R.id.ivSwitch).performClick()
        TestApp.idle()
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tv).performClick()
        assertEquals(View.GONE, list.visibility)
        ctrl.findViewById<View>(R.id.ivSwitch).performClick()
        TestApp.idle()
        val current = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv)
        // Rows are numbered from 1 before the camera name, and the chosen camera is drawn in
        // base_color.
        assertEquals("2.Door", current.text.toString())
        assertEquals(ctrl.getColor(R.color.base_color), current.currentTextColor)
        // a camera the member adds meanwhile shows in the open list
        StandInServer.remoteCamera(bob, "Porch", true)
        TestApp.idle()
        // Porch, the third camera added, appears at position 2 of the list that is already open.
        assertEquals("3.Porch", list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.tv).text.toString())
        // Bob closing his own video must finish the control screen.
        StandInServer.remoteSetVideo(bob, bob, false)
        TestApp.idle()
        assertTrue(ctrl.isFinishing)
    }
}
