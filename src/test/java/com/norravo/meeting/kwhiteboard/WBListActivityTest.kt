/*
 * Fills the board list with a new whiteboard and a shared picture, and checks each row's name and
 * preview icon.
 */
package com.norravo.meeting.kwhiteboard

import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingSync
import com.norravo.crminterface.ShareStateMgr
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WBListActivityTest {
    @Test
    fun listsTheBoardsWithTheirIcons() {
        Boards.open()
        val pic = File(Boards.activity.cacheDir, "plan.png")
        pic.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        ShareStateMgr.startShareLocFile(pic.path)
        TestApp.idle()
        // The list is built from the meeting's boards and the local terminal id before the
        // activity opens.
        DocBoardControl.onInitAllBoardList(CRMeetingSync.getAllBoards(), CRMeetingMember.getMyTermId())
        val list = Robolectric.buildActivity(WBListActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.rvWBList)
        TestApp.idle()
        val items = (0 until list.childCount).map { list.getChildAt(it) }
        // Rows follow the meeting's order. The whiteboard comes first, named after the local
        // member and shown with the whiteboard icon, then the picture, named by its file and shown
        // with the image icon.
        assertEquals(listOf("anna", "plan.png"), items.map { it.findViewById<TextView>(R.id.tv_name).text.toString() })
        assertEquals(listOf(R.drawable.icon_wb, R.drawable.icon_img),
            items.map { shadowOf(it.findViewById<ImageView>(R.id.iv_preview).drawable).createdFromResId })
    }
}
