// Stand-in for the vendor SDK's audio facade: microphones in the room, speaker via Android's
// AudioManager, captions, transcripts and interpretation settings of the room.
package com.norravo.crminterface;

import android.content.Context;
import android.media.AudioManager;
import com.norravo.crminterface.model.*;
import java.util.HashMap;
import java.util.Map;
import org.crmedia.clearvoice.CRAudioHelper;

public class CRMeetingAudio {
    static String myCaptions; // languages asked for with setMyCaptions, null = off
    static InterpretationChannel myChannel = new InterpretationChannel();

    private static AudioManager am(Context c) { return (AudioManager) c.getSystemService(Context.AUDIO_SERVICE); }

    public static void openMic(short termId) { Room.cur.setAudio(Room.me, termId, ASTATUS.AOPEN, false); }
    public static void closeMic(short termId) { Room.cur.setAudio(Room.me, termId, ASTATUS.ACLOSE, false); }

    // every microphone but the caller's → audioStatus(..., true) each, then allAudioClose
    public static void closeAllMic() {
        Room r = Room.cur;
        for (Short t : r.members.keySet()) if (t != Room.me) r.setAudio(Room.me, t, ASTATUS.ACLOSE, true);
        r.echo(c -> c.allAudioClose(Room.me));
    }

    // speakerType 1 = loudspeaker, 0 = earpiece
    public static void SetSpeakerOut(boolean on) {
        CRAudioHelper.getInstance().setSpeakerphoneOn(CRMeetingBase.ctx, on);
        Room.fire(c -> c.notifySpeakerChanged(on ? 1 : 0));
    }

    public static void SetSpeakerMute(boolean mute) { am(CRMeetingBase.ctx).adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0); }
    public static int getStreamVolume(Context c) { return am(c).getStreamVolume(AudioManager.STREAM_VOICE_CALL); }
    public static int getMaxStreamVolume(Context c) { return am(c).getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL); }
    public static void setStreamVolume(Context c, int vol, boolean showUi) {
        am(c).setStreamVolume(AudioManager.STREAM_VOICE_CALL, vol, showUi ? AudioManager.FLAG_SHOW_UI : 0);
    }

    // the loudest member (StandInServer.remoteEnergy), 0 = nobody speaks
    public static short getMeetingMaxMicEnergyUser() {
        short best = 0;
        int max = 0;
        for (Map.Entry<Short, Integer> e : Room.cur.energy.entrySet())
            if (e.getValue() > max && Room.cur.members.containsKey(e.getKey())) {
                max = e.getValue();
                best = e.getKey();
            }
        return best;
    }

    public static CaptionsCfg getCaptionsCfg() { return CRMeetingMgr.copy(Room.cur.main.captions); }

    // "bypass" = the recognised text, other codes = translations, comma separated
    public static void setMyCaptions(String langs) {
        myCaptions = langs;
        Room.fire(c -> c.setMyCaptionsRslt(MEETCORE_ERR_DEF.MEETCORE_NOERR));
    }

    public static void stopMyCaptions() { myCaptions = null; }

    public static boolean isTranscriptsStarted() { return Room.cur.main.transcripts; }
    public static void startTranscripts() { transcripts(true); }
    public static void stopTranscripts() { transcripts(false); }

    private static void transcripts(boolean on) {
        Room r = Room.cur.main;
        r.transcripts = on;
        r.echo(c -> c.notifyTranscriptsStateChange(Room.me, on));
    }

    public static boolean getInterpretationState() { return Room.cur.main.interpretation; }

    public static HashMap<Short, InterpreterInfo> getInterpreter() {
        HashMap<Short, InterpreterInfo> m = new HashMap<>();
        for (Map.Entry<Short, InterpreterInfo> e : Room.cur.main.interpreters.entrySet()) m.put(e.getKey(), CRMeetingMgr.copy(e.getValue()));
        return m;
    }

    public static void setInterpreter(short termId, InterpreterInfo info) {
        Room.cur.main.interpreters.put(termId, CRMeetingMgr.copy(info));
        Room.cur.echo(c -> c.notifyInterpretorChanged(termId));
    }

    public static InterpretationChannel getMyInterpretationChannel() {
        return getInterpretationState() ? CRMeetingMgr.copy(myChannel) : null;
    }

    public static void setMyInterpretationChannel(String channel, boolean listenMeetingChannel) {
        myChannel.myListenChannel = channel;
        myChannel.bListenMeetingChannel = listenMeetingChannel;
    }
}
