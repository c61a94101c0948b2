/*
 * A wrap-content popup with three text choices. Tapping one reports its index to the listener set
 * by setClickListener and closes the popup, and show places the popup directly above an anchor
 * view.
 */
package com.norravo.meeting.mediashareui

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.zrhdjx.Meeting.R

class DefPop(contentView: View) :
    PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
    private var tv1: TextView? = null
    private var tv2: TextView? = null
    private var tv3: TextView? = null
    /**
     * Receives 0, 1 or 2 for tv1, tv2 and tv3. The default does nothing, so a tap made before
     * setClickListener only dismisses.
     */
    private var clickListener: (Int) -> Unit = { }

    init {
        tv1 = contentView.findViewById(R.id.tv1)
        tv1?.setOnClickListener {
            clickListener.invoke(0)
            this.dismiss()
        }
        tv2 = contentView.findViewById(R.id.tv2)
        tv2?.setOnClickListener {
            clickListener.invoke(1)
            this.dismiss()
        }
        tv3 = contentView.findViewById(R.id.tv3)
        tv3?.setOnClickListener {
            clickListener.invoke(2)
            this.dismiss()
        }
    }

    fun setClickListener(listener: (Int) -> Unit):DefPop{
        this.clickListener = listener
        return this@DefPop
    }

    fun show(view: View) {
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // The content has no size before it is shown, so it is measured first. With a 40 px anchor
        // and 120 px content, offY is -160, which lifts the popup from below the anchor so it ends
        // at the anchor's top edge.
        val offY = -(view.height + contentView.measuredHeight)
        this.showAsDropDown(view, 0, offY)
    }


}
