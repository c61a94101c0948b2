/*
 * Exercises the meeting screen's document board page: showing a shared file with the watermark,
 * the marking bar with its pen and eraser, paging and closing marks, leaving the board, and how
 * the text input handles taps. The first test shares a PNG written on the spot. The second test
 * opens a new whiteboard through Boards and switches it to text mode.
 */
package com.norravo.meeting.kwhiteboard

import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingSync
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.meeting.kvideoui.VideoWallFragment
import com.norravo.meeting.settings.MeetingOption
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DocBoardFragmentTest {
    /**
     * Returns the resource id of the top compound drawable, which is index 1 in Android's left,
     * top, right, bottom order and is where these buttons carry their icon.
     */
    private fun icon(v: View) = shadowOf((v as TextView).compoundDrawables[1]).createdFromResId

    @Test
    fun showsTheSharedDocumentWithTheWatermarkMarksItAndStops() {
        val screen = TestApp.enterMeeting()
        // With the watermark option on, the page shows the watermark layer carrying the local
        // member's name.
        MeetingOption.setConfig(true, MEET_OPTID_DEF.OPTID_SCREENSHARE_WATERMARK)
        val pic = File(screen.cacheDir, "plan.png")
        // Writes a real 40 by 30 PNG so that the share has a file it can open.
        pic.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        ShareStateMgr.startShareLocFile(pic.path)
        TestApp.idle()
        val page = Boards.page(screen)
        assertEquals("Document", page.findViewById<TextView>(R.id.shareTitle).text.toString())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.llWaterMark).visibility)
        assertEquals("anna", page.findViewById<TextView>(R.id.tvName1).text.toString())
        val doc = page.findViewById<RecyclerView>(R.id.rvDoc).getChildAt(0) as WhiteBoardUIView

        screen.findViewById<View>(R.id.markOpen).performClick()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.llMarkBottom).visibility)
        // The selected tool's icon turns blue and the other tool's icon returns to its plain form.
        // The two clicks check both directions.
        screen.findViewById<View>(R.id.ivEraser).performClick()
        assertEquals(listOf(R.drawable.eraser_blue, R.drawable.pen_black), listOf(R.id.ivEraser, R.id.ivPen).map { icon(screen.findViewById(it)) })
        screen.findViewById<View>(R.id.ivPen).performClick()
        assertEquals(listOf(R.drawable.eraser, R.drawable.pen_blue), listOf(R.id.ivEraser, R.id.ivPen).map { icon(screen.findViewById(it)) })
        // A stroke on the shared document becomes one element on the first page of that document's
        // board, which is found by its file name.
        Boards.stroke(doc, 10f)
        TestApp.idle()
        assertEquals(1, CRMeetingSync.getAllBoards().single { it.docName == "plan.png" }.pageDatas[0].elementList.size)
        // pages of the document that have not come yet are not searched for marks
        val desc = DocBoardControl.getWBDesc(CRMeetingSync.getCurrentSubTabID())!!
        desc.pageCount = 3
        screen.findViewById<View>(R.id.nextMarkPage).performClick()
        assertEquals(0, desc.curPage)
        // Closing marking hides the bottom bar again.
        screen.findViewById<View>(R.id.markClose).performClick()
        assertEquals(View.GONE, page.findViewById<View>(R.id.llMarkBottom).visibility)

        // Leaving the board makes the video wall the screen's only visible fragment.
        page.findViewById<View>(R.id.exitWb).performClick()
        TestApp.idle()
        assertTrue(screen.supportFragmentManager.fragments.single { !it.isHidden } is VideoWallFragment)
    }

    @Test
    fun aTapOnTheOpenTextFieldKeepsItAndATapAwayCancelsIt() {
        val doc = Boards.open()
        // In this mode a finger lifted on the board opens the text input, as the first assertion
        // below expects.
        Boards.desc.markType = 3
        Boards.touch(doc, MotionEvent.ACTION_UP, 100f, 200f)
        TestApp.idle()
        val board = Boards.activity.supportFragmentManager.fragments.filterIsInstance<DocBoardFragment>().single()
        val input = board.requireView().findViewById<View>(R.id.groupInput)
        val field = board.requireView().findViewById<View>(R.id.etText)
        // Sends a down event to the fragment at height y and returns whether the fragment took the
        // event.
        fun down(y: Int) = board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, y.toFloat(), 0))
        assertEquals(View.VISIBLE, input.visibility)
        // A tap five pixels inside the field's top is taken and keeps the input open. A tap 100
        // pixels above the field is not taken and closes the input.
        assertTrue(down(field.top + 5))
        assertEquals(View.VISIBLE, input.visibility)
        assertFalse(down(field.top - 100))
        assertEquals(View.GONE, input.visibility)
    }
}
