/*
 * Lets a finger drag an overlay window by rewriting the x and y of its WindowManager.LayoutParams
 * and pushing them with updateViewLayout. ACTION_DOWN records the finger's raw screen position and
 * the window's position. Each ACTION_MOVE offsets the window by the finger's travel once that
 * travel passes the touch slop. The return value decides whether the view's own click handling
 * still sees the gesture.
 */
package com.norravo.meeting

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager

/**
 * Drags the floating window over other apps (float_layout) with the finger. A touch that does not
 * move is left to the window's own click, which shows its controls.
 */
class FloatWindowTouchListener(private val params: WindowManager.LayoutParams, context: Context) :
    View.OnTouchListener {
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var startX = 0
    private var startY = 0
    private var dragging = false

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // These deltas are taken before the when, so on ACTION_DOWN they compare against the
        // previous gesture's point, but they are used only for moves.
        val dx = event.rawX - downX
        val dy = event.rawY - downY
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.rawX
                downY = event.rawY
                startX = params.x
                startY = params.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Once the finger travels beyond scaledTouchSlop from the down point, dragging
                // stays true for the rest of the gesture, even if the finger comes back.
                if (Math.hypot(dx.toDouble(), dy.toDouble()) > slop) dragging = true
                if (dragging) {
                    // The window follows the finger by absolute offset from the down point. For
                    // example, down at rawX 500 with params.x 100, then a move to rawX 560, gives
                    // params.x 160. Fractions are truncated by toInt.
                    params.x = startX + dx.toInt()
                    params.y = startY + dy.toInt()
                    windowManager.updateViewLayout(v, params)
                }
            }
        }
        // False on ACTION_DOWN lets the view start its normal press handling. After a drag, true
        // is also returned for ACTION_UP, because dragging is reset only on the next down, so the
        // drag does not end in a click.
        return dragging
    }
}
