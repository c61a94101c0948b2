// Stand-in for the vendor SDK's live streaming: the room's live state (no stream is sent).
package com.norravo.crminterface;

import com.norravo.crminterface.model.*;

public class CRMeetingBroadCast {
    public static LIVE_STATE getBroadcastState() { return Room.cur.main.live; }

    // host or assistant → notifyStatusChanged(LS_LIVING), else modifyBroadCastEx(0, not permitted)
    public static void startSvrBroadcast(VIDEO_SIZE_TYPE size, LIVE_LAYOUT_TYPE layout, boolean b) { set(LIVE_STATE.LS_LIVING); }
    public static void stopBroadCast() { set(LIVE_STATE.LS_NULL); }

    private static void set(LIVE_STATE s) {
        Room r = Room.cur;
        if (!r.boss(Room.me)) {
            Room.fire(c -> c.modifyBroadCastEx(s == LIVE_STATE.LS_NULL ? 1 : 0, MEETCORE_ERR_DEF.MEETCORE_NOTPERMITERROR));
            return;
        }
        r.main.live = s;
        r.echo(c -> c.notifyStatusChanged(Room.me, s));
    }
}
