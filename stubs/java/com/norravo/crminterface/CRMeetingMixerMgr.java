// Stand-in for the vendor SDK's server recording: the room's recording state (nothing is recorded).
package com.norravo.crminterface;

import com.norravo.crminterface.model.*;

public class CRMeetingMixerMgr {
    public static MIXER_STATE GetSvrMixerState() { return Room.cur.main.mixer; }

    // host or assistant: MIXER_STARTING then MIXER_RECORDING (svrMixerStateChanged), else startSvrMixerFailed
    public static void startSvrMixer() {
        Room r = Room.cur;
        if (!r.boss(Room.me)) {
            Room.fire(c -> c.startSvrMixerFailed(MEETCORE_ERR_DEF.MEETCORE_NOTPERMITERROR));
            return;
        }
        set(MIXER_STATE.MIXER_STARTING);
        set(MIXER_STATE.MIXER_RECORDING);
    }

    public static void stopSvrMixer() {
        if (Room.cur.boss(Room.me)) set(MIXER_STATE.MIXER_NULL);
    }

    private static void set(MIXER_STATE s) {
        Room.cur.main.mixer = s;
        Room.cur.echo(c -> c.svrMixerStateChanged(Room.me, s, MIXER_ERR_TYPE.ERR_NULL));
    }
}
