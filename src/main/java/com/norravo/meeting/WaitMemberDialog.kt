/*
 * A dialog pinned to the top of the screen shows how many members are waiting, using
 * MemberHelper.waitMembers, and closes itself three seconds after show. refreshData runs on init
 * and on each dataChanged call, and it dismisses the dialog at once when the list is empty. One
 * button opens MemberActivity and the other reports through ShowTipListener; both then dismiss.
 */
package com.norravo.meeting

import android.content.Intent
import android.os.CountDownTimer
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.norravo.meeting.memberui.MemberActivity
import com.norravo.meeting.memberui.MemberHelper
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.zrhdjx.Meeting.R

class WaitMemberDialog(activity: BaseActivity) :
    BaseDialog(
        R.layout.dialog_wait_member, intArrayOf(R.id.tvCheck, R.id.tvNoPrompt)
        , gravity = Gravity.TOP, activity = activity,
    ) {
    /**
     * One-shot three-second timer; the one-second tick does nothing, and only onFinish matters
     * because it closes the dialog.
     */
    private val countDownTimer = object : CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            dismiss()
        }

    }

    interface ShowTipListener {
        fun showTip(show: Boolean)
    }

    private var showTipListener: ShowTipListener? = null
    override fun init() {
        refreshData()
    }

    /**
     * Returns this so callers can chain it, for example to update the count while the dialog is
     * already showing.
     */
    fun dataChanged(): WaitMemberDialog {
        refreshData()
        return this
    }

    fun setShowTipListener(listener: ShowTipListener): WaitMemberDialog {
        showTipListener = listener
        return this
    }

    private fun refreshData() {
        val size: Int = MemberHelper.waitMembers.size
        if (size > 0) {
            // The waiting count fills the format argument of wait_content, and the result is
            // parsed as HTML; with two waiting members the string receives 2.
            val tvContent =  findViewById<TextView>(com.norravo.cloudmeeting.R.id.tvContent)
            tvContent?.text = Html.fromHtml(context.getString(R.string.wait_content, size))
        } else {
            dismiss()
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tvCheck -> {
                val intent = Intent(activity, MemberActivity::class.java)
                // Marks the launch with MemberActivity.FROM set to true before the member screen
                // opens.
                intent.putExtra(MemberActivity.FROM, true)
                activity.startActivity(intent)
                dismiss()
            }

            R.id.tvNoPrompt -> {
                // Reports false to the listener, if one is set, before closing.
                showTipListener?.showTip(false)
                dismiss()
            }
        }
    }

    override fun show() {
        super.show()
        countDownTimer.start()
    }

    /**
     * Cancelling first stops the timer from calling dismiss again after a button or an empty list
     * has already closed the dialog.
     */
    override fun dismiss() {
        countDownTimer.cancel()
        super.dismiss()
    }
}
