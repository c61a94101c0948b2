package com.norravo.ui_controls

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.model.TabID
import com.norravo.ui_common.IconToast

/**
 * Base of the meeting screen's pages (video wall, screen share, media share, document board): the
 * layout, the page's meeting callback for its life, and what the meeting screen asks of a page.
 */
abstract class MeetPageFragment : Fragment(), View.OnClickListener {
    private var meetingCallback: CRMeetingCallback? = null

    val baseActivity: BaseActivity?
        get() = activity as? BaseActivity

    abstract fun getLayoutId(): Int

    /** Runs once the page's view is made. */
    abstract fun init()

    /** Whether the pages may be swiped while this one shows. */
    open fun pageScrollEnable() = true

    open fun zoomEnable() = false

    /** A click on the meeting screen; true when this page handled it. */
    open fun onViewClick(v: View) = false

    override fun onClick(v: View) {}

    open fun loginSuccess() {}

    open fun createMeetingCallBack(): CRMeetingCallback? = null

    open fun getTabPageID() = TabID()

    open fun getCurSubTabID() = TabID()

    open fun bHaveSubPages() = false

    /**
     * data is non-null here, so the caller must not pass on a null result.
     */
    open fun onMeetingActivityResult(activity: FragmentActivity, requestCode: Int, resultCode: Int, data: Intent) {}

    /** The meeting screen is closing. */
    open fun destroy() {}

    /**
     * Goes through IconToast rather than the host, so it needs no attached activity.
     */
    fun showToast(msg: String) = IconToast.getInstance().showToast(msg)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole life, not only its view's; it is removed in
        // onDestroy.
        meetingCallback = createMeetingCallBack()?.also { CRMeeting.registerCallback(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs each time the view is made again, so init() must not assume it runs only once.
        init()
    }

    override fun onDestroy() {
        meetingCallback?.let { CRMeeting.unregisterCallback(it) }
        super.onDestroy()
    }
}
