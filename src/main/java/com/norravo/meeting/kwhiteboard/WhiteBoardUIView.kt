/*
 * Draws one page of a board from DocBoardControl's data and turns touches into marks sent back
 * through it. desc, elements and scale are read afresh on each use. The view itself holds only its
 * board id, page index, a stroke under way, an open text edit and the decoded picture. Page units
 * are view pixels divided by scale. Text edits go out through LiveDataBus and come back through
 * addTxtEle, modifyTxtEle or cancelEditTxtElement.
 */
package com.norravo.meeting.kwhiteboard

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import com.norravo.crminterface.model.DocImgModel
import com.norravo.crminterface.model.ElementID
import com.norravo.crminterface.model.TabID
import com.norravo.crminterface.model.WBElementData
import com.norravo.crminterface.model.WBImageElement
import com.norravo.crminterface.model.WBLineElement
import com.norravo.crminterface.model.WBTextElement
import com.norravo.ui_common.LiveDataBus
import kotlin.math.hypot

/**
 * One page of a board: its picture and its marks, scaled to the view's width. While marking, a
 * touch draws with the board's tool (markType 1 pen, 2 fluorescent pen, 0 eraser, 3 text).
 */
class WhiteBoardUIView(context: Context) : View(context) {
    private var wID: TabID? = null
    private var page = 0
    private var line: WBLineElement? = null
    /** The text element whose input is open: hidden until the edit ends. */
    private var editing: ElementID? = null
    private val img = DocImgModel()
    private var imgPath = ""
    private val nickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 12 * resources.displayMetrics.density; color = Color.GRAY }

    private val desc get() = DocBoardControl.getWBDesc(wID)
    private val elements get() = desc?.pageDatas?.getOrNull(page)?.elementList
    /**
     * View pixels per page unit: a 1080-wide view over a 1920-wide page gives 0.5625. It is 1 when
     * the board is missing or has no width.
     */
    private val scale get() = desc?.takeIf { it.width > 0 }?.let { width.toFloat() / it.width } ?: 1f

    fun setPage(id: TabID, index: Int) {
        wID = id
        page = index
        requestLayout()
        invalidate()
    }

    fun updateMarkView() = invalidate()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val d = desc
        // Height keeps the page's aspect: a 1000-wide view of a 1600×900 page is 562 high (integer
        // division). It is square when the board is unknown.
        setMeasuredDimension(w, if (d == null || d.width <= 0) w else w * d.height / d.width)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.WHITE)
        val p = desc?.pageDatas?.getOrNull(page) ?: return
        // The picture is decoded only when the page's image path changes, so redraws reuse it; an
        // empty path skips init after the release.
        if (p.imgFilePath != imgPath) {
            img.release()
            imgPath = p.imgFilePath
            if (imgPath.isNotEmpty()) img.init(imgPath)
        }
        val s = scale
        img.drawImg(canvas, s)
        // Elements are drawn in list order, so later ones cover earlier ones. The text under edit
        // is skipped so the input box stands in its place.
        p.elementList.forEach { if (it.eID != editing && DocBoardControl.showElement(it)) it.drawElement(canvas, s) }
        line?.drawElement(canvas, s)
        DocBoardControl.opNickname(wID, page)?.let { canvas.drawText(it, 8f, nickPaint.textSize + 8f, nickPaint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val d = desc ?: return false
        // Returning false leaves the touch to the parent when not marking, while text input is
        // pending, or when this member may not mark.
        if (!DocBoardControl.isMarking || DocBoardControl.waitTxtInput || !DocBoardControl.markable(wID)) return false
        parent?.requestDisallowInterceptTouchEvent(true)
        // Touch points become page units so marks keep their place at any view width.
        val x = event.x / scale
        val y = event.y / scale
        when (d.markType) {
            1, 2 -> when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> line = WBLineElement().apply {
                    pixel = d.elementPixel
                    color = d.elementColor
                    fluorescent = d.markType == 2
                    points.add(PointF(x, y))
                }
                MotionEvent.ACTION_MOVE -> line?.points?.add(PointF(x, y))
                // The stroke is sent only on up, as one element with all its points; a cancel
                // drops it unsent.
                MotionEvent.ACTION_UP -> line?.let {
                    it.points.add(PointF(x, y))
                    line = null
                    DocBoardControl.addElement(d.wID, page, it)
                }
                MotionEvent.ACTION_CANCEL -> line = null
            }
            // The eraser removes at most one visible element per touch event: the topmost hit
            // within 8 screen pixels plus the line's width. Moving keeps erasing.
            0 -> elements?.lastOrNull { DocBoardControl.showElement(it) && hits(it, x, y, 8 / scale) }?.let {
                DocBoardControl.delElement(d.wID, page, arrayListOf(it.eID))
            }
            3 -> if (event.actionMasked == MotionEvent.ACTION_UP) editText(x, y, d.elementColor)
        }
        invalidate()
        return true
    }

    /** Opens the text input: for the text element under the touch (a copy, so undo keeps the old one), else a new one. */
    private fun editText(x: Float, y: Float, color: Int) {
        val old = elements?.lastOrNull { it is WBTextElement && DocBoardControl.showElement(it) && textRect(it).contains(x, y) } as WBTextElement?
        val ele = WBTextElement()
        if (old != null) {
            ele.eID = old.eID
            ele.x = old.x
            ele.y = old.y
            ele.color = old.color
            ele.setTxt(old.getTxt(), old.bold, old.italic, old.underline, old.size)
        } else {
            ele.x = x
            // A new text's y is its baseline, one text size below the tap, so the first line's top
            // sits at the tap.
            ele.y = y + DocBoardControl.txtSize
            ele.color = color
        }
        // Set only for an existing element, so a new text hides nothing while it is typed.
        editing = old?.eID
        LiveDataBus.getLiveDataBus().with(DocBoardFragment.SHOW_TXT_INPUT_LAYOUT, InputTxtElementBean::class.java)
            .postValue(InputTxtElementBean(this, ele, old != null))
    }

    fun addTxtEle(text: String, ele: WBElementData) {
        (ele as WBTextElement).setTxt(text, DocBoardControl.txtBold, DocBoardControl.txtItalic, DocBoardControl.txtUnderLine, DocBoardControl.txtSize)
        DocBoardControl.addElement(wID ?: return, page, ele)
        invalidate()
    }

    fun modifyTxtEle(ele: WBElementData) {
        editing = null
        DocBoardControl.modifyElement(wID ?: return, page, ele)
        invalidate()
    }

    fun cancelEditTxtElement() {
        editing = null
        invalidate()
    }

    /** Puts the signature picture ({fileID, filePath}) in the middle of the page, at most half the page wide. */
    fun addSignatureImgEle(map: HashMap<*, *>) {
        val path = map["filePath"] as? String ?: return
        val d = desc ?: return
        val o = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, o)
        if (o.outWidth <= 0) return
        // A 600×300 picture on a 1600×900 page stays 600 wide (under half, 800) and 300 high,
        // placed at (500, 300).
        val w = minOf(o.outWidth.toFloat(), d.width / 2f)
        val h = w * o.outHeight / o.outWidth
        DocBoardControl.addElement(d.wID, page, WBImageElement().also {
            it.path = path
            it.width = w
            it.height = h
            it.x = (d.width - w) / 2
            it.y = (d.height - h) / 2
        })
        invalidate()
    }

    private fun hits(e: WBElementData, x: Float, y: Float, r: Float) = when (e) {
        is WBLineElement -> (e.points.take(1) + e.points).zipWithNext().any { (a, b) -> dist(a, b, x, y) <= r + e.pixel }
        is WBTextElement -> textRect(e).contains(x, y)
        is WBImageElement -> RectF(e.x, e.y, e.x + e.width, e.y + e.height).contains(x, y)
        else -> false
    }

    private fun dist(a: PointF, b: PointF, x: Float, y: Float): Float {
        val dx = b.x - a.x
        val dy = b.y - a.y
        // Projects the point onto the segment, clamped to its ends. With a=(0,0) and b=(10,0),
        // point (5,3) gives t=0.5 and distance 3; point (-4,3) gives t=0 and distance 5.
        val t = if (dx == 0f && dy == 0f) 0f else (((x - a.x) * dx + (y - a.y) * dy) / (dx * dx + dy * dy)).coerceIn(0f, 1f)
        return hypot(a.x + t * dx - x, a.y + t * dy - y)
    }

    private fun textRect(e: WBElementData): RectF {
        val t = e as WBTextElement
        val lines = t.getTxt().split("\n")
        val p = Paint().apply { textSize = t.size.toFloat() }
        // Top is one text size above the baseline y, and each line takes 1.2 sizes. Width is the
        // widest line measured at that size, without bold or italic.
        return RectF(t.x, t.y - t.size, t.x + lines.maxOf { p.measureText(it) }, t.y - t.size + lines.size * t.size * 1.2f)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        views.add(this)
    }

    override fun onDetachedFromWindow() {
        views.remove(this)
        // Frees the decoded picture and drops any stroke or open edit; resetting imgPath makes the
        // next draw decode the picture again.
        clear()
        super.onDetachedFromWindow()
    }

    private fun clear() {
        img.release()
        imgPath = ""
        line = null
        editing = null
        invalidate()
    }

    companion object {
        private val views = HashSet<WhiteBoardUIView>()

        /** Redraws every page on screen. */
        fun updateUIViews() = views.forEach { it.invalidate() }

        /** Drops what the pages on screen hold (pictures, a stroke or edit under way): the board list starts anew. */
        fun clearWhiteBoard() = views.forEach { it.clear() }
    }
}
