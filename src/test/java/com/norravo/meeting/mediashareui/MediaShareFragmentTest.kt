/*
 * Hosts MediaShareFragment in a bare BaseActivity after entering a meeting. The first test follows
 * its views through a remote media share: the preparing text before, video while playing, and the
 * pause icon when paused. It then checks that the preparing text returns once the share stops and
 * the page is hidden and shown again. The second test shares a net-disk clip locally and checks
 * the sharer's tool bar, watermark and time text. It ends by stopping the share from the more
 * popup, which must clear the local share state.
 */
package com.norravo.meeting.mediashareui

import android.media.MediaMetadataRetriever
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingBase
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.StandInServer
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.NETDISK_TYPE
import com.norravo.crminterface.model.ShareState
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaShareFragmentTest {
    private lateinit var host: FragmentActivity
    /**
     * One fragment per test instance; open() must run before shown or text, because both call
     * requireView.
     */
    private val page = MediaShareFragment()

    private fun open() {
        TestApp.enterMeeting()
        host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
    }

    /**
     * Gives true for each id whose view is VISIBLE, in the order given, so one list of booleans
     * states the whole page.
     */
    private fun shown(vararg ids: Int) = ids.map { page.requireView().findViewById<View>(it).visibility == View.VISIBLE }

    private fun text(id: Int) = page.requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun othersSeeTheMediaAndThePauseIcon() {
        open()
        MediaShareFragment().loginSuccess() // the meeting screen tells the pages it has not shown too
        val views = intArrayOf(R.id.view_yuv_mediashare, R.id.tv_midia_preparing, R.id.ivStatus, R.id.view_media_option)
        // The order is video view, preparing text, pause icon, media tool bar; a viewer never gets
        // the tool bar, so the last entry stays false throughout.
        assertEquals(listOf(false, true, false, false), shown(*views))
        val bob = StandInServer.remoteEnter(CRMeetingLogin.getMeetingID(), "bob", false)
        StandInServer.remoteShareMedia(bob, "talk.mp4", 60000, 640, 360)
        TestApp.idle()
        assertEquals(listOf(true, false, false, false), shown(*views))
        StandInServer.remoteMediaPause(bob, true)
        TestApp.idle()
        assertEquals(listOf(true, false, true, false), shown(*views))
        StandInServer.remoteStopShare(bob)
        TestApp.idle()
        // the meeting screen turns to the videos, and back to this page for the next media
        host.supportFragmentManager.beginTransaction().hide(page).commitNow()
        host.supportFragmentManager.beginTransaction().show(page).commitNow()
        assertEquals(listOf(false, true, false, false), shown(*views))
    }

    @Test
    fun theSharerGetsTheToolBarAndTheWatermark() {
        open()
        // The watermark option is switched on before the share starts, so llWaterMark is expected
        // as soon as the local share runs.
        CRMeetingMember.setConferenceOption(MEET_OPTID_DEF.OPTID_SCREENSHARE_WATERMARK.ordinal.toChar(), true)
        TestApp.idle()
        val clip = File(CRMeetingBase.GetAppPath(), "netdisk/${NETDISK_TYPE.NDISK_COMPANY.name}/clip.mp4").path
        // The clip's 90000 ms duration is registered for its path under the company net-disk
        // folder. With 5000 ms played, the time text reads 00:05 / 01:30.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "90000")
        ShareStateMgr.startShareNetFile(NETDISK_TYPE.NDISK_COMPANY.value(), "clip.mp4")
        StandInServer.mediaPlayed(CRMeetingMember.getMyTermId(), 5000)
        TestApp.idle()
        assertEquals(listOf(true, true), shown(R.id.view_media_option, R.id.llWaterMark))
        assertEquals("00:05 / 01:30", text(R.id.tvMediaTime))
        assertEquals("anna", text(R.id.tvName1))
        page.requireView().findViewById<View>(R.id.tvMediaMore).performClick()
        // tv2 in the latest popup stops the share, which leaves the local share state at SS_NULL.
        shadowOf(host.application).latestPopupWindow.contentView.findViewById<View>(R.id.tv2).performClick()
        TestApp.idle()
        assertEquals(ShareState.SS_NULL, ShareStateMgr.getLocShareState())
    }
}
