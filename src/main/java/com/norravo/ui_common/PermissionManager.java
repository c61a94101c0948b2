package com.norravo.ui_common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.norravo.meeting.MeetingAppImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The permissions that the app's features ask for. Java, so that callers may use both the property
 * and the accessor forms.
 */
public class PermissionManager {
    public static final String[] READ_EXTERNAL_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] READ_MEDIA_IMAGES = {Manifest.permission.READ_MEDIA_IMAGES};
    public static final String[] STORATION_PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] SYNC_CALENDER = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    private static final String ASKED = "asked_";
    private static final PermissionManager instance = new PermissionManager();
    private Activity activity;

    public static PermissionManager getInstance() {
        return instance;
    }

    /** What a meeting needs: the microphone and the camera. */
    public static List<String> getMeetingPermissions() {
        return Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public boolean isSdkIntMoreThan32() {
        return Build.VERSION.SDK_INT > 32;
    }

    public boolean checkPermission(String permission) {
        Context context = activity != null ? activity : MeetingAppImpl.getInstance().getContext();
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Remembers that the user was asked for these permissions. */
    public void markRequested(Activity activity, String[] permissions) {
        SharedPreferences.Editor editor = prefs(activity).edit();
        for (String permission : permissions) editor.putBoolean(ASKED + permission, true);
        editor.apply();
    }

    public void clearPermissionDenied(Activity activity, String permission) {
        prefs(activity).edit().remove(ASKED + permission).apply();
    }

    /** Asked before, refused, and the system no longer shows its request. */
    public boolean isPermissionPermanentlyDenied(Activity activity, String permission) {
        return prefs(activity).getBoolean(ASKED + permission, false)
            && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
            && !activity.shouldShowRequestPermissionRationale(permission);
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("meeting", Context.MODE_PRIVATE);
    }

    public List<String> findDeniedPermissions(List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(permission)) denied.add(permission);
        }
        return denied;
    }
}
