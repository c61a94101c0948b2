// Stand-in for the vendor SDK's base init: app context, data folder, main-thread delivery of callbacks.
package com.norravo.crminterface;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.io.File;

public class CRMeetingBase {
    static Context ctx;
    private static Handler handler;

    public static void init(Context c) {
        ctx = c.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        new File(GetAppPath()).mkdirs();
    }

    public static boolean hasInit() { return ctx != null; }

    public static String GetAppPath() {
        return new File(ctx.getFilesDir(), "crmeeting").getPath();
    }

    // every callback reaches the app later, on the main thread
    static void post(Runnable r) {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        handler.post(r);
    }
}
