/*
 * Opens the meeting's two document lists, the opened documents and the net disk, and checks that
 * tapping a row acts on that row and closes the list. tapFirst returns the row texts seen before
 * the tap, so each test checks both what was listed and what the tap did.
 */
package com.norravo.meeting.kwhiteboard

import android.app.Activity
import android.graphics.Bitmap
import androidx.recyclerview.widget.RecyclerView
import com.norravo.TestApp
import com.norravo.crminterface.CRFileTransfer
import com.norravo.crminterface.CRMeetingSync
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.ERR_TYPE
import com.norravo.crminterface.model.FIXED_TABTYPE_DEF
import com.norravo.crminterface.model.NETDISK_TYPE
import com.norravo.meetingmgr.ScreenTest
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DocListsTest : ScreenTest() {
    /**
     * Taps the first row of the list's rvDoc and requires the list activity to be finishing
     * afterwards.
     */
    private fun tapFirst(list: Activity): List<String> {
        val rv = list.findViewById<RecyclerView>(R.id.rvDoc)
        val rows = TestApp.texts(rv)
        rv.getChildAt(0).performClick()
        TestApp.idle()
        assertTrue(list.isFinishing)
        return rows
    }

    @Test
    fun openedDocumentsShowTheTappedBoard() {
        val home = TestApp.enterMeeting()
        ShareStateMgr.startShareNewWB()
        TestApp.idle()
        // The new board's sub tab id is kept before the share stops, so the test can show that the
        // tap makes that board current again.
        val board = CRMeetingSync.getCurrentSubTabID()
        ShareStateMgr.stopShare()
        TestApp.idle()
        // The only opened document is the new whiteboard, listed under the local member's name.
        assertEquals(listOf("anna"), tapFirst(open(home, DocOpenedActivity::class.java)))
        assertEquals(board, CRMeetingSync.getCurrentSubTabID())
    }

    @Test
    fun theNetDiskSharesTheTappedFile() {
        val home = TestApp.enterMeeting()
        val pic = File(home.cacheDir, "plan.png")
        pic.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Uploads the picture to the user net disk. The callback ignores every event because the
        // test only needs the file to be listed.
        CRFileTransfer.sendFile(NETDISK_TYPE.NDISK_USER, object : CRFileTransfer.FileTransferEventCallback {
            override fun transferFinish(id: String, up: Boolean, c: String, md5: String, o: Long, s: Long, p: String, url: String) {}
            override fun transferFail(id: String, e: ERR_TYPE, c: String) {}
            override fun transferProgress(id: String, percent: Int, up: Boolean, c: String) {}
        }, "1", pic.path, 0, HashMap(), "")
        // Selects the user disk for the list opened next. Tapping its file shares it, and the main
        // tab becomes the fixed document board.
        NetdiskActivity.setSelectType(NETDISK_TYPE.NDISK_USER)
        assertEquals(listOf("plan.png"), tapFirst(open(home, NetdiskActivity::class.java)))
        assertEquals(FIXED_TABTYPE_DEF.FIXED_BOARD_DOC.value(), ShareStateMgr.getCurMainTab().localID)
    }
}
