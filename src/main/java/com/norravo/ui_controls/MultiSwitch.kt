/*
 * Forwards user clicks on a switch to a Kotlin listener with its state.
 */
package com.norravo.ui_controls

import android.content.Context
import android.util.AttributeSet
import android.widget.Switch

/** A settings row with an on/off switch; its label is android:text. */
class MultiSwitch(context: Context, attrs: AttributeSet?) : Switch(context, attrs) {
    private var listener: (Boolean) -> Unit = {}

    init {
        // The switch toggles before this listener runs, so it gets the new state; setSwitchState
        // never calls it.
        setOnClickListener { listener(isChecked) }
    }

    fun setSwitchState(state: Boolean) {
        isChecked = state
    }

    fun getSwitchState() = isChecked

    fun setClickListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }
}
