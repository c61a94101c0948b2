/*
 * Shows a dialog where the user picks one meeting member and passes the pick to a listener. On
 * init it wires the list to SelectMemberAdapter and registers itself with MemberHelper, so full
 * refreshes, additions and removals reach the adapter while the dialog is open. After each such
 * change the list height is recomputed. The confirm button hands the adapter's current pick,
 * possibly null, to the listener set through setSelectListener and closes the dialog. dismiss
 * unregisters the callback.
 */
package com.norravo.meeting.kwhiteboard

import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import com.norravo.crminterface.model.LocMemberData
import com.norravo.crminterface.model.SubMeetingMember
import com.norravo.meeting.memberui.MemberHelper
import com.norravo.meeting.memberui.MemberHelperCallback
import com.norravo.tool.AndroidTool
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.zrhdjx.Meeting.R
import kotlinx.android.synthetic.main.dialog_select_member.*

class SelectMemberDialog (activity: BaseActivity) : BaseDialog(R.layout.dialog_select_member,null,false,650.0,0.0,0,gravity = Gravity.NO_GRAVITY,true,activity),
    MemberHelperCallback {

    // Height cap for the list in dp; refreshListHeight converts it to pixels.
    private val listDefaultHeight = 300f

    private val mAdapter: SelectMemberAdapter by lazy { SelectMemberAdapter(activity) }
    private val mLayoutManager: LinearLayoutManager by lazy { LinearLayoutManager(activity) }

	// Defaults to a no-op, so confirming without a listener just closes the dialog.
	private var selectListener:(LocMemberData?) -> Unit = { }
	
    override fun init() {
        rvList.layoutManager = mLayoutManager
        rvList.adapter = mAdapter
        MemberHelper.setUICallback(this)
		
		tvSelect.setOnClickListener {
			// Null is passed when the user confirms without choosing anyone.
			selectListener(mAdapter.getSelectMember())
			dismiss()
		}
    }
	
	// Returns the dialog so calls can be chained.
	fun setSelectListener(listener:(LocMemberData?) -> Unit): SelectMemberDialog {
		selectListener = listener
		return this
	}

    override fun onDataChanged(memList: List<LocMemberData>) {
        mAdapter.setData(memList)
        refreshListHeight()
    }

    override fun onWaitMemberDataChanged(subMeetingMemberHashMap: HashMap<String, SubMeetingMember>) {
    }

    override fun onDelMember(memberData: LocMemberData,needUpdate:Boolean) {

        mAdapter.onDelMember(memberData,needUpdate)

        refreshListHeight()
    }

    override fun onAddMember(memberData: LocMemberData,needUpdate:Boolean) {

        mAdapter.onAddMember(memberData,needUpdate)

        refreshListHeight()
    }

    override fun onInputEnergyUpdate(termId: Short, oldLevel: Int, newLevel: Int) {

    }

    override fun onUserAttrsChanged(changedTermID: Short?) {

    }

    override fun onMemberInfoChanged(terminalId: Short){
    }

    override fun onMemberActorChanged(srcTermID: Short, dstTermID: Short) {
    }

    // Sizes the list to fit its items, capped at listDefaultHeight dp
    private fun refreshListHeight(){
        // Posted so the measuring runs after the RecyclerView has laid out the new rows; before
        // that there is no child view to read a height from.
        rvList.post {
            val mItemHeightView = mLayoutManager.findViewByPosition(
                mLayoutManager.findFirstVisibleItemPosition()
            )
            // With an empty list there is no visible item, so the list keeps its previous height.
            mItemHeightView?.let {
                // Assumes every row is as tall as the first visible one. For example, 8 rows of
                // 120 px give 960 px, which is then cut down to the cap if the cap is smaller.
                val alHeight = mItemHeightView.height * mAdapter.itemCount
                val lep = rvList.layoutParams
                val maxHeight = AndroidTool.dip2px(activity,listDefaultHeight)
                lep.height = if (alHeight > maxHeight) {
                    maxHeight
                } else {
                    alHeight
                }
                rvList.layoutParams = lep
            }
        }
    }

    override fun dismiss() {
        // Unregistered here so MemberHelper stops calling into a closed dialog.
        MemberHelper.removeUICallback(this)
        super.dismiss()
    }
}
