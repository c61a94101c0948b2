/*
 * Base of the meeting screen: it holds the screen's dialogs, pages, timers, breakout-room and
 * float state, plus helpers that set the bars' views from SDK state. Static fields carry the
 * meeting's entry info, the meeting screen, the init flag and the activity in front, which
 * frontTracker keeps current. The subclass drives set-up. It calls activityBeforesetContentView
 * around setContentView, activityOnCreate to register frontTracker and activityOnDestroy to
 * unregister it. initCallListener and uninitCallListener, each guarded by callListening, start and
 * stop the phone-state receiver that closes the own microphone. The updaters take the views to
 * change as arguments and read CRMeetingMember, CRMeetingMixerMgr, ShareStateMgr and MemberHelper
 * each time they run.
 */
package com.norravo.meeting;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norravo.crminterface.CRMLog;
import com.norravo.crminterface.CRMeetingAttrCach;
import com.norravo.crminterface.CRMeetingAudio;
import com.norravo.crminterface.CRMeetingMember;
import com.norravo.crminterface.CRMeetingMixerMgr;
import com.norravo.crminterface.CRMeetingSync;
import com.norravo.crminterface.CRMeetingVideo;
import com.norravo.crminterface.ShareStateMgr;
import com.norravo.crminterface.model.ASTATUS;
import com.norravo.crminterface.model.BreakoutRoomInfo;
import com.norravo.crminterface.model.LIVE_STATE;
import com.norravo.crminterface.model.MEETCORE_ERR_DEF;
import com.norravo.crminterface.model.MIXER_STATE;
import com.norravo.crminterface.model.ShareState;
import com.norravo.crminterface.model.VSTATUS;
import com.norravo.meeting.captions.CaptionsBean;
import com.norravo.meeting.ctrl.VideoCloudCtrlDialog;
import com.norravo.meeting.kwhiteboard.DocBoardFragment;
import com.norravo.meeting.main.MeetingMoreDialog;
import com.norravo.meeting.main.MeetingShareDialog;
import com.norravo.meeting.memberui.MemberHelper;
import com.norravo.meetingmgr.RecordEndDialog;
import com.norravo.tool.AndroidTool;
import com.norravo.ui_common.EnterMeetInfo;
import com.norravo.ui_common.MeetingErrKt;
import com.norravo.ui_controls.BaseActivity;
import com.norravo.ui_controls.ImgTextView;
import com.norravo.ui_controls.MeetPageFragment;
import com.norravo.ui_controls.TipDialog;
import com.norravo.ui_controls.UpdateDialog;
import com.zrhdjx.Meeting.R;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the meeting screen: what it keeps while a meeting runs (dialogs, pages, captions,
 * breakout rooms, floating windows), the updaters of its bars and the screen's set-up. Java, so
 * that the meeting screen may use both the field and the accessor forms of its state.
 */
public class MeetingUtilActivity extends BaseActivity implements Handler.Callback {
    /** How the meeting screen enters its meeting; set before it starts. */
    public static EnterMeetInfo enterMeetInfo = new EnterMeetInfo();
    /** The meeting screen that holds the meeting. */
    public static MeetingActivity meetingActivity;
    /** Whether the meeting side of the SDK is set up (once per meeting). */
    public static boolean hasInitMeeting;
    /** The screen in front, over which the meeting's prompts show. */
    public static Activity lastActivity;

    protected Dialog mDialog;
    protected UpdateDialog mUpdateDialog;
    protected MeetingShareDialog mMeetShareDialog;
    protected MeetingMoreDialog moreDialog;
    protected VideoCloudCtrlDialog videoCloudCtrlDialog;
    protected TipDialog askCamDialog, askMicDialog, breakroomTipDialog, gobackMainDialog;
    protected WaitMemberDialog waitMemberDialog;
    protected TipDialog rollCallDialog;
    /**
     * Starts true; this class only declares the flag.
     */
    protected boolean showWaitMemberDialog = true;
    protected PopupWindow votePop;
    protected int voteCount;
    /**
     * Messages run on the main thread through handleMessage below. Because that returns false, the
     * plain Handler's own handleMessage runs next, and it does nothing.
     */
    protected Handler mainhandler = new Handler(Looper.getMainLooper(), this);

