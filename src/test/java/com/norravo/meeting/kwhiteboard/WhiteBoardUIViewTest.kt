/*
 * Draws on the board view and checks both what the meeting stores and what the view paints. It
 * covers pen and marker lines, erasing by touch, and text that takes the current format and whose
 * edits undo as one step. The screen size and native graphics are fixed so that the pixel checks
 * read real drawing at known places.
 */
package com.norravo.meeting.kwhiteboard

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.MotionEvent
import com.norravo.TestApp
import com.norravo.crminterface.model.WBLineElement
import com.norravo.crminterface.model.WBTextElement
import com.norravo.meeting.kwhiteboard.Boards.served
import com.norravo.meeting.kwhiteboard.Boards.stroke
import com.norravo.meeting.kwhiteboard.Boards.touch
import com.norravo.ui_common.LiveDataBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WhiteBoardUIViewTest {
    @Test
    fun penMarkerAndEraser() {
        val page = Boards.open()
        // A blue 8-pixel pen stroke runs along y 100 from x 100 to 500, so pixel (300, 100) lies
        // on it.
        Boards.desc.apply { markType = 1; elementColor = Color.BLUE; elementPixel = 8 }
        stroke(page, 100f)
        // The marker stroke is stored as fluorescent. When painted, it keeps full red, with green
        // between 100 and 200.
        Boards.desc.apply { markType = 2; elementColor = Color.RED }
        stroke(page, 300f)
        assertEquals(listOf(false, true), served().map { (it as WBLineElement).fluorescent })
        val shot = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
        page.draw(Canvas(shot))
        assertEquals(Color.BLUE, shot.getPixel(300, 100))
        val marker = shot.getPixel(300, 300)
        assertTrue(Color.red(marker) == 255 && Color.green(marker) in 100..200)

        Boards.desc.markType = 0
        // A single down event two pixels below the pen line removes that line and leaves only the
        // marker line.
        touch(page, MotionEvent.ACTION_DOWN, 200f, 102f)
        assertEquals(listOf(true), served().map { (it as WBLineElement).fluorescent })
        // After the erase, the board's local page and the meeting's copy must hold the same
        // elements.
        assertEquals(served(), Boards.desc.pageDatas[0].elementList)
    }

    @Test
    fun textTakesTheFormatAndEditsKeepUndo() {
        val page = Boards.open()
        var input: InputTxtElementBean? = null
        // Lifting a finger in text mode posts an InputTxtElementBean here, carrying the view and
        // the element to fill.
        LiveDataBus.getLiveDataBus().with("SHOW_TXT_INPUT_LAYOUT", InputTxtElementBean::class.java).observeForever { input = it }
        Boards.desc.markType = 3
        DocBoardControl.apply { txtSize = 30; txtBold = true; txtItalic = false; txtUnderLine = true }
        touch(page, MotionEvent.ACTION_UP, 100f, 200f)
        TestApp.idle()
        // Adds the text through the view, as the board page's input would. The stored element
        // takes the size, bold, italic and underline settings made above.
        input!!.wbUIView.addTxtEle("Agenda", input!!.wbEleData)
        DocBoardControl.waitTxtInput = false // the board page's input closes, as its confirm does
        val text = served().single() as WBTextElement
        assertEquals(listOf("Agenda", 30, true, false, true), listOf(text.getTxt(), text.size, text.bold, text.italic, text.underline))

        // This tap is 10 and 20 pixels away from the first and lands on the existing text, so the
        // bean comes back marked as modify.
        touch(page, MotionEvent.ACTION_UP, 110f, 220f)
        TestApp.idle()
        assertTrue(input!!.modify)
        (input!!.wbEleData as WBTextElement).setTxt("Plan", false, true, false, 20)
        input!!.wbUIView.modifyTxtEle(input!!.wbEleData)
        assertEquals("Plan", (served().single() as WBTextElement).getTxt())
        // A single reset undoes the whole edit and brings back the first text.
        DocBoardControl.reset(Boards.desc.wID)
        assertEquals("Agenda", (served().single() as WBTextElement).getTxt())
    }
}
