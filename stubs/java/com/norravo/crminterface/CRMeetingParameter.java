// Stand-in for the vendor SDK's meeting-link (CRMT) reader. A CRMT here is
// "CRMT://" (or "CRMT:", any case) followed by URL-query pairs: id, key, svr, prot, and for a
// joiner's link nick, uid, host (1 = host), asst (1 = apply to become assistant), pcode.
package com.norravo.crminterface;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.*;

public class CRMeetingParameter {
    public enum MEET_JOIN_TYPE { M_NORMALJOIN, M_IM1V1JOIN, M_IMGROUPJOIN }

    private static Map<String, String> cur = new HashMap<>();

    static String make(Object... kv) {
        StringBuilder b = new StringBuilder("CRMT://");
        try {
            for (int i = 0; i < kv.length; i += 2) {
                if (i > 0) b.append('&');
                b.append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return b.toString();
    }

    // null when s is not a CRMT with a numeric meeting id
    static Map<String, String> parse(String s) {
        if (s == null) return null;
        String u = s.toUpperCase(Locale.ROOT);
        int start = u.startsWith("CRMT://") ? 7 : u.startsWith("CRMT:") ? 5 : -1;
        if (start < 0) return null;
        Map<String, String> m = new HashMap<>();
        try {
            for (String p : s.substring(start).split("&")) {
                int eq = p.indexOf('=');
                if (eq > 0) m.put(p.substring(0, eq), URLDecoder.decode(p.substring(eq + 1), "UTF-8"));
            }
            Integer.parseInt(m.get("id"));
        } catch (Exception e) {
            return null;
        }
        return m;
    }

    static int num(Map<String, String> m, String k) {
        try {
            return Integer.parseInt(m.get(k));
        } catch (Exception e) {
            return 0;
        }
    }

    static String str(Map<String, String> m, String k) {
        String v = m.get(k);
        return v == null ? "" : v;
    }

    public static boolean SetCRMTStr(String crmt) {
        Map<String, String> m = parse(crmt);
        if (m == null) return false;
        cur = m;
        return true;
    }

    public static int GetMeetingID() { return num(cur, "id"); }
    public static String GetMeetingKey() { return str(cur, "key"); }
    public static String GetWebServers() { return str(cur, "svr"); }
    public static int GetWebProtocol() { return num(cur, "prot"); }
    public static boolean NeedBecomAssistant() { return "1".equals(cur.get("asst")); }
}
