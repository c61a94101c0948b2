// Stand-in for the vendor SDK's share sync: the room's tabs and its boards' pages and elements, with
// the local user's undo/redo per board. The local user's changes echo with its termId; undo/redo and
// boards made by the share service (ShareStateMgr) arrive with opId 0.
package com.norravo.crminterface;

import com.norravo.crminterface.model.*;
import java.util.*;

public class CRMeetingSync {
    public static short getCurSharer() { return Room.cur.sharer; }
    public static TabID getCurrentMainTabID() { return Room.cur.mainTab(); }
    public static TabID getCurrentSubTabID() { return CRMeetingMgr.copy(Room.cur.sub); }

    // the boards the room holds (opened documents and whiteboards)
    public static ArrayList<WhiteBoardDescribe> getAllBoards() {
        ArrayList<WhiteBoardDescribe> l = new ArrayList<>();
        for (WhiteBoardDescribe b : Room.cur.boards.values()) l.add(Room.copyBoard(b));
        return l;
    }

    // shows a board of the room to everybody (the local user becomes the sharer)
    public static void setCurrentSubTab(TabID wbId) {
        WhiteBoardDescribe b = Room.cur.boards.get(wbId);
        if (b != null) Room.cur.startShare(Room.me, b.wType == WB_BOARD_TYPE.WB_WHITE
                ? FIXED_TABTYPE_DEF.FIXED_BOARD_WB : FIXED_TABTYPE_DEF.FIXED_BOARD_DOC, b);
    }

    public static void setCurrentPage(TabID wbId, int iPage, int iAction, int iFrames) {
        WhiteBoardDescribe b = Room.cur.boards.get(wbId);
        if (b == null) return;
        b.curPage = iPage;
        Room.cur.echo(c -> c.setCurrentPage(wbId, iPage, iAction, iFrames, Room.me));
    }

    // an element without an id gets one (owner = local termId)
    public static void addElement(TabID wbId, int iPage, WBElementData e) {
        if (e.eID.localID == 0) {
            e.eID.ownerID = Room.me;
            e.eID.localID = Room.cur.nextElem++;
        }
        Room.cur.change(wbId, iPage, Collections.<WBElementData>emptyList(), Collections.singletonList(e));
    }

    public static void modifyElement(TabID wbId, int iPage, WBElementData e) {
        PageData p = Room.cur.page(wbId, iPage);
        if (p == null) return;
        for (WBElementData old : p.elementList)
            if (old.eID.equals(e.eID)) {
                Room.cur.change(wbId, iPage, Collections.singletonList(old), Collections.singletonList(e));
                return;
            }
    }

    public static void delElement(TabID wbId, int iPage, ArrayList<ElementID> eIds) {
        PageData p = Room.cur.page(wbId, iPage);
        if (p == null) return;
        List<WBElementData> gone = new ArrayList<>();
        for (WBElementData e : p.elementList) if (eIds.contains(e.eID)) gone.add(e);
        if (!gone.isEmpty()) Room.cur.change(wbId, iPage, gone, Collections.<WBElementData>emptyList());
    }

    public static void undo(TabID wbId) { Room.cur.undoRedo(wbId, true); }
    public static void redo(TabID wbId) { Room.cur.undoRedo(wbId, false); }
    public static boolean canUndo(TabID wbId) { return has(Room.cur.undo.get(wbId)); }
    public static boolean canRedo(TabID wbId) { return has(Room.cur.redo.get(wbId)); }

    private static boolean has(ArrayDeque<Room.Op> d) { return d != null && !d.isEmpty(); }
}
