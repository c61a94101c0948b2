// Stand-in for the vendor's audio helper: the speakerphone through Android's AudioManager.
package org.crmedia.clearvoice;

import android.content.Context;
import android.media.AudioManager;

/**
 * Switches the speakerphone via AudioManager; getters give false until setSpeakerphoneOn runs.
 */
public class CRAudioHelper {
    private static final CRAudioHelper INSTANCE = new CRAudioHelper();
    private AudioManager am;

    public static CRAudioHelper getInstance() { return INSTANCE; }

    public void setSpeakerphoneOn(Context c, boolean on) {
        am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        am.setSpeakerphoneOn(on);
    }

    public boolean getSpeakerphoneOn() { return am != null && am.isSpeakerphoneOn(); }

    public boolean isSpeakerBT() { return am != null && am.isBluetoothScoOn(); }
}
