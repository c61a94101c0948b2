/*
 * Turns each keyword in a text into a clickable link on a TextView.
 */
package com.norravo.ui_controls

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

object CRClickSpan {
    /** Shows [text] with each keyword as a link that hands the keyword to [listener]. */
    fun setTextHighLightWithClick(textView: TextView, text: String, keywords: List<String>, listener: (String) -> Unit) {
        val span = SpannableString(text)
        for (keyword in keywords) {
            var start = text.indexOf(keyword)
            while (start >= 0) {
                span.setSpan(object : ClickableSpan() {
                    // Each span captures its own keyword, so the listener learns which one was
                    // tapped.
                    override fun onClick(widget: View) = listener(keyword)
                }, start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The search resumes after the match, so matches of one keyword don't overlap:
                // "abab" with "ab" gets spans at 0–2 and 2–4.
                start = text.indexOf(keyword, start + keyword.length)
            }
        }
        textView.text = span
        // Without this movement method the spans receive no clicks.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
