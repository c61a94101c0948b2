package com.norravo.ui_common

import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.norravo.bubbleview.BubblePopupWindow
import com.norravo.bubbleview.BubbleTextView
import com.norravo.bubbleview.RelativePos
import com.norravo.meeting.kwhiteboard.DocColorUtil
import com.norravo.meeting.kwhiteboard.FormatPop
import com.norravo.ui_controls.ImgTextView
import com.zrhdjx.Meeting.R

/** The meeting's small pop-ups. */
object PopUtil {
    /**
     * The marking format pop-up over [anchor] (no width choice for the fluorescent pen); the
     * chosen width and colour reach [cb], yellow turned into the member's own colour.
     */
    fun showFormatPop(anchor: ImgTextView, pixel: Int, color: Int, isFl: Boolean, randomIndex: Int, cb: (Int, Int) -> Unit): FormatPop {
        val view = LayoutInflater.from(anchor.context).inflate(R.layout.pop_format, null)
        return FormatPop(view, pixel, color, isFl, randomIndex).setClickListener { p, c -> cb(p, DocColorUtil.colorConvertMap[c] ?: c) }
            .also {
                it.isFocusable = true
                it.show(anchor)
            }
    }

    /** A bubble over [anchor] telling of a vote that started ([start]) or ended; a tap on it runs [onClick]. */
    fun showVotePop(anchor: View, start: Boolean, onClick: () -> Unit): PopupWindow {
        val view = LayoutInflater.from(anchor.context).inflate(R.layout.simple_text_bubble, null)
        val text = view.findViewById<BubbleTextView>(R.id.popup_bubble)
        text.setText(if (start) R.string.vote_pop_start else R.string.vote_pop_end)
        return BubblePopupWindow(view, text).also { pop ->
            text.setOnClickListener {
                pop.dismiss()
                onClick()
            }
            pop.showArrowTo(anchor, RelativePos(0, 1), 0, 0)
        }
    }
}
