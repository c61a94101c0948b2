/*
 * A configurable prompt dialog: the setters store a title, content, button labels, title styling,
 * a countdown and visibility flags, and init() applies them all to the dialog_tip views. The
 * title, content and confirm setters also write straight to their views through safe calls, so
 * they take effect whether they are called before or after init; the other setters only act
 * through init. Tapping cancel or confirm passes false or true to the click listener and then
 * dismisses. A countdown passes true by itself when it runs out. dismiss() stops any running timer
 * before closing.
 */
package com.norravo.ui_controls

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zrhdjx.Meeting.R

/**
 * 提示dialog
 */
class TipDialog(activity: BaseActivity,gravity: Int = Gravity.CENTER): BaseDialog(R.layout.dialog_tip,
    keyArray = intArrayOf(R.id.tv_cancel,R.id.tv_confirm),
    gravity=gravity,activity=activity){

    /**
     * An empty title hides the title view through refreshTitleVisibile.
     */
    private var mTitle: String = ""
    private var mContent: String = ""
    private var mCancelText: String = ""
    private var mConfirmText: String = ""
    /**
     * 0 keeps the layout's size; any positive value is applied in pixels (COMPLEX_UNIT_PX).
     */
    private var mTitleSize: Float = 0f
    /**
     * Color resource id; 0 keeps the layout's title color.
     */
    private var mTitleColorId: Int = 0
    /**
     * Seconds; any value above 0 makes init start a timer instead of setting the confirm label
     * directly.
     */
    private var mCountDown: Int = 0
    private var mOnlyConfirm: Boolean = false
    /**
     * Non-null only while a countdown runs; onFinish clears it so dismiss does not cancel a
     * finished timer.
     */
    private var countDownTimer:CountDownTimer? = null
    /**
     * Receives true for confirm or countdown expiry and false for cancel; defaults to doing
     * nothing.
     */
    private var clickListener: (isConfirm:Boolean) -> Unit = {}
    private var mOnlyTip = false
    private var showStroke = false
    override fun init() {
        findViewById<TextView>(R.id.tv_title).text = mTitle
        refreshTitleVisibile()
        if (mCountDown>0){
            // The seconds are multiplied as Int before widening, e.g. 5 gives 5000 ms with a tick
            // every 1000 ms.
            countDownTimer = object :CountDownTimer((mCountDown* 1000).toLong(),1000){
                @SuppressLint("SetTextI18n")
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division truncates, e.g. 4999 ms gives 4 and a label such as
                    // "OK(4S)"; the > 0 check keeps "(0S)" from showing.
                    val curSecond = (millisUntilFinished / 1000)
                    if (curSecond>0) findViewById<TextView>(R.id.tv_confirm)?.text = "$mConfirmText(${curSecond.toInt()}S)"
                }

                // Running out of time counts as a confirm.
                override fun onFinish() {
                    clickListener.invoke(true)
                    // Cleared before dismiss so dismiss has no timer left to cancel.
                    countDownTimer = null
                    dismiss()
                }
            }
            countDownTimer?.start()
        }else if (mConfirmText.isNotEmpty()){
            setConfirmText(mConfirmText)
        }else{
            setConfirmText(getString(R.string.confirm))
        }
        if (mTitleColorId!=0) findViewById<TextView>(R.id.tv_title).setTextColor(context.resources.getColor(mTitleColorId))
        if (mTitleSize>0f) findViewById<TextView>(R.id.tv_title).setTextSize(TypedValue.COMPLEX_UNIT_PX,mTitleSize)
        // Hides the cancel button together with the centre divider, leaving only confirm.
        if (mOnlyConfirm){
            findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
            findViewById<View>(R.id.viewCenter).visibility = View.GONE
        }
        // Hides both buttons; a countdown can still close the dialog through onFinish.
        if (mOnlyTip) {
            findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
            findViewById<TextView>(R.id.tv_confirm).visibility = View.GONE
        }
        // Empty content hides the content view instead of showing a blank line.
        if (mContent.isEmpty()){
            findViewById<TextView>(R.id.tvContent).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tvContent)?.text = mContent
        }
        // An empty cancel text keeps the label from the layout.
        if (mCancelText.isNotEmpty()){
            findViewById<TextView>(R.id.tv_cancel).text = mCancelText
        }
        if (showStroke){
            findViewById<ConstraintLayout>(R.id.tipContainer).setBackgroundResource(R.drawable.bg_white_line_gray_shape_10)
        }
    }

    /**
     * Called from init and from setTitle, so visibility follows the latest title.
     */
    private fun refreshTitleVisibile(){
        if (mTitle.isEmpty()){
            findViewById<TextView>(R.id.tv_title)?.visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tv_title)?.visibility = View.VISIBLE
        }
    }

     fun setShowStroke(show:Boolean): TipDialog {
         showStroke = show
         return this
     }

    fun setTitle(title: String):TipDialog{
        mTitle = title
        findViewById<TextView>(R.id.tv_title)?.text = mTitle
        refreshTitleVisibile()
        return this
    }

    fun setContent(content: String):TipDialog{
        mContent = content
        findViewById<TextView>(R.id.tvContent)?.text = content
        return this
    }

    fun setCancelText(text: String):TipDialog{
        mCancelText = text
        return this
    }

    fun setConfirmText(text: String):TipDialog{
        mConfirmText = text
        findViewById<TextView>(R.id.tv_confirm)?.text = mConfirmText
        return this
    }

    fun setTitleSize(size: Float):TipDialog{
        mTitleSize = size
        return this
    }

    fun setTitleColor(colorId: Int):TipDialog{
        mTitleColorId = colorId
        return this
    }

    fun setCountDown(second:Int):TipDialog{
        mCountDown = second
        return this
    }

    fun onlyConfirm(onlyConfirm:Boolean):TipDialog{
        mOnlyConfirm = onlyConfirm
        return this
    }

    fun onlyTip(onlyTip:Boolean): TipDialog {
        mOnlyTip = onlyTip
        return this
    }

    fun setClickListener(listener: (isConfirm:Boolean) -> Unit):TipDialog{
        clickListener = listener
        return this
    }

    /**
     * Passing false leaves the dialog unchanged.
     */
    fun setCleanFlag(clean: Boolean = true): TipDialog{
      if (clean){
          cleanFlag()
      }
      return this
    }

    /**
     * Clicks on any other view id are ignored.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.tv_cancel -> {
                clickListener.invoke(false)
                dismiss()
            }
            R.id.tv_confirm ->{
                clickListener.invoke(true)
                dismiss()
            }
        }
    }

    /**
     * Cancelling first keeps a pending countdown from calling the listener after the dialog has
     * closed.
     */
    override fun dismiss(){
        countDownTimer?.cancel()
        super.dismiss()
    }
}
