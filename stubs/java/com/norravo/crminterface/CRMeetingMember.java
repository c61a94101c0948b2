// Stand-in for the vendor SDK's member facade: the local client's view of its room on the stand-in server.
package com.norravo.crminterface;

import com.norravo.crminterface.model.*;
import java.util.*;

public class CRMeetingMember {
    private static Room r() { return Room.cur; }

    private static LocMemberData mine() { return Room.cur.member(Room.me); }

    public static short getMyTermId() { return Room.me; }
    public static String getMyPcid() { return Room.PCID; }
    public static boolean IsHost() { return mine() != null && mine().host; }
    public static boolean IsAssistant() { return mine() != null && mine().assistant; }
    public static boolean IsSharer() { return Room.me != 0 && r().sharer == Room.me; }
    public static boolean IsDemo() { return IsSharer(); }
    public static LocMemberData getMemberInfo(short termId) { return Room.copy(r().member(termId)); }

    public static ArrayList<LocMemberData> getAllMembers() {
        ArrayList<LocMemberData> l = new ArrayList<>();
        for (LocMemberData m : r().members.values()) l.add(Room.copy(m));
        return l;
    }

    public static String getNicknameById(short termId) {
        LocMemberData m = r().member(termId);
        return m == null ? "" : m.nickname;
    }

    public static ASTATUS getAudioStatus(short termId) {
        LocMemberData m = r().member(termId);
        return m == null ? ASTATUS.ANULL : m.audioStatus;
    }

    public static VSTATUS getVideoStatus(short termId) {
        LocMemberData m = r().member(termId);
        return m == null ? VSTATUS.VNULL : m.videoStatus;
    }

    // keys: subject, pswd, hostpwd, hostname, url and the server's meeting config (StandInServer.setMeetConfig)
    public static HashMap<String, Object> getAllMeetInfo() {
        HashMap<String, Object> i = new HashMap<>(Room.config);
        CRMeetingMgr.Meet m = r().meet();
        i.put("subject", r().subject);
        if (m != null) {
            i.put("pswd", m.info.pswd);
            i.put("hostpwd", m.info.hostPswd);
            i.put("hostname", m.info.hostName);
            i.put("url", m.info.pubMeetUrl);
        }
        return i;
    }

    public static String getMeetInfo(String key) {
        Object v = getAllMeetInfo().get(key);
        return v == null ? "" : v.toString();
    }

    public static boolean getBoolMeetInfo(String key) {
        String v = getMeetInfo(key);
        return v.equals("true") || v.equals("1");
    }

