// The stand-in's only extra surface: how other clients and outside services (update server, other
// members and their hosts, speech recognition, the AI assistant, the server's configuration) reach the
// app in this process. Tests and tries call these the way the real event would arrive; the stand-in
// makes up no text itself. Calls taking a termId act in the room the local client is in.
package com.norravo.crminterface;

import com.norravo.crminterface.model.*;

public class StandInServer {
    private static String newVer = "", servers = "";

    // the newest client: offered through the update callbacks after each sign-in and meeting login ("" withdraws it)
    public static void publishClientVersion(String ver, String updateServers) {
        newVer = ver == null ? "" : ver;
        servers = updateServers == null ? "" : updateServers;
    }

    static void offerUpdate(CRUpdateCallBack cb) {
        if (cb == null || newVer.isEmpty()) return;
        String v = newVer, s = servers;
        CRMeetingBase.post(() -> cb.onUpdate(v, s));
    }

    // a value of the server's meeting configuration (CRMeetingMember.getMeetInfo keys such as ccfg_ai_assist)
    public static void setMeetConfig(String key, String value) { Room.config.put(key, value); }

    // an account's role in the sign-in reply (LoginRsp.role: 0 administrator, the default; 1 normal member)
    public static void setAccountRole(String account, int role) { CRMeetingMgr.roles.put(account, role); }

    // the feedback the manager server has received, oldest first (the JSON texts as sent)
    public static java.util.List<String> receivedFeedback() { return new java.util.ArrayList<>(CRMeetingMgr.feedback); }

    // the beauty feature's purchase (unpaid unless a test buys it)
    public static void setBeautyPurchased(boolean bought) { CRMeetingVideo.beautyBought = bought; }

    // ---- other members
    // another client enters the meeting → entered(termId); returns its termId (0: no such meeting)
    public static short remoteEnter(int meetId, String nickname, boolean host) {
        Room r = Room.get(meetId);
        if (r == null) return 0;
        LocMemberData d = r.add(nickname, "", "pc" + Room.nextPc++, host);
        if (r.meet != null) r.meet.info.status = 1;
        r.echo(c -> c.entered(d.termId, false));
        return d.termId;
    }

    public static void remoteLeave(short termId) { Room.cur.remove(termId, termId, ""); }

    // opId changes termId's microphone; asking the local user to open it → notifyOpenMic(opId)
    public static void remoteSetAudio(short opId, short termId, boolean open) {
        if (open && termId == Room.me && opId != termId) Room.fire(c -> c.notifyOpenMic(opId));
        else Room.cur.setAudio(opId, termId, open ? ASTATUS.AOPEN : ASTATUS.ACLOSE, false);
    }

    public static void remoteSetVideo(short opId, short termId, boolean open) {
        if (open && termId == Room.me && opId != termId) Room.fire(c -> c.notifyOpenVideo(opId));
        else Room.cur.setVideo(opId, termId, open ? VSTATUS.VOPEN : VSTATUS.VCLOSE);
    }

    public static void remoteRename(short termId, String nickname) {
        LocMemberData d = Room.cur.member(termId);
        if (d == null) return;
        String old = d.nickname;
        d.nickname = nickname;
        Room.cur.echo(c -> c.nicknameChanged(termId, termId, old));
    }

    // a camera the member's client reports (ptz: pan/tilt/zoom) → cammeraNumberChanged
    public static void remoteCamera(short termId, String camName, boolean ptz) {
        java.util.ArrayList<CameraInfo> l = Room.cur.cams.computeIfAbsent(termId, k -> new java.util.ArrayList<>());
        CameraInfo c = new CameraInfo();
        c.camID = (short) (l.size() + 1);
        c.camName = camName;
        c.bSupportParams = ptz;
        l.add(c);
        Room.cur.echo(x -> x.cammeraNumberChanged(termId));
    }

    // what the member's camera is doing on the app's pan/tilt/zoom command ("" = still)
    public static String remoteCameraMotion(short termId) { return CRMeetingVideo.motion.getOrDefault(termId, ""); }

    // microphone level of a member → inputEnergyUpdate; the loudest is CRMeetingAudio.getMeetingMaxMicEnergyUser
    public static void remoteEnergy(short termId, int level) {
        Integer old = Room.cur.energy.put(termId, level);
        int o = old == null ? 0 : old;
        Room.cur.echo(c -> c.inputEnergyUpdate(termId, o, level));
    }

