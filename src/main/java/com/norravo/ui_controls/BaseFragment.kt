package com.norravo.ui_controls

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.CRMeetingMgrCallback

/**
 * Base of the signed-in home's tabs: the layout, the ids whose clicks reach onClick, and the
 * fragment's manager callback, registered for the fragment's life.
 */
abstract class BaseFragment : Fragment(), View.OnClickListener {
    val mainhandler = Handler(Looper.getMainLooper())
    private val clickIds = LinkedHashSet<Int>()
    private var mgrCallback: CRMeetingMgrCallback? = null

    abstract fun getLayoutId(): Int

    /** Runs once the fragment's view is made. */
    abstract fun init()

    /** The views with these ids send their clicks to onClick. */
    fun getClickIDList(vararg ids: Int) {
        // A set, so a repeated id is wired once. The ids are wired before init() runs, so ids
        // added in init() or later take effect only when the view is made again.
        clickIds.addAll(ids.toList())
    }

    override fun onClick(v: View) {}

    open fun createMeetingMgrCallBack(): CRMeetingMgrCallback? = null

    fun startActivity(cls: Class<*>) = startActivity(Intent(activity, cls))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole life, not only while its view exists; it is removed
        // in onDestroy.
        mgrCallback = createMeetingMgrCallBack()?.also { CRMeetingMgr.registerCallback(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        clickIds.forEach { view.findViewById<View>(it)?.setOnClickListener(this) }
        init()
    }

    override fun onDestroy() {
        // Drops everything still posted, so none of it runs after the fragment is gone.
        mainhandler.removeCallbacksAndMessages(null)
        mgrCallback?.let { CRMeetingMgr.unregisterCallback(it) }
        super.onDestroy()
    }
}
