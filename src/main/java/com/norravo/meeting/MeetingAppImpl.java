package com.norravo.meeting;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * The app's singleton: the list of open activities and the settings of the meeting UI.
 * Java, so that callers may use both the property and the accessor forms of its members.
 */
public class MeetingAppImpl {
    private static final MeetingAppImpl instance = new MeetingAppImpl();
    private final ArrayList<Activity> activities = new ArrayList<>();
    private Context context;

    public static MeetingAppImpl getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void addActivity(Activity activity) {
        context = activity.getApplicationContext();
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every activity but the one opened last. */
    public void clearOthersActivity() {
        for (int i = activities.size() - 2; i >= 0; i--) {
            activities.get(i).finish();
        }
    }

    /** Ends the app: every open activity is finished. */
    public void terminalApp() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /** This app runs the meeting UI itself, not as a library inside another app. */
    public boolean isUILibrary() {
        return false;
    }
}
