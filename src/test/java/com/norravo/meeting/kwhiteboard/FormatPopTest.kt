/*
 * Picks a size, a colour and a larger text size in the format popup, and checks that they reach
 * the board's settings and the element of the next stroke.
 */
package com.norravo.meeting.kwhiteboard

import android.graphics.Color
import android.widget.TextView
import com.norravo.crminterface.model.WBLineElement
import com.norravo.ui_common.PopUtil
import com.norravo.ui_controls.ImgTextView
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FormatPopTest {
    @Test
    fun choicesReachTheBoard() {
        val page = Boards.open()
        val mine = Color.parseColor(DocColorUtil.randomColorList[1])
        // Maps yellow to a colour from the random list and back again, so a yellow pick is
        // expected to come out as that colour rather than plain yellow.
        DocColorUtil.colorConvertMap.apply { put(Color.YELLOW, mine); put(mine, Color.YELLOW) }
        val desc = Boards.desc
        val anchor = ImgTextView(Boards.activity, null)
        Boards.activity.findViewById<android.view.ViewGroup>(android.R.id.content).addView(anchor)
        // Each call opens a fresh popup and taps one item in it. The callback writes the chosen
        // pixel size and colour into the board description.
        val choose = { id: Int ->
            PopUtil.showFormatPop(anchor, desc.elementPixel, desc.elementColor, false, 1) { p, c ->
                desc.elementPixel = p
                desc.elementColor = c
            }.contentView.findViewById<TextView>(id).performClick()
        }
        choose(R.id.ivSize3)
        choose(R.id.ivYellow)
        DocBoardControl.txtSize = 20
        choose(R.id.tvPlus)
        // Size 3 gives 6 pixels, and one plus step raises the text size from 20 to 25.
        assertEquals(listOf(6, mine, 25), listOf(desc.elementPixel, desc.elementColor, DocBoardControl.txtSize))
        assertNotNull(DocColorUtil.drawableMap[desc.elementColor])

        // A pen stroke then carries the chosen width and colour.
        desc.markType = 1
        Boards.stroke(page, 100f)
        val line = Boards.served().single() as WBLineElement
        assertEquals(listOf(6, mine), listOf(line.pixel, line.color))
    }
}
