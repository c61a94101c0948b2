package com.norravo.meeting.kwhiteboard

import android.graphics.PointF
import com.norravo.crminterface.CRMeetingAttrCach
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingSync
import com.norravo.crminterface.model.ElementID
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.PageData
import com.norravo.crminterface.model.TabID
import com.norravo.crminterface.model.WBElementData
import com.norravo.crminterface.model.WBElementPos
import com.norravo.crminterface.model.WBImageElement
import com.norravo.crminterface.model.WBLineElement
import com.norravo.crminterface.model.WBTextElement
import com.norravo.crminterface.model.WhiteBoardDescribe
import com.norravo.meeting.MeetingAppImpl
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.LiveDataBus
import com.norravo.ui_common.OEMDEF
import com.norravo.ui_common.OEMInfo

/**
 * The meeting's boards, pages and elements as the document board shows them (fed by its meeting
 * callbacks), the local member's marking state and tools, and the follow and alone-marker modes
 * that the meeting attributes hold. Local changes go through CRMeetingSync, which keeps undo/redo.
 */
object DocBoardControl {
    interface LocalCallback {
        fun setLocSubTab(tabID: TabID)
    }

    private const val KEY_FORCE_FOLLOW = "KEY_FORCE_FOLLOW"
    private const val KEY_ALONE_MARKER = "KEY_ALONE_MARKER"

    /** The SDK's share helper handed to CRMeeting.init: this app has none. */
    val mShareMgrHelper: Any? = null

    val wbDecs = ArrayList<WhiteBoardDescribe>()
    var localCallback: LocalCallback? = null

    /**
     * The JVM accessor names are changed so they do not clash with the isMarking() function below.
     */
    @get:JvmName("isMarkingProp")
    @set:JvmName("isMarkingProp")
    var isMarking = false

    fun isMarking() = isMarking

    /** 0: everybody sees every mark; 1: each member sees their own, the sharer and host all (or the alone marker's). */
    var markModel = 0
    var waitTxtInput = false
    var txtSize = 20
    var txtBold = false
    var txtItalic = false
    var txtUnderLine = false

    /** The board, page and member whose nickname shows beside their latest mark. */
    private var opMark: Triple<TabID, Int, Short>? = null

    val signatureImgPath: String
        get() = MeetingAppImpl.getInstance().context.filesDir.path + "/signature"

    /** The collaborative (creative-meeting) save and follow mode of the DMB build. */
    fun supportCYSave() = OEMInfo.isOEM(OEMDEF.DMB)

    fun getWBDesc(id: TabID?): WhiteBoardDescribe? = wbDecs.firstOrNull { it.wID == id }

    /** Host, assistant and sharer may always mark; others while marking is allowed on the board and in the meeting. */
    fun markable(id: TabID?): Boolean {
        val desc = getWBDesc(id) ?: return false
        if (CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant() || CRMeetingMember.IsSharer()) return true
        // In model 1 with an alone marker chosen, every other plain member is kept from marking.
        if (markModel == 1 && hasAloneMarker() && aloneMarker != CRMeetingMember.getMyTermId()) return false
        // Otherwise both the board's bAll flag and the meeting's allow-mark option are needed.
        return desc.bAll && CRMeetingMember.getConferenceOption(MEET_OPTID_DEF.OPTID_ALLOW_MARK.ordinal.toChar())
    }

    fun showElement(e: WBElementData): Boolean {
        if (markModel != 1) return true
        val owner = e.eID.ownerID
        // In model 1, sharer and host see only the alone marker's marks when one is set, and every
        // mark when none is.
        if (CRMeetingMember.IsSharer() || CRMeetingMember.IsHost()) return aloneMarker?.let { it == owner } ?: true
        // Any other member sees only their own marks in model 1.
        return owner == CRMeetingMember.getMyTermId()
    }

    /**
     * A missing attribute reads as the empty string and so as false.
     */
    fun forceFollow() = CRMeetingAttrCach.getAttrValue(KEY_FORCE_FOLLOW, "") == "true"

    fun forceFollow(follow: Boolean) =
        CRMeetingAttrCach.addOrUpdateMeetingAttrs(hashMapOf(KEY_FORCE_FOLLOW to follow.toString()), "")

    fun localFollow() = UserConfig.docLocalFollow

    fun localFollow(follow: Boolean) {
        // An unchanged value is neither stored nor posted.
        if (follow == UserConfig.docLocalFollow) return
        UserConfig.docLocalFollow = follow
        LiveDataBus.getLiveDataBus().with("LOCAL_FOLLOW_CHANGED", Boolean::class.java).postValue(follow)
    }

    /** The member whose marks alone are shown (model 1), kept as a meeting attribute. */
    var aloneMarker: Short?
        get() = CRMeetingAttrCach.getAttrValue(KEY_ALONE_MARKER, "").toShortOrNull()
        set(value) = if (value == null) CRMeetingAttrCach.delMeetingAttrs(KEY_ALONE_MARKER, "")
        else CRMeetingAttrCach.addOrUpdateMeetingAttrs(hashMapOf(KEY_ALONE_MARKER to value.toString()), "")

    fun hasAloneMarker() = aloneMarker != null

    fun setCurrentPage(wID: TabID, page: Int, action: Int, frames: Int) {
        // The local copy takes the page at once, besides sending it.
        getWBDesc(wID)?.curPage = page
        CRMeetingSync.setCurrentPage(wID, page, action, frames)
    }

