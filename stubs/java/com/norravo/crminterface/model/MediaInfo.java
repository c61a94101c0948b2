// Stand-in for the vendor SDK's shared media.
package com.norravo.crminterface.model;

public class MediaInfo {
    public MEDIA_STATE state = MEDIA_STATE.MEDIA_PLAY;
    public String mediaName = "";
    public int totalTime;
    public Size picSZ = new Size(0, 0);
}
