// Stand-in for the vendor SDK's share manager: screen, new whiteboard, a local picture file or a
// net-disk file (a picture becomes a one-page document board, a video a media share) in the room.
package com.norravo.crminterface;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import com.norravo.crminterface.model.*;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;

public class ShareStateMgr {
    public enum PROGRESS_STATE {
        PS_FILE_OPENING, PS_FILE_COVING, PS_COVPAGE_DEALING, PS_FILE_UPLOADING, PS_FILESVR_QUEUING,
        PS_FILESVR_COVING, PS_SHARE_STARTING, PS_SUCCESS, PS_FAILED
    }

    public enum START_FAILED_REASON {
        SFR_NOTPERMIT, SFR_FILE_NOTEXIST, SFR_FILE_TYPE, SFR_FILE_IO;

        public static START_FAILED_REASON valueOf(int v) { return values()[v]; }
    }

    private static final String VIDEO = "(?i).*\\.(mp4|mkv|avi|mov|3gp|wmv|flv|m4v|webm)$";

    private static boolean mayShare() {
        Room r = Room.cur;
        return r.boss(Room.me) || (Room.me != 0 && r.opt(MEET_OPTID_DEF.OPTID_ALLOW_SHARE));
    }

    // SS_SHARING while anybody in the room shares
    public static ShareState getLocShareState() { return Room.cur.sharer == 0 ? ShareState.SS_NULL : ShareState.SS_SHARING; }
    public static TabID getCurMainTab() { return Room.cur.mainTab(); }

    public static void startShareScreen() {
        if (!mayShare()) Room.fire(c -> c.callFailed(SC_CMD_DEF.SC_START, MEETCORE_ERR_DEF.MEETCORE_NOTPERMITERROR));
        else Room.cur.startShare(Room.me, FIXED_TABTYPE_DEF.FIXED_SCREEN_SHARE, null);
    }

    // a one-page whiteboard of the local screen's size, named after the sharer
    public static void startShareNewWB() {
        if (!mayShare()) {
            Room.fire(c -> c.startShareRsp(MEETCORE_ERR_DEF.MEETCORE_NOTPERMITERROR));
            return;
        }
        android.util.DisplayMetrics d = CRMeetingBase.ctx.getResources().getDisplayMetrics();
        Room r = Room.cur;
        r.startShare(Room.me, FIXED_TABTYPE_DEF.FIXED_BOARD_WB,
                r.newBoard(Room.me, WB_BOARD_TYPE.WB_WHITE, r.member(Room.me).nickname, d.widthPixels, d.heightPixels, ""));
    }

    public static void startShareLocFile(String path) { shareFile(new File(path)); }

    // docPathID = a file name on that net disk (CRFileTransfer.getNetDiskFiles)
    public static void startShareNetFile(int diskType, String docPathID) {
        File f = new File(CRFileTransfer.diskDir(NETDISK_TYPE.values()[diskType]), docPathID);
        if (!f.getName().matches(VIDEO) || !mayShare()) {
            shareFile(f);
            return;
        }
        MediaInfo m = new MediaInfo();
        m.mediaName = f.getName();
        try {
            MediaMetadataRetriever mr = new MediaMetadataRetriever();
            mr.setDataSource(f.getPath());
            m.totalTime = Integer.parseInt(mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            m.picSZ = new Size(Integer.parseInt(mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    Integer.parseInt(mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            mr.release();
        } catch (Exception ignored) { // unreadable header: length and size stay 0
        }
        shareMedia(Room.cur, Room.me, m);
    }

    static void shareMedia(Room r, short op, MediaInfo m) {
        r.startShare(op, FIXED_TABTYPE_DEF.FIXED_MEDIA, null);
        r.media = m;
        Size s = new Size(m.picSZ.width, m.picSZ.height);
        r.echo(c -> c.mediaOpened(m.totalTime, s));
        r.echo(c -> c.mediaStart(op));
    }

    private static void progress(PROGRESS_STATE s, String... kv) {
        HashMap<String, String> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        Room.fire(c -> c.updateStartProgress(s, p));
    }

    private static void shareFile(File f) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), o);
        START_FAILED_REASON err = !mayShare() ? START_FAILED_REASON.SFR_NOTPERMIT : !f.isFile() ? START_FAILED_REASON.SFR_FILE_NOTEXIST
                : o.outWidth <= 0 ? START_FAILED_REASON.SFR_FILE_TYPE : null;
        progress(PROGRESS_STATE.PS_FILE_OPENING);
        Room r = Room.cur;
        File page = new File(CRMeetingBase.GetAppPath(), "doc" + r.id + "_" + r.nextBoard + "_" + f.getName());
        try {
            if (err == null) Files.copy(f.toPath(), page.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            err = START_FAILED_REASON.SFR_FILE_IO;
        }
        if (err != null) {
            progress(PROGRESS_STATE.PS_FAILED, "reason", String.valueOf(err.ordinal()));
            return;
        }
        progress(PROGRESS_STATE.PS_FILE_UPLOADING, "percent", "100");
        progress(PROGRESS_STATE.PS_COVPAGE_DEALING, "pos", "1", "count", "1");
        progress(PROGRESS_STATE.PS_SHARE_STARTING);
        progress(PROGRESS_STATE.PS_SUCCESS);
        r.startShare(Room.me, FIXED_TABTYPE_DEF.FIXED_BOARD_DOC,
                r.newBoard(Room.me, WB_BOARD_TYPE.WB_DOC, f.getName(), o.outWidth, o.outHeight, page.getPath()));
    }

    // host, assistant or the sharer ends the share
    public static void stopShare() {
        Room r = Room.cur;
        if (r.sharer == Room.me || r.boss(Room.me)) r.stopShare(Room.me);
        else Room.fire(c -> c.stopShareRsp(MEETCORE_ERR_DEF.MEETCORE_NOTPERMITERROR));
    }
}
