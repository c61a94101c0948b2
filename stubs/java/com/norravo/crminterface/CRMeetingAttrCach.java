// Stand-in for the vendor SDK's meeting and member attributes held by the room.
package com.norravo.crminterface;

import com.norravo.crminterface.model.MEETCORE_ERR_DEF;
import com.norravo.crminterface.model.MeetingAttr;
import java.util.*;

public class CRMeetingAttrCach {
    // → notifyMeetingAttrsChanged(keys)
    public static void addOrUpdateMeetingAttrs(HashMap<String, String> attrs, String cookie) {
        Room r = Room.cur.main;
        for (String k : attrs.keySet()) {
            MeetingAttr a = new MeetingAttr();
            a.key = k;
            a.value = attrs.get(k);
            r.attrs.put(k, a);
        }
        ArrayList<String> keys = new ArrayList<>(attrs.keySet());
        r.echo(c -> c.notifyMeetingAttrsChanged(keys));
    }

    public static void delMeetingAttrs(String key, String cookie) {
        Room r = Room.cur.main;
        if (r.attrs.remove(key) == null) return;
        ArrayList<String> keys = new ArrayList<>(Collections.singletonList(key));
        r.echo(c -> c.notifyMeetingAttrsChanged(keys));
    }

    public static MeetingAttr getAttr(String key) {
        MeetingAttr a = Room.cur.main.attrs.get(key);
        return a == null ? null : CRMeetingMgr.copy(a);
    }

    public static String getAttrValue(String key, String def) {
        MeetingAttr a = Room.cur.main.attrs.get(key);
        return a == null ? def : a.value;
    }

    // member attributes → addOrUpdateUserAttrsRslt / delUserAttrsRslt, then notifyUserAttrsChanged([termId])
    public static void addOrUpdateUserAttrs(short termId, HashMap<String, String> attrs, String cookie) {
        Room.cur.userAttrs.computeIfAbsent(termId, k -> new HashMap<>()).putAll(attrs);
        userChanged(termId, cookie, true);
    }

    public static void delUserAttrs(short termId, String key, String cookie) {
        HashMap<String, String> m = Room.cur.userAttrs.get(termId);
        if (m != null) m.remove(key);
        userChanged(termId, cookie, false);
    }

    public static String getUserAttrValue(short termId, String key, String def) {
        HashMap<String, String> m = Room.cur.userAttrs.get(termId);
        return m == null || !m.containsKey(key) ? def : m.get(key);
    }

    private static void userChanged(short termId, String cookie, boolean add) {
        MEETCORE_ERR_DEF ok = MEETCORE_ERR_DEF.MEETCORE_NOERR;
        Room.fire(c -> {
            if (add) c.addOrUpdateUserAttrsRslt(ok, cookie);
            else c.delUserAttrsRslt(ok, cookie);
        });
        ArrayList<Short> l = new ArrayList<>(Collections.singletonList(termId));
        Room.cur.echo(c -> c.notifyUserAttrsChanged(l));
    }
}
