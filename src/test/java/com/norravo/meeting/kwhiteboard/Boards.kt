package com.norravo.meeting.kwhiteboard

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingSync
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.WBElementData
import com.norravo.crminterface.model.WhiteBoardDescribe
import com.norravo.ui_common.LiveDataBus
import com.norravo.ui_controls.BaseActivity
import org.robolectric.Robolectric

/** A meeting with a new whiteboard shared in it, its pages shown in a screen, as the document board does. */
object Boards {
    lateinit var desc: WhiteBoardDescribe
    lateinit var activity: BaseActivity

    fun open(): WhiteBoardUIView {
        LiveDataBus.getLiveDataBus().removeData("RESET_ELEMENT_CHANGE", "REDO_ELEMENT_CHANGE", "SHOW_TXT_INPUT_LAYOUT", "SIGNATURE_IMG")
        TestApp.enterMeeting()
        ShareStateMgr.startShareNewWB()
        TestApp.idle()
        DocBoardControl.clearData()
        DocBoardControl.onInitAllBoardList(CRMeetingSync.getAllBoards(), CRMeetingMember.getMyTermId())
        desc = DocBoardControl.getWBDesc(CRMeetingSync.getCurrentSubTabID())!!
        activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val list = CustomRecycleview(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = DocAdapter(activity).also { it.setPageInfo(desc.wID) }
        activity.setContentView(list)
        TestApp.idle()
        DocBoardControl.isMarking = true
        return list.getChildAt(0) as WhiteBoardUIView
    }

    /** The elements of the first page as the meeting holds them. */
    fun served(): List<WBElementData> = CRMeetingSync.getAllBoards().first { it.wID == desc.wID }.pageDatas[0].elementList

    fun touch(v: View, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    fun stroke(v: View, y: Float) {
        touch(v, MotionEvent.ACTION_DOWN, 100f, y)
        touch(v, MotionEvent.ACTION_MOVE, 300f, y)
        touch(v, MotionEvent.ACTION_UP, 500f, y)
    }
}
