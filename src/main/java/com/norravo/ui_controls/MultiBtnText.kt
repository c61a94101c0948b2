/*
 * Lays out a row of two texts, name and value, and keeps a selected flag that the check mark
 * beside the value mirrors.
 */
package com.norravo.ui_controls

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.zrhdjx.Meeting.R

/** A settings row: its name (android:text), the current value on the right and a selected mark. */
class MultiBtnText(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val tvName = TextView(context)
    private val tvType = TextView(context)
    private var selected = false

    init {
        gravity = Gravity.CENTER_VERTICAL
        // Only android:text is read from the XML attributes; it becomes the name.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        tvName.text = a.getText(0)
        a.recycle()
        tvType.gravity = Gravity.END
        // Zero width with weight 1 lets the name take the space the value leaves.
        addView(tvName, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(tvType, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setName(name: String) {
        tvName.text = name
    }

    fun setDefaultType(type: String) {
        tvType.text = type
    }

    fun showSingleSelect(select: Boolean) {
        selected = select
        // Passing false removes the mark; isSelect reports the last value set here.
        tvType.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (select) R.drawable.checkbox_check else 0, 0)
    }

    fun isSelect() = selected
}
