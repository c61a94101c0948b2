// Stand-in for the vendor SDK's meeting attributes.
package com.norravo.crminterface.model;

public class MeetAttrs {
    public int autoRecord, waitHall, canJoinAdv, waterMark, autoTranscription;
    public int confluenceRecord, multiStreamRecord, maxMembers, picshotPeriod, loginIvr;
    public AUTO_OPEN_TYPE autoOpenMic = AUTO_OPEN_TYPE.AOT_USELOCAL;
    public AUTO_OPEN_TYPE autoOpenCam = AUTO_OPEN_TYPE.AOT_USELOCAL;
}