    protected ArrayList<MeetPageFragment> mFragArray = new ArrayList<>();
    protected DocBoardFragment docBoardFragment;
    /**
     * -1 is below every valid index into mFragArray.
     */
    protected int mCurFragment = -1;
    /** What the main page shows: 0 videos, 1 screen share, 2 media share, 3 a board or document. */
    protected int mSharingType;

    protected ArrayList<CaptionsBean> captionsList = new ArrayList<>();
    protected ArrayList<CaptionsBean> captionsRealShowList = new ArrayList<>();
    protected CountDownTimer captionsTimer;

    protected boolean silenceReLogin;
    protected boolean startMeetTime;
    protected int meetSecond, meetMinute, meetHour;
    protected CountDownTimer reLoginTimer;
    protected boolean hasExitMeeting;
    protected List<String> meetingPermissions = new ArrayList<>();

    protected int mainMeetID;
    protected List<Integer> breakroomIDList = new ArrayList<>();
    protected String breakroomCrmt = "";
    protected boolean stopShare2Breakroom;
    protected BreakoutRoomInfo recvBreakroomInfo;
    protected CountDownTimer breakroomTipTimer, gobackMainTimer;

    /**
     * Starts at SS_NULL; refreshHostShareState reads ShareStateMgr instead of this field.
     */
    protected ShareState locShareState = ShareState.SS_NULL;
    protected boolean isCloudMixerRecording;
    protected int chatCount;

    protected ViewTreeObserver.OnPreDrawListener topTreeListener, bottomTreeListener;
    /**
     * bottomBarHeight is set in activityOnCreate and then used by updateFloatMicLocation; the
     * other two heights start at 0.
     */
    protected int mFloatTopHeight, mFloatBottomHeight, bottomBarHeight;

    protected View floatingView;
    protected boolean getOverlayPermissionFirst;
    protected FloatVideoCtrlTimer floatVideoCtrlTimer;
    protected FloatWindow.Builder builder = new FloatWindow.Builder();
    /**
     * floatWindow holds this same builder, so text and position set through either one land in the
     * same object and are applied when the float is next shown.
     */
    protected FloatWindow floatWindow = new FloatWindow(builder);

    protected SharedPreferences sp;
    protected ActivityManager.AppTask meetAppTask;

    /**
     * Registered on the Application, so it sees every activity of the app, not only this one.
     * lastActivity becomes whichever activity resumed last.
     */
    private final Application.ActivityLifecycleCallbacks frontTracker = new Application.ActivityLifecycleCallbacks() {
        @Override public void onActivityResumed(Activity activity) { lastActivity = activity; }
        @Override public void onActivityCreated(Activity activity, Bundle state) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
        @Override public void onActivityDestroyed(Activity activity) {
            // A screen is cleared only if it is still the front one, so the destruction of an
            // older screen does not wipe the newer front screen.
            if (lastActivity == activity) lastActivity = null;
        }
    };

