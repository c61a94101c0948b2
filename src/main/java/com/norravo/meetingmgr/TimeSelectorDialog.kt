/*
 * Shows a dialog with two wheels, one for an hour from 0 to 23 and one for a minute of 0, 15, 30
 * or 45. On confirm, it passes both values as integers to the callback set through
 * setConfirmListener. init fills the wheels with numeric strings and onClick reads them back, so
 * the items must stay parseable.
 */
package com.norravo.meetingmgr

import android.view.View
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.norravo.ui_controls.WheelView
import com.zrhdjx.Meeting.R
import kotlinx.android.synthetic.main.dialog_time_selector.*

class TimeSelectorDialog: BaseDialog {
    // The default does nothing, so confirming before setConfirmListener is called just closes the
    // dialog.
    private var mListener: (hour: Int, minute: Int) -> Unit={ hour: Int, minute: Int ->

    }
    constructor(activity: BaseActivity):super(R.layout.dialog_time_selector, intArrayOf(R.id.tvCancel, R.id.tvConfirm),false,1.0,0.0, activity=activity){

    }

    override fun init() {
        wheelHour.setOffset(1)
        wheelHour.setSeletion(1)
        var datas=ArrayList<String>()
        for(i in 0..23){
            datas.add(i.toString())
        }
        wheelHour.setItems(datas)

        wheelMinute.setOffset(1)
        wheelMinute.setSeletion(0)
        var minutes=arrayListOf<String>("0","15","30","45")
        wheelMinute.setItems(minutes)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.tvCancel ->{
                dismiss()
            }
            R.id.tvConfirm ->{
                // The selected items are the numeric strings added in init, so toInt succeeds;
                // picking "45" on the minute wheel gives minute 45.
                val hour=wheelHour.getSeletedItem().toInt()
                val minute=wheelMinute.getSeletedItem().toInt()
                mListener.invoke(hour,minute)
                dismiss()
            }
        }
    }

    fun setConfirmListener(listener: (hour: Int, minute: Int) -> Unit):TimeSelectorDialog{
        mListener=listener
        return this
    }
}
