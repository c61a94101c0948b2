package com.norravo.ui_controls

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView
import com.zrhdjx.Meeting.R

/** A blue button that turns pale while it can't be used. */
class BlueBtn(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    var useful = true
        set(value) {
            field = value
            setBackgroundColor(if (value) context.getColor(R.color.base_color) else Color.parseColor("#AECCFF"))
        }

    init {
        // A property's initial value skips its setter, so it is assigned here to paint the
        // background at creation.
        useful = true
    }
}
