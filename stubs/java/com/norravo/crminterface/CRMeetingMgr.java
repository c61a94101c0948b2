// Stand-in for the vendor SDK's meeting-management client and its server, held in memory for the
// process: sign-in (a plain stand-in), accounts, meetings, votes, meeting links (CRMT).
package com.norravo.crminterface;

import com.norravo.crminterface.model.*;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.Pattern;
import org.json.JSONObject;

public class CRMeetingMgr {
    static final class Meet {
        final MeetInfo info = new MeetInfo();
        String owner, key;
        boolean personal;
    }

    interface Call<T> { void on(T cb); }

    private static final Pattern SERVERS = Pattern.compile("[A-Za-z0-9.-]+(:\\d{1,5})?(;[A-Za-z0-9.-]+(:\\d{1,5})?)*;?");
    static final Random RND = new Random();
    private static final Set<CRMeetingMgrCallback> cbs = new LinkedHashSet<>();
    private static final Map<String, String> userIDs = new HashMap<>();
    private static final Map<String, Integer> personalIDs = new HashMap<>();
    static final Map<String, Integer> roles = new HashMap<>();
    static final List<String> feedback = new ArrayList<>();
    static final Map<Integer, Meet> meets = new TreeMap<>();
    private static final Map<String, VoteInfo> votes = new LinkedHashMap<>();
    private static int nextUser = 1, nextMeet = 10000001, nextCode = 100001, nextVote = 1;
    private static boolean inited;
    private static CRUpdateCallBack updateCb;
    private static String loginAddr = "", server = "";
    static String me; // signed-in account

    public static void init() { inited = true; }
    public static boolean hasInit() { return inited; }
    public static void registerCallback(CRMeetingMgrCallback cb) { cbs.add(cb); }
    public static void unregisterCallback(CRMeetingMgrCallback cb) { cbs.remove(cb); }
    public static void setUpdateCallBack(CRUpdateCallBack cb) { updateCb = cb; }
    public static void setLoginServerAddr(String addr) { loginAddr = addr == null ? "" : addr; }
    public static LOGIN_STATE getLoginState() { return me == null ? LOGIN_STATE.LOGIN_NULL : LOGIN_STATE.LOGIN_SUCCESS; }
    public static void logout() { me = null; }

    // runs the request later on the main thread and hands the reply to every registered callback
    private static void reply(Call<CRMeetingMgrCallback> c) {
        CRMeetingBase.post(() -> {
            for (CRMeetingMgrCallback cb : new ArrayList<>(cbs)) c.on(cb);
        });
    }

    public static void login(String account, String md5Pwd, String cookie) { signIn(account, md5Pwd, loginAddr, cookie); }

    public static void loginByAd(String account, String encPwd, String server, String cookie) { signIn(account, encPwd, server, cookie); }

    private static void signIn(String account, String pwd, String addr, String cookie) {
        if (addr == null || !SERVERS.matcher(addr).matches()) {
            Map<String, String> info = new HashMap<>();
            info.put("server", addr == null ? "" : addr);
            reply(c -> c.loginFailed(MGR_ERR_DEF.MGR_NETWORK_ERR, info, cookie));
            return;
        }
        if (account == null || account.isEmpty() || pwd == null || pwd.isEmpty()) {
            Map<String, String> info = new HashMap<>();
            info.put("account", account == null ? "" : account);
            reply(c -> c.loginFailed(MGR_ERR_DEF.MGR_USER_PSWD_ERR, info, cookie));
            return;
        }
        me = account;
        server = addr;
        if (!userIDs.containsKey(account)) {
            userIDs.put(account, String.valueOf(nextUser++));
            NetMeetCreateInfo p = new NetMeetCreateInfo();
            p.meetSubject = account;
            Meet m = create(p, account);
            m.personal = true;
            personalIDs.put(account, m.info.ID);
        }
        LoginRsp r = loginRsp();
        StandInServer.offerUpdate(updateCb);
        reply(c -> c.loginSuccess(r, cookie));
    }

    static LoginRsp loginRsp() {
        LoginRsp r = new LoginRsp();
        r.account = me;
        r.nickName = me;
        r.userID = userIDs.get(me);
        r.personalMeetID = personalIDs.get(me);
        r.supportCapsTrans = r.supportCustomConfId = r.supportFrameScreenshot = 1;
        r.funcdef1 = 3;
        r.role = roles.getOrDefault(me, 0);
        return r;
    }

