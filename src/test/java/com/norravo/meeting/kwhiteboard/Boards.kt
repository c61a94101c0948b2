package com.norravo.meeting.kwhiteboard

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingSync
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.WBElementData
import com.norravo.crminterface.model.WhiteBoardDescribe
import com.norravo.meeting.MeetingActivity
import com.norravo.ui_common.LiveDataBus
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R

/** A meeting with a new whiteboard shared in it, shown on the meeting screen's document board page with marking on. */
object Boards {
    /**
     * Set by open(). Reading it before open() throws, as it is lateinit.
     */
    lateinit var desc: WhiteBoardDescribe
    lateinit var activity: BaseActivity

    fun open(): WhiteBoardUIView {
        // Clears these bus keys so a value posted in an earlier test is not read back here.
        LiveDataBus.getLiveDataBus().removeData("RESET_ELEMENT_CHANGE", "REDO_ELEMENT_CHANGE", "SHOW_TXT_INPUT_LAYOUT", "SIGNATURE_IMG")
        val screen = TestApp.enterMeeting()
        ShareStateMgr.startShareNewWB()
        TestApp.idle()
        // The board just started is the current sub tab.
        desc = DocBoardControl.getWBDesc(CRMeetingSync.getCurrentSubTabID())!!
        activity = screen
        // Turns marking on before the page view is looked up.
        screen.findViewById<View>(R.id.markOpen).performClick()
        TestApp.idle()
        // The first child of rvDoc is the view of the board's first page.
        return page(screen).findViewById<RecyclerView>(R.id.rvDoc).getChildAt(0) as WhiteBoardUIView
    }

    /** The document board page (page 3) of the meeting screen. */
    fun page(screen: MeetingActivity): View = screen.supportFragmentManager.fragments.filterIsInstance<DocBoardFragment>().single().requireView()

    /** The elements of the first page as the meeting holds them. */
    fun served(): List<WBElementData> = CRMeetingSync.getAllBoards().first { it.wID == desc.wID }.pageDatas[0].elementList

    fun touch(v: View, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        // Down time and event time are the same. x and y are in the view's own pixels, and the
        // meta state is 0.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    /**
     * Draws a level line from x 100 to x 500 at height y, with one move in between.
     */
    fun stroke(v: View, y: Float) {
        touch(v, MotionEvent.ACTION_DOWN, 100f, y)
        touch(v, MotionEvent.ACTION_MOVE, 300f, y)
        touch(v, MotionEvent.ACTION_UP, 500f, y)
    }
}
