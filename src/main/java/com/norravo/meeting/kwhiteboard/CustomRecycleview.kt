package com.norravo.meeting.kwhiteboard

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.recyclerview.widget.RecyclerView

/**
 * The list of a board's pages, which two fingers zoom (1x to 3x) while zooming is allowed (not
 * while marking). The zoom grows from the gesture's centre across and, vertically, from the top
 * at the first page, the bottom at the last one, the middle elsewhere.
 */
class CustomRecycleview(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    var zoomScale = 1f
        private set
    private var zoomEnable = true
    private var inTop = true
    private var inBottom = false
    private var pivotX0 = -1f

    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(d: ScaleGestureDetector): Boolean {
            // The factor multiplies on every scale event and is clamped each time. For example,
            // 2.5 × 1.5 = 3.75 becomes 3, and 1.2 × 0.5 = 0.6 becomes 1.
            zoomScale = (zoomScale * d.scaleFactor).coerceIn(1f, 3f)
            pivotX0 = d.focusX
            invalidate()
            return true
        }
    })

    fun setZoomType(enable: Boolean) {
        zoomEnable = enable
        // Turning zoom off also returns the list to 1x, so no zoom is left standing while marking.
        if (!enable) zoomRecover()
    }

    fun isInTop(top: Boolean) {
        inTop = top
    }

    fun isInTop() = inTop

    fun isInBottom(bottom: Boolean) {
        inBottom = bottom
    }

    /** Feeds a touch to the zoom; true while it is a zoom gesture. */
    fun setZoomAction(event: MotionEvent): Boolean {
        if (!zoomEnable) return false
        detector.onTouchEvent(event)
        // A second finger counts as zooming even before the detector reports a gesture in
        // progress.
        return event.pointerCount > 1 || detector.isInProgress
    }

    fun posRecover() {
        pivotX0 = -1f
        invalidate()
    }

    fun zoomRecover() {
        zoomScale = 1f
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.save()
        // A negative pivotX0 (the posRecover state) zooms from the middle of the width.
        canvas.scale(zoomScale, zoomScale, if (pivotX0 < 0) width / 2f else pivotX0,
            if (inTop) 0f else if (inBottom) height.toFloat() else height / 2f)
        super.dispatchDraw(canvas)
        canvas.restore()
    }
}
