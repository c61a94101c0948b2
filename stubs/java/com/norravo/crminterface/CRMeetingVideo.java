// Stand-in for the vendor SDK's video facade: a fixed local camera list (front and back), the
// members' cameras in the room, beauty and virtual-background settings.
package com.norravo.crminterface;

import com.norravo.crminterface.model.*;
import java.util.ArrayList;
import java.util.Arrays;

public class CRMeetingVideo {
    private static final String[] SIDS = {"cam1", "cam2"}, NAMES = {"Camera FRONT", "Camera BACK"};
    static String curDev = SIDS[0], beautyParams, virtualBg = "";
    static boolean beautyStarted, beautyBought;
    private static VideoEffects effects = new VideoEffects();

    public static ArrayList<String> getDevSIds(boolean b) { return new ArrayList<>(Arrays.asList(SIDS)); }

    public static String getDevNameBySId(String sid) {
        int i = Arrays.asList(SIDS).indexOf(sid);
        return i < 0 ? "" : NAMES[i];
    }

    public static String getCurrentDev() { return curDev; }
    public static void setCurrentDev(String sid) { curDev = sid; }
    public static void setFPS(int f) {}
    public static void setMultiCamera(boolean multi, Object cams) {}
    public static VideoEffects getVideoEffects() { return CRMeetingMgr.copy(effects); }
    public static void setVideoEffects(VideoEffects e) { effects = CRMeetingMgr.copy(e); }

    static short myCam() { return (short) (Arrays.asList(SIDS).indexOf(curDev) + 1); }

    public static UsrCamID getMainVideoCam() {
        UsrCamID u = new UsrCamID();
        u.termID = Room.me;
        u.camID = myCam();
        return u;
    }

    public static ArrayList<UsrCamID> getOpenedCams(short termId) {
        ArrayList<UsrCamID> l = new ArrayList<>();
        if (CRMeetingMember.getVideoStatus(termId) != VSTATUS.VOPEN) return l;
        ArrayList<CameraInfo> remote = Room.cur.cams.get(termId);
        int n = termId == Room.me || remote == null ? 1 : remote.size();
        for (int i = 0; i < n; i++) {
            UsrCamID u = new UsrCamID();
            u.termID = termId;
            u.camID = termId == Room.me ? myCam() : remote == null ? 1 : remote.get(i).camID;
            l.add(u);
        }
        return l;
    }

    public static CameraInfo getCameraInfos(short termId, short camId) {
        ArrayList<CameraInfo> remote = Room.cur.cams.get(termId);
        if (remote != null) for (CameraInfo c : remote) if (c.camID == camId) return CRMeetingMgr.copy(c);
        CameraInfo c = new CameraInfo();
        c.camID = camId;
        if (termId == Room.me && camId > 0 && camId <= NAMES.length) c.camName = NAMES[camId - 1];
        return c;
    }

    public static void openVideo(short termId) { Room.cur.setVideo(Room.me, termId, VSTATUS.VOPEN); }
    public static void closeVideo(short termId) { Room.cur.setVideo(Room.me, termId, VSTATUS.VCLOSE); }
    public static boolean isSupportPTZ(SubCamInfo cam) { return getCameraInfos(cam.termID, cam.camID).bSupportParams; }

    // pan/tilt/zoom commands go to the member's camera device: only the running one is kept ("dir1".."dir4", "zoom2", "zoom3")
    static final java.util.HashMap<Short, String> motion = new java.util.HashMap<>();
    public static void startAdjustDirection(SubCamInfo cam, int dir) { motion.put(cam.termID, "dir" + dir); }
    public static void stopAdjustDirection(SubCamInfo cam) { motion.remove(cam.termID); }
    public static void startAdjustZoom(SubCamInfo cam, int zoom) { motion.put(cam.termID, "zoom" + zoom); }
    public static void stopAdjustZoom(SubCamInfo cam) { motion.remove(cam.termID); }
    public static void startLocalSetting() {}
    public static void stopLocalSetting() {}

    // a purchase: unpaid unless a test buys it (StandInServer.setBeautyPurchased)
    public static boolean bBuyBeauty() { return beautyBought; }
    public static boolean isBeautyStarted() { return beautyStarted; }
    public static String getBeautyParams() { return beautyParams; }

    public static void startBeauty(String json) {
        beautyStarted = true;
        beautyParams = json;
    }

    public static void updateBeautyParams(String json) { beautyParams = json; }
    public static void stopBeauty() { beautyStarted = false; }

    // picture file behind the local video, "" = none
    public static void setVirtualBackground(String imgPath) { virtualBg = imgPath == null ? "" : imgPath; }
}
