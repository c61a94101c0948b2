/*
 * Checks undo and redo of board marks through DocBoardControl against the elements the meeting
 * holds and the button states posted on the bus.
 */
package com.norravo.meeting.kwhiteboard

import com.norravo.TestApp
import com.norravo.meeting.kwhiteboard.Boards.served
import com.norravo.ui_common.LiveDataBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DocBoardControlTest {
    /**
     * Reads the posted undo and redo enable flags in that order, settling queued work before each
     * read.
     */
    private fun buttons() = listOf("RESET_ELEMENT_CHANGE", "REDO_ELEMENT_CHANGE").map {
        TestApp.idle()
        LiveDataBus.getLiveDataBus().with(it, Boolean::class.java).value
    }

    @Test
    fun undoAndRedo() {
        val page = Boards.open()
        Boards.stroke(page, 100f)
        Boards.stroke(page, 200f)
        assertEquals(listOf(true, false), buttons())
        val id = Boards.desc.wID
        // Two strokes undone twice empty the page and leave only redo enabled. One redo brings one
        // stroke back and turns undo on again.
        DocBoardControl.reset(id)
        DocBoardControl.reset(id)
        assertEquals(0, served().size)
        assertEquals(listOf(false, true), buttons())
        DocBoardControl.redo(id)
        assertEquals(1, served().size)
        assertEquals(listOf(true, true), buttons())
    }
}