    /** A phone call closes the own microphone. */
    private final BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any state other than idle closes the own microphone, including a broadcast with no
            // state extra, where equals(null) is false. Going back to idle does not reopen it.
            if (!TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
                CRMeetingAudio.closeMic(CRMeetingMember.getMyTermId());
            }
        }
    };
    /**
     * Guards the pair, because unregisterReceiver throws IllegalArgumentException for a receiver
     * that is not registered and a second registerReceiver would add it twice.
     */
    private boolean callListening;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate so the dialogs get a fully created activity as their
        // context.
        mUpdateDialog = new UpdateDialog(this);
        mMeetShareDialog = new MeetingShareDialog(this);
    }

    public static boolean getHasInitMeeting() {
        return hasInitMeeting;
    }

    public static void setHasInitMeeting(boolean init) {
        hasInitMeeting = init;
    }

    public void setMSharingType(int type) {
        mSharingType = type;
    }

    public void setStartMeetTime(boolean start) {
        startMeetTime = start;
    }

    public void setMeetAppTask(ActivityManager.AppTask task) {
        meetAppTask = task;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler fall through to its own handleMessage.
        return false;
    }

    public void showToast(Enum<?> err) {
        // Any other enum value goes through transMeetingErr to a text for the toast.
        if (err == MEETCORE_ERR_DEF.MEETCORE_NOERR) return; // a success has nothing to tell
        showToast(MeetingErrKt.transMeetingErr(this, err));
    }

    /**
     * logcat writes at info level and priln at debug level, both through CRMLog.
     */
    public void logcat(String msg) {
        CRMLog.i(msg);
    }

    public void priln(String msg) {
        CRMLog.d(msg);
    }

    /** The meeting link that opened the screen, or "". */
    public String readCRMTString(Intent intent) {
        String data = intent == null ? null : intent.getDataString();
        // A null intent and an intent without data both give "".
        return data == null ? "" : data;
    }

    /** The prefix of meeting links. */
    public String getCRMTString() {
        return "CRMT";
    }

    public void activityBeforesetContentView() {
        // FLAG_KEEP_SCREEN_ON keeps the display awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void activityOnCreate() {
        getApplication().registerActivityLifecycleCallbacks(frontTracker);
        // Set at once so lastActivity has a value before this activity's own resume reaches
        // frontTracker.
        lastActivity = this;
        // 80 dp converted to pixels by AndroidTool; at density 2.0 that is about 160 px.
        bottomBarHeight = AndroidTool.INSTANCE.dip2px(this, 80f);
    }

    public void activityOnDestroy() {
        // The anonymous tracker holds this activity, so leaving it registered would keep the
        // Application referring to a destroyed screen.
        getApplication().unregisterActivityLifecycleCallbacks(frontTracker);
    }

    public void initCallListener() {
        if (callListening) return;
        registerReceiver(callReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        callListening = true;
    }

    public void uninitCallListener() {
        if (!callListening) return;
        unregisterReceiver(callReceiver);
        callListening = false;
    }

    /** The video wall's page count changed. */
    public void onMonitorPageUpdate(Integer pages) {
    }

    /** The video wall was shown or hidden. */
    public void onVisibilityChanged(Integer visibility) {
    }

    /** While a board is marked on, the bars stay out of the way. */
    public void maskManagerBar(Boolean marking) {
        // A null marking counts as false, so the bars show.
        int visibility = Boolean.TRUE.equals(marking) ? View.GONE : View.VISIBLE;
        findViewById(R.id.mFloatTopBar).setVisibility(visibility);
        findViewById(R.id.mFloatBottomBar).setVisibility(visibility);
    }

    /** Tells the member what the meeting does on entry: a recording or a live broadcast. */
    public void showMeetConfTip() {
        // Only MIXER_RECORDING gives a toast here; every other mixer state is silent.
        if (CRMeetingMixerMgr.GetSvrMixerState() == MIXER_STATE.MIXER_RECORDING) showToast(getString(R.string.rec_started));
    }

    /** Starts the server recording, or, once confirmed, stops it while it runs. */
    public void startRecord() {
        // Only MIXER_NULL starts a recording. Every other state opens RecordEndDialog, and
        // showLoading comes before each request to the mixer.
        if (CRMeetingMixerMgr.GetSvrMixerState() == MIXER_STATE.MIXER_NULL) {
            showLoading();
            CRMeetingMixerMgr.startSvrMixer();
        } else new RecordEndDialog(this).setClickListener(() -> {
            showLoading();
            CRMeetingMixerMgr.stopSvrMixer();
            return Unit.INSTANCE;
        }).show();
    }

    /** The host called the roll: a member answers by setting the call's id as its own attribute. */
    public void showRollCallDialog() {
        // The roll call's id is the meeting attribute under RollCallActivity.KEY, and "" means no
        // roll call.
        String call = CRMeetingAttrCach.getAttrValue(RollCallActivity.KEY, "");
        short myTermId = CRMeetingMember.getMyTermId();
        // No dialog for a host or assistant, with no call, or when the own user attribute already
        // equals the call id. For example, call "7" with own value "7" returns, while own value ""
        // goes on.
        if (CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant() || call.isEmpty()
                || call.equals(CRMeetingAttrCach.getUserAttrValue(myTermId, RollCallActivity.KEY, ""))) return;
        // Closing first keeps at most one roll-call dialog and also finishes any open
        // RollCallActivity.
        closeRollCallDialog();
        HashMap<String, String> answer = new HashMap<>();
        answer.put(RollCallActivity.KEY, call);
        rollCallDialog = new TipDialog(this, Gravity.CENTER).setContent(getString(R.string.rollcall_ask)).onlyConfirm(true)
                .setConfirmText(getString(R.string.rollcall_answer)).setClickListener(isConfirm -> {
                    // isConfirm is not checked, so any click that reaches this listener writes the
                    // answer to the own user attributes.
                    CRMeetingAttrCach.addOrUpdateUserAttrs(myTermId, answer, "");
                    return Unit.INSTANCE;
                });
        rollCallDialog.show();
    }

    public void closeRollCallDialog() {
        if (rollCallDialog != null) rollCallDialog.dismiss();
        rollCallDialog = null;
        // getActivities returns a copy, so changes to the app's list while these activities finish
        // do not disturb the loop.
        for (Activity activity : MeetingAppImpl.getInstance().getActivities()) {
            if (activity instanceof RollCallActivity) activity.finish();
        }
    }

    /** Closes every screen opened from the meeting. */
    public void finishMeetingActivitys() {
        for (Activity activity : MeetingAppImpl.getInstance().getActivities()) {
            // This class extends BaseActivity and not MeetingBaseActivity, so the meeting screen
            // itself is not matched and stays open.
            if (activity instanceof MeetingBaseActivity) activity.finish();
        }
    }

    public void refreshRecordView(ImgTextView view) {
        MIXER_STATE state = CRMeetingMixerMgr.GetSvrMixerState();
        // The flag is true only for MIXER_RECORDING, while the view shows for every state except
        // MIXER_NULL.
        isCloudMixerRecording = state == MIXER_STATE.MIXER_RECORDING;
        view.setVisibility(state == MIXER_STATE.MIXER_NULL ? View.GONE : View.VISIBLE);
    }

    public void updateLiveState(View view, LIVE_STATE state) {
        // Shown for every live state except LS_NULL.
        view.setVisibility(state == LIVE_STATE.LS_NULL ? View.GONE : View.VISIBLE);
    }

    public void updateTransState(View view) {
        view.setVisibility(CRMeetingAudio.isTranscriptsStarted() ? View.VISIBLE : View.GONE);
    }

    /** While something is shared, the share button stops it for those who may. */
    public void refreshHostShareState(ImgTextView view) {
        // The member may stop a share when it is host or assistant, or when the current sharer's
        // term id is its own.
        boolean canStop = CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant()
            || CRMeetingSync.getCurSharer() == CRMeetingMember.getMyTermId();
        if (ShareStateMgr.getLocShareState() != ShareState.SS_NULL && canStop) {
            view.setImgText(getString(R.string.meet_share_stop));
            view.setTopDrawable(R.drawable.meeting_share_stop);
        } else {
            view.setImgText(getString(R.string.meet_share));
            view.setTopDrawable(R.drawable.meeting_share);
        }
    }

    public void updateMemberCount(ImgTextView view) {
        view.setImgText(getString(R.string.meet_member_count, MemberHelper.INSTANCE.getMembers().size()));
    }

    /** The number of waiting members, for those who may let them in. */
    public void refreshWaitRedDot(View view) {
        int count = MemberHelper.INSTANCE.getWaitMembers().size();
        // The dot shows only with at least one waiting member and only to a host or assistant.
        boolean show = count > 0 && (CRMeetingMember.IsHost() || CRMeetingMember.IsAssistant());
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        // The count is written even when the view is hidden, and only a TextView gets the number.
        if (view instanceof TextView) ((TextView) view).setText(String.valueOf(count));
    }

    public void updateReverse(View view) {
        updateReverse(view, CRMeetingMember.getVideoStatus(CRMeetingMember.getMyTermId()));
    }

    /** Switching cameras is offered while the own camera is open and there is another one. */
    public void updateReverse(View view, VSTATUS status) {
        // VOPENING counts as open. With front and back cameras getDevSIds(true) has two ids, so
        // the switch shows; with one it is hidden.
        boolean open = status == VSTATUS.VOPEN || status == VSTATUS.VOPENING;
        view.setVisibility(open && CRMeetingVideo.getDevSIds(true).size() > 1 ? View.VISIBLE : View.GONE);
    }

    /** 0: earpiece, otherwise the speaker. */
    public void updateVoiceIcon(View view, int speakerType) {
        ((ImgTextView) view).setTopDrawable(speakerType == 0 ? R.drawable.voice_earpiece : R.drawable.voice_speaker);
    }

    /** The own microphone shows when the member is heard. */
    public void inputEnergyUpdate(ImgTextView mic, ImgTextView floatMic, short termID, int oldEnergy, int newEnergy) {
        // Energy changes of other members are ignored.
        if (termID != CRMeetingMember.getMyTermId()) return;
        ASTATUS status = CRMeetingMember.getAudioStatus(termID);
        // Only AOPEN updates the icon, unlike setMicImgState, which also treats AOPENING as open.
        if (status != ASTATUS.AOPEN) return;
        // Any positive energy shows the speaking icon, and 0 puts back the plain microphone-on
        // icon; either view may be null.
        int icon = newEnergy > 0 ? R.drawable.mic_speaking : R.drawable.member_mic_on;
        if (mic != null) mic.setTopDrawable(icon);
        if (floatMic != null) floatMic.setTopDrawable(icon);
    }

    public void setMicImgState(ImgTextView view, ASTATUS status) {
        if (view == null) return;
        // The label offers the opposite action: an open microphone is labelled with
        // meet_mic_close.
        boolean open = status == ASTATUS.AOPEN || status == ASTATUS.AOPENING;
        view.setTopDrawable(open ? R.drawable.member_mic_on : R.drawable.member_mic_off);
        view.setImgText(getString(open ? R.string.meet_mic_close : R.string.meet_mic_open));
    }

    /** The floating microphone sits at the bottom left, above the bottom bar's place. */
    public void updateFloatMicLocation(ImgTextView view) {
        if (view == null) return;
        View root = findViewById(R.id.containerMeeting);
        view.setX(AndroidTool.INSTANCE.dip2px(this, 16f));
        // The bottom edge sits bottomBarHeight above the container's bottom. For example, a root
        // of 2000 px, a view of 150 px and a bar of 240 px give y 1610. Before layout, both
        // heights are 0 and y becomes -bottomBarHeight.
        view.setY(root.getHeight() - view.getHeight() - bottomBarHeight);
    }

    public Animation getTranslateAnimation(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(0f, 0f, fromY, toY);
        // The motion lasts 300 ms along Y only. fillAfter is not set, so the view is drawn at its
        // own place again once the motion ends.
        animation.setDuration(300);
        return animation;
    }

    /** The speaker float's text. */
    public void setFloatText(String text) {
        // When the float is not showing, the text is kept in the shared builder and used at the
        // next show.
        floatWindow.setText(text);
    }

    /** The speaker float's place on the screen. */
    public void setFloatXY(int x, int y) {
        // The position is kept in the builder as well; a showing popup moves at once with its size
        // left unchanged.
        floatWindow.setXY(x, y);
    }
}