    static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // shallow copy of the public fields; a meeting's sub-objects are copied too
    @SuppressWarnings("unchecked")
    static <T> T copy(T src) {
        try {
            T dst = (T) src.getClass().getConstructor().newInstance();
            for (Field f : src.getClass().getFields()) f.set(dst, f.get(src));
            if (dst instanceof MeetInfo) {
                MeetInfo d = (MeetInfo) dst;
                d.meetAttrs = copy(d.meetAttrs);
                d.meetPerms = copy(d.meetPerms);
                d.orderCfg = copy(d.orderCfg);
            }
            return dst;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static int newId() {
        while (meets.containsKey(nextMeet) || Room.rooms.containsKey(nextMeet)) nextMeet++;
        return nextMeet++;
    }

    static int voteCount(int meetId) {
        int n = 0;
        for (VoteInfo v : votes.values()) if (v.meetId == meetId) n++;
        return n;
    }

    static String link(Meet m) { return CRMeetingParameter.make("id", m.info.ID, "key", m.key, "svr", server, "prot", 0); }

    private static Meet create(NetMeetCreateInfo p, String owner) {
        Meet m = new Meet();
        MeetInfo i = m.info;
        int id = p.customMeetId;
        if (id <= 0 || meets.containsKey(id) || Room.rooms.containsKey(id)) id = newId();
        i.ID = id;
        m.owner = owner;
        m.key = Long.toHexString(RND.nextLong());
        i.subject = p.meetSubject;
        i.pswd = p.meetPswd;
        i.ex = p.ex;
        i.hostName = owner;
        i.hostPswd = String.valueOf(100000 + RND.nextInt(900000));
        i.projectionCode = String.valueOf(nextCode++);
        i.startTime = p.scheduleTime > 0 ? p.scheduleTime : System.currentTimeMillis() / 1000;
        i.endTime = Math.max(p.scheduleEndTime, i.startTime);
        i.meetAttrs = copy(p.meetAttrs);
        i.meetPerms = copy(p.meetPerms);
        i.orderCfg = copy(p.orderCfg);
        i.pubMeetUrl = link(m);
        meets.put(id, m);
        for (String v : p.voteData) if (votes.containsKey(v)) votes.get(v).meetId = id;
        return m;
    }

    public static void createNetMeeting(NetMeetCreateInfo info, String cookie) {
        if (me == null) {
            reply(c -> c.createMeetingFailed(MGR_ERR_DEF.MGR_NOT_LOGIN, cookie));
            return;
        }
        MeetInfo i = copy(create(info, me).info);
        reply(c -> c.createMeetingSuccess(i, cookie));
    }

    private static long num(String v, long def) {
        try {
            return Long.parseLong(v);
        } catch (Exception e) {
            return def;
        }
    }

    public static void modifyMeeting(NetMeetCreateInfo info, HashMap<String, String> netMeetData,
                                     HashMap<String, String> orderCfg, HashMap<String, String> meetAttrs, String cookie) {
        Meet m = meets.get(info.meetingID);
        MGR_ERR_DEF err = me == null ? MGR_ERR_DEF.MGR_NOT_LOGIN : m == null ? MGR_ERR_DEF.MGR_MEET_NOTEXIST : null;
        if (err != null) {
            reply(c -> c.modifyMeetingFailed(err, cookie));
            return;
        }
        MeetInfo i = m.info;
        i.subject = netMeetData.containsKey("subject") ? netMeetData.get("subject") : info.meetSubject;
        i.pswd = netMeetData.containsKey("password") ? netMeetData.get("password") : info.meetPswd;
        i.meetAttrs = copy(info.meetAttrs);
        i.meetPerms = copy(info.meetPerms);
        if (num(netMeetData.get("isOrder"), info.isOrder) == 1) {
            i.startTime = num(orderCfg.get("scheduleTime"), info.scheduleTime);
            i.endTime = num(orderCfg.get("scheduleEndTime"), info.scheduleEndTime);
            i.orderCfg = copy(info.orderCfg);
            i.orderCfg.periodType = PERIOD_TYPE.valueOf((int) num(orderCfg.get("periodType"), i.orderCfg.periodType.value()));
            i.orderCfg.periodEndTime = num(orderCfg.get("periodEndTime"), i.orderCfg.periodEndTime);
        }
        for (Map.Entry<String, String> e : meetAttrs.entrySet()) {
            try {
                i.meetAttrs.getClass().getField(e.getKey()).setInt(i.meetAttrs, Integer.parseInt(e.getValue()));
            } catch (Exception ignored) { // vwalllo: the layout is not kept
            }
        }
        reply(c -> c.modifyMeetingSuccess(cookie));
    }

    public static void getMeetingInfo(int meetId, String cookie) {
        Meet m = meets.get(meetId);
        if (m == null) {
            reply(c -> c.getMeetingInfoEx(MGR_ERR_DEF.MGR_MEET_NOTEXIST, cookie));
            return;
        }
        MeetInfo i = copy(m.info);
        reply(c -> c.getMeetingInfo(i, cookie));
    }

    public static void getMeetings(String json, String cookie) {
        if (me == null) {
            reply(c -> c.getMeetingFailed(MGR_ERR_DEF.MGR_NOT_LOGIN, cookie));
            return;
        }
        int fixed;
        try {
            fixed = new JSONObject(json).optInt("IsFixed", -1);
        } catch (Exception e) {
            fixed = -1;
        }
        ArrayList<MeetInfo> list = new ArrayList<>();
        for (Meet m : meets.values())
            if (m.owner.equals(me) && (fixed < 0 || fixed == (m.personal ? 1 : 0))) list.add(copy(m.info));
        reply(c -> c.getMeetingSuccess(list, cookie));
    }

    public static void updateMeetingInfo(int meetId, String cookie) {}

    public static void getVoteInfoByID(int meetId, String cookie) {
        if (meetId != 0 && !meets.containsKey(meetId)) {
            reply(c -> c.getVoteInfoFail(MGR_ERR_DEF.MGR_MEET_NOTEXIST, cookie));
            return;
        }
        ArrayList<VoteInfo> list = new ArrayList<>();
        for (VoteInfo v : votes.values()) if (v.meetId == meetId) list.add(copy(v));
        reply(c -> c.getVoteInfoSuccess(list, cookie));
    }

    public static void addVote(int meetId, String voteJson, String cookie) {
        VoteInfo v = new VoteInfo();
        v.voteId = String.valueOf(nextVote++);
        v.meetId = meetId;
        v.voteJson = voteJson;
        votes.put(v.voteId, v);
        VoteInfo r = copy(v);
        reply(c -> c.addVoteSuccess(r, cookie));
        int n = voteCount(meetId);
        if (Room.cur.main.id == meetId && meetId != 0) Room.cur.echo(c -> c.notifyVoteCountChanged(n));
    }

    public static void feedback(String json, String cookie) {
        feedback.add(json);
        reply(c -> c.feedbackSuccess(cookie));
    }

    // null when the meeting may be entered with this password, else the refusal
    private static MGR_ERR_DEF check(Meet m, String md5Pwd, boolean owner) {
        if (m == null) return MGR_ERR_DEF.MGR_MEET_NOTEXIST;
        if (m.info.status == 2) return MGR_ERR_DEF.MGR_MEETINGOVER;
        if (!owner && !m.info.pswd.isEmpty() && !md5(m.info.pswd).equalsIgnoreCase(md5Pwd)) return MGR_ERR_DEF.MGR_MEET_PSWD_ERR;
        return null;
    }

    private static String joinLink(Meet m, String nickname, String userID, boolean host) {
        return link(m) + "&" + CRMeetingParameter.make("nick", nickname, "uid", userID == null ? "" : userID, "host", host ? 1 : 0).substring(7);
    }

    public static void startMeeting(int meetId, String md5Pwd, String nickname, String cookie) {
        Meet m = meets.get(meetId);
        boolean owner = m != null && m.owner.equals(me);
        MGR_ERR_DEF err = me == null ? MGR_ERR_DEF.MGR_NOT_LOGIN : check(m, md5Pwd, owner);
        if (err != null) {
            reply(c -> c.startMeetingEx(err, cookie));
            return;
        }
        String crmt = joinLink(m, nickname, userIDs.get(me), owner);
        reply(c -> c.startMeetingRsp(crmt, cookie));
    }

    public static void startMeetingByID(int meetId, String md5Pwd, String userID, String nickname, boolean asHost, String cookie) {
        Meet m = meets.get(meetId);
        MGR_ERR_DEF err = check(m, md5Pwd, false);
        if (err != null) {
            reply(c -> c.startMeetingByIDEx(err, cookie));
            return;
        }
        String crmt = joinLink(m, nickname, userID, asHost);
        reply(c -> c.startMeetingByIDRsp(crmt, cookie));
    }

    public static void startMeetingByProjectionCode(String code, String cookie) {
        Meet found = null;
        for (Meet m : meets.values()) if (m.info.projectionCode.equals(code)) found = m;
        MGR_ERR_DEF err = found == null ? MGR_ERR_DEF.MGR_MEET_NOTEXIST : found.info.status == 2 ? MGR_ERR_DEF.MGR_MEETINGOVER : null;
        if (err != null) {
            reply(c -> c.startMeetingByProjectionCodeEx(err, cookie));
            return;
        }
        String crmt = link(found);
        reply(c -> c.startMeetingByProjectionCodeRsp(crmt, cookie));
    }

    public static String createNewCrmtFromProjectCode(String crmt, String code) {
        return crmt + "&" + CRMeetingParameter.make("pcode", code).substring(7);
    }
}
