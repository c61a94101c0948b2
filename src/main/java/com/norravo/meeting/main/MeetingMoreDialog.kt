/*
 * Builds the in-meeting "more" menu, adapting each entry's label and visibility to the meeting
 * state, the user's role and configuration. The builder setters run before init() reads their
 * values, and init() sets each entry's text and visibility from the mixer, broadcast, member,
 * audio and UI-parameter state. onClick() then handles the chosen entry itself, or passes caption,
 * floating, live and record taps to the listener as an integer tag. Every click, including Cancel,
 * ends by dismissing the dialog.
 */
package com.norravo.meeting.main

import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingBroadCast
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingMixerMgr
import com.norravo.crminterface.CRMeetingVideo
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.CAPTIONS_SHOW_TYPE
import com.norravo.crminterface.model.LIVE_STATE
import com.norravo.crminterface.model.MIXER_STATE
import com.norravo.crminterface.model.ShareState
import com.norravo.meeting.MeetFuncCache
import com.norravo.meeting.MeetingActivity
import com.norravo.meeting.MeetingAppImpl
import com.norravo.meeting.RollCallActivity
import com.norravo.meeting.UI_PARAMS
import com.norravo.meeting.ai.AIActivity
import com.norravo.meeting.imui.IMActivity
import com.norravo.meeting.imui.IMMsgHelper
import com.norravo.meeting.interpreter.InterpreterDialog
import com.norravo.meeting.interpreter.InterpreterUtil
import com.norravo.meeting.kvideoui.VideoListMgr
import com.norravo.meeting.settings.SettingActivity
import com.norravo.meeting.transcripts.TranscriptsActivity
import com.norravo.meetingmgr.ShareDialog
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.OEMDEF
import com.norravo.ui_common.OEMInfo
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.zrhdjx.Meeting.R

/**
 * The id array lists every entry that routes taps into onClick(); an entry missing from it would
 * never be handled.
 */
