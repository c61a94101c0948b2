/*
 * Bottom dialog whose rows act on the board set by setCurTabID. Every tap first dismisses the
 * dialog and then passes the row's view id to the listener, cancel included.
 */
package com.norravo.meeting.kwhiteboard

import android.content.Intent
import android.view.View
import com.norravo.crminterface.model.TabID
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.zrhdjx.Meeting.R

/** The more menu of marking: clear the current page's marks (after a confirm), add a signature, list the boards. */
class MarkMoreDialog(activity: BaseActivity) : BaseDialog(
    R.layout.dialog_mark_more, intArrayOf(R.id.tvClear, R.id.tvSignature, R.id.tvWBList, R.id.tvCancel),
    fromBottom = true, activity = activity
) {
    private var tabID: TabID? = null
    private var clearable = true
    private var mListener: (Int) -> Unit = {}

    fun setCurTabID(id: TabID): MarkMoreDialog {
        tabID = id
        return this
    }

    fun setListener(listener: (Int) -> Unit): MarkMoreDialog {
        mListener = listener
        return this
    }

    fun setClearable(clear: Boolean): MarkMoreDialog {
        clearable = clear
        return this
    }

    override fun init() {}

    override fun onClick(v: View) {
        dismiss()
        val desc = DocBoardControl.getWBDesc(tabID)
        when (v.id) {
            // clearMarks runs only when MarkClearDialog calls back; the clearable flag is just
            // passed on to it.
            R.id.tvClear -> MarkClearDialog(activity).setClearable(clearable).setListener { clearMarks() }.show()
            R.id.tvSignature -> activity.startActivity(Intent(activity, SignatureActivity::class.java)
                .putExtra(SignatureActivity.SIZE, desc?.elementPixel ?: 4))
            R.id.tvWBList -> startActivity(WBListActivity::class.java)
        }
        mListener(v.id)
    }

    /** Removes the marks shown on the board's current page. */
    private fun clearMarks() {
        val desc = DocBoardControl.getWBDesc(tabID) ?: return
        // Only elements that showElement lets this member see are taken. Under mark model 1 a
        // member clears only their own marks, while host and sharer clear all of them, or only the
        // alone marker's.
        val ids = desc.pageDatas.getOrNull(desc.curPage)?.elementList?.filter { DocBoardControl.showElement(it) }?.map { it.eID }
        if (!ids.isNullOrEmpty()) DocBoardControl.delElement(desc.wID, desc.curPage, ArrayList(ids))
        // Redraws every page on screen whether or not anything was deleted.
        WhiteBoardUIView.updateUIViews()
    }
}
