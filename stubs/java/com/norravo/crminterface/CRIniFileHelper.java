// Stand-in for the vendor SDK's ini settings: a properties file under GetAppPath().
package com.norravo.crminterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class CRIniFileHelper {
    private static File file() { return new File(CRMeetingBase.GetAppPath(), "crmeeting.ini"); }

    private static Properties load() {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(file())) {
            p.load(in);
        } catch (IOException ignored) { // no file yet: no values
        }
        return p;
    }

    public static boolean GetInifileBool(String key) { return Boolean.parseBoolean(load().getProperty(key)); }

    public static int GetInifileInt(String key, int def) {
        try {
            return Integer.parseInt(load().getProperty(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static void SetInifileBool(String key, boolean v) {
        Properties p = load();
        p.setProperty(key, String.valueOf(v));
        try (FileOutputStream out = new FileOutputStream(file())) {
            p.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
