/*
 * Collects the dialog's settings through chainable setters and applies them in init, when the
 * dialog is created; a title, hint, input type or limit set after the first show is not applied.
 */
package com.norravo.ui_controls

import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zrhdjx.Meeting.R

/** Asks for one line of text; the listener gets (confirmed, text) when a button closes it. */
class InputDialog(activity: BaseActivity) :
    BaseDialog(R.layout.dialog_input, intArrayOf(R.id.tvCancel, R.id.tvConfirm), width = 0.8, activity = activity) {
    private var title = ""
    private var hint = ""
    private var text = ""
    private var confirmStr = ""
    private var maxCount = 0
    private var number = false
    private var listener: (Boolean, String) -> Unit = { _, _ -> }
    /**
     * Lazy, so it is first looked up in init, after the content is set.
     */
    private val etInput by lazy { findViewById<EditText>(R.id.etInput) }

    override fun init() {
        // Only the two buttons close it: back and outside taps are ignored.
        setCloseable(false)
        findViewById<TextView>(R.id.tvTitle).text = title
        // An empty confirm string keeps the layout's label.
        if (confirmStr.isNotEmpty()) findViewById<TextView>(R.id.tvConfirm).text = confirmStr
        etInput.hint = hint
        if (number) etInput.inputType = InputType.TYPE_CLASS_NUMBER
        // A max count of 0 or less leaves the length unlimited.
        if (maxCount > 0) etInput.filters = arrayOf(InputFilter.LengthFilter(maxCount))
        etInput.setText(text)
    }

    override fun onClick(v: View) {
        dismiss()
        // Confirmed is true only for tvConfirm; tvCancel passes false, along with the text as
        // typed.
        listener(v.id == R.id.tvConfirm, etInput.text.toString())
    }

    fun setInputTitle(title: String) = apply { this.title = title }
    fun setInputHint(hint: String) = apply { this.hint = hint }
    fun setInputText(text: String) = apply { this.text = text }
    fun setConfirmStr(str: String) = apply { confirmStr = str }
    fun setInputMaxCount(count: Int) = apply { maxCount = count }
    fun setNumberInput() = apply { number = true }
    fun setListener(listener: (Boolean, String) -> Unit) = apply { this.listener = listener }
}
