/*
 * Drives the meeting's floating windows under Robolectric. The first test builds the float_layout
 * overlay by hand and gives a FloatWindowTouchListener the same LayoutParams object the window
 * manager holds, so a drag must change those params in place. It then checks that
 * FloatVideoCtrlTimer hides both control groups once the looper advances three seconds. The second
 * test shows a FloatWindow built from its Builder, reaches the label through the latest popup
 * Robolectric recorded, and checks that position, later text changes and hide all reach that
 * popup. TestApp.enterMeeting must run before getMainVideoCam so that a main video exists.
 */
package com.norravo.meeting

import android.graphics.PixelFormat
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingVideo
import com.norravo.crminterface.model.SubCamInfo
import com.norravo.meeting.kvideoui.VideoView
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FloatWindowTest {
    @Test
    fun floatingWindowShowsTheMainVideoDragsAndHidesItsControls() {
        TestApp.enterMeeting()
        val act = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val float = View.inflate(act, R.layout.float_layout, null)
        // The listener receives this same params object, so a drag edits it directly; x=100 and
        // y=600 are the start the drag is measured from.
        val params = WindowManager.LayoutParams(230, 420, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT).apply { gravity = Gravity.START or Gravity.TOP; x = 100; y = 600 }
        val main = CRMeetingVideo.getMainVideoCam()
        // Subscribing the VideoView with the main camera's term and camera ids is what makes it
        // show that member's nickname, which is checked after idle.
        float.findViewById<VideoView>(R.id.videoView).setSubCamInfo(SubCamInfo().apply { termID = main.termID; camID = main.camID }, true)
        float.setOnTouchListener(FloatWindowTouchListener(params, act))
        act.windowManager.addView(float, params)
        TestApp.idle()
        assertEquals(listOf(CRMeetingMember.getNicknameById(main.termID)), TestApp.texts(float.findViewById(R.id.videoView)))
        val t = SystemClock.uptimeMillis()
        // Down at (20,20) and up at (80,120) give a drag of 60 by 100, so the window should move
        // from (100,600) to (160,700); all three events share down time t.
        float.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20f, 20f, 0))
        float.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80f, 120f, 0))
        float.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 80f, 120f, 0))
        assertEquals(160 to 700, params.x to params.y)
        val controls = listOf(R.id.groupClick, R.id.groupMicCam).map { float.findViewById<Group>(it) }
        // Both groups are forced visible first, so the final check proves the timer hid them
        // rather than them starting hidden.
        controls.forEach { it.visibility = View.VISIBLE }
        FloatVideoCtrlTimer(controls[0], controls[1], act).start()
        // Idling the main looper for three seconds runs the timer's delayed work, after which both
        // groups must be GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(listOf(View.GONE, View.GONE), controls.map { it.visibility })
    }

    @Test
    fun speakerFloatTellsWhoSpeaksWhereItIsPut() {
        val act = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val float = FloatWindow(FloatWindow.Builder())
        float.setText("Speaking: Bob")
        float.setXY(10, 500)
        float.show(act)
        assertTrue(float.isShowing)
        // The label comes from Robolectric's latest popup window, and its root layout params must
        // carry the y given to setXY.
        val label = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as TextView
        assertEquals(500, (label.rootView.layoutParams as WindowManager.LayoutParams).y)
        // Text set after show must update the visible label at once.
        float.setText("Speaking: Cid")
        assertEquals("Speaking: Cid", label.text.toString())
        float.hide()
        assertFalse(float.isShowing)
    }
}
