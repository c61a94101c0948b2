/*
 * Shows the meeting's shared documents and whiteboards as a vertical list of page views, where the
 * user can scroll, zoom, annotate, page through PPT slides and follow the sharer's view. Meeting
 * callbacks from createMeetingCallBack first update DocBoardControl's state, then refresh the list
 * through setSubTab, updateSubTabPage or updateDocView. Local scrolling and paging go the other
 * way and publish the current page through DocBoardControl.setCurrentPage. LiveDataBus events from
 * other components switch toolbar and follow state. mSubTabID picks which board is shown, and
 * DocBoardControl.isMarking controls scrolling, zoom and page swiping; init must run before any
 * refresh because those methods look up views in the inflated layout.
 */
package com.norravo.meeting.kwhiteboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norravo.bubbleview.BubblePopupWindow
import com.norravo.bubbleview.BubbleTextView
import com.norravo.bubbleview.RelativePos
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRMLog
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingAttrCach
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingSync
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.ElementID
import com.norravo.crminterface.model.FIXED_TABTYPE_DEF
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.PageData
import com.norravo.crminterface.model.TabID
import com.norravo.crminterface.model.WBElementData
import com.norravo.crminterface.model.WBElementPos
import com.norravo.crminterface.model.WBTextElement
import com.norravo.crminterface.model.WB_BOARD_DOCTYPE
import com.norravo.crminterface.model.WB_BOARD_TYPE
import com.norravo.crminterface.model.WhiteBoardDescribe
import com.norravo.meeting.MeetingActivity
import com.norravo.meeting.main.MeetingAttrsHelper
import com.norravo.meeting.settings.MeetingOption
import com.norravo.tool.AndroidTool
import com.norravo.tool.CRLog
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.LiveDataBus
import com.norravo.ui_common.PopUtil
import com.norravo.ui_common.getUriFilePath
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.ImgTextView
import com.norravo.ui_controls.MeetPageFragment

/**
 * Handles the six PPT arrow buttons through onClick; every other button goes through onViewClick,
 * which returns true when it consumed the click.
 */
class DocBoardFragment : MeetPageFragment(), View.OnClickListener {

    /**
     * Created in init and shared by the list, the scroll listener, getCurWbUIView and
     * updateSubTabPage; every use checks it for null.
     */
    private var mLayoutManager: CustomLayoutManager? = null
    /**
     * The sub tab id of the board on screen; every DocBoardControl.getWBDesc lookup here passes
     * it, and only setSubTab assigns it.
     */
    private var mSubTabID: TabID? = null
    /**
     * Set in setSubTab whenever the newly selected board is of type WB_WHITE.
     */
    private var mLastWBTabID: TabID? = null
    private var mAdapter: DocAdapter? = null
    /**
     * Both buttons are looked up on the activity rather than this fragment's view, so they stay
     * null if the activity layout lacks them; every use is null-safe.
     */
    private var followBtn: ImgTextView? = null
    private var markOpenBtn: ImgTextView? = null
    private var markMoreDialog: MarkMoreDialog? = null
    /**
     * The pending text request delivered on SHOW_TXT_INPUT_LAYOUT; btnSend consumes it, and
     * dispatchTouchEvent cancels it.
     */
    private var txtInputElementData: InputTxtElementBean? = null
    private var mFormatPop: FormatPop? = null
    /**
     * The last answer from setZoomAction; while true, pageScrollEnable refuses page swipes so a
     * pinch is not read as a swipe.
     */
    private var catchZoomAction = false

    // 随机色索引
    private var randomIndex: Int = -1

    /**
     * Non-null only while the follow bubble is showing; its dismiss listener sets it back to null,
     * and touchTimeOut returns early while it is set, so only one bubble is shown at a time.
     */
    private var followDialog: BubblePopupWindow? = null