class MeetingMoreDialog(activity: BaseActivity) : BaseDialog(
    R.layout.dialog_meeting_more,
    intArrayOf(
        R.id.tvCancel,
        R.id.tvRecord,
        R.id.tvInvite,
        R.id.tvLive,
        R.id.tvIM,
        R.id.tvSetting,
        R.id.tvFloatVideo,
        R.id.tvRollCall,
        R.id.tvVote,
        R.id.tvVirBg,
        R.id.tvBeauty,
        R.id.tvCaptiion,
        R.id.tvTranscripts,
        R.id.tvAI,
        R.id.tvInterpreter,
        R.id.tvFloatShow,
    ),
    false, 350.0, 0.0, 0, Gravity.NO_GRAVITY, true, activity

) {
    /**
     * Set through setCloudMixerRecording(); init() treats true as recording even when the server
     * mixer state says otherwise.
     */
    private var cloudMixerRecording=false//server is in recording state
    /**
     * Defaults to a no-op, so the four forwarded entries do nothing until setClickListener() is
     * called.
     */
    private var mListener:(Int)->Unit= {}
    /**
     * Only read in init(), so setVoteCount() must be called before init() runs or the badge will
     * not appear.
     */
    private var voteCount=0//更多功能红点显示
    /**
     * Later checks only ever set GONE, so an entry made VISIBLE earlier (virtual background,
     * beauty, interpreter) can still be hidden by the OEM, room or UI-parameter checks below; keep
     * show rules ahead of hide rules.
     */
    override fun init() {
        val state=CRMeetingMixerMgr.GetSvrMixerState()
        // Turns the record entry into a red stop action while the server mixer is starting or
        // recording, or when the caller reported cloud recording.
        if(state== MIXER_STATE.MIXER_STARTING || state== MIXER_STATE.MIXER_RECORDING || cloudMixerRecording) {//服务器录制中
            findViewById<TextView>(R.id.tvRecord).text = getString(R.string.stop_rec)
            findViewById<TextView>(R.id.tvRecord).setTextColor(context.resources.getColor(R.color.wb_red))
        }
        val liveState=CRMeetingBroadCast.getBroadcastState()
        // Any broadcast state other than LS_NULL counts as live, so the entry becomes a red
        // end-live action.
        if(liveState!= LIVE_STATE.LS_NULL) {//直播开启中
            findViewById<TextView>(R.id.tvLive).text = getString(R.string.more_live_end)
            findViewById<TextView>(R.id.tvLive).setTextColor(context.resources.getColor(R.color.wb_red))
        }
        if(voteCount>0){
            findViewById<TextView>(R.id.tvVote).text = Html.fromHtml(context.getString(R.string.more_vote1, voteCount))
        }
        val unReadmsg=IMMsgHelper.getUnreadCount()
        // Badge rule: 1–99 shows the exact count, above 99 shows "99+" (e.g. 150 gives "99+"), and
        // 0 or negative leaves the label unchanged.
        if(1<=unReadmsg && unReadmsg<100){//小红点
            findViewById<TextView>(R.id.tvIM).text = Html.fromHtml(context.getString(R.string.more_chat1, unReadmsg.toString()))
        }else if(unReadmsg>99){//小红点
            findViewById<TextView>(R.id.tvIM).text = Html.fromHtml(context.getString(R.string.more_chat1, "99+"))
        }
        //权限设置
        if(!CRMeetingMember.IsHost() && !CRMeetingMember.IsAssistant()){//非主持人/助理不能开启直播与服务器录制，不能进行点名功能
            // Live, record and roll call are available only to the host or an assistant.
            findViewById<TextView>(R.id.tvLive).visibility=View.GONE
            findViewById<TextView>(R.id.tvRecord).visibility=View.GONE
            findViewById<TextView>(R.id.tvRollCall).visibility=View.GONE
        }
        // The floating video entry appears only while local sharing is active, and its label shows
        // the opposite of the list's current visibility.
        findViewById<TextView>(R.id.tvFloatVideo)?.apply {visibility=if(ShareStateMgr.getLocShareState()!=ShareState.SS_NULL)View.VISIBLE else View.GONE}
        findViewById<TextView>(R.id.tvFloatVideo)?.apply {text=getString(if(VideoListMgr.getInstance().getVideoListVisible())R.string.board_pop_list_hide else R.string.board_pop_list_show) }
        if(BusinessUtil.bSupportVirtualBackground())
            findViewById<TextView>(R.id.tvVirBg).visibility=View.VISIBLE
        // With video disabled, recording and the floating video entry are hidden regardless of
        // role.
        if(!MeetFuncCache.enableVideo){
            findViewById<TextView>(R.id.tvRecord).visibility = View.GONE
            findViewById<TextView>(R.id.tvFloatVideo)?.apply {visibility=View.GONE}
        }
        if(CRMeetingVideo.bBuyBeauty()) findViewById<TextView>(R.id.tvBeauty).visibility = View.VISIBLE
        // The UCON OEM build removes these entries even if earlier checks made them visible.
        if(OEMInfo.isOEM(OEMDEF.UCON)){
            findViewById<TextView>(R.id.tvFloatShow).visibility=View.GONE
            findViewById<TextView>(R.id.tvLive).visibility=View.GONE
            findViewById<TextView>(R.id.tvVirBg).visibility=View.GONE
            findViewById<TextView>(R.id.tvBeauty).visibility=View.GONE
            findViewById<TextView>(R.id.tvTranscripts).visibility=View.GONE
        }
        val cfg=CRMeetingAudio.getCaptionsCfg()
        // A null captions config and a hidden show type are treated the same: both caption and
        // transcript entries go.
        if(cfg==null || cfg._showType==CAPTIONS_SHOW_TYPE.CST_HIDE){//不支持实时字幕或隐藏
            findViewById<TextView>(R.id.tvCaptiion).visibility=View.GONE
            findViewById<TextView>(R.id.tvTranscripts).visibility=View.GONE
        }else{
            // The label offers the opposite of the current captions state held by MeetingActivity.
            if(MeetingActivity.captionsOpen)
                findViewById<TextView>(R.id.tvCaptiion).text=getString(R.string.more_caption_close)
            else findViewById<TextView>(R.id.tvCaptiion).text=getString(R.string.more_caption_open)
        }
        // Live stays visible only when the meeting info value is exactly "1"; a missing or
        // different value hides it.
        if(CRMeetingMember.getMeetInfo("ccfg_show_live")!="1"){//隐藏直播
            findViewById<TextView>(R.id.tvLive).visibility=View.GONE
        }
        // Only "0" hides the AI entry; any other value keeps it visible, and onClick decides
        // whether it opens.
        if (CRMeetingMember.getMeetInfo("ccfg_ai_assist")=="0") {findViewById<TextView>(R.id.tvAI).visibility = View.GONE}
        // Shown when interpretation is on and the user is not an interpreter, unless the sub-room
        // check below hides it.
        if(CRMeetingAudio.getInterpretationState() && !InterpreterUtil.isInterpreter()) findViewById<TextView>(R.id.tvInterpreter).visibility=View.VISIBLE
        // Breakout rooms lose record, live, vote, transcripts and interpreter entries.
        if(!CRMeetingMember.isMainRoom()) {//分会场
            findViewById<TextView>(R.id.tvRecord).visibility = View.GONE
            findViewById<TextView>(R.id.tvLive).visibility = View.GONE
            findViewById<TextView>(R.id.tvVote).visibility = View.GONE
            findViewById<TextView>(R.id.tvTranscripts).visibility = View.GONE
            findViewById<TextView>(R.id.tvInterpreter).visibility = View.GONE
        }
        //按UI参数隐藏
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_mini_video)) {
            findViewById<TextView>(R.id.tvFloatVideo).visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_invite)) {
            findViewById<TextView>(R.id.tvInvite).visibility = View.GONE
        }
        // Invite is hidden if either the UI parameter or the function cache disables it.
        if(!MeetFuncCache.enableInvite){
            findViewById<TextView>(R.id.tvInvite).visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_transcripts)) {
            findViewById<TextView>(R.id.tvTranscripts).visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_beauty)) {
            findViewById<TextView>(R.id.tvBeauty).visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_ai)) {
            findViewById<TextView>(R.id.tvAI).visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_interpreter)) {
            findViewById<TextView>(R.id.tvInterpreter).visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_start_server_record)) {
            findViewById<TextView>(R.id.tvRecord).visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_live)) {
            findViewById<TextView>(R.id.tvLive).visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_vote)) {
            findViewById<TextView>(R.id.tvVote).visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_rollcall)) {
            findViewById<TextView>(R.id.tvRollCall).visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_im)) {
            findViewById<TextView>(R.id.tvIM).visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_vbg)) {
            findViewById<TextView>(R.id.tvVirBg).visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_floating)) {
            findViewById<TextView>(R.id.tvFloatShow).visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_start_captions)) {
            findViewById<TextView>(R.id.tvCaptiion).visibility = View.GONE
        }
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.more_setting)) {
            findViewById<TextView>(R.id.tvSetting).visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        // Runs the base handling first; Cancel has no branch in the when, so it only reaches
        // dismiss().
        super.onClick(v)
        when(v.id){
            R.id.tvIM->startActivity(IMActivity::class.java)
            // With custom invite, the host app handles invitations through the SDK callback;
            // otherwise a share dialog is built from the meeting info and the local member's
            // nickname.
            R.id.tvInvite->{     if(MeetFuncCache.customInvite){
                            MeetingAppImpl.getInstance().getMeetingSDKCallback().notifyInvite()
                }else ShareDialog(getActivity()).setShareInfo(BusinessUtil.getMeetInfo(), CRMeetingMember.getNicknameById(CRMeetingMember.getMyTermId())).show()

                }
            R.id.tvRollCall->startActivity(RollCallActivity::class.java)
            R.id.tvVote-> BusinessUtil.startVoteActivity(getActivity())
            R.id.tvVirBg-> startActivity(VirtualBgActivity::class.java)
            R.id.tvBeauty-> startActivity(BeautyActivity::class.java)
            // Flips the video list visibility; init() reads it again next time to pick the show or
            // hide label.
            R.id.tvFloatVideo->VideoListMgr.getInstance().setVideoListVisible(!VideoListMgr.getInstance().getVideoListVisible())
            R.id.tvSetting->startActivity(SettingActivity::class.java)
            // The entry may be visible while captions are unsupported, so the tap shows a tip
            // instead of opening transcripts.
            R.id.tvTranscripts->{if(BusinessUtil.supportCaptions()) startActivity(TranscriptsActivity::class.java) else IconToast.getInstance().showToast(getString(R.string.more_trans_tip))}
            // Only "2" opens the AI page; a value such as "1" keeps the entry visible but shows a
            // tip.
            R.id.tvAI->{if(CRMeetingMember.getMeetInfo("ccfg_ai_assist")!="2") IconToast.getInstance().showToast(getString(R.string.more_ai_tip)) else startActivity(AIActivity::class.java)}
            // These entries must carry a tag whose text is a decimal integer, since it is parsed
            // with toInt() before being passed to the listener.
            R.id.tvCaptiion,R.id.tvFloatShow,R.id.tvLive,R.id.tvRecord->mListener(v.tag.toString().toInt())
            R.id.tvInterpreter->InterpreterDialog(getActivity()).show()
        }
        // Dismisses after every handled click, so entries that open activities or dialogs close
        // the menu behind them.
        dismiss()
    }
    /**
     * @brief 设置按钮点击事件
     */
    fun setClickListener(listener:(Int)->Unit):MeetingMoreDialog{
        // Replaces any earlier listener; returns the dialog so setters can be chained before
        // showing it.
        mListener=listener

        return this
    }
    fun setCloudMixerRecording(recording:Boolean):MeetingMoreDialog{
        // Only affects the record label if set before init() runs.
        cloudMixerRecording=recording
        return this
    }
    fun setVoteCount(count:Int):MeetingMoreDialog{
        voteCount=count
        return this
    }
}