    public static void remoteMessage(short termId, String text) {
        OutIMMsgInfo o = message(Room.cur, termId, (short) 0, text);
        Room.cur.echo(c -> c.receiveMsg(CRMeetingMgr.copy(o)));
    }

    static OutIMMsgInfo message(Room r, short from, short to, String text) {
        OutIMMsgInfo o = new OutIMMsgInfo();
        o.sn = r.nextSn++;
        o.fromTermId = from;
        o.toTermId = to;
        o.text = text;
        o.time = System.currentTimeMillis();
        r.msgs.add(o);
        return o;
    }

    // a message of another client's module (e.g. a vote: {"data":{"status":1}}) → notifyTerminalMsg
    public static void remoteTerminalMsg(short termId, String module, String json) {
        Room.cur.echo(c -> c.notifyTerminalMsg(module, json, termId));
    }

    // a host removes the local user → beenKickout(opId, "kickout")
    public static void remoteKickout(short opId) { Room.cur.remove(opId, Room.me, "kickout"); }

    // a host ends the meeting → meetStoped()
    public static void remoteEndMeet() { Room.cur.main.end("", false); }

    // ---- waiting room
    // another client waits to be let in → notifyEnterWaitingRoom; returns its id (pcid)
    public static String remoteEnterWaitingRoom(int meetId, String nickname) {
        Room r = Room.get(meetId);
        String pcid = "pc" + Room.nextPc++;
        if (r != null) wait(r.main, pcid, nickname);
        return pcid;
    }

    static void wait(Room r, String pcid, String nickname) {
        SubMeetingMember w = new SubMeetingMember();
        w.id = pcid;
        w.nickname = nickname;
        r.main.waiting.put(pcid, w);
        SubMeetingMember c = CRMeetingMgr.copy(w);
        r.main.echo(x -> x.notifyEnterWaitingRoom(c));
    }

    // a host lets the waiting local user in → notifyJoinSubMeeting(opId, {"type":"main",...})
    public static void remoteAdmit(short opId) {
        Room r = Room.cur.main;
        if (r.waiting.remove(Room.PCID) == null) return;
        r.admitted.add(Room.PCID);
        String info = Room.subInfo("main", r.id, r.key);
        Room.fire(c -> c.notifyJoinSubMeeting(opId, info));
    }

    // ---- breakout rooms of the local user's meeting, run by a remote host; groups are numbered from 1
    public static void startBreakoutRooms(boolean allowChgRoom, boolean allowGoBack, String... names) {
        Room m = Room.cur.main;
        for (String n : names) {
            Room b = new Room(CRMeetingMgr.newId(), m.key, m.subject, null);
            b.main = m;
            b.grpId = m.groups.size() + 1;
            Room.rooms.put(b.id, b);
            BreakoutRoomInfo g = new BreakoutRoomInfo();
            g.name = n;
            g.meetingID = b.id;
            g.grpId = b.grpId;
            m.groups.add(g);
        }
        BreakoutRoomsCfg c = new BreakoutRoomsCfg();
        c.state = BreakoutRoomST.BRKOUTROOM_ING.value();
        c.allowChgRoom = allowChgRoom ? 1 : 0;
        c.allowGoBack = allowGoBack ? 1 : 0;
        m.breakoutState(c);
    }

    // puts a client (pcid, e.g. CRMeetingMember.getMyPcid()) in a group (0 = none) → notifyUpdateBreakoutRoomMembers
    public static void assignBreakoutRoom(String pcid, int grpId) {
        Room m = Room.cur.main;
        String nick = "";
        for (Room r : Room.rooms.values())
            if (r.main == m) for (LocMemberData d : r.members.values()) if (d.pcid.equals(pcid)) nick = d.nickname;
        for (BreakoutRoomInfo g : m.groups) {
            g.members.removeIf(x -> x.id.equals(pcid));
            if (g.grpId == grpId) {
                BreakoutRoomMember b = new BreakoutRoomMember();
                b.id = pcid;
                b.nickname = nick;
                g.members.add(b);
            }
        }
        java.util.ArrayList<BreakoutRoomInfo> l = new java.util.ArrayList<>();
        for (BreakoutRoomInfo g : m.groups) l.add(Room.copyGroup(g));
        m.echo(c -> c.notifyUpdateBreakoutRoomMembers(l, ""));
    }