    /**
     * True only when scrollPage last got page 0.
     */
    private var curPageVisiable = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_doc_board
    }

    /**
     * Runs once the view exists: it sets up this member's colour swap, the adapter and the list,
     * registers the LiveDataBus observers and applies the first toolbar state.
     */
    override fun init() {
        val maxRandomIndex = DocColorUtil.randomColorList.size
        // The remainder of the term id picks this member's colour, so members with different ids
        // usually get different colours. If the colour list is empty, the modulo throws. The check
        // below excludes a negative term id, whose remainder is negative.
        randomIndex = CRMeetingMember.getMyTermId() % maxRandomIndex
        // Example: a term id of 7 and five colours give index 2. Yellow then maps to the third
        // colour and that colour maps back to yellow, so the map swaps them both ways; setSubTab
        // and the format pop read colours through it.
        if (0 <= randomIndex && randomIndex < maxRandomIndex) {
            val color = Color.parseColor(DocColorUtil.randomColorList[randomIndex])
            DocColorUtil.colorConvertMap[Color.YELLOW] = color
            DocColorUtil.colorConvertMap[color] = Color.YELLOW
        }

        markOpenBtn = activity?.findViewById(R.id.markOpen)
        followBtn = activity?.findViewById(R.id.btnFollow)

        // The "preparing" text starts out visible, and updateView hides it once a valid board
        // describe exists.
        val tv_doc_preparing: TextView? = requireView().findViewById(R.id.tv_doc_preparing)
        tv_doc_preparing?.visibility = View.VISIBLE

        // Without a context no adapter is made; mAdapter stays null, setSubTab then returns at
        // once, and the list shows nothing.
        context?.also {
            mAdapter = DocAdapter(it)
        } ?: let {
            IconToast.getInstance().showToast("context == null")
        }

        mLayoutManager = CustomLayoutManager(context)


        requireView().findViewById<CustomRecycleview>(R.id.rvDoc).apply {
            layoutManager = mLayoutManager
            adapter = mAdapter
        }

        // Second setup pass on the same list: it adds the scroll listener, turns off item
        // animations and enables zoom only while not marking, the same rule setMarking applies
        // later.
        requireView().findViewById<CustomRecycleview>(R.id.rvDoc).apply {
            layoutManager = mLayoutManager
            addOnScrollListener(scrollListener)
            itemAnimator = null
            setZoomType(!DocBoardControl.isMarking)
        }


        // The keyboard's Done action clicks the send button, so typing and tapping both reach the
        // btnSend branch of onViewClick.
        requireView().findViewById<EditText>(R.id.etText).setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                view?.findViewById<View>(R.id.btnSend)?.performClick()
                return@OnEditorActionListener true
            }
            false
        })

        // Each flag updates both copies of the reset button: ivReset and ivReset2, which
        // updateMarkLayout shows only in landscape. It swaps the icon to grey and makes them
        // unclickable when false.
        LiveDataBus.getLiveDataBus()
            .with("RESET_ELEMENT_CHANGE", Boolean::class.javaPrimitiveType!!)
            .observe(this) {
                if (it == true) {
                    requireView().findViewById<ImgTextView>(R.id.ivReset)
                        .setTopDrawable(R.drawable.draw_reset)
                    requireView().findViewById<ImgTextView>(R.id.ivReset).isClickable = true
                    requireView().findViewById<ImgTextView>(R.id.ivReset2)
                        .setTopDrawable(R.drawable.draw_reset)
                    requireView().findViewById<ImgTextView>(R.id.ivReset2).isClickable = true
                } else {
                    requireView().findViewById<ImgTextView>(R.id.ivReset)
                        .setTopDrawable(R.drawable.draw_reset_gray)
                    requireView().findViewById<ImgTextView>(R.id.ivReset).isClickable = false
                    requireView().findViewById<ImgTextView>(R.id.ivReset2)
                        .setTopDrawable(R.drawable.draw_reset_gray)
                    requireView().findViewById<ImgTextView>(R.id.ivReset2).isClickable = false
                }
            }

        // Same two-copy handling as reset, for the redo buttons.
        LiveDataBus.getLiveDataBus()
            .with("REDO_ELEMENT_CHANGE", Boolean::class.javaPrimitiveType!!)
            .observe(this) {
                if (it == true) {
                    requireView().findViewById<ImgTextView>(R.id.ivRedo)
                        .setTopDrawable(R.drawable.draw_redo)
                    requireView().findViewById<ImgTextView>(R.id.ivRedo).isClickable = true
                    requireView().findViewById<ImgTextView>(R.id.ivRedo2)
                        .setTopDrawable(R.drawable.draw_redo)
                    requireView().findViewById<ImgTextView>(R.id.ivRedo2).isClickable = true
                } else {
                    requireView().findViewById<ImgTextView>(R.id.ivRedo)
                        .setTopDrawable(R.drawable.draw_redo_gray)
                    requireView().findViewById<ImgTextView>(R.id.ivRedo).isClickable = false
                    requireView().findViewById<ImgTextView>(R.id.ivRedo2)
                        .setTopDrawable(R.drawable.draw_redo_gray)
                    requireView().findViewById<ImgTextView>(R.id.ivRedo2).isClickable = false
                }
            }

        // Stores the request first, because updateTxtInputLayout reads txtInputElementData to
        // prefill the field when an existing text element is being edited.
        LiveDataBus.getLiveDataBus()
            .with(SHOW_TXT_INPUT_LAYOUT, InputTxtElementBean::class.java)
            .observe(this) {
                txtInputElementData = it
                updateTxtInputLayout(true)
            }

        // Skipped until the meeting layer has initialised, since updateView reads meeting and
        // board state.
        LiveDataBus.getLiveDataBus()
            .with("MSG_VISIBILITY_CHANGED", Int::class.javaPrimitiveType!!)
            .observe(this) {
                if (!CRMeeting.hasInit()) return@observe
                updateView()
            }

        // The signature is placed on the page getCurWbUIView treats as current; an empty map is
        // ignored.
        LiveDataBus.getLiveDataBus()
            .with("SIGNATURE_IMG", HashMap::class.java)
            .observe(this) {
                if (it.isNotEmpty()) {
                    // 在当前页展示签名图片
                    getCurWbUIView()?.addSignatureImgEle(it)
                }
            }

        // These three observers are registered only if supportCYSave is true when init runs.
        if (DocBoardControl.supportCYSave()) {
            // Fed by notifyMeetingAttrsChanged with true only when the KEY_FORCE_FOLLOW value is
            // the string "true". It re-evaluates whether scrolling is allowed, jumps back to the
            // shared page when this member follows, and tells the sharer or host which mode took
            // effect.
            LiveDataBus.getLiveDataBus()
                .with("FORCE_FOLLOW_CHANGED", Boolean::class.javaPrimitiveType!!)
                .observe(this) {
                    if (!CRMeeting.hasInit()) return@observe
                    setRvScrollEnabled()
                    if (DocBoardControl.supportCYSave()) {
                        if (UserConfig.docLocalFollow || DocBoardControl.forceFollow()) {
                            updateSubTabPage()
                        }
                        // 主持人或是共享者
                        if (CRMeetingMember.IsSharer() || CRMeetingMember.IsHost()) {
                            if (it == true)
                                IconToast.getInstance().showToast(getString(R.string.doc_board_follow_tip1))
                            else
                                IconToast.getInstance().showToast(getString(R.string.doc_board_follow_tip3))
                        }
                    }
                    updateFollowState()
                }

            // Only shows the toast and refreshes scroll and button state; the page jump on local
            // follow happens elsewhere.
            LiveDataBus.getLiveDataBus()
                .with("LOCAL_FOLLOW_CHANGED", Boolean::class.javaPrimitiveType!!)
                .observe(this) {
                    if (!CRMeeting.hasInit()) return@observe
                    if (it == true) {
                        IconToast.getInstance().showToast(getString(R.string.doc_board_follow_tip2))
                    } else {
                        IconToast.getInstance().showToast(getString(R.string.doc_board_follow_tip4))
                    }

                    setRvScrollEnabled()
                    updateFollowState()
                }

            // A change of the alone marker can remove this member's right to annotate, so marking
            // is ended before the page views redraw.
            LiveDataBus.getLiveDataBus()
                .with("ALONE_MARKER_CHANGED", Short::class.javaPrimitiveType!!)
                .observe(this) {
                    if (!CRMeeting.hasInit()) return@observe
                    // 更新观看按钮的显示状态
                    updateFollowState()
                    // check是否具备了标注权限
                    if (!DocBoardControl.markable(mSubTabID)) {
                        setMarking(false)
                    }
                    WhiteBoardUIView.updateUIViews()
                }
        }

        // Applies the orientation-dependent toolbar layout before any board is selected.
        updateMarkLayout()
        // 支持创意协同再显示批注界面
        if (DocBoardControl.supportCYSave()) {
            requireView().findViewById<LinearLayout>(R.id.docFloatOption).visibility = View.VISIBLE
        }

        // All six arrows go to onClick: the up buttons page back and the down buttons page
        // forward.
        requireView().findViewById<ImageView>(R.id.ivLeftUp).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivLeftDown).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivRightUp).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivRightDown).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivPPTLeft).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivPPTRight).setOnClickListener(this)

        MeetingOption.updateOptionState()
        updateWaterMark()
    }

    /**
     * On idle it tells rvDoc whether the list sits exactly at its top or bottom edge. Example:
     * first visible position 0 with top 0 means at top; last position equal to itemCount - 1 with
     * its bottom equal to the list height means at bottom.
     */
    private val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, state: Int) {
                super.onScrollStateChanged(recyclerView, state)
                if (state == RecyclerView.SCROLL_STATE_IDLE && mLayoutManager != null) {
                    val topPosition = mLayoutManager!!.findFirstVisibleItemPosition()
                    val topItemView = mLayoutManager!!.findViewByPosition(topPosition)
                    topItemView?.also {
                        val isInTop = topPosition == 0 && it.top == 0
                        (requireView().findViewById<CustomRecycleview>(R.id.rvDoc)).isInTop(
                            isInTop
                        )
                    }

                    val lastPosition = mLayoutManager!!.findLastVisibleItemPosition()
                    val lastItemView = mLayoutManager!!.findViewByPosition(lastPosition)
                    lastItemView?.apply {
                        // mAdapter is dereferenced without a check here; it is set in init before
                        // this listener is attached.
                        val isInBottom =
                            lastPosition == mAdapter!!.itemCount - 1 && bottom == recyclerView.height
                        (requireView().findViewById<CustomRecycleview>(R.id.rvDoc)).isInBottom(
                            isInBottom
                        )
                    }
                }
            }

            // Chooses which visible page counts as current after a scroll and publishes it, with a
            // packed scroll position in demo mode.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only a visible, resumed fragment publishes pages, so hidden or detached
                // instances do not move other members' views.
                if (!isResumed || isRemoving || isHidden || !CRMeeting.hasInit()) return
                val desc = DocBoardControl.getWBDesc(mSubTabID)
                desc?.let {
                    (recyclerView.layoutManager as CustomLayoutManager?)?.let { layoutManager ->
                        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                        val firstView = layoutManager.findViewByPosition(firstVisiblePosition)
                        val lastView = layoutManager.findViewByPosition(lastVisiblePosition)
                        // 列表高度
                        val screenHeight =
                            (requireView().findViewById<CustomRecycleview>(R.id.rvDoc)).height
                        // isToFirst=true则以第一页为当前页
                        val isToFirst = if (dy > 0) {
                            // 向下滚动
                            if (lastView != null) {
                                // Example: list height 1000 and lastView.top 800 give 200 px
                                // visible; with a page height of 900, 200 < 450 and 200 < 500, so
                                // the first visible page stays current.
                                val visibility = screenHeight - lastView.top
                                // 可视区域小于lastView一半并且小于列表高度一半选择前一个，或者当前页已是最后可见页
                                visibility < lastView.height / 2 && visibility < screenHeight / 2 || it.curPage == lastVisiblePosition
                            } else {
                                true
                            }

                        } else {
                            // 向上滚动或未滚动时以第一页为准
                            true
                        }
                        // Scrolling up, or not moving at all, always keeps the first visible page.
                        val curPage = if (isToFirst) {
                            firstVisiblePosition
                        } else {
                            lastVisiblePosition
                        }
                        firstView?.also { view ->
                            val curCenterY = 0
                            val recyclerView = recyclerView as CustomRecycleview
                            val curZoomScale = recyclerView.zoomScale
                            // Only a member for whom IsDemo is true sends a scroll position;
                            // everyone else sends 0, which updateSubTabPage on receivers handles
                            // as "just go to the page".
                            val curCenterY2 = if (CRMeetingMember.IsDemo()) {
                                val pageViewHeight = view.height * curZoomScale
                                val pageHeight = desc.pageCount * pageViewHeight
                                var offY = 0f
                                // When zoomed and away from the top, half the extra zoomed height
                                // is added. Example: list height 1000 at zoom 1.5 gives (1500 -
                                // 1000) / 2 = 250.
                                if (!recyclerView.isInTop()) {
                                    offY = (screenHeight * curZoomScale - screenHeight) / 2
                                }
                                // Example: page view height 500 at zoom 1, first visible position
                                // 2, view.top -100, at top: scrollOffY = 1000 + 100 = 1100. Ten
                                // pages give a total of 5000, so relPos is 0.22 and the packed
                                // value is 14417 shifted left by 16.
                                val curRecyclTop = firstVisiblePosition * pageViewHeight
                                val curTop = view.top * curZoomScale
                                val scrollOffY = curRecyclTop - curTop + offY
                                val relPos = scrollOffY / pageHeight
                                // 相对位置放在高16位
                                val marginTop = (relPos * 65535).toInt()
                                marginTop shl 16 or curCenterY
                            } else {
                                0
                            }
                            // The action argument is always 0 here; the page and packed position
                            // go to DocBoardControl, which shares them.
                            DocBoardControl.setCurrentPage(
                                desc.wID,
                                curPage,
                                0,
                                curCenterY2
                            )
                        }
                    }
                }
            }
        }

    /**
     * Returns the page view treated as current: the top visible page, unless too little of it
     * remains. Example: list height 1000 and a top page 800 tall whose bottom is at 300: 300 < 400
     * and 300 < 500, so the next page is chosen. Returns null with no board, no layout manager or
     * no laid-out view, and casts the page view to WhiteBoardUIView.
     */
    private fun getCurWbUIView(): WhiteBoardUIView? {
        val describe = DocBoardControl.getWBDesc(mSubTabID)
        var curWbUIView: WhiteBoardUIView? = null
        describe?.also {
            if (mLayoutManager != null) {
                var topPosition = mLayoutManager!!.findFirstVisibleItemPosition()
                val topItemView = mLayoutManager!!.findViewByPosition(topPosition)
                // 列表高度
                val screenHeight =
                    (requireView().findViewById<CustomRecycleview>(R.id.rvDoc)).height

                val curPageView: View?
                if (topItemView != null && topItemView.bottom < topItemView.height / 2 && topItemView.bottom < screenHeight / 2) {
                    topPosition += 1
                    curPageView = mLayoutManager!!.findViewByPosition(topPosition)
                } else {
                    curPageView = topItemView
                }

                if (curPageView != null) {
                    curWbUIView = curPageView as WhiteBoardUIView
                }
            }
        }
        return curWbUIView
    }

    /**
     * Matches on localID only; either fixed whiteboard or fixed document tab counts, whatever its
     * termID.
     */
    fun isDocBoardPage(mainId: TabID): Boolean {
        return (mainId.localID == FIXED_TABTYPE_DEF.FIXED_BOARD_WB.value().toShort()
                || mainId.localID == FIXED_TABTYPE_DEF.FIXED_BOARD_DOC.value().toShort())
    }

    /**
     * Rotation closes the format pop and re-lays out the mark toolbars and arrow groups for the
     * new orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!isResumed || isRemoving || !CRMeeting.hasInit()) return
        closePenPop()
        updateMarkLayout()
        updatePPTArrow(DocBoardControl.getWBDesc(mSubTabID))
    }

    /**
     * The mark dialog is dropped on both hide and show. Hiding clears all pending handler
     * messages, ends marking, closes the follow bubble and resets pan and zoom. updateView then
     * returns early unless the fragment is resumed, and startCheckTouchTime does not re-arm the
     * timer while hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        markMoreDialog?.dismiss()
        markMoreDialog = null
        super.onHiddenChanged(hidden)
        if (hidden) {
            mDocHandler.removeCallbacksAndMessages(null)
            setMarking(false)
            followDialog?.dismiss()
            requireView().findViewById<CustomRecycleview>(R.id.rvDoc)?.let {
                //重置白板位置
                it.posRecover()
                //重置缩放大小
                it.zoomRecover()
            }
        } else {
            updateWaterMark()
        }
        updateView()
        startCheckTouchTime()
    }

    /**
     * Shows the member's own nickname in both watermark text views when the watermark option is
     * on, reading options fresh each time.
     */
    private fun updateWaterMark() {
        MeetingOption.updateOptionState()
        if (MeetingOption.getOption(MEET_OPTID_DEF.OPTID_SCREENSHARE_WATERMARK)) {
            requireView().findViewById<View>(R.id.llWaterMark)?.visibility = View.VISIBLE
            val nickName: String = CRMeetingMember.getNicknameById(CRMeetingMember.getMyTermId())
            requireView().findViewById<View>(R.id.llWaterMark)
                ?.findViewById<TextView>(R.id.tvName1)?.text = nickName
            requireView().findViewById<View>(R.id.llWaterMark)
                ?.findViewById<TextView>(R.id.tvName2)?.text = nickName
        } else {
            requireView().findViewById<View>(R.id.llWaterMark)?.visibility = View.GONE

        }
    }

    /**
     * Removing first keeps at most one timeout pending, so each call restarts the 20 second
     * window.
     */
    fun startCheckTouchTime() {
        mDocHandler.removeMessages(MSG_TOUCH_TIMEOUT)
        if (!DocBoardControl.supportCYSave()) return
        if (isHidden) return
        mDocHandler.sendEmptyMessageDelayed(MSG_TOUCH_TIMEOUT, TOUCH_TIMEOUT_INTERVAL)
    }

    /**
     * Re-arms first so the check repeats every interval even when no bubble is shown. The bubble
     * appears only for resumed viewers who are neither sharer nor host and follow neither locally
     * nor by force.
     */
    fun touchTimeOut() {
        startCheckTouchTime()
        if (followDialog != null) return
        if (!isResumed || isRemoving || DocBoardControl.localFollow() || DocBoardControl.forceFollow() || CRMeetingMember.IsSharer() || CRMeetingMember.IsHost()) return
        CRLog.i("DocBoardFragment long time no touch, show followDialog")
        val markView = requireView().findViewById<ImgTextView>(R.id.dmb_mark)
        markView?.also {
            val pos = RelativePos(2, 0)
            val bubbleView: View =
                LayoutInflater.from(markView.context).inflate(R.layout.simple_text_bubble, null)
            val textBbg = bubbleView.findViewById<BubbleTextView>(R.id.popup_bubble)
            textBbg.setText(R.string.confirm_follow_sharer)
            followDialog = BubblePopupWindow(bubbleView, textBbg)
            followDialog?.setOnDismissListener {
                followDialog = null
            }

            // The bubble points at dmb_mark with a margin of 5 dp converted to pixels for this
            // screen.
            val margin = AndroidTool.dip2px(markView.context, 5f)
            followDialog?.showArrowTo(markView, pos, 0, margin)
        }
    }

    override fun onResume() {
        super.onResume()

        updateView()

        startCheckTouchTime()
    }

    /**
     * Called with the outer pager's page index; the start-marking button shows only on page 0 and
     * only when updateMarkOpenBtn allows it.
     */
    fun scrollPage(page: Int) {
        curPageVisiable = page == 0
        if (curPageVisiable && updateMarkOpenBtn()) {
            markOpenBtn?.visibility = View.VISIBLE
        } else {
            markOpenBtn?.visibility = View.GONE
        }
    }

    override fun pageScrollEnable(): Boolean {
        // 正在标注或是捕获了缩放行为，不允许翻页
        return !DocBoardControl.isMarking && !catchZoomAction
    }

    /**
     * Forwards the gesture to rvDoc and caches whether it started a zoom, which pageScrollEnable
     * then reads; with no list it reports false.
     */
    fun setZoomAction(event: MotionEvent): Boolean {
        val recycleView = requireView().findViewById<CustomRecycleview>(R.id.rvDoc)
        catchZoomAction = recycleView?.setZoomAction(event) ?: false
        return catchZoomAction
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.ivPPTRight, R.id.ivLeftDown, R.id.ivRightDown -> {
                pptNext()
            }
            R.id.ivPPTLeft, R.id.ivLeftUp, R.id.ivRightUp -> {
                pptLast()
            }
        }
    }

    /**
     * A new dialog is built on every call after the old one is dismissed. It is shown only when a
     * sub tab is selected, and clearing is offered only if the current page holds elements.
     */
    private fun showMarkMoreDialog() {
        markMoreDialog?.dismiss()
        markMoreDialog = null
        if (activity != null) {
            markMoreDialog = MarkMoreDialog(requireActivity() as BaseActivity)
        }
        mSubTabID?.let { tabId ->
            markMoreDialog?.setCurTabID(tabId)
                ?.setListener { }
                ?.setClearable(getElementIDList().size > 0)
                ?.show()
        }
    }

    /**
     * Returns true when the click was consumed; dmbViewMark and any unmatched id return false.
     */
    override fun onViewClick(v: View): Boolean {
        when (v.id) {
            // The sharer or host toggles forced follow for everyone; other members toggle only
            // their own local follow.
            R.id.btnFollow, R.id.dmb_mark -> {
                MeetingOption.updateOptionState()
                if (CRMeetingMember.IsSharer() || CRMeetingMember.IsHost()) {
                    DocBoardControl.forceFollow(!DocBoardControl.forceFollow())
                } else {
                    DocBoardControl.localFollow(!DocBoardControl.localFollow())
                }
                updateFollowState()
                return true
            }

            // The text is trimmed, so whitespace-only input counts as empty and only shows a tip.
            // A modify request rewrites the existing text element with the current bold, italic,
            // underline and size settings; otherwise a new element is added to the requesting page
            // view.
            R.id.btnSend -> {
                val editText = requireView().findViewById<EditText>(R.id.etText)
                val text = editText.text.toString().trim()
                if (text.isNotEmpty()) {
                    txtInputElementData?.let { inputData ->
                        if (inputData.modify) { // 说明用户在更改文字元素
                            val wbTxtEle = inputData.wbEleData as WBTextElement
                            wbTxtEle.setTxt(
                                text,
                                DocBoardControl.txtBold,
                                DocBoardControl.txtItalic,
                                DocBoardControl.txtUnderLine,
                                DocBoardControl.txtSize
                            )
                            inputData.wbUIView.modifyTxtEle(inputData.wbEleData)
                        } else {// 用户添加新文字元素
                            inputData.wbUIView.addTxtEle(text, inputData.wbEleData)
                        }
                    }
                    updateTxtInputLayout(false)
                    txtInputElementData = null
                } else {
                    showToast(getString(R.string.input_empty_tip))
                }
                return true
            }

            // With no alone-marker attribute set, a member picker opens; otherwise the alone
            // marker is cleared.
            R.id.dmbViewMark -> {
                if (MeetingAttrsHelper.getMeetingAttr("KEY_ALONE_MARKER") == null) {
                    getMeetingActivity()?.let {
                        SelectMemberDialog(it).setSelectListener { }.show()
                    }
                } else {
                    DocBoardControl.aloneMarker = null
                }
                return false
            }

            // refreshExitBtn shows these buttons under the same host-or-current-sharer rule.
            R.id.exitWb, R.id.exitWb2 -> {
                // 主持人可以关闭所有共享，非主持人只能关闭自己的共享
                if (CRMeetingMember.IsHost() || CRMeetingSync.getCurSharer() == CRMeetingMember.getMyTermId()) {
                    ShareStateMgr.stopShare()
                }
                return true
            }

            // Marking starts only if DocBoardControl.markable allows it for this board; otherwise
            // a tip shows, and in collaborative mode the more dialog opens.
            R.id.markOpen -> {// 开始标注
                MeetingOption.updateOptionState()
                if (DocBoardControl.markable(mSubTabID)) {
                    setMarking(true)
                } else {
                    IconToast.getInstance().showToast(getString(R.string.meet_mark_tip1))
                    if (DocBoardControl.supportCYSave())
                        showMarkMoreDialog()
                }
                return true
            }
            R.id.prevMarkPage -> {// 上一批注页
                prevMarkPage()
                return true
            }
            R.id.nextMarkPage -> {// 下一批注页
                nextMarkPage()
                return true
            }
            // Tool codes used by markType and updateEraserState: 0 eraser, 1 pen, 2 the fl pen, 3
            // text.
            R.id.ivPen -> {
                penClick(1, v)
                return true
            }

            R.id.ivFlPen -> {
                penClick(2, v)
                return true
            }

            R.id.ivEraser -> {
                val describe = DocBoardControl.getWBDesc(mSubTabID)
                describe?.apply {
                    markType = 0
                    updateEraserState(markType)
                }
                return true
            }

            R.id.ivText -> {
                val describe = DocBoardControl.getWBDesc(mSubTabID)
                describe?.apply {
                    markType = 3
                    updateEraserState(markType)
                }
                return true
            }

            R.id.ivFormat -> {
                val describe = DocBoardControl.getWBDesc(mSubTabID)
                describe?.apply {
                    // The current colour is shown through colorConvertMap, so this member's
                    // swapped colour appears to the user as yellow and the reverse. The callback
                    // stores the chosen pixel and colour straight onto the describe and updates
                    // the format icon when a drawable exists for that colour.
                    mFormatPop = PopUtil.showFormatPop(
                        v as ImgTextView,
                        this.elementPixel,
                        DocColorUtil.colorConvertMap[this.elementColor]
                            ?: this.elementColor,
                        isFl = markType == 2,
                        randomIndex,
                        { pixel, color ->
                            elementPixel = pixel
                            elementColor = color
                            DocColorUtil.drawableMap[color]?.let {
                                requireView().findViewById<ImgTextView>(R.id.ivFormat)
                                    ?.setTopDrawable(it)
                            }
                        }
                    )

                }
                return true
            }

            R.id.ivMarkMore -> {
                showMarkMoreDialog()
                return true
            }

            R.id.markClose -> {// 结束标注
                setMarking(false)
                return true
            }

            // getCurSubTabID falls back to the meeting's current sub tab when none is selected
            // yet.
            R.id.ivRedo, R.id.ivRedo2 -> {
                getCurSubTabID()
                DocBoardControl.redo(getCurSubTabID())
                return true
            }

            R.id.ivReset, R.id.ivReset2 -> {
                DocBoardControl.reset(getCurSubTabID())
                return true
            }

            // Drops the extension after the last dot, so "plan.v2.pdf" becomes "plan.v2". In
            // collaborative mode the name gets the member's nickname appended and the cache flag
            // becomes 1; in mark model 1 userNo becomes the member's own term id. The file type
            // passed is 0, while saveAsPicClick defaults to 1.
            R.id.savePDF -> {
                DocBoardControl.getWBDesc(mSubTabID)?.also {
                    val parentActivity = activity as BaseActivity
                    var docName = it.docName
                    if (docName.contains("."))
                        docName = docName.substring(0, docName.lastIndexOf("."))

                    var saveAsUserCatch = -1
                    var userNo: Short = -1
                    var userName = docName
                    if (DocBoardControl.supportCYSave()) {
                        saveAsUserCatch = 1
                        if (DocBoardControl.markModel == 1) {
                            userNo = CRMeetingMember.getMyTermId()
                        }
                        userName =
                            docName + "_" + CRMeetingMember.getNicknameById(CRMeetingMember.getMyTermId())
                    }
                    DocSaveHelper.saveDoc(
                        it,
                        parentActivity,
                        userNo,
                        0,
                        saveAsUserCatch,
                        userName
                    )
                }
                return true
            }
        }
        return false
    }

    private fun getMeetingActivity(): MeetingActivity? {
        return (activity as MeetingActivity?)
    }

    /**
     * Collects the element ids on the board's current page only; no board gives an empty list.
     */
    private fun getElementIDList(): ArrayList<ElementID> {
        val idList = ArrayList<ElementID>()
        DocBoardControl.getWBDesc(mSubTabID)?.let {
            it.pageDatas[it.curPage].elementList.forEach { ele ->
                idList.add(ele.eID)
            }
        }

        return idList
    }

    /**
     * Changes the board's markType only when it differs, then repaints the tool icons to match.
     */
    private fun penClick(type: Int, v: View) {
        val describe = DocBoardControl.getWBDesc(mSubTabID)
        describe?.apply {
            if (markType != type) {
                markType = type
                updateEraserState(markType)
            }
        }
    }

    /**
     * On a touch-down outside the text field while the input group shows, it closes the keyboard
     * and input layout, cancels the element edit on the page and returns false. Every other event
     * returns true.
     */
    fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val groupInput = view?.findViewById<Group>(R.id.groupInput)
            groupInput?.also {
                if (it.visibility == View.VISIBLE && isShouldHideInput(
                        requireView().findViewById<EditText>(R.id.etText), event
                    )
                ) {
                    hideSoftInput()
                    updateTxtInputLayout(false)
                    txtInputElementData?.wbUIView?.apply {
                        this.cancelEditTxtElement()
                    }
                    txtInputElementData = null
                    return false
                }
            }
        }
        return true
    }

    private fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        var result = false
        v?.also {
            // Treats the field plus a 30 px band above and below it as inside. Example: top 100
            // and height 50 give the range 70..180.
            val top = it.top - 30
            val bottom = top + it.height + 60
            result =
                !(event.y > top && event.y < bottom)
        }
        return result
    }

    /**
     * Three message codes arrive here: the delayed nickname hide from addElement, the end of PDF
     * conversion, and the follow-reminder timeout from startCheckTouchTime.
     */
    private val mDocHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                HIDE_OP_NICKNAME -> {
                    // DocBoardControl reports which board and page had a nickname to hide; only
                    // that page is redrawn, and nothing happens when the board id is null.
                    val pair = DocBoardControl.hideOpNickname()
                    pair.first?.also { id ->
                        updateDocView(id, pair.second)
                    }
                }

                PDF_CONVERT_FINISH -> {
                    baseActivity?.dismissLoading()
                }

                MSG_TOUCH_TIMEOUT -> {
                    touchTimeOut()
                }
                else -> {

                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Does nothing without a context; otherwise hides the keyboard for the etText window.
     */
    private fun hideSoftInput() {
        getContext()?.also {
            val mInputMethodManager = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            mInputMethodManager.hideSoftInputFromWindow(
                requireView().findViewById<EditText>(R.id.etText).windowToken, 0
            )
        }
    }

    /**
     * The show request is posted to the field, so it runs after the focus request above has been
     * handled.
     */
    private fun showSoftInput() {
        getActivity()?.also { activity ->
            activity.findViewById<EditText>(R.id.etText).also {
                it.visibility = View.VISIBLE
                it.requestFocus()
                it.post {
                    val mInputMethodManager =
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    mInputMethodManager.showSoftInput(it, InputMethodManager.SHOW_FORCED)
                }
            }
        }
    }

    /**
     * A null id or a localID of 0 counts as no board, and updateView then shows the preparing
     * text.
     */
    private fun isSubTabVaild(tabID: TabID?): Boolean {
        return tabID != null && tabID.localID.toInt() != 0
    }

    /**
     * Does nothing before init has created the adapter. A changed, known board resets its colour
     * to this member's yellow mapping, rebinds the adapter, updates the tool icons and, for a
     * sharer allowed to mark, starts marking. The refresh, page sync and tab option calls run even
     * when the id is unchanged or unknown.
     */
    fun setSubTab(wbId: TabID) {
        if (mAdapter == null)
            return
        val wbDesc = DocBoardControl.getWBDesc(wbId)
        CRMLog.i("setSubTab NewSubTab:" + wbId + " OldSubTab:" + mSubTabID)
        wbDesc?.also { desc ->
            if (wbId != mSubTabID) {
                // 当前选择的tab对应的颜色 设置回默认的黄色
                desc.elementColor =
                    DocColorUtil.colorConvertMap[Color.YELLOW] ?: desc.elementColor
                val drawableID = DocColorUtil.drawableMap[desc.elementColor]
                drawableID?.let {
                    requireView().findViewById<ImgTextView>(R.id.ivFormat)
                        ?.setTopDrawable(it)
                }

                // The adapter is rebound before mSubTabID changes; later lookups in this method
                // use the new id.
                mAdapter?.setPageInfo(wbId)
                mSubTabID = wbId
                if (desc.wType == WB_BOARD_TYPE.WB_WHITE)
                    mLastWBTabID = wbId
                updateEraserState(desc.markType)
                if (CRMeetingMember.IsSharer() && DocBoardControl.markable(mSubTabID)) {
                    setMarking(true)
                }
            }
        }
        updateView()
        updateSubTabPage()
        DocBoardControl.selectCurTabOption(wbId)
    }

    /**
     * Runs only while resumed and not being removed, so callbacks that arrive while hidden leave
     * the UI as it was until onResume or onHiddenChanged runs it again.
     */
    private fun updateView() {
        if (!isResumed || isRemoving)
            return
        val describe = DocBoardControl.getWBDesc(mSubTabID)
        val showSub = isSubTabVaild(mSubTabID) && describe != null
        if (showSub) {
            requireView().findViewById<TextView>(R.id.tv_doc_preparing)?.visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_doc_preparing)?.visibility = View.VISIBLE
        }
        updateWaterMark()
        updatePPTArrow(describe)
        updateMarkLayout()
        updateFollowState()
        describe?.also {
            if (it.wType == WB_BOARD_TYPE.WB_WHITE)
                requireView().findViewById<TextView>(R.id.shareTitle)
                    ?.setText(getString(R.string.meet_wb))
            else
                requireView().findViewById<TextView>(R.id.shareTitle)
                    ?.setText(getString(R.string.meet_doc))
        }
        WhiteBoardUIView.updateUIViews()
        CRMLog.i("updateView SubTab:" + mSubTabID + " showSub:" + showSub)
    }

    /**
     * Arrows appear only for PPT document types, and in collaborative mode they stay hidden for
     * followers who are neither sharer nor host. Landscape uses the right-hand group in
     * collaborative mode and the horizontal group otherwise; portrait uses the vertical group.
     */
    private fun updatePPTArrow(desc: WhiteBoardDescribe?) {
        var canArrow =
            desc?.docType == WB_BOARD_DOCTYPE.WD_PPT || desc?.docType == WB_BOARD_DOCTYPE.WD_PPTANIM
        Log.i("DocBoardFragment", "updatePPTArrow 1 canArrow:" + canArrow + " docType:" + desc?.docType)

        // 创意协同模式下，非共享人、非主持人且跟随视角时，不显示上下页按钮
        if (DocBoardControl.supportCYSave() && canArrow && !CRMeetingMember.IsSharer() && !CRMeetingMember.IsHost() && (DocBoardControl.forceFollow() || UserConfig.docLocalFollow)) {
            canArrow = false
        }

        CRLog.i("DocBoardFragment updatePPTArrow:" + canArrow)
        Log.i("DocBoardFragment", "updatePPTArrow canArrow:" + canArrow)
        if (canArrow) {
            if (BusinessUtil.isScreenLand(resources)) {
                if (DocBoardControl.supportCYSave()) {
                    requireView().findViewById<Group>(R.id.groupArrowHorizonRight)?.visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<Group>(R.id.groupArrowHorizon)?.visibility =
                        View.VISIBLE
                }
                requireView().findViewById<Group>(R.id.groupArrowVertical)?.visibility = View.GONE
            } else {
                requireView().findViewById<Group>(R.id.groupArrowVertical)?.visibility =
                    View.VISIBLE
                requireView().findViewById<Group>(R.id.groupArrowHorizonRight)?.visibility =
                    View.GONE
                requireView().findViewById<Group>(R.id.groupArrowHorizon)?.visibility = View.GONE
            }

            // A null describe passes 0 and 0.
            updateArrowBg(desc?.curPage ?: 0, desc?.pageCount ?: 0)
        } else {
            requireView().findViewById<Group>(R.id.groupArrowVertical)?.visibility = View.GONE
            requireView().findViewById<Group>(R.id.groupArrowHorizon)?.visibility = View.GONE
            requireView().findViewById<Group>(R.id.groupArrowHorizonRight)?.visibility = View.GONE
        }
    }

    /**
     * Greys the previous buttons on the first page and the next buttons on the last page. Example:
     * curPage 0 with pageCount 1 greys both; with pageCount 0 only the previous buttons turn grey.
     */
    private fun updateArrowBg(curPage: Int, pageCount: Int) {
        if (curPage < 1) {
            requireView().findViewById<ImageView>(R.id.ivPPTLeft)
                ?.setBackgroundResource(R.drawable.bg_circle_gray_b5)
            requireView().findViewById<ImageView>(R.id.ivLeftUp)
                ?.setBackgroundResource(R.drawable.bg_circle_gray_b5)
            requireView().findViewById<ImageView>(R.id.ivRightUp)
                ?.setBackgroundResource(R.drawable.bg_circle_gray_b5)
        } else {
            requireView().findViewById<ImageView>(R.id.ivPPTLeft)
                ?.setBackgroundResource(R.drawable.bg_circle_black_b3)
            requireView().findViewById<ImageView>(R.id.ivLeftUp)
                ?.setBackgroundResource(R.drawable.bg_circle_black_b3)
            requireView().findViewById<ImageView>(R.id.ivRightUp)
                ?.setBackgroundResource(R.drawable.bg_circle_black_b3)
        }
        if (curPage == pageCount - 1) {
            requireView().findViewById<ImageView>(R.id.ivLeftDown)
                ?.setBackgroundResource(R.drawable.bg_circle_gray_b5)
            requireView().findViewById<ImageView>(R.id.ivPPTRight)
                ?.setBackgroundResource(R.drawable.bg_circle_gray_b5)
            requireView().findViewById<ImageView>(R.id.ivRightDown)
                ?.setBackgroundResource(R.drawable.bg_circle_gray_b5)
        } else {
            requireView().findViewById<ImageView>(R.id.ivLeftDown)
                ?.setBackgroundResource(R.drawable.bg_circle_black_b3)
            requireView().findViewById<ImageView>(R.id.ivPPTRight)
                ?.setBackgroundResource(R.drawable.bg_circle_black_b3)
            requireView().findViewById<ImageView>(R.id.ivRightDown)
                ?.setBackgroundResource(R.drawable.bg_circle_black_b3)
        }
    }

    /**
     * Uses the describe returned by setRvScrollEnabled, so nothing happens when no board is
     * selected. A scrollable document is positioned from the packed iFrames value when non-zero,
     * otherwise by page; a non-scrollable board just jumps to curPage.
     */
    fun updateSubTabPage(iAction: Int = 0, iFrames: Int = 0) {
        setRvScrollEnabled()?.also { desc ->
            val isDocScroll =
                (requireView().findViewById<CustomRecycleview>(R.id.rvDoc).layoutManager as CustomLayoutManager).canScrollVertically()
            if (isDocScroll) {
                mLayoutManager?.also { mLayoutManager ->
                    // 没布局的时候view为null
                    val pageView = mLayoutManager.getChildAt(0)
                    pageView?.also { view ->
                        if (iFrames != 0) {
                            // Example: iFrames of 14417 shifted left by 16 gives relPos 0.22; ten
                            // pages 500 px tall give relTop 1100, so pageIdx is 2 and pageTop is
                            // 100, and the list lands 100 px into page 2.
                            val pageHeight = desc.pageCount * view.height.toFloat()
                            // 距离顶端的相对位置
                            val relPos = (iFrames ushr 16).toFloat() / 65535f
                            val relTop = relPos * pageHeight
                            val pageIdx = (relTop / view.height).toInt()
                            val pageTop = relTop - pageIdx * view.height.toFloat()

                            // Scrolls to the page at the sender's top, offset by how far into
                            // that page the sender was; both come from the packed position, not
                            // from desc.curPage.
                            mLayoutManager.scrollToPositionWithOffset(
                                pageIdx,
                                -pageTop.toInt()
                            )
                        } else {
                            mLayoutManager.scrollToPosition(desc.curPage)
                        }
                    }
                }
                updateArrowBg(desc.curPage, desc.pageCount)
            } else {
                mLayoutManager?.scrollToPosition(desc.curPage)
            }
        }
    }

    /**
     * Casts the activity to MeetingActivity; the button is hidden while the fragment is hidden,
     * while marking, or while the video wall shows video.
     */
    private fun updateMarkOpenBtn(): Boolean {
        // 开始标注按钮是否显示
        var isShow = !isHidden && !DocBoardControl.isMarking

        val videoWallView = (activity as MeetingActivity).monitdorWallView
        videoWallView?.also {
            if (it.showVideoView()) {
                isShow = false
            }
        }
        return isShow
    }

    /**
     * DocBoardControl.waitTxtInput mirrors whether the input group is showing. Closing also
     * empties the field, so stale text never carries over to the next element.
     */
    private fun updateTxtInputLayout(show: Boolean) {
        if (show) {
            DocBoardControl.waitTxtInput = true
            requireView().findViewById<Group>(R.id.groupInput).visibility = View.VISIBLE
            txtInputElementData?.also {// 处理用户编辑已有文字元素
                if (it.modify) {
                    requireView().findViewById<EditText>(R.id.etText)
                        .setText((it.wbEleData as WBTextElement).getTxt())
                }
            }
            showSoftInput()
        } else {
            DocBoardControl.waitTxtInput = false
            requireView().findViewById<Group>(R.id.groupInput).visibility = View.GONE
            hideSoftInput()
            requireView().findViewById<EditText>(R.id.etText).setText("")
        }
    }

    /**
     * Every call closes the text input and discards its text, including on rotation and on marking
     * toggles. In landscape the second reset and redo buttons show, the bottom bar wraps its
     * content and the top bar is always hidden.
     */
    private fun updateMarkLayout() {
        val isLand = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val describe = DocBoardControl.getWBDesc(mSubTabID)
        updateEraserState(describe?.markType ?: 0)
        refreshExitBtn(isLand)
        if (isLand) {
            requireView().findViewById<ImgTextView>(R.id.ivReset2).visibility = View.VISIBLE
            requireView().findViewById<ImgTextView>(R.id.ivRedo2).visibility = View.VISIBLE
            val param = requireView().findViewById<LinearLayout>(R.id.llMarkBottom).layoutParams
            param.width = LinearLayout.LayoutParams.WRAP_CONTENT
            requireView().findViewById<LinearLayout>(R.id.llMarkBottom).layoutParams = param
        } else {
            requireView().findViewById<ImgTextView>(R.id.ivReset2).visibility = View.GONE
            requireView().findViewById<ImgTextView>(R.id.ivRedo2).visibility = View.GONE
            val param = requireView().findViewById<LinearLayout>(R.id.llMarkBottom).layoutParams
            param.width = LinearLayout.LayoutParams.MATCH_PARENT
            requireView().findViewById<LinearLayout>(R.id.llMarkBottom).layoutParams = param
        }
        updateTxtInputLayout(false)
        if (DocBoardControl.isMarking) {
            requireView().findViewById<LinearLayout>(R.id.llMarkBottom).visibility = View.VISIBLE
            markOpenBtn?.visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.llMarkTop).visibility =
                if (isLand) View.GONE else View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llMarkBottom).visibility = View.GONE
            if (updateMarkOpenBtn()) {
                markOpenBtn?.visibility = View.VISIBLE
            } else {
                markOpenBtn?.visibility = View.GONE

            }
            if (isLand)
                requireView().findViewById<ConstraintLayout>(R.id.llMarkTop).visibility =
                    View.GONE
        }
    }

    /**
     * followBtn is always hidden; outside collaborative mode nothing else changes. Sharer and host
     * see the forced-follow state, others their local one, and the view-mark button shows only to
     * sharer or host in mark model 1.
     */
    private fun updateFollowState() {
        followBtn?.visibility = View.GONE
        if (!DocBoardControl.supportCYSave()) return

        val isFollow: Boolean
        if (CRMeetingMember.IsSharer() || CRMeetingMember.IsHost()) {
            isFollow = DocBoardControl.forceFollow()
        } else {
            isFollow = DocBoardControl.localFollow()
        }
        if (isFollow) {
            requireView().findViewById<ImgTextView>(R.id.dmb_mark)
                .setTopDrawable(R.drawable.dmb_follow)
            followBtn?.setTopDrawable(R.drawable.follow)
            followBtn?.setBackgroundColor(Color.parseColor("#3981FC"))
        } else {
            requireView().findViewById<ImgTextView>(R.id.dmb_mark)
                .setTopDrawable(R.drawable.dmb_follow_no)
            followBtn?.setTopDrawable(R.drawable.follow_no)
            followBtn?.setBackgroundResource(R.drawable.shadow)
        }

        if (DocBoardControl.markModel == 1 && (CRMeetingMember.IsSharer() || CRMeetingMember.IsHost())) {
            requireView().findViewById<ImgTextView>(R.id.dmbViewMark).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImgTextView>(R.id.dmbViewMark).visibility = View.GONE
        }

        if (MeetingAttrsHelper.getMeetingAttr("KEY_ALONE_MARKER") == null) {
            requireView().findViewById<ImgTextView>(R.id.dmbViewMark).setTopDrawable(R.drawable.dmb_mark_view_off)
        } else {
            requireView().findViewById<ImgTextView>(R.id.dmbViewMark).setTopDrawable(R.drawable.dmb_mark_view_on)
        }
    }

    /**
     * The texts name whiteboard exit or share exit by board type. In landscape only exitWb2 is
     * made visible and exitWb keeps its previous visibility.
     */
    private fun refreshExitBtn(isLand: Boolean) {
        // 主持人可以关闭所有共享，非主持人只能关闭自己的共享
        if (CRMeetingMember.IsHost() || CRMeetingSync.getCurSharer() == CRMeetingMember.getMyTermId()) {
            val describe = DocBoardControl.getWBDesc(getCurSubTabID())
            if (describe?.wType == WB_BOARD_TYPE.WB_WHITE) {
                requireView().findViewById<TextView>(R.id.exitWb).setText(getString(R.string.exit_wb))
                requireView().findViewById<TextView>(R.id.exitWb2)
                    .setText(getString(R.string.exit_wb))
            } else {
                requireView().findViewById<TextView>(R.id.exitWb)
                    .setText(getString(R.string.meet_share_exit))
                requireView().findViewById<TextView>(R.id.exitWb2)
                    .setText(getString(R.string.meet_share_exit))
            }
            if (isLand) {
                requireView().findViewById<TextView>(R.id.exitWb2).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.exitWb).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.exitWb2).visibility = View.GONE
            }
        } else {
            requireView().findViewById<TextView>(R.id.exitWb).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.exitWb2).visibility = View.GONE
        }
    }

    override fun loginSuccess() {
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Most handlers skip the DocBoardControl update when opId is the member's own term id; the
     * element handlers still redraw the page for their own operations.
     */
    override fun createMeetingCallBack(): CRMeetingCallback {
        return object : CRMeetingCallback() {
            /**
             * A share state change by another member switches local follow off.
             */
            override fun notifyShareStateChanged(bShare: Boolean, termID: Short) {
                if (termID == CRMeetingMember.getMyTermId()) return
                DocBoardControl.localFollow(false)
                CRMLog.i("notifyShareStateChanged bShare:" + bShare + " localFollow close")
            }

            /**
             * For the member's own tab change on an animated PPT, the current page is sent again
             * with Int.MAX_VALUE for action and frames before the view switches.
             */
            override fun currentTabChanged(mainId: TabID, subId: TabID, opId: Short) {
                if (!isDocBoardPage(mainId))
                    return
                if (opId == CRMeetingMember.getMyTermId()) {
                    val curDesc = DocBoardControl.getWBDesc(subId)
                    if (curDesc?.docType == WB_BOARD_DOCTYPE.WD_PPTANIM) {
                        DocBoardControl.setCurrentPage(
                            curDesc.wID,
                            curDesc.curPage,
                            Int.MAX_VALUE,
                            Int.MAX_VALUE
                        )
                    }
                }
                CRMLog.i("currentTabChanged subId:" + subId)
                setSubTab(subId)
            }

            /**
             * Clears all page views before DocBoardControl rebuilds its board list.
             */
            override fun initAllBoardList(wbDesc: List<WhiteBoardDescribe>) {
                WhiteBoardUIView.clearWhiteBoard()
                DocBoardControl.onInitAllBoardList(wbDesc, CRMeetingMember.getMyTermId())
            }

            /**
             * Passes opId 0, so the own-operation skip in importPage applies only if the member's
             * own term id is 0.
             */
            override fun initElementForPageIDs(wbId: TabID, ptds: List<PageData>) {
                importPage(wbId, ptds, 0)
            }

            /**
             * State is stored for every board, but the list refreshes only for the shown board and
             * only once all its pages are loaded. Example: pageCount 10 with 6 pages loaded gives
             * no refresh.
             */
            override fun importPage(wbId: TabID, pages: List<PageData>, opId: Short) {
                if (opId == CRMeetingMember.getMyTermId())
                    return
                DocBoardControl.onImportPage(wbId, pages)
                val currentMainTabID = CRMeetingSync.getCurrentMainTabID()
                if (!isDocBoardPage(currentMainTabID)) {
                    return
                }
                if (wbId == mSubTabID) {
                    DocBoardControl.getWBDesc(wbId)?.also { desc ->
                        if (desc.pageCount <= desc.pageDatas.size) {
                            mAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            }

            override fun create(wbDesc: WhiteBoardDescribe, opId: Short) {
                if (opId == CRMeetingMember.getMyTermId())
                    return
                DocBoardControl.onCreated(wbDesc)
            }

            /**
             * When the shown board closes and no boards remain, a new TabID with termID -1 is
             * selected so the view leaves the closed board.
             */
            override fun close(wbId: TabID, opId: Short) {
                if (opId == CRMeetingMember.getMyTermId())
                    return
                DocBoardControl.onClosed(wbId)
                if (wbId == mSubTabID && DocBoardControl.wbDecs.size <= 0) {
                    val tmpSubID = TabID()
                    tmpSubID.termID = -1
                    setSubTab(tmpSubID)
                }
            }

            /**
             * Applied for every operator, the member itself included.
             */
            override fun changeName(wbId: TabID, newName: String, opId: Short) {
                DocBoardControl.getWBDesc(wbId)?.also {
                    it.docName = newName
                }
            }

            /**
             * The page state is always stored. In collaborative mode the view scrolls only when
             * following; only the shown board scrolls, and the packed position is passed along.
             */
            override fun setCurrentPage(wbId: TabID, iPage: Int, iAction: Int, iFrames: Int, opId: Short) {
                if (opId == CRMeetingMember.getMyTermId())
                    return
                CRMLog.i(
                    "setCurrentPage wbId:%s iPage:%d iAction:%d iFrames:%d",
                    wbId.toString(),
                    iPage,
                    iAction,
                    iFrames
                )
                DocBoardControl.onSetCurrentPage(wbId, iPage, iAction, iFrames)
                if (DocBoardControl.supportCYSave()) {
                    // 未跟随视角时忽略翻页同步
                    CRMLog.i(
                        "setCurrentPage LocalFollow:%s forceFollow:%s",
                        UserConfig.docLocalFollow.toString(),
                        DocBoardControl.forceFollow().toString()
                    )
                    if (!(UserConfig.docLocalFollow || DocBoardControl.forceFollow())) {
                        CRMLog.i(
                            "DMB ignore setCurrentPage wbId:%s iPage:%d iAction:%d iFrames:%d",
                            wbId.toString(),
                            iPage,
                            iAction,
                            iFrames
                        )
                        return
                    }
                }
                if (wbId == mSubTabID) {
                    updateSubTabPage(iAction, iFrames)
                }
            }

            /**
             * Every add, the member's own included, restarts the 3 second timer that hides the
             * operator's nickname.
             */
            override fun addElement(wbId: TabID, iPage: Int, e: WBElementData, opId: Short) {
                // 延时隐藏操作者昵称
                mDocHandler.removeMessages(HIDE_OP_NICKNAME)
                mDocHandler.sendEmptyMessageDelayed(HIDE_OP_NICKNAME, 3000)
                if (opId == CRMeetingMember.getMyTermId()) {
                    updateDocView(wbId, iPage)
                    return
                }
                DocBoardControl.onAddElement(wbId, iPage, e, opId)
                updateDocView(wbId, iPage)
            }

            override fun queryPageElementByIDs(wbId: TabID, iPage: Int, esData: List<WBElementData>) {
                DocBoardControl.onQueryPageElementByIDs(wbId, iPage, esData)
                updateDocView(wbId, iPage)
            }

            override fun moveElement(wbId: TabID, iPage: Int, ePos: ArrayList<WBElementPos>, opId: Short) {
                if (opId == CRMeetingMember.getMyTermId()) {
                    updateDocView(wbId, iPage)
                    return
                }
                DocBoardControl.onMoveElement(wbId, iPage, ePos, opId)
                updateDocView(wbId, iPage)
            }

            override fun modifyElement(wbId: TabID, iPage: Int, e: WBElementData, opId: Short) {
                if (opId == CRMeetingMember.getMyTermId()) {
                    updateDocView(wbId, iPage)
                    return
                }
                DocBoardControl.onModifyElement(wbId, iPage, e, opId)
                updateDocView(wbId, iPage)
            }

            override fun delElement(wbId: TabID, iPage: Int, eIds: ArrayList<ElementID>, opId: Short) {
                if (opId == CRMeetingMember.getMyTermId()) {
                    updateDocView(wbId, iPage)
                    return
                }
                DocBoardControl.onDelElement(wbId, iPage, eIds, opId)
                updateDocView(wbId, iPage)
            }

            /**
             * When the change involves this member and it is none of host, assistant or demo,
             * marking is ended before the refresh.
             */
            override fun memberActorChanged(operID: Short, srcTermID: Short, dstTermID: Short, actorValue: Char) {
                val myTermId = CRMeetingMember.getMyTermId()
                if (srcTermID == myTermId || dstTermID == myTermId) {
                    if (!CRMeetingMember.IsHost() && !CRMeetingMember.IsAssistant() && !CRMeetingMember.IsDemo()) {
                        setMarking(false)
                    }
                    updateView()
                }
            }

            /**
             * When marking is no longer allowed, ending it is enough: setMarking re-lays out the
             * toolbars, so the full updateView is skipped.
             */
            override fun optionChanged() {
                MeetingOption.updateOptionState()
                // 禁止批注时结束标注
                if (!MeetingOption.getOption(MEET_OPTID_DEF.OPTID_ALLOW_MARK) && DocBoardControl.isMarking) {
                    setMarking(false)
                    return
                }
                updateView()
            }

            /**
             * Boards are matched by termID alone; only the shown board's all-allowed flag is
             * updated, and a refusal ends marking.
             */
            override fun setMarkTerms(wbId: TabID, bAllow: Boolean, allowTermId: List<Short>) {
                if (mSubTabID != null && wbId.termID == mSubTabID!!.termID) {
                    DocBoardControl.getWBDesc(wbId)?.let {
                        it.bAll = bAllow
                    }
                    // 不允许批注时结束标注
                    if (!bAllow) {
                        setMarking(false)
                    }
                }
            }

            /**
             * postValue hands the new values to the LiveDataBus observers registered in init,
             * which run later on the main thread.
             */
            override fun notifyMeetingAttrsChanged(keys: java.util.ArrayList<String>) {
                if (keys.contains("KEY_FORCE_FOLLOW")) {
                    val valueStr = CRMeetingAttrCach.getAttrValue("KEY_FORCE_FOLLOW", "")
                    LiveDataBus.getLiveDataBus()
                        .with("FORCE_FOLLOW_CHANGED", Boolean::class.java)
                        .postValue(valueStr == "true")
                }
                if (keys.contains("KEY_ALONE_MARKER")) {
                    LiveDataBus.getLiveDataBus()
                        .with("ALONE_MARKER_CHANGED", Short::class.java)
                        .postValue(DocBoardControl.aloneMarker)
                }
            }
        }
    }

    /**
     * Redraws a single page, and only if it belongs to the shown board and its view is currently
     * laid out.
     */
    private fun updateDocView(wbId: TabID, iPage: Int) {
        if (mSubTabID == null || mSubTabID!! != wbId)
            return
        val pageView = mLayoutManager?.findViewByPosition(iPage)
        pageView?.also {
            (it as WhiteBoardUIView).updateMarkView()
        }
    }

    override fun onStart() {
        super.onStart()
        initShowPageInfo()
    }

    /**
     * Returns unless the meeting's current main tab is a board page.
     */
    private fun initShowPageInfo() {
        val currentMainTabID: TabID = CRMeetingSync.getCurrentMainTabID()
        if (!isDocBoardPage(currentMainTabID)) {
            return
        }
        val currentSubTabID: TabID = CRMeetingSync.getCurrentSubTabID()
        // The page hears the board callbacks only once it is first shown: boards shared before come from the meeting.
        if (DocBoardControl.getWBDesc(currentSubTabID) == null) DocBoardControl.onInitAllBoardList(CRMeetingSync.getAllBoards(), CRMeetingMember.getMyTermId())
        setSubTab(currentSubTabID)
    }

    /**
     * Does nothing when detached; a markType outside 0 to 3 leaves the icons unchanged.
     */
    private fun updateEraserState(markType: Int) {
        val activity = getActivity() ?: return
        when (markType) {
            0 -> {
                activity.findViewById<ImgTextView>(R.id.ivEraser)
                    ?.setTopDrawable(R.drawable.eraser_blue)
                activity.findViewById<ImgTextView>(R.id.ivPen)
                    ?.setTopDrawable(R.drawable.pen_black)
                activity.findViewById<ImgTextView>(R.id.ivFlPen)
                    ?.setTopDrawable(R.drawable.fl_black)
                activity.findViewById<ImgTextView>(R.id.ivText)
                    ?.setTopDrawable(R.drawable.wb_text_gray)
            }
            1 -> {
                activity.findViewById<ImgTextView>(R.id.ivEraser)
                    ?.setTopDrawable(R.drawable.eraser)
                activity.findViewById<ImgTextView>(R.id.ivPen)
                    ?.setTopDrawable(R.drawable.pen_blue)
                activity.findViewById<ImgTextView>(R.id.ivFlPen)
                    ?.setTopDrawable(R.drawable.fl_black)
                activity.findViewById<ImgTextView>(R.id.ivText)
                    ?.setTopDrawable(R.drawable.wb_text_gray)
            }
            2 -> {
                activity.findViewById<ImgTextView>(R.id.ivEraser)
                    ?.setTopDrawable(R.drawable.eraser)
                activity.findViewById<ImgTextView>(R.id.ivPen)
                    ?.setTopDrawable(R.drawable.pen_black)
                activity.findViewById<ImgTextView>(R.id.ivFlPen)
                    ?.setTopDrawable(R.drawable.fl_blue)
                activity.findViewById<ImgTextView>(R.id.ivText)
                    ?.setTopDrawable(R.drawable.wb_text_gray)
            }
            3 -> {
                activity.findViewById<ImgTextView>(R.id.ivEraser)
                    ?.setTopDrawable(R.drawable.eraser)
                activity.findViewById<ImgTextView>(R.id.ivPen)
                    ?.setTopDrawable(R.drawable.pen_black)
                activity.findViewById<ImgTextView>(R.id.ivFlPen)
                    ?.setTopDrawable(R.drawable.fl_black)
                activity.findViewById<ImgTextView>(R.id.ivText)
                    ?.setTopDrawable(R.drawable.wb_text_blue)
            }
        }
    }

    // 下一页，ppt演示
    private fun pptNext() {
        // Moves forward only when another page exists, sending action 0 and frames 1, then scrolls
        // the local list.
        DocBoardControl.getWBDesc(mSubTabID)?.also { desc ->
            if (desc.pageCount > desc.curPage + 1) {
                DocBoardControl.setCurrentPage(
                    desc.wID,
                    desc.curPage + 1,
                    0,
                    1
                )
                updateSubTabPage()
            }
        }
    }

    // 上一页，ppt演示
    private fun pptLast() {
        // Moves back only from page 1 onward, with the same arguments as pptNext.
        DocBoardControl.getWBDesc(mSubTabID)?.also { desc ->
            if (desc.curPage > 0) {
                DocBoardControl.setCurrentPage(desc.wID, desc.curPage - 1, 0, 1)
                updateSubTabPage()
            }
        }
    }

    /**
     * Does nothing when the state is unchanged. Scroll permission is recomputed only once an
     * adapter exists; zoom is on only while not marking, and toolbars change only while resumed.
     */
    fun setMarking(enable: Boolean) {
        if (enable == DocBoardControl.isMarking) return
        DocBoardControl.isMarking = enable
        if (mAdapter != null) {
            setRvScrollEnabled()
        }
        (requireView().findViewById<CustomRecycleview>(R.id.rvDoc)).setZoomType(!enable)

        if (isResumed && !isRemoving) {
            updateMarkLayout()
        }
    }

    fun closePenPop() {
        mFormatPop?.dismiss()
    }

    /**
     * Scrolling is allowed only for a non-PPT document that is not being marked, and not for
     * collaborative-mode followers who are neither sharer nor host. Example: any PPT board
     * disables scrolling, so pages change through the arrows. Returns the describe for callers,
     * and leaves the scroll state untouched when it is null.
     */
    private fun setRvScrollEnabled(): WhiteBoardDescribe? {
        val desc = DocBoardControl.getWBDesc(mSubTabID)
        desc?.also {
            // 普通文档；是否正在标注中
            val isDoc = !DocBoardControl.isMarking && it.wType == WB_BOARD_TYPE.WB_DOC && it.docType != WB_BOARD_DOCTYPE.WD_PPT && it.docType != WB_BOARD_DOCTYPE.WD_PPTANIM

            // 创意协同模式下，非主持人非共享人跟随视角时不允许自行滚动
            val isCustomScrollEnabled = DocBoardControl.supportCYSave() && isDoc && !CRMeetingMember.IsSharer() && !CRMeetingMember.IsHost() && (DocBoardControl.forceFollow() || UserConfig.docLocalFollow)
            val isScroll = if (isCustomScrollEnabled) false else isDoc
            (requireView().findViewById<CustomRecycleview>(R.id.rvDoc).layoutManager as CustomLayoutManager).setScrollEnabled(
                isScroll
            )
            updatePPTArrow(desc)
        }
        return desc
    }

    /**
     * Identifies this page as the fixed whiteboard tab with termID -1.
     */
    override fun getTabPageID(): TabID {
        val id = TabID()
        id.termID = -1
        id.localID = FIXED_TABTYPE_DEF.FIXED_BOARD_WB.value().toShort()
        return id
    }

    /**
     * Falls back to the meeting's current sub tab before setSubTab has chosen one.
     */
    override fun getCurSubTabID(): TabID {
        return mSubTabID ?: CRMeetingSync.getCurrentSubTabID()
    }

    /**
     * Handles only successful photo or file picks: it resolves the file path and opens the share
     * dialog when the path is non-empty, showing a toast with the exception text on failure.
     */
    override fun onMeetingActivityResult(activity: FragmentActivity, requestCode: Int, resultCode: Int, data: Intent) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_PHOTO || requestCode == SELECT_FILE) {
                (activity as BaseActivity).jumpSysSelect(false)
                try {
                    val filePath = activity.getUriFilePath(data.data)
                    if (!filePath.isNullOrEmpty())
                        StartShareDocDialog(activity)
                            .setLocFilePath(filePath)
                            .show()
                } catch (e: Exception) {
                    e.printStackTrace()
                    IconToast.getInstance().showToast(activity.getString(R.string.create_doc_fail, "$e"))
                }
            }
        }
    }

    override fun bHaveSubPages(): Boolean {
        return false
    }

    /**
     * Unregisters from DocBoardControl, undoing the init block, and drops three LiveDataBus keys.
     */
    override fun destroy() {
        super.destroy()
        DocBoardControl.localCallback = null
        LiveDataBus.getLiveDataBus().removeData(
            "REDO_ELEMENT_CHANGE",
            "RESET_ELEMENT_CHANGE",
            "MSG_VISIBILITY_CHANGED"
        )
    }

    /**
     * Clears pending handler messages so no timeout or nickname hide reaches a destroyed view.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDocHandler.removeCallbacksAndMessages(null)
        LiveDataBus.getLiveDataBus().removeData(
            "REDO_ELEMENT_CHANGE",
            "RESET_ELEMENT_CHANGE",
            "MSG_VISIBILITY_CHANGED"
        )
    }

    /**
     * Follows tab selections from DocBoardControl only for a member for whom IsDemo is true.
     */
    private val mLocalCallback = object : DocBoardControl.LocalCallback {
        override fun setLocSubTab(tabID: TabID) {
            if (CRMeetingMember.IsDemo()) {
                CRMLog.d("onCreate setCurrentTabID $tabID")
                setSubTab(tabID)
            }
        }

    }

    /**
     * Registers at construction, before any view exists; setSubTab returns early until init has
     * made the adapter.
     */
    init {
        DocBoardControl.localCallback = mLocalCallback
    }

    /**
     * Vertical list whose vertical scrolling setScrollEnabled can switch off; horizontal scrolling
     * is always off.
     */
    class CustomLayoutManager(context: Context?) : LinearLayoutManager(context, VERTICAL, false) {
        private var isScrollEnabled = true

        fun setScrollEnabled(flag: Boolean) {
            CRLog.i("DocBoardFragment setScrollEnabled:" + flag)
            Log.i("DocBoardFragment", "CustomLayoutManager setScrollEnabled:" + flag)
            isScrollEnabled = flag
        }

        override fun canScrollVertically(): Boolean {
            return isScrollEnabled
        }

        override fun canScrollHorizontally(): Boolean {
            return false
        }


        /**
         * Layout errors are printed and swallowed, so a failed layout pass leaves the list as it
         * was instead of crashing.
         */
        override fun onLayoutChildren(
            recycler: RecyclerView.Recycler?,
            state: RecyclerView.State?
        ) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * True if any element on any loaded page is owned by the given term id.
     */
    private fun findMark(doc: WhiteBoardDescribe, termID: Short): Boolean {
        doc.pageDatas.forEach {
            it.elementList.forEach { ele ->
                if (termID == ele.eID.ownerID) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * With checkMark set and no mark of the member's own, the listener runs at once and nothing is
     * saved. Otherwise the naming rules match the savePDF button, with fileType defaulting to 1,
     * and the listener is passed on to DocSaveHelper.
     */
    fun saveAsPicClick(
        fileType: Int = 1,
        checkMark: Boolean = false,
        listener: () -> Unit = {}
    ) {
        DocBoardControl.getWBDesc(mSubTabID)?.also {
            val myTermID = CRMeetingMember.getMyTermId()
            // 需要检查标注且没有自己的标注时，直接回调
            if (checkMark && !findMark(it, myTermID)) {
                listener()
                return
            }

            val parentActivity = activity as BaseActivity
            var docName = it.docName
            if (docName.contains("."))
                docName = docName.substring(0, docName.lastIndexOf("."))

            var saveAsUserCatch = -1
            var userNo: Short = -1
            var userName = docName
            if (DocBoardControl.supportCYSave()) {
                saveAsUserCatch = 1
                if (DocBoardControl.markModel == 1) {
                    userNo = CRMeetingMember.getMyTermId()
                }
                userName =
                    docName + "_" + CRMeetingMember.getNicknameById(CRMeetingMember.getMyTermId())
            }
            DocSaveHelper.saveDoc(it, parentActivity, userNo, fileType, saveAsUserCatch, userName, listener)
        }
    }

    /**
     * 跳转至下一批注页
     */
    private fun nextMarkPage() {
        DocBoardControl.getWBDesc(mSubTabID)?.also { desc ->
            val myTermID = CRMeetingMember.getMyTermId()
            var curPage = desc.curPage
            // Searches forward from the page after the current one to the first page holding a
            // matching mark. It stops at pageCount or at the last loaded page and does nothing if
            // none is found.
            while (++curPage < minOf(desc.pageCount, desc.pageDatas.size)) {
                for (ele in desc.pageDatas[curPage].elementList) {
                    // Animated PPTs pass Int.MAX_VALUE for action and frames, and other boards
                    // pass 0 and 0, the same split as currentTabChanged.
                    if (locationMark(ele, myTermID)) {
                        if (desc.docType == WB_BOARD_DOCTYPE.WD_PPTANIM) {
                            DocBoardControl.setCurrentPage(
                                desc.wID,
                                curPage,
                                Int.MAX_VALUE,
                                Int.MAX_VALUE
                            )
                        } else {
                            DocBoardControl.setCurrentPage(
                                desc.wID,
                                curPage,
                                0,
                                0
                            )
                        }
                        updateSubTabPage()
                        return
                    }
                }
            }
        }
    }

    /**
     * In mark model 1 with an alone marker, the sharer finds that marker's elements and anyone
     * else finds them only when they are the marker. Otherwise the sharer in mark model 0 matches
     * every element, and everyone else matches only elements they own.
     */
    private fun locationMark(ele: WBElementData, myTermID: Short): Boolean {
        if (DocBoardControl.markModel == 1 && DocBoardControl.hasAloneMarker()) {
            return if (CRMeetingMember.IsSharer()) {
                DocBoardControl.aloneMarker == ele.eID.ownerID
            } else {
                // 定位到观看人的批注
                DocBoardControl.aloneMarker == ele.eID.ownerID && ele.eID.ownerID == myTermID
            }
        } else {
            return if (CRMeetingMember.IsSharer() && DocBoardControl.markModel == 0) {
                true
            } else {
                ele.eID.ownerID == myTermID
            }
        }

    }

    /**
     * 跳转至上一批注页
     */
    private fun prevMarkPage() {
        DocBoardControl.getWBDesc(mSubTabID)?.also { desc ->
            val myTermID = CRMeetingMember.getMyTermId()
            // Searches backward from the page before the current one (or from the last loaded
            // page) down to page 0.
            var curPage = minOf(desc.curPage, desc.pageDatas.size) - 1
            while (curPage >= 0) {
                for (ele in desc.pageDatas[curPage].elementList) {
                    if (locationMark(ele, myTermID)) {
                        if (desc.docType == WB_BOARD_DOCTYPE.WD_PPTANIM) {
                            DocBoardControl.setCurrentPage(
                                desc.wID,
                                curPage,
                                Int.MAX_VALUE,
                                Int.MAX_VALUE
                            )
                        } else {
                            DocBoardControl.setCurrentPage(
                                desc.wID,
                                curPage,
                                0,
                                0
                            )
                        }
                        updateSubTabPage()
                        return
                    }
                }
                curPage--
            }
        }
    }

    /**
     * The three handler codes are distinct values for mDocHandler; 10 and 11 are the picker
     * request codes checked in onMeetingActivityResult, and the timeout is 20000 ms.
     */
    companion object {
        const val HIDE_OP_NICKNAME = 160
        const val MSG_TOUCH_TIMEOUT = 162
        const val PDF_CONVERT_FINISH = 161
        const val SELECT_FILE = 11
        const val SELECT_PHOTO = 10
        const val SHOW_TXT_INPUT_LAYOUT = "SHOW_TXT_INPUT_LAYOUT"
        const val TAG = "DocBoardFragment"
        const val TOUCH_TIMEOUT_INTERVAL = 20000L
        const val moveTip = "moveTip"
    }
}
