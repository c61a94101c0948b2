// Stand-in for the vendor's meeting server: one room per meeting id (and per breakout group) with its
// members, roles, options, waiting room, shares, boards, chat and the rest; plus the local client's
// place in it. Each change is applied here and echoed to the local client's callbacks.
package com.norravo.crminterface;

import com.norravo.crminterface.model.*;
import java.util.*;
import org.json.JSONObject;

final class Room {
    static final Map<Integer, Room> rooms = new HashMap<>();
    static final HashMap<String, String> config = new HashMap<>();
    static final String PCID = "pc0";
    static Room cur = new Room(0, "", "", null);
    static short me;
    static MEETING_LOGIN_STATE state = MEETING_LOGIN_STATE.LS_NULL;
    static Map<String, String> lastCrmt = new HashMap<>();
    static int nextPc = 1;

    static {
        String[] kv = {"video", "true", "ccfg_voice_only", "false", "comp_net_disk", "true", "user_net_disk", "true",
                "ccfg_show_live", "1", "ccfg_ai_assist", "2", "ccfg_speech_text", "1", "ccfg_funcdef1", "22", "ccfg_cyhyfile_host", ""};
        for (int i = 0; i < kv.length; i += 2) config.put(kv[i], kv[i + 1]);
    }

    static final class Op {
        final int page;
        final List<WBElementData> before, after;

        Op(int page, List<WBElementData> before, List<WBElementData> after) {
            this.page = page;
            this.before = before;
            this.after = after;
        }
    }

    final int id;
    final String key;
    String subject, stopReason = "";
    final CRMeetingMgr.Meet meet;
    Room main = this;
    int grpId;
    final LinkedHashMap<Short, LocMemberData> members = new LinkedHashMap<>();
    short nextTerm = 1;
    final boolean[] options = new boolean[MEET_OPTID_DEF.values().length];
    boolean locked, transcripts, interpretation;
    final LinkedHashMap<String, SubMeetingMember> waiting = new LinkedHashMap<>();
    final HashSet<String> admitted = new HashSet<>();
    BreakoutRoomsCfg cfg = new BreakoutRoomsCfg();
    final ArrayList<BreakoutRoomInfo> groups = new ArrayList<>();
    short sharer, nextBoard = 1;
    int nextElem = 1, nextSn = 1;
    FIXED_TABTYPE_DEF tab = FIXED_TABTYPE_DEF.FIXED_VIDEOS;
    TabID sub = new TabID();
    final LinkedHashMap<TabID, WhiteBoardDescribe> boards = new LinkedHashMap<>();
    final HashMap<TabID, ArrayDeque<Op>> undo = new HashMap<>(), redo = new HashMap<>();
    MediaInfo media;
    final HashMap<String, MeetingAttr> attrs = new HashMap<>();
    final HashMap<Short, HashMap<String, String>> userAttrs = new HashMap<>();
    final ArrayList<OutIMMsgInfo> msgs = new ArrayList<>();
    final CaptionsCfg captions = new CaptionsCfg();
    final HashMap<Short, InterpreterInfo> interpreters = new HashMap<>();
    MIXER_STATE mixer = MIXER_STATE.MIXER_NULL;
    LIVE_STATE live = LIVE_STATE.LS_NULL;
    final HashMap<Short, Integer> energy = new HashMap<>();
    final HashMap<Short, ArrayList<CameraInfo>> cams = new HashMap<>();

    Room(int id, String key, String subject, CRMeetingMgr.Meet meet) {
        this.id = id;
        this.key = key;
        this.subject = subject;
        this.meet = meet;
        Arrays.fill(options, true);
        if (meet != null) {
            MeetPerms p = meet.info.meetPerms;
            options[MEET_OPTID_DEF.OPTID_CAN_OPEN_AUDIO.ordinal()] = p.allowOpenMic == 1;
            options[MEET_OPTID_DEF.OPTID_CAN_OPENCLOSE_CAMERA.ordinal()] = p.allowOpenCam == 1;
            options[MEET_OPTID_DEF.OPTID_ALLOW_MODIFY_NICKNAME.ordinal()] = p.allowModifyName == 1;
            options[MEET_OPTID_DEF.OPTID_ALLOW_SHARE.ordinal()] = p.allowShare == 1;
            options[MEET_OPTID_DEF.OPTID_SCREENSHARE_WATERMARK.ordinal()] = meet.info.meetAttrs.waterMark == 1;
            options[MEET_OPTID_DEF.OPTID_PLAY_ENTRANCEANDEXITTONE.ordinal()] = meet.info.meetAttrs.loginIvr == 1;
            transcripts = meet.info.meetAttrs.autoTranscription == 1;
        }
    }

