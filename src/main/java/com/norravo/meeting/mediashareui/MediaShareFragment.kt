/*
 * Shows the meeting's media-sharing page: a frame view, a playback toolbar, a preparing label, a
 * pause icon and an optional watermark. Meeting callbacks store playback state in the fragment's
 * fields (started flag, total time, position, picture size) and refresh the views. updateView
 * derives visibility from that state, the current sharer and the media info. init needs the view
 * to exist; it applies the state and starts a once-a-second resolution poll on mMainHandler, and
 * onDestroy removes that poll.
 */
package com.norravo.meeting.mediashareui

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norravo.cloudmeeting.R
import com.norravo.crminterface.CRIniFileHelper
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingMedia
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingSync
import com.norravo.crminterface.MediaUIView
import com.norravo.crminterface.model.FIXED_TABTYPE_DEF
import com.norravo.crminterface.model.MEDIA_STATE
import com.norravo.crminterface.model.MEDIA_STOP_REASON
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.Size
import com.norravo.crminterface.model.TabID
import com.norravo.meeting.settings.MeetingOption
import com.norravo.ui_controls.MeetPageFragment

class MediaShareFragment : MeetPageFragment() {

    companion object {
        private const val UPDATE_VIDEO_SIZE = 0
    }

    /**
     * These are kept in fields so init can re-feed the toolbar when the view is created after
     * mediaOpened and memberMediaData have already arrived.
     */
    private var mediaTotalMs = 0
    private var mediaCurPlayMs = 0
    private var mediaPicSZ: Size = Size(0, 0)
    private var mediaStarted = false
    /**
     * The Handler is built without an explicit Looper, so it uses the creating thread's looper.
     * Returning false also passes the message to the Handler's own handleMessage, which is empty.
     */
    private val mMainHandler = Handler {
        when (it.what) {
            UPDATE_VIDEO_SIZE -> {
                updateVideoSize()
            }
        }
        false
    }

    override fun getLayoutId(): Int {
        return com.zrhdjx.Meeting.R.layout.layout_media_view
    }

    override fun pageScrollEnable(): Boolean {
        return true
    }

    override fun init() {
        requireView().findViewById<TextView>(R.id.tv_size).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        requireView().findViewById<MediaToolBar>(R.id.view_media_option).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        requireView().findViewById<MediaUIView>(R.id.view_yuv_mediashare).setBackgroundColor(resources.getColor(com.zrhdjx.Meeting.R.color.video_bg))
        updateView()
        // Starts the one-second resolution poll.
        mMainHandler.sendEmptyMessage(UPDATE_VIDEO_SIZE)

        // This runs only after mediaOpened has set the flag; before that the toolbar is not
        // initialized.
        if (mediaStarted) requireView().findViewById<MediaToolBar>(R.id.view_media_option)?.initMediaInfo(
            mediaTotalMs,
            mediaCurPlayMs,
            mediaPicSZ
        )
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding the page clears the drawn frame and removes the frame view. Showing it again
        // rebuilds every view from the stored state.
        if (!hidden) updateView() else {
            requireView().findViewById<MediaUIView>(R.id.view_yuv_mediashare).clear()
            requireView().findViewById<MediaUIView>(R.id.view_yuv_mediashare)?.visibility = View.GONE
        }

    }

    // 刷新媒体共享界面状态
    private fun updateView() {
        val mediaInfo = CRMeetingMedia.getMediaInfo()
        // The toolbar appears only for the member who is the current sharer, and only once media
        // has started.
        if (CRMeetingSync.getCurSharer() == CRMeetingMember.getMyTermId()) {
            requireView().findViewById<MediaToolBar>(R.id.view_media_option)?.visibility =
                if (mediaStarted) View.VISIBLE else View.GONE
        } else {
            requireView().findViewById<MediaToolBar>(R.id.view_media_option)?.visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_midia_preparing)?.visibility =
            if (mediaStarted) View.GONE else View.VISIBLE

        requireView().findViewById<MediaUIView>(R.id.view_yuv_mediashare)?.visibility =
            if (mediaStarted) View.VISIBLE else View.GONE

        // A null media info counts as not paused, so the pause icon stays hidden.
        val isPause = mediaInfo != null && MEDIA_STATE.MEDIA_PAUSE == mediaInfo.state

        requireView().findViewById<ImageView>(R.id.ivStatus)?.visibility =
            if (isPause) View.VISIBLE else View.GONE
        requireView().findViewById<MediaToolBar>(R.id.view_media_option)?.updateView()
        updateWaterMark()
    }

