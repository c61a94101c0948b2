/*
 * Builds a dialog from a layout id and places its window from the constructor's settings alone:
 * onCreate sets the content, wires the listed ids to onClick, sizes and positions the window, then
 * calls the subclass's init. onStart registers a configuration listener and the subclass's meeting
 * callback, and onStop removes both, so each is live only while the dialog shows, and
 * createMeetingCallBack is asked again at every start.
 */
package com.norravo.ui_controls

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

/**
 * Base of the app's dialogs: the layout, the ids whose clicks reach onClick, and the window's
 * place. width > 1 is in dp, width or widthScale up to 1 is a share of the screen's width.
 */
abstract class BaseDialog(
    private val layoutId: Int,
    private val keyArray: IntArray? = null,
    private val fromBottom: Boolean = false,
    private val width: Double = 0.0,
    private val widthScale: Double = 0.0,
    private val margin: Int = 0,
    private val gravity: Int = Gravity.CENTER,
    private val cancelOutside: Boolean = true,
    @get:JvmName("activityProp") val activity: BaseActivity
) : Dialog(activity), View.OnClickListener {

    abstract fun init()

    override fun onClick(v: View) {}

    fun getActivity() = activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because Android refuses a window feature once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutId)
        setCanceledOnTouchOutside(cancelOutside)
        // Runs after setContentView so the ids can be found; an id missing from the layout is
        // skipped.
        keyArray?.forEach { findViewById<View>(it)?.setOnClickListener(this) }
        val metrics = context.resources.displayMetrics
        // widthScale wins when positive. At density 3 on a 1080 px screen with margin 16: width
        // 300 gives 900 px; 0.8 gives 864 - 96 = 768 px; 0 gives 1080 - 96 = 984 px. Margins are
        // not subtracted in the dp case.
        val scale = if (widthScale > 0) widthScale else width
        val w = when {
            scale > 1 -> (scale * metrics.density).toInt()
            scale > 0 -> (metrics.widthPixels * scale).toInt() - 2 * (margin * metrics.density).toInt()
            else -> metrics.widthPixels - 2 * (margin * metrics.density).toInt()
        }
        window?.apply {
            // Clears the window's own background so only what the layout draws shows.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT)
            // fromBottom overrides gravity.
            setGravity(if (fromBottom) Gravity.BOTTOM else gravity)
        }
        init()
    }

    private var meetingCallback: com.norravo.crminterface.CRMeetingCallback? = null

    /** The dialog's meeting callback, registered while it shows. */
    open fun createMeetingCallBack(): com.norravo.crminterface.CRMeetingCallback? = null

    /**
     * With no args the string is returned as stored, without format processing.
     */
    fun getString(id: Int, vararg args: Any): String = if (args.isEmpty()) context.getString(id) else context.getString(id, *args)

    fun setCloseable(closeable: Boolean): BaseDialog {
        setCancelable(closeable)
        setCanceledOnTouchOutside(closeable)
        return this
    }

    /** Lets the dialog sit over the page without dimming it. */
    fun cleanFlag() {
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    fun startActivity(cls: Class<*>) = activity.startActivity(cls)

    fun showToast(msg: String) = activity.showToast(msg)

    /** The device turned while the dialog shows. */
    open fun onConfigurationChanged(newConfig: android.content.res.Configuration) {}

    private val configCallback = object : android.content.ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: android.content.res.Configuration) = this@BaseDialog.onConfigurationChanged(newConfig)
        override fun onLowMemory() {}
    }

    override fun onStart() {
        super.onStart()
        context.registerComponentCallbacks(configCallback)
        meetingCallback = createMeetingCallBack()?.also { com.norravo.crminterface.CRMeeting.registerCallback(it) }
    }

    override fun onStop() {
        context.unregisterComponentCallbacks(configCallback)
        meetingCallback?.let { com.norravo.crminterface.CRMeeting.unregisterCallback(it) }
        super.onStop()
    }
}
