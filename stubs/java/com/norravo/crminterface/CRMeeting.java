// Stand-in for the vendor SDK's meeting-core lifecycle and its callback registry.
package com.norravo.crminterface;

import android.content.Context;
import com.norravo.crminterface.model.SdkInitDat;
import java.util.*;

public class CRMeeting {
    private static final Set<CRMeetingCallback> cbs = new LinkedHashSet<>();
    private static boolean inited;

    public static void init(Context ctx, SdkInitDat dat, Object shareHelper) {
        if (!CRMeetingBase.hasInit()) CRMeetingBase.init(ctx);
        inited = true;
    }

    public static void uninit() { inited = false; }
    public static boolean hasInit() { return inited; }
    public static void registerCallback(CRMeetingCallback cb) { cbs.add(cb); }
    public static void unregisterCallback(CRMeetingCallback cb) { cbs.remove(cb); }

    // later, on the main thread, to every registered callback
    static void fire(CRMeetingMgr.Call<CRMeetingCallback> c) {
        CRMeetingBase.post(() -> {
            for (CRMeetingCallback cb : new ArrayList<>(cbs)) c.on(cb);
        });
    }
}
