/*
 * Checks that clearing from the more-actions dialog asks for confirmation and then removes every
 * mark on the page, both from the meeting and from the local description. It also checks that a
 * clear dialog built as not clearable leaves its clear item unclickable.
 */
package com.norravo.meeting.kwhiteboard

import android.view.View
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MarkMoreDialogTest {
    @Test
    fun confirmedClearRemovesThePageMarks() {
        val page = Boards.open()
        Boards.stroke(page, 100f)
        Boards.stroke(page, 200f)
        MarkMoreDialog(Boards.activity).setCurTabID(Boards.desc.wID).setClearable(true).show()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvClear).performClick()
        // The first tap opens a MarkClearDialog, and tapping that dialog's own clear item confirms
        // the clear.
        val confirm = ShadowDialog.getLatestDialog() as MarkClearDialog
        confirm.findViewById<View>(R.id.tvClear).performClick()
        assertEquals(0, Boards.served().size)
        assertEquals(0, Boards.desc.pageDatas[0].elementList.size)

        MarkClearDialog(Boards.activity).setClearable(false).show()
        assertFalse(ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvClear).isClickable)
    }
}