    // 更新数字水印的显示
    private fun updateWaterMark() {
        // Options are reloaded before they are read, so an optionChanged callback sees the new
        // watermark setting.
        MeetingOption.updateOptionState()
        if (MeetingOption.getOption(MEET_OPTID_DEF.OPTID_SCREENSHARE_WATERMARK)) {
            requireView().findViewById<View>(R.id.llWaterMark)?.visibility =
                View.VISIBLE
            val name =
                CRMeetingMember.getNicknameById(CRMeetingMember.getMyTermId())
            // Both labels show the local member's own nickname.
            requireView().findViewById<View>(R.id.llWaterMark)?.findViewById<TextView>(
                com.zrhdjx.Meeting.R.id.tvName1)?.setText(name)
            requireView().findViewById<View>(R.id.llWaterMark)?.findViewById<TextView>(
                com.zrhdjx.Meeting.R.id.tvName2)?.setText(name)

        } else {
            requireView().findViewById<View>(R.id.llWaterMark)?.visibility =
                View.GONE
        }
    }

    // 状态更新 (the meeting screen tells every page, also one that has not been shown yet)
    override fun loginSuccess() {
        // requireView throws when there is no view, hence the null check.
        if (view != null) updateView()
    }

    override fun getTabPageID(): TabID {
        val tabID = TabID()
        // termID -1 with the fixed media local ID identifies this built-in media tab.
        // getCurSubTabID returns -1/-1 because there are no sub pages.
        tabID.termID = -1
        tabID.localID = FIXED_TABTYPE_DEF.FIXED_MEDIA.value().toShort()
        return tabID
    }

    override fun bHaveSubPages(): Boolean = false

    override fun getCurSubTabID(): TabID {
        return TabID().apply {
            termID = -1
            localID = -1
        }
    }

    // 实时更新媒体共享分辨率
    private fun updateVideoSize() {
        // The next poll is scheduled first, so polling continues even when the early return below
        // skips the update.
        mMainHandler.sendEmptyMessageDelayed(UPDATE_VIDEO_SIZE, 1000)
        if (requireView().findViewById<TextView>(R.id.tv_size).visibility != View.VISIBLE) return
        val width = requireView().findViewById<MediaUIView>(R.id.view_yuv_mediashare).getPicWidth()
        val height = requireView().findViewById<MediaUIView>(R.id.view_yuv_mediashare).getPicHeight()
        // A 1280 by 720 picture shows as 1280X720.
        requireView().findViewById<TextView>(R.id.tv_size).text = "${width}X${height}"
        // On each pass that reaches here, visibility follows the showVSpeedInfo ini flag.
        requireView().findViewById<TextView>(R.id.tv_size).visibility =
            if (CRIniFileHelper.GetInifileBool("showVSpeedInfo")) View.VISIBLE
            else View.GONE
    }

    override fun createMeetingCallBack(): CRMeetingCallback {
        return object : CRMeetingCallback() {

            override fun mediaOpened(totalTime: Int, picSZ: Size) {
                mediaTotalMs = totalTime
                // A newly opened file starts at position 0. The old frame is cleared before the
                // views are refreshed, and then the toolbar receives the total, the position and
                // the size.
                mediaCurPlayMs = 0
                mediaStarted = true
                mediaPicSZ = picSZ
                requireView().findViewById<MediaUIView>(R.id.view_yuv_mediashare)?.clear()
                updateView()
                requireView().findViewById<MediaToolBar>(R.id.view_media_option)?.initMediaInfo(
                    mediaTotalMs,
                    mediaCurPlayMs,
                    mediaPicSZ
                )
            }

            override fun mediaPause(operatorID: Short, bPause: Boolean) = updateView()
            override fun mediaStart(operatorID: Short) {
                mediaStarted = true
                requireView().findViewById<MediaUIView>(R.id.view_yuv_mediashare)?.clear()
                updateView()

            }

            override fun mediaStop(operatorID: Short, reason: MEDIA_STOP_REASON) {
                // Only the flag changes here. The views pick it up on the next updateView call,
                // for example when the page is shown or on a login or pause callback.
                mediaStarted = false
            }

            override fun memberMediaData(s: Short, ms: Int) {
                // The position is stored so a later init restores the progress bar at this point.
                mediaCurPlayMs = ms
                // 更新媒体进度条
                requireView().findViewById<MediaToolBar>(R.id.view_media_option)?.updateTime(ms)
            }

            override fun optionChanged() {
                updateWaterMark()
            }
        }
    }

    override fun onDestroy() {
        // This drops the pending poll; otherwise updateVideoSize would keep firing after destroy
        // and call requireView with no view.
        mMainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
