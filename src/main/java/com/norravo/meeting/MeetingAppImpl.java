package com.norravo.meeting;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's singleton: the list of open activities and the settings of the meeting UI.
 * Java, so that callers may use both the property and the accessor forms of its members.
 */
public class MeetingAppImpl {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final MeetingAppImpl instance = new MeetingAppImpl();
    private final ArrayList<Activity> activities = new ArrayList<>();
    private final HashMap<UI_PARAMS, String> uiParams = new HashMap<>();
    /**
     * Null until the first addActivity. The application context is kept rather than an activity,
     * so it outlives every screen.
     */
    private Context context;
    /** The task of the app's own screens; a meeting started in another task goes back to it. */
    public int mainTaskID;
    /** Set by an app that embeds the meeting UI as a library; none in this app. */
    public MeetingSDKCallback meetingSDKCallback;

    /** What an app that embeds the meeting UI hears about the meeting. */
    public interface MeetingSDKCallback {
        void onJoinMeetingState(CRMEETINGSDK_MEETING_STATE state, CRMEETINGSDK_ERR err);

        void notifyUserJoined(String privDat, String nickname);

        void notifyUserLeft(String privDat, String nickname);

        void notifyInvite();
    }

    public static MeetingAppImpl getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /** The open activities, oldest first (a copy). */
    public List<Activity> getActivities() {
        // A copy, so a caller may finish activities while looping without disturbing this list.
        return new ArrayList<>(activities);
    }

    public void addActivity(Activity activity) {
        context = activity.getApplicationContext();
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes one occurrence. Removing an activity not in the list does nothing.
        activities.remove(activity);
    }

    /** Finishes every activity but the one opened last. */
    public void clearOthersActivity() {
        // Counts down from the second newest, so the newest stays open. With zero or one activity,
        // nothing happens.
        for (int i = activities.size() - 2; i >= 0; i--) {
            activities.get(i).finish();
        }
    }

    /** Ends the app: every open activity is finished. */
    public void terminalApp() {
        // Loops over a copy, so removals during finishing cannot break the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public MeetingSDKCallback getMeetingSDKCallback() {
        return meetingSDKCallback;
    }

    /**
     * Configures a part of the meeting UI: "hide" hides it, other text relabels it. Nothing is
     * configured unless set.
     */
    public void setUIParam(UI_PARAMS param, String value) {
        uiParams.put(param, value);
    }

    public boolean isUIParamHide(UI_PARAMS param) {
        // Only the exact, case-sensitive value "hide" hides a part.
        return "hide".equals(uiParams.get(param));
    }

    /** The configured label of a part, or "" to keep its own. */
    public String getUIParamLanStr(UI_PARAMS param) {
        String value = uiParams.get(param);
        // A hidden part also gives "", as does a part that was never set.
        return value == null || isUIParamHide(param) ? "" : value;
    }

    /** This app runs the meeting UI itself, not as a library inside another app. */
    public boolean isUILibrary() {
        return false;
    }
}