    // countDown > 0: the rooms close in countDown seconds (BRKOUTROOM_STOPPING); 0: they close now and
    // their members get meetStoped() with the stop reason "BreakoutRoomStopped"
    public static void stopBreakoutRooms(int countDown) {
        Room m = Room.cur.main;
        BreakoutRoomsCfg c = CRMeetingMgr.copy(m.cfg);
        c.state = (countDown > 0 ? BreakoutRoomST.BRKOUTROOM_STOPPING : BreakoutRoomST.BRKOUTROOM_NULL).value();
        c.countDown = countDown;
        m.breakoutState(c);
        if (countDown > 0) return;
        for (BreakoutRoomInfo g : m.groups) {
            Room b = Room.rooms.get(g.meetingID);
            if (b != null) b.end("BreakoutRoomStopped", false);
        }
        m.groups.clear();
    }

    // ---- shares of other members
    public static void remoteShareScreen(short termId) { Room.cur.startShare(termId, FIXED_TABTYPE_DEF.FIXED_SCREEN_SHARE, null); }

    public static void remoteShareMedia(short termId, String name, int totalMs, int width, int height) {
        MediaInfo m = new MediaInfo();
        m.mediaName = name;
        m.totalTime = totalMs;
        m.picSZ = new Size(width, height);
        ShareStateMgr.shareMedia(Room.cur, termId, m);
    }

    public static void remoteMediaPause(short termId, boolean pause) {
        if (Room.cur.media != null && Room.cur.sharer == termId) CRMeetingMedia.pause(Room.cur, termId, pause);
    }

    // the sharer's player has played the shared media to ms → memberMediaData
    public static void mediaPlayed(short termId, int ms) {
        if (Room.cur.media != null && Room.cur.sharer == termId) Room.cur.echo(c -> c.memberMediaData(termId, ms));
    }

    public static void remoteStopShare(short termId) {
        if (Room.cur.sharer == termId) Room.cur.stopShare(termId);
    }

    // ---- interpretation run by a remote host
    public static void remoteInterpretation(short opId, boolean start) {
        Room r = Room.cur.main;
        r.interpretation = start;
        r.echo(c -> c.notifyInterpretationState(opId, start));
    }

    // makes termId an interpreter from one language to another (from null: no longer one) → notifyInterpretorChanged
    public static void remoteSetInterpreter(short termId, String from, String to) {
        if (from == null) Room.cur.main.interpreters.remove(termId);
        else {
            InterpreterInfo i = new InterpreterInfo();
            i.from = from;
            i.to = to;
            Room.cur.main.interpreters.put(termId, i);
        }
        Room.cur.echo(c -> c.notifyInterpretorChanged(termId));
    }

    // ---- outside services
    // recognised speech of a member: captions for the languages the local user asked for
    // (notifyCaptions, "bypass" = source), and when a sentence ends while transcripts run, notifyTranscriptsData
    public static void speech(short termId, String source, String translation, boolean end) {
        String langs = CRMeetingAudio.myCaptions;
        if (langs != null) {
            CaptionsDat d = new CaptionsDat();
            d.termID = termId;
            for (String l : langs.split(",")) d.txt.put(l, l.equals("bypass") ? source : translation);
            d.capsEnd = end;
            Room.fire(c -> c.notifyCaptions(d));
        }
        long now = System.currentTimeMillis();
        if (end && Room.cur.main.transcripts) Room.cur.echo(c -> c.notifyTranscriptsData(termId, now, source, translation));
    }

    // what the AI service has been sent (questions and meeting texts to summarise), oldest first
    public static java.util.List<String> aiRequests() { return new java.util.ArrayList<>(CRMeetingMember.aiRequests); }

    // the picture behind the local user's video, as the others see it ("" = none)
    public static String virtualBackground() { return CRMeetingVideo.virtualBg; }

    // the AI assistant's answer (in parts; finished on the last) → aiChatAnswer
    public static void aiAnswer(String text, boolean finished) { Room.fire(c -> c.aiChatAnswer(text, finished)); }
}
