// Stand-in for the vendor SDK's media share: the shared video's state in the room (no player).
package com.norravo.crminterface;

import com.norravo.crminterface.model.MEDIA_STATE;
import com.norravo.crminterface.model.MediaInfo;

public class CRMeetingMedia {
    public static MediaInfo getMediaInfo() {
        MediaInfo m = Room.cur.media;
        return m == null ? null : CRMeetingMgr.copy(m);
    }

    // the sharer pauses or resumes → mediaPause
    public static void pauseMedia(boolean pause) {
        if (Room.cur.media != null && Room.cur.sharer == Room.me) pause(Room.cur, Room.me, pause);
    }

    static void pause(Room r, short op, boolean pause) {
        r.media.state = pause ? MEDIA_STATE.MEDIA_PAUSE : MEDIA_STATE.MEDIA_PLAY;
        r.echo(c -> c.mediaPause(op, pause));
    }
}