    public static long getMeetInfo1(String key, long def) {
        try {
            return Long.parseLong(getMeetInfo(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---- options (host or assistant sets them) → optionChanged / setOptionFail
    public static boolean getConferenceOption(char optId) { return r().options[optId]; }

    public static void setConferenceOption(char optId, boolean value) {
        if (!r().boss(Room.me)) {
            Room.fire(CRMeetingCallback::setOptionFail);
            return;
        }
        r().options[optId] = value;
        r().echo(CRMeetingCallback::optionChanged);
    }

    public static boolean isRoomLocked() { return r().locked; }

    public static void lockRoom(boolean lock) {
        boolean ok = r().boss(Room.me);
        if (ok) r().locked = lock;
        Room.fire(c -> c.lockRoomRslt(lock, ok ? MEETCORE_ERR_DEF.MEETCORE_NOERR : MEETCORE_ERR_DEF.MEETCORE_NOTPERMITERROR));
    }

    // ---- roles: actor '\u0002' host, '\b' assistant; src = who loses it, dst = who gets it (0 = nobody)
    public static void setHostActorSync(short termId, String hostPwd) {
        Room r = r();
        CRMeetingMgr.Meet m = r.meet();
        if (r.member(termId) == null) return;
        if (!IsHost() && (m == null || !m.info.hostPswd.equals(hostPwd))) {
            Room.fire(c -> c.setHostFail(termId, true));
            return;
        }
        short old = 0;
        for (LocMemberData d : r.members.values()) if (d.host) old = d.termId;
        for (LocMemberData d : r.members.values()) d.host = d.termId == termId;
        r.actor(Room.me, old, termId, '\u0002');
    }

    public static void setAssistantSync(short termId, boolean assistant) {
        LocMemberData d = r().member(termId);
        if (d == null || !IsHost() || d.assistant == assistant) return;
        d.assistant = assistant;
        r().actor(Room.me, assistant ? 0 : termId, assistant ? termId : 0, '\b');
    }

    // asked for by the joiner's CRMT (asst=1)
    public static void applyBecomAssistant() {
        LocMemberData d = mine();
        if (d == null || d.assistant) return;
        d.assistant = true;
        r().actor(Room.me, (short) 0, Room.me, '\b');
    }

    public static void setNickName(short termId, String name) {
        LocMemberData d = r().member(termId);
        if (d == null) return;
        boolean ok = r().boss(Room.me) || (termId == Room.me && r().opt(MEET_OPTID_DEF.OPTID_ALLOW_MODIFY_NICKNAME));
        Room.fire(c -> c.setNicknameRsp(ok ? MEETCORE_ERR_DEF.MEETCORE_NOERR : MEETCORE_ERR_DEF.MEETCORE_NOTPERMITERROR, termId, name));
        if (!ok) return;
        String old = d.nickname;
        d.nickname = name;
        r().echo(c -> c.nicknameChanged(Room.me, termId, old));
    }

    public static void kickout(short termId) {
        if (r().boss(Room.me)) r().remove(Room.me, termId, "kickout");
    }

    // ---- waiting room
    public static boolean isHaveWaitingRoom() {
        CRMeetingMgr.Meet m = r().meet();
        return m != null && m.info.meetAttrs.waitHall == 1;
    }

    public static void getWaitingRoomMembers(String cookie) {
        ArrayList<SubMeetingMember> l = new ArrayList<>();
        for (SubMeetingMember w : r().main.waiting.values()) l.add(CRMeetingMgr.copy(w));
        Room.fire(c -> c.getWaitingMembersRslt(l, cookie));
    }

    public static void gobackToWaitRoom(short termId, String s) {
        Room r = r();
        LocMemberData d = r.member(termId);
        if (d == null || !r.boss(Room.me)) return;
        r.remove(Room.me, termId, "waitingroom");
        if (termId == Room.me) return;
        r.admitted.remove(d.pcid);
        StandInServer.wait(r, d.pcid, d.nickname);
    }

    // host lets a waiting member in: it leaves the waiting room and enters the meeting
    public static void admitWaitingMember(String id) {
        Room r = r().main;
        SubMeetingMember w = r.waiting.remove(id);
        if (w == null || !r.boss(Room.me)) return;
        r.admitted.add(id);
        r.echo(c -> c.notifyLeftWaitingRoom(id, "admit"));
        short t = r.add(w.nickname, "", id, false).termId;
        r.echo(c -> c.entered(t, false));
    }

    // ---- breakout rooms (main group id 0)
    public static BreakoutRoomsCfg getBreakoutRoomsCfg() { return CRMeetingMgr.copy(r().main.cfg); }
    public static boolean isMainRoom() { return r().main == r(); }
    public static int getCurBreakRoomGrpID() { return r().grpId; }
    public static int getMainBreakRoomGrpID() { return 0; }
    public static BreakoutRoomInfo getBreakRoomInfoByGrpID(int grpId) { return Room.copyGroup(r().main.group(grpId)); }

    public static BreakoutRoomInfo getCurBreakRoomInfo() {
        BreakoutRoomInfo g = r().main.group(r().grpId);
        if (g != null) return Room.copyGroup(g);
        g = new BreakoutRoomInfo();
        g.name = r().subject;
        g.meetingID = r().id;
        return g;
    }

    public static BreakoutRoomInfo getBreakRoomInfoByPCID(String pcid) {
        for (BreakoutRoomInfo g : r().main.groups)
            for (BreakoutRoomMember m : g.members) if (m.id.equals(pcid)) return Room.copyGroup(g);
        return null;
    }

    // ---- chat: the message comes back as sendMsgSucc and receiveMsg (toTermId 0 = everyone)
    public static String sendIMMsg(InIMMsgInfo msg, String cookie) {
        Room r = r();
        String task = String.valueOf(r.nextSn);
        boolean ok = r.boss(Room.me) || r.opt(msg.toTermId == 0 ? MEET_OPTID_DEF.OPTID_PUBLIC_CHAT : MEET_OPTID_DEF.OPTID_PRIVATE_CHAT);
        if (!ok) {
            Room.fire(c -> c.sendMsgFail(task, msg, MEETCORE_ERR_DEF.MEETCORE_NOTPERMITERROR, cookie));
            return task;
        }
        OutIMMsgInfo o = StandInServer.message(r, Room.me, msg.toTermId, msg.text);
        Room.fire(c -> c.sendMsgSucc(task, msg, cookie));
        Room.fire(c -> c.receiveMsg(CRMeetingMgr.copy(o)));
        return task;
    }

    public static void clearIMMsg() {
        if (!r().boss(Room.me)) return;
        r().msgs.clear();
        r().echo(c -> c.notifyClearIMMsg(Room.me));
    }

    public static void feedback(String json, String cookie) { Room.fire(c -> c.feedbackSuccess(cookie)); }

    // questions and the summary go to the AI service (StandInServer.aiRequests); its answers arrive through StandInServer.aiAnswer
    static final ArrayList<String> aiRequests = new ArrayList<>();
    public static void aiChat(String question) { aiRequests.add(question); }
    public static void summaryMeeting(String text) { aiRequests.add(text); }
}
