// Stand-in for the vendor SDK's log facade: writes to android.util.Log.
package com.norravo.crminterface;

import android.util.Log;

public class CRMLog {
    private static String fmt(String f, Object[] a) {
        return a.length == 0 ? f : String.format(f, a);
    }
    public static void i(String f, Object... a) { Log.i("CRMLog", fmt(f, a)); }
    public static void d(String f, Object... a) { Log.d("CRMLog", fmt(f, a)); }
    public static void w(String f, Object... a) { Log.w("CRMLog", fmt(f, a)); }
    public static void e(String f, Object... a) { Log.e("CRMLog", fmt(f, a)); }
}
