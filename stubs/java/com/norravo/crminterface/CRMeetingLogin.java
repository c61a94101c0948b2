// Stand-in for the vendor SDK's meeting login: enters the stand-in server's room of a CRMT.
package com.norravo.crminterface;

import com.norravo.crminterface.model.*;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class CRMeetingLogin {
    static CRUpdateCallBack updateCb;

    public static void setUpdateCallBack(CRUpdateCallBack cb) { updateCb = cb; }

    // the stand-in's meeting server is in this process: the address is not needed
    public static void setWebServer(String servers, int protocol) {}

    // joins the room of the CRMT (a client already in a room leaves it first)
    public static void login(String crmt, HashMap<String, String> params, String cookie) {
        if (Room.state != MEETING_LOGIN_STATE.LS_NULL) Room.leave();
        Map<String, String> p = CRMeetingParameter.parse(crmt);
        if (p != null) Room.lastCrmt = p;
        Room r = p == null ? null : Room.get(CRMeetingParameter.num(p, "id"));
        CRMeetingMgr.Meet m = p == null ? null : CRMeetingMgr.meets.get(CRMeetingParameter.num(p, "id"));
        MEETCORE_ERR_DEF err = p == null ? MEETCORE_ERR_DEF.MEETCORE_MEETPARAM_ERR
                : m != null && m.info.status == 2 ? MEETCORE_ERR_DEF.MEETCORE_MEETOVER
                : r == null ? MEETCORE_ERR_DEF.MEETCORE_MEETNOTEXIST
                : !r.key.equals(p.get("key")) ? MEETCORE_ERR_DEF.MEETCORE_MEETPARAM_ERR : null;
        if (err != null) Room.fire(c -> c.loginFailed(err, ""));
        else r.join(p);
    }

    public static void logout() {
        if (Room.state != MEETING_LOGIN_STATE.LS_NULL) Room.leave();
    }

    // host only: the meeting ends for everybody → endMeetResult
    public static void endMeet() {
        Room r = Room.cur;
        if (!r.members.containsKey(Room.me) || !r.member(Room.me).host) {
            Room.fire(c -> c.endMeetResult(MEETCORE_ERR_DEF.MEETCORE_NOTPERMITERROR));
            return;
        }
        r.main.end("", true);
        Room.fire(c -> c.endMeetResult(MEETCORE_ERR_DEF.MEETCORE_NOERR));
    }

    public static MEETING_LOGIN_STATE getState() { return Room.state; }
    public static int getMeetingID() { return Room.cur.id; }
    public static String getMeetStopReason() { return Room.cur.stopReason; }
    public static long getCurrentSvrTime() { return System.currentTimeMillis() / 1000; }

    public static int decodeMeetID(String crmt) {
        Map<String, String> p = CRMeetingParameter.parse(crmt);
        return p == null ? 0 : CRMeetingParameter.num(p, "id");
    }

    // only a locked room may open later
    public static boolean needRetryLogin(MEETCORE_ERR_DEF err) { return err == MEETCORE_ERR_DEF.MEETCORE_ROOMLOCKED; }

    // {"type":..,"id":..,"key":..} → the CRMT of that (sub-)meeting for this client; type "wait" = waiting room
    public static SubMeetInfo analyseSubMeetingInfo(String json) {
        SubMeetInfo s = new SubMeetInfo();
        try {
            JSONObject o = new JSONObject(json);
            Map<String, String> l = Room.lastCrmt;
            s.type = o.optString("type");
            s.key = CRMeetingParameter.make("id", o.optString("id"), "key", o.optString("key"),
                    "svr", CRMeetingParameter.str(l, "svr"), "prot", CRMeetingParameter.num(l, "prot"),
                    "nick", CRMeetingParameter.str(l, "nick"), "uid", CRMeetingParameter.str(l, "uid"),
                    "host", CRMeetingParameter.str(l, "host"), "sub", s.type.equals("wait") ? "wait" : "");
        } catch (Exception ignored) { // not a sub-meeting description: empty type and key
        }
        return s;
    }
}
