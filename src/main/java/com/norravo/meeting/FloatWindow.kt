package com.norravo.meeting

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.norravo.tool.AndroidTool

/**
 * The speaker float: a small label (who speaks) over the screen it is shown on, at the builder's
 * absolute position. The meeting screen holds one and keeps its text on the loudest member.
 */
class FloatWindow(val builder: Builder) {
    class Builder {
        var text = ""
        var absoluteXY = Pair(0, 0)
    }

    private var popup: PopupWindow? = null

    val isShowing get() = popup?.isShowing == true

    fun setText(text: String) {
        // The text is kept in the builder, so a later show uses it even while no popup is up.
        builder.text = text
        (popup?.contentView as? TextView)?.text = text
    }

    fun setXY(x: Int, y: Int) {
        builder.absoluteXY = Pair(x, y)
        // -1 keeps the current width and height. While hidden, only the stored position changes.
        popup?.update(x, y, -1, -1)
    }

    fun show(activity: Activity) {
        // Dismisses any earlier popup first, so repeated calls never leave two labels on screen.
        hide()
        val pad = AndroidTool.dip2px(activity, 8f)
        val label = TextView(activity).apply {
            text = builder.text
            setTextColor(Color.WHITE)
            // ARGB black at alpha 0xB3, which is 179 of 255, about 70%. toInt is needed because
            // the literal is a Long in Kotlin.
            setBackgroundColor(0xB3000000.toInt())
            setPadding(pad, pad / 2, pad, pad / 2)
        }
        val size = ViewGroup.LayoutParams.WRAP_CONTENT
        popup = PopupWindow(label, size, size).apply {
            showAtLocation(activity.window.decorView, Gravity.START or Gravity.TOP, builder.absoluteXY.first, builder.absoluteXY.second)
        }
    }

    fun hide() {
        popup?.dismiss()
        popup = null
    }
}
