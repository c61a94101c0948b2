/*
 * Builds the pen and text-format popup. In init it finds the size and color buttons in the given
 * content view, tags each one with its width or Color value, and attaches shared click handlers.
 * Those handlers report (width, color) through the listener from setClickListener, highlight the
 * tapped button and dismiss the popup. The current width and color are highlighted in runnables
 * posted to run after layout, because refreshBackground copies the view's real width and height.
 * The text size, bold, underline and italic buttons read and write DocBoardControl fields
 * directly, and show measures the content and places it above the anchor.
 */
package com.norravo.meeting.kwhiteboard

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.norravo.tool.AndroidTool
import com.norravo.ui_controls.ImgTextView
import com.zrhdjx.Meeting.R

/**
 * 画笔浮动框弹出框
 * @param penPixel 画笔粗细值
 * @param penColor 画笔颜色
 * @param closeSizeSelect 关闭大小选择，用于橡皮
 */
class FormatPop(contentView: View, penPixel: Int, penColor: Int, closeSizeSelect: Boolean, randomIndex: Int) : PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    /**
     * This default does nothing, so any click before setClickListener is called is lost.
     */
    private var clickListener: (Int, Int) -> Unit = { w: Int, c: Int -> }

    private val sizeList = ArrayList<ImgTextView?>()
    private val colorList = ArrayList<ImgTextView?>()
    private var pixelClickListener: View.OnClickListener? = null
    private var colorClickListener: View.OnClickListener? = null

    private var sizeGroup: Group? = null
    private var ivSize1: ImgTextView? = null
    private var ivSize2: ImgTextView? = null
    private var ivSize3: ImgTextView? = null
    private var ivSize4: ImgTextView? = null
    private var ivBlack: ImgTextView? = null
    private var ivRed: ImgTextView? = null
    private var ivYellow: ImgTextView? = null
    private var ivGreen: ImgTextView? = null
    private var ivBlue: ImgTextView? = null

    private var tvUnderLine: TextView? = null
    private var tvSize: TextView? = null

    init {
        // The tapped button's tag is its width (2, 4, 6 or 8), and it is passed along with the
        // unchanged penColor the popup was opened with.
        pixelClickListener = View.OnClickListener { v: View ->
            clickListener(v.tag.toString().toInt(), penColor)
            refreshBackground(v)

            // The tag holds a boxed Int, so == compares it with penPixel by value and finds the
            // button for the width the popup opened with.
            sizeList.forEach { v1: ImgTextView? ->
                if (v1 != null && v1.tag == penPixel) {
                    v1.background = null
                }
            }
            dismiss()
        }

        // A color click mirrors the size click: it reports the tapped tag's Color value and keeps
        // the width the popup was opened with.
        colorClickListener = View.OnClickListener { v: View ->
            clickListener(penPixel, v.tag.toString().toInt())
            refreshBackground(v)

            colorList.forEach { v1: ImgTextView? ->
                if (v1?.tag.toString().toInt() == penColor && v1 != null) {
                    v1.background = null
                }
            }
            dismiss()
        }

        sizeGroup = contentView.findViewById(R.id.sizeGroup)

        //关闭画笔粗细选择
        if (closeSizeSelect) {
            // With the size group hidden, sizeList stays empty, so the size handler and the
            // default-width highlight have nothing to act on, as for the eraser.
            sizeGroup?.visibility = View.GONE
        }
        else {
            ivSize1 = contentView.findViewById(R.id.ivSize1)
            ivSize2 = contentView.findViewById(R.id.ivSize2)
            ivSize3 = contentView.findViewById(R.id.ivSize3)
            ivSize4 = contentView.findViewById(R.id.ivSize4)
            sizeList.add(ivSize1)
            sizeList.add(ivSize2)
            sizeList.add(ivSize3)
            sizeList.add(ivSize4)

            // If penPixel is not one of 2, 4, 6 or 8, no size button matches, and none is
            // highlighted.
            ivSize1?.tag = 2
            ivSize2?.tag = 4
            ivSize3?.tag = 6
            ivSize4?.tag = 8
            ivSize1?.setOnClickListener(pixelClickListener)
            ivSize2?.setOnClickListener(pixelClickListener)
            ivSize3?.setOnClickListener(pixelClickListener)
            ivSize4?.setOnClickListener(pixelClickListener)

            // 默认选中粗细
            ivSize3?.post {
                // This runs after layout, so refreshBackground copies a nonzero width and height
                // instead of 0 × 0.
                sizeList.forEach { v1: ImgTextView? ->
                    if (v1 != null && v1.tag == penPixel) {
                        refreshBackground(v1)
                    }
                }
            }
        }

        ivBlack = contentView.findViewById(R.id.ivBlack)
        ivRed = contentView.findViewById(R.id.ivRed)
        ivYellow = contentView.findViewById(R.id.ivYellow)
        ivGreen = contentView.findViewById(R.id.ivGreen)
        ivBlue = contentView.findViewById(R.id.ivBlue)

        tvUnderLine = contentView.findViewById(R.id.tvUnderLine)
        tvSize = contentView.findViewById(R.id.tvSize)
        // OR-ing in the flag adds an underline to the label and keeps its other paint flags.
        tvUnderLine?.let { it.paint.flags = it.paint.flags or Paint.UNDERLINE_TEXT_FLAG }

        colorList.add(ivBlack)
        colorList.add(ivRed)
        colorList.add(ivYellow)
        colorList.add(ivGreen)
        colorList.add(ivBlue)

        // 默认颜色
        ivBlack?.setTag(Color.BLACK)
        // The tags are ARGB ints such as Color.RED (0xFFFF0000), and penColor must equal one
        // exactly to be matched later.
        ivRed?.setTag(Color.RED)
        ivYellow?.setTag(Color.YELLOW)
        ivGreen?.setTag(Color.GREEN)
        ivBlue?.setTag(Color.BLUE)

        // 随机颜色预览
        if (0 <= randomIndex && randomIndex < DocColorUtil.randomColorFileList.size) {
            // Only the yellow button's top image changes to the preview, and its tag is still
            // Color.YELLOW. With a list of 3, randomIndex 3 or -1 is skipped.
            ivYellow?.setTopDrawable(DocColorUtil.randomColorFileList[randomIndex])
        }

        ivBlack?.setOnClickListener(colorClickListener)
        ivRed?.setOnClickListener(colorClickListener)
        ivYellow?.setOnClickListener(colorClickListener)
        ivGreen?.setOnClickListener(colorClickListener)
        ivBlue?.setOnClickListener(colorClickListener)

        // 默认选中当前颜色
        ivBlue?.post {
            // This is posted for the same layout reason as the size highlight; a penColor that
            // matches no tag leaves no color highlighted.
            colorList.forEach {
                if (it != null && it.tag.toString().toInt() == penColor) {
                    refreshBackground(it)
                }
            }
        }

        // The size label shows the shared text size kept in DocBoardControl.
        tvSize?.text = DocBoardControl.txtSize.toString()

        //------添加文本格式------

        //字体大小
        contentView.findViewById<TextView>(R.id.tvSub)!!.setOnClickListener { v ->
            var minus = DocBoardControl.txtSize
            // Each step is 5 with a floor of 10, so 12 would become 7, which is rejected, and the
            // size stays 12.
            minus -= 5
            if (minus >= 10) {
                DocBoardControl.txtSize = minus
                tvSize?.text = minus.toString()
            }
        }

        contentView.findViewById<TextView>(R.id.tvPlus)!!.setOnClickListener { v ->
            var plus = DocBoardControl.txtSize
            // The ceiling is 40, so 38 would become 43, which is rejected and leaves 38 unchanged.
            plus += 5
            if (plus <= 40) {
                DocBoardControl.txtSize = plus
                tvSize?.text = plus.toString()
            }
        }

        //字体样式
        val tvBold = contentView.findViewById<TextView>(R.id.tvBold)
        // The initial highlight mirrors the stored flag. These toggles only flip the flag and the
        // background; they do not call clickListener or dismiss.
        if (tvBold != null) {
            if (DocBoardControl.txtBold)
                tvBold.setBackgroundResource(R.drawable.pen_pop_item_click_bg)
            tvBold.setOnClickListener {
                if (DocBoardControl.txtBold) {
                    DocBoardControl.txtBold = false
                    tvBold.background = null
                }
                else {
                    DocBoardControl.txtBold = true
                    tvBold.setBackgroundResource(R.drawable.pen_pop_item_click_bg)
                }
            }
        }

        //字体下划线
        val tvUnder = contentView.findViewById<TextView>(R.id.tvUnderLine)
        // The underline toggle follows the bold pattern, using DocBoardControl.txtUnderLine.
        if (tvUnder != null) {
            if (DocBoardControl.txtUnderLine)
                tvUnder.setBackgroundResource(R.drawable.pen_pop_item_click_bg)
            tvUnder.setOnClickListener { v ->
                if (DocBoardControl.txtUnderLine) {
                    DocBoardControl.txtUnderLine = false
                    tvUnder.background = null
                }
                else {
                    DocBoardControl.txtUnderLine = true
                    tvUnder.setBackgroundResource(R.drawable.pen_pop_item_click_bg)
                }
            }
        }

        //字体倾斜
        val tvItalic = contentView.findViewById<TextView>(R.id.tvItalic)
        // The italic toggle follows the same pattern, using DocBoardControl.txtItalic.
        if (tvItalic != null) {
            if (DocBoardControl.txtItalic)
                tvItalic.setBackgroundResource(R.drawable.pen_pop_item_click_bg)
            tvItalic.setOnClickListener { v ->
                if (DocBoardControl.txtItalic) {
                    DocBoardControl.txtItalic = false
                    tvItalic.background = null
                }
                else {
                    DocBoardControl.txtItalic = true
                    tvItalic.setBackgroundResource(R.drawable.pen_pop_item_click_bg)
                }
            }
        }
    }

    /**
     * 刷新历史点击痕迹
     * @param view
     */
    private fun refreshBackground(view: View) {
        // The bounds and layout params are pinned to the view's current size, so the new
        // background cannot resize the button.
        val drawable: Drawable? = contentView.context.resources.getDrawable(R.drawable.pen_pop_item_click_bg)
        drawable?.setBounds(0, 0, view.width, view.height)
        val lp = view.layoutParams
        lp.width = view.width
        lp.height = view.height
        view.background = drawable

        view.layoutParams = lp
    }

    /**
     * 设置画笔点击事件监听
     * @param listener {画笔粗细, 画笔颜色 -> ...}
     */
    fun setClickListener(listener: (Int, Int) -> Unit) : FormatPop {
        // It returns this so the call can be chained before show.
        clickListener = listener
        return this
    }

    /**
     * 展示画笔浮动框
     * @param view 底部工具栏，用于相对定位
     */
    fun show(view: View) {
        // An UNSPECIFIED spec lets the content report its natural size, which is needed for the
        // offset below.
        val width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        contentView.measure(width, height)
        // showAsDropDown puts the popup below the anchor, so moving it up by the content height
        // plus the anchor height sets it right above the anchor. With a 120px anchor and 300px
        // content, yoff is -420. It is also shifted 40dp left.
        showAsDropDown(view,
            - AndroidTool.dip2px(contentView.context, 40f),
            - contentView.measuredHeight - view.height
        )
    }
}
