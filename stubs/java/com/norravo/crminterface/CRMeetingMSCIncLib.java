// Stand-in for the vendor SDK's network figures: the in-process link is perfect.
package com.norravo.crminterface;

public class CRMeetingMSCIncLib {
    public static int getLastNetLevel() { return 9; }
    public static int getCurrentUpingDelay() { return 0; }
    public static int[] getAudioLostRate() { return new int[]{0, 0}; }
    public static int[] getVideoLostRate() { return new int[]{0, 0}; }
}