    // the room of a meeting (opened on first use), null when there is no such meeting
    static Room get(int id) {
        Room r = rooms.get(id);
        CRMeetingMgr.Meet m = CRMeetingMgr.meets.get(id);
        if (r == null && m != null) rooms.put(id, r = new Room(id, m.key, m.info.subject, m));
        return r;
    }

    static void fire(CRMeetingMgr.Call<CRMeetingCallback> c) { CRMeeting.fire(c); }

    // an event of this room reaches the local client when it is in this meeting
    void echo(CRMeetingMgr.Call<CRMeetingCallback> c) {
        if (cur == this || cur.main == this) fire(c);
    }

    CRMeetingMgr.Meet meet() { return main.meet; }

    LocMemberData member(short t) { return members.get(t); }

    static LocMemberData copy(LocMemberData m) { return m == null ? null : CRMeetingMgr.copy(m); }

    boolean boss(short t) {
        LocMemberData m = members.get(t);
        return m != null && (m.host || m.assistant);
    }

    boolean opt(MEET_OPTID_DEF o) { return options[o.ordinal()]; }

    static String subInfo(String type, int id, String key) {
        try {
            return new JSONObject().put("type", type).put("id", String.valueOf(id)).put("key", key).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- entering and leaving
    void join(Map<String, String> p) {
        String nick = CRMeetingParameter.str(p, "nick");
        if (nick.isEmpty() && CRMeetingMgr.me != null) nick = CRMeetingMgr.me;
        CRMeetingMgr.Meet m = meet();
        boolean host = "1".equals(p.get("host")) || (m != null && m.owner.equals(CRMeetingMgr.me));
        if ("wait".equals(p.get("sub"))) {
            SubMeetingMember w = new SubMeetingMember();
            w.id = PCID;
            w.nickname = nick;
            waiting.put(PCID, w);
            enter((short) 0);
            return;
        }
        if ((locked && !host) || (m != null && main == this && m.info.meetAttrs.waitHall == 1 && !host && !admitted.contains(PCID))) {
            String info = locked ? "" : subInfo("wait", id, key);
            fire(c -> c.loginFailed(locked ? MEETCORE_ERR_DEF.MEETCORE_ROOMLOCKED : MEETCORE_ERR_DEF.MEETCORE_GOTO_WAITINGROOM, info));
            return;
        }
        LocMemberData d = add(nick, CRMeetingParameter.str(p, "uid"), PCID, host);
        if (m != null) m.info.status = 1;
        enter(d.termId);
    }

    LocMemberData add(String nick, String uid, String pcid, boolean host) {
        LocMemberData d = new LocMemberData();
        d.termId = nextTerm++;
        d.nickname = nick.isEmpty() ? "user" + d.termId : nick;
        d.privDat = uid;
        d.pcid = pcid;
        if (host) for (LocMemberData o : members.values()) o.host = false;
        d.host = host;
        members.put(d.termId, d);
        return d;
    }

    private void enter(short term) {
        cur = this;
        me = term;
        state = MEETING_LOGIN_STATE.LS_LOGIN_SUCCESS;
        ArrayList<WhiteBoardDescribe> bs = new ArrayList<>();
        for (WhiteBoardDescribe b : boards.values()) bs.add(copyBoard(b));
        ArrayList<OutIMMsgInfo> ms = new ArrayList<>();
        for (OutIMMsgInfo o : msgs) ms.add(CRMeetingMgr.copy(o));
        int votes = CRMeetingMgr.voteCount(main.id);
        fire(CRMeetingCallback::loginSuccess);
        fire(CRMeetingCallback::afterLoginSuccess);
        fire(c -> c.createSessionSuccess(NETDISK_TYPE.NDISK_COMPANY));
        fire(c -> c.initAllBoardList(bs));
        fire(c -> c.receiveLastMsg(ms));
        fire(c -> c.notifyVoteCountChanged(votes));
        StandInServer.offerUpdate(CRMeetingLogin.updateCb);
    }

    // the local client leaves (no callbacks: it has left)
    static void leave() {
        Room r = cur;
        r.members.remove(me);
        r.waiting.remove(PCID);
        if (r.sharer == me && me != 0) r.clearShare();
        if (r.members.isEmpty() && r.meet != null && r.meet.info.status == 1) r.meet.info.status = 0;
        cur = new Room(0, "", "", null);
        me = 0;
        state = MEETING_LOGIN_STATE.LS_NULL;
    }

    // the meeting is over for everybody; the local client gets meetStoped() unless it ended it
    void end(String reason, boolean byMe) {
        for (BreakoutRoomInfo g : groups) {
            Room b = rooms.get(g.meetingID);
            if (b != null) b.end("BreakoutRoomStopped", false);
        }
        rooms.remove(id);
        stopReason = reason;
        if (meet != null) meet.info.status = meet.personal ? 0 : 2;
        if (cur == this) {
            leave();
            cur.stopReason = reason;
            if (!byMe) fire(CRMeetingCallback::meetStoped);
        }
    }

    // ---- members
    void setAudio(short op, short t, ASTATUS s, boolean all) {
        LocMemberData m = members.get(t);
        if (m == null || m.audioStatus == s) return;
        ASTATUS old = m.audioStatus;
        m.audioStatus = s;
        echo(c -> c.audioStatus(op, t, old, s, all));
    }

    void setVideo(short op, short t, VSTATUS s) {
        LocMemberData m = members.get(t);
        if (m == null || m.videoStatus == s) return;
        VSTATUS old = m.videoStatus;
        m.videoStatus = s;
        echo(c -> c.videoStatus(op, t, old, s));
    }

    void actor(short op, short src, short dst, char a) { echo(c -> c.memberActorChanged(op, src, dst, a)); }

    void remove(short op, short t, String reason) {
        LocMemberData m = members.remove(t);
        if (m == null) return;
        if (sharer == t) stopShare(op);
        if (t != me) {
            echo(c -> c.left(op, copy(m), reason));
            return;
        }
        leave();
        if (!"waitingroom".equals(reason)) {
            fire(c -> c.beenKickout(op, reason));
            return;
        }
        admitted.remove(PCID);
        String info = subInfo("wait", id, key);
        fire(c -> c.notifyJoinSubMeeting(op, info));
    }

    // ---- sharing
    TabID mainTab() {
        TabID t = new TabID();
        t.localID = tab.value();
        return t;
    }

    void startShare(short op, FIXED_TABTYPE_DEF kind, WhiteBoardDescribe b) {
        boolean started = sharer == 0;
        sharer = op;
        tab = kind;
        if (op == me) echo(c -> c.startShareRsp(MEETCORE_ERR_DEF.MEETCORE_NOERR));
        if (started) {
            echo(c -> c.locShareStateChanged(ShareState.SS_SHARING));
            echo(c -> c.notifyShareStateChanged(true, op));
        }
        if (b != null && !boards.containsKey(b.wID)) {
            boards.put(b.wID, b);
            WhiteBoardDescribe d = copyBoard(b);
            echo(c -> c.create(d, (short) 0));
        }
        TabID main = mainTab();
        echo(c -> c.shareTabChanged(main, op));
        if (b != null) {
            sub = b.wID;
            echo(c -> c.currentTabChanged(main, b.wID, op));
        }
    }

    void clearShare() {
        sharer = 0;
        tab = FIXED_TABTYPE_DEF.FIXED_VIDEOS;
        sub = new TabID();
        media = null;
    }

    void stopShare(short op) {
        short s = sharer;
        if (media != null) echo(c -> c.mediaStop(op, MEDIA_STOP_REASON.MSR_STOPPED));
        clearShare();
        if (op == me) echo(c -> c.stopShareRsp(MEETCORE_ERR_DEF.MEETCORE_NOERR));
        if (s == 0) return;
        TabID main = mainTab();
        echo(c -> c.locShareStateChanged(ShareState.SS_NULL));
        echo(c -> c.notifyShareStateChanged(false, s));
        echo(c -> c.shareTabChanged(main, op));
    }

    WhiteBoardDescribe newBoard(short owner, WB_BOARD_TYPE type, String name, int w, int h, String img) {
        WhiteBoardDescribe b = new WhiteBoardDescribe();
        b.wID.termID = owner;
        b.wID.localID = nextBoard++;
        b.wType = type;
        b.name = b.docName = name;
        b.width = w;
        b.height = h;
        b.pageCount = 1;
        PageData p = new PageData();
        p.imgFilePath = img;
        p.imgResourceID = img.isEmpty() ? "" : name;
        b.pageDatas.add(p);
        return b;
    }

    static WhiteBoardDescribe copyBoard(WhiteBoardDescribe b) {
        WhiteBoardDescribe d = CRMeetingMgr.copy(b);
        d.pageDatas = new ArrayList<>();
        for (PageData p : b.pageDatas) {
            PageData q = CRMeetingMgr.copy(p);
            q.elementList = new ArrayList<>(p.elementList);
            d.pageDatas.add(q);
        }
        return d;
    }

    PageData page(TabID wb, int page) {
        WhiteBoardDescribe b = boards.get(wb);
        return b == null || page < 0 || page >= b.pageDatas.size() ? null : b.pageDatas.get(page);
    }

    // a change of the local user on a board page: kept for undo/redo, echoed with the local termId
    void change(TabID wb, int page, List<WBElementData> before, List<WBElementData> after) {
        apply(wb, page, before, after, me);
        undo.computeIfAbsent(wb, k -> new ArrayDeque<>()).push(new Op(page, before, after));
        redo.remove(wb);
    }

    // removes `remove` and puts `put` (an element with the same id is replaced) and tells who did it
    void apply(TabID wb, int page, List<WBElementData> remove, List<WBElementData> put, short op) {
        PageData p = page(wb, page);
        if (p == null) return;
        ArrayList<ElementID> gone = new ArrayList<>();
        for (WBElementData e : remove) {
            boolean replaced = false;
            for (WBElementData n : put) replaced |= n.eID.equals(e.eID);
            if (!replaced && p.elementList.removeIf(x -> x.eID.equals(e.eID))) gone.add(e.eID);
        }
        if (!gone.isEmpty()) echo(c -> c.delElement(wb, page, gone, op));
        for (WBElementData e : put) {
            boolean had = p.elementList.removeIf(x -> x.eID.equals(e.eID));
            p.elementList.add(e);
            if (had) echo(c -> c.modifyElement(wb, page, e, op));
            else echo(c -> c.addElement(wb, page, e, op));
        }
    }

    void undoRedo(TabID wb, boolean isUndo) {
        ArrayDeque<Op> from = (isUndo ? undo : redo).get(wb);
        if (from == null || from.isEmpty()) return;
        Op o = from.pop();
        if (isUndo) apply(wb, o.page, o.after, o.before, (short) 0);
        else apply(wb, o.page, o.before, o.after, (short) 0);
        (isUndo ? redo : undo).computeIfAbsent(wb, k -> new ArrayDeque<>()).push(o);
    }

    // ---- breakout rooms (on the main room)
    void breakoutState(BreakoutRoomsCfg n) {
        BreakoutRoomsCfg old = cfg;
        cfg = n;
        n.stateTime = System.currentTimeMillis() / 1000;
        BreakoutRoomsCfg a = CRMeetingMgr.copy(n), b = CRMeetingMgr.copy(old);
        echo(c -> c.notifyBreakoutRoomsStateChanged(a, b, ""));
    }

    BreakoutRoomInfo group(int grp) {
        for (BreakoutRoomInfo g : groups) if (g.grpId == grp) return g;
        return null;
    }

    static BreakoutRoomInfo copyGroup(BreakoutRoomInfo g) {
        if (g == null) return null;
        BreakoutRoomInfo c = CRMeetingMgr.copy(g);
        c.members = new ArrayList<>(g.members);
        return c;
    }
}
