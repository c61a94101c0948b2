/*
 * Collects touch points into one Path that onDraw strokes. On request it renders that path alone
 * into a new bitmap sized to its bounds. The view keeps that bitmap until the next request or
 * bitmapRecycle frees it.
 */
package com.norravo.meeting.kwhiteboard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/** The signature pad: a finger writes in black; the writing comes out cropped on a clear ground. */
class HandwriteView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val path = Path()
    private var drawn = false
    private var bitmap: Bitmap? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = Color.BLACK
        strokeWidth = 10f
    }

    fun setStrokeWidth(width: Int) {
        paint.strokeWidth = width.toFloat()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Each down starts a new stroke in the same path; every other action, up and extra fingers
        // included, extends the current one.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) path.moveTo(event.x, event.y)
        else path.lineTo(event.x, event.y)
        drawn = true
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) = canvas.drawPath(path, paint)

    /** The writing cropped to its strokes; null while nothing is written. */
    fun getRecBitmap(): Bitmap? {
        if (!drawn) return null
        val r = RectF()
        path.computeBounds(r, true)
        // Widened by a full stroke width on each side so round caps at the edges are not cut. For
        // example, a 100×40 bound with width 10 gives a 120×60 bitmap.
        r.inset(-paint.strokeWidth, -paint.strokeWidth)
        // The previous result is recycled here, so a bitmap returned earlier must not be used
        // after another call.
        bitmapRecycle()
        return Bitmap.createBitmap(r.width().toInt().coerceAtLeast(1), r.height().toInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888).also {
            Canvas(it).apply { translate(-r.left, -r.top) }.drawPath(path, paint)
            bitmap = it
        }
    }

    fun bitmapRecycle() {
        bitmap?.recycle()
        bitmap = null
    }
}