    fun reset(id: TabID) {
        // Reset means undo. The undo and redo buttons are refreshed after it.
        CRMeetingSync.undo(id)
        selectCurTabOption(id)
    }

    fun redo(id: TabID) {
        CRMeetingSync.redo(id)
        selectCurTabOption(id)
    }

    /** Shows whether the board's undo and redo buttons can act. */
    fun selectCurTabOption(id: TabID) {
        LiveDataBus.getLiveDataBus().with("RESET_ELEMENT_CHANGE", Boolean::class.java).postValue(CRMeetingSync.canUndo(id))
        LiveDataBus.getLiveDataBus().with("REDO_ELEMENT_CHANGE", Boolean::class.java).postValue(CRMeetingSync.canRedo(id))
    }

    /** A mark of the local member: sent to the meeting (it gets its id there) and kept. */
    fun addElement(id: TabID, page: Int, e: WBElementData) {
        CRMeetingSync.addElement(id, page, e)
        // The local copy adds the element, or replaces the one with the same eID.
        put(id, page, e)
        selectCurTabOption(id)
    }

    fun modifyElement(id: TabID, page: Int, e: WBElementData) {
        CRMeetingSync.modifyElement(id, page, e)
        put(id, page, e)
        selectCurTabOption(id)
    }

    fun delElement(id: TabID, page: Int, ids: ArrayList<ElementID>) {
        CRMeetingSync.delElement(id, page, ids)
        // The local removal passes 0 as the operator, so no nickname is set for it.
        onDelElement(id, page, ids, 0)
        selectCurTabOption(id)
    }

    /** Clears the nickname shown beside the latest mark; gives the board and page to redraw. */
    fun hideOpNickname(): Pair<TabID?, Int> {
        val op = opMark
        opMark = null
        // With no mark shown, the result is a null board and page 0.
        return Pair(op?.first, op?.second ?: 0)
    }

    fun opNickname(id: TabID?, page: Int): String? =
        opMark?.takeIf { it.first == id && it.second == page }?.let { CRMeetingMember.getNicknameById(it.third) }

    fun onInitAllBoardList(list: List<WhiteBoardDescribe>, myTermId: Short) {
        // The list is replaced whole, not merged.
        wbDecs.clear()
        wbDecs.addAll(list)
    }

    fun onImportPage(id: TabID, pages: List<PageData>) {
        val desc = getWBDesc(id) ?: return
        // A pageNo past the end is appended rather than placed at its number. With 3 pages, pageNo
        // 5 becomes index 3.
        pages.forEach { if (it.pageNo < desc.pageDatas.size) desc.pageDatas[it.pageNo] = it else desc.pageDatas.add(it) }
    }

    /** A new board; the local member's own one is shown at once. */
    fun onCreated(desc: WhiteBoardDescribe) {
        // Any board with the same id is dropped first, so the list never holds it twice.
        onClosed(desc.wID)
        wbDecs.add(desc)
        if (desc.wID.termID == CRMeetingMember.getMyTermId()) localCallback?.setLocSubTab(desc.wID)
    }

    fun onClosed(id: TabID) {
        wbDecs.removeAll { it.wID == id }
    }

    fun onSetCurrentPage(id: TabID, page: Int, action: Int, frames: Int) {
        getWBDesc(id)?.curPage = page
    }

    fun onAddElement(id: TabID, page: Int, e: WBElementData, opId: Short) {
        put(id, page, e)
        // An operator id of 0 leaves the earlier nickname in place.
        if (opId.toInt() != 0) opMark = Triple(id, page, opId)
    }

    fun onQueryPageElementByIDs(id: TabID, page: Int, list: List<WBElementData>) = list.forEach { put(id, page, it) }

    /** Moves each element so that its first point (or its corner) stands at the given place. */
    fun onMoveElement(id: TabID, page: Int, pos: ArrayList<WBElementPos>, opId: Short) {
        // An unknown board or page is ignored.
        val elements = getWBDesc(id)?.pageDatas?.getOrNull(page)?.elementList ?: return
        pos.forEach { p ->
            when (val e = elements.firstOrNull { it.eID == p.eID }) {
                is WBTextElement -> e.apply { x = p.x; y = p.y }
                is WBImageElement -> e.apply { x = p.x; y = p.y }
                is WBLineElement -> e.points.firstOrNull()?.let { o ->
                    val dx = p.x - o.x
                    val dy = p.y - o.y
                    e.points.replaceAll { PointF(it.x + dx, it.y + dy) }
                }
            }
        }
    }

    fun onModifyElement(id: TabID, page: Int, e: WBElementData, opId: Short) = put(id, page, e)

    fun onDelElement(id: TabID, page: Int, ids: ArrayList<ElementID>, opId: Short) {
        getWBDesc(id)?.pageDatas?.getOrNull(page)?.elementList?.removeAll { it.eID in ids }
    }

    private fun put(id: TabID, page: Int, e: WBElementData) {
        // An element for an unknown board or page is dropped silently.
        val list = getWBDesc(id)?.pageDatas?.getOrNull(page)?.elementList ?: return
        val i = list.indexOfFirst { it.eID == e.eID }
        // Replacing in place keeps the element's drawing order.
        if (i >= 0) list[i] = e else list.add(e)
    }

    /** Forgets the meeting's boards and the marking state (leaving the meeting). */
    fun clearData() {
        // The follow and alone-marker attributes and UserConfig are not touched here.
        wbDecs.clear()
        isMarking = false
        waitTxtInput = false
        markModel = 0
        opMark = null
    }
}
