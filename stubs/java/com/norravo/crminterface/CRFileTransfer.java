// Stand-in for the vendor SDK's file service: "uploading" copies the file onto a net disk, a folder per
// NETDISK_TYPE under GetAppPath()/netdisk.
package com.norravo.crminterface;

import android.net.Uri;
import com.norravo.crminterface.model.ERR_TYPE;
import com.norravo.crminterface.model.NETDISK_TYPE;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.*;

public class CRFileTransfer {
    public enum FileLevel { normal, high }

    public interface FileTransferEventCallback {
        void transferFinish(String fileID, boolean isUploadType, String cookie, String md5, long originSize, long size,
                            String FSIOSessionPrx, String fileUrl);
        void transferFail(String fileID, ERR_TYPE etype, String cookie);
        void transferProgress(String fileID, int percent, boolean isUploadType, String cookie);
    }

    static File diskDir(NETDISK_TYPE t) {
        File d = new File(CRMeetingBase.GetAppPath(), "netdisk/" + t.name());
        d.mkdirs();
        return d;
    }

    // → transferProgress(100) and transferFinish(fileUrl = file: URI of the copy), or transferFail
    public static void sendFile(NETDISK_TYPE disk, FileTransferEventCallback cb, String fileID, String filePath, int level,
                                HashMap<String, String> params, String cookie) {
        File src = new File(filePath), dst = new File(diskDir(disk), src.getName());
        try {
            Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(dst.toPath()))));
            String url = Uri.fromFile(dst).toString();
            CRMeetingBase.post(() -> {
                cb.transferProgress(fileID, 100, true, cookie);
                cb.transferFinish(fileID, true, cookie, md5, src.length(), dst.length(), "", url);
            });
        } catch (Exception e) {
            ERR_TYPE t = src.isFile() ? ERR_TYPE.ERR_IO : ERR_TYPE.ERR_NOFILE;
            CRMeetingBase.post(() -> cb.transferFail(fileID, t, cookie));
        }
    }

    // file names on a net disk (each is a docPathID for ShareStateMgr.startShareNetFile)
    public static ArrayList<String> getNetDiskFiles(NETDISK_TYPE t) {
        String[] names = diskDir(t).list();
        ArrayList<String> l = new ArrayList<>();
        if (names != null) Collections.addAll(l, names);
        Collections.sort(l);
        return l;
    }
}
