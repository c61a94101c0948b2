/*
 * Drives the meeting's video wall and speaker page under Robolectric, with remote members joining,
 * opening cameras, speaking and sharing through StandInServer. Each test first calls meeting(),
 * which enters a meeting, hosts the wall fragment and the wall view on a plain activity, and
 * records the meeting id that later remote entries need. withCamera adds a member with an open
 * camera and pushes the view manager update the meeting screen would make. tiles collects the
 * video tiles a view tree holds.
 */
package com.norravo.meeting.kvideoui

import android.view.View
import android.view.ViewGroup
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.StandInServer
import com.norravo.crminterface.model.SubCamInfo
import com.norravo.ui_common.LiveDataBus
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class VideoWallTest {
    private lateinit var fragment: VideoWallFragment
    private lateinit var wall: VideoWallView
    private lateinit var content: ViewGroup
    /**
     * Set by meeting() and passed to each remote entry so that the simulated members join this
     * meeting.
     */
    private var meetId = 0

    /** In a meeting: the speaker page and the video wall over it, as the meeting screen makes them. */
    private fun meeting() {
        TestApp.enterMeeting()
        meetId = CRMeetingLogin.getMeetingID()
        val act = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        wall = VideoWallView(act, false)
        fragment = VideoWallFragment().apply { monitdorWallView = wall }
        // commitNow runs the transaction at once, so the fragment's view exists when tests call
        // requireView.
        act.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        content = act.findViewById(android.R.id.content)
        content.addView(wall)
        TestApp.idle()
    }

    /**
     * Adds a remote member and opens its camera, then returns its termID; the same id is passed to
     * remoteSetVideo both as the member and as the camera.
     */
    private fun withCamera(nick: String): Short {
        val termID = StandInServer.remoteEnter(meetId, nick, false)
        StandInServer.remoteSetVideo(termID, termID, true)
        TestApp.idle()
        VideoViewMgr.getInstance().updateVideoView(termID) // as the meeting screen does on videoStatus
        TestApp.idle()
        return termID
    }

    /**
     * Walks the tree depth-first. A VideoView counts as one tile and is not searched further, any
     * other ViewGroup gives its children's tiles in child order, and a plain view gives none.
     */
    private fun tiles(v: View): List<VideoView> =
        if (v is VideoView) listOf(v) else (0 until ((v as? ViewGroup)?.childCount ?: 0)).flatMap { tiles((v as ViewGroup).getChildAt(it)) }

    @Test
    fun wallShowsATilePerOpenCameraAndPagesTheRest() {
        meeting()
        // Five members open cameras, and only the first two ids are kept for later changes. With
        // five tiles the wall has two pages, and the first page shows four tiles, so the fifth
        // tile is on the second page.
        val (bob, cid) = listOf("Bob", "Cid", "Dan", "Eve", "Fay").map { withCamera(it) }
        assertEquals(2, wall.adapter!!.itemCount)
        assertEquals(listOf("Bob", "Cid", "Dan", "Eve"), TestApp.texts(wall))
        // One camera is closed and another member leaves, which leaves three open cameras. Three
        // tiles fit on one page, and the remaining tiles move up in order.
        StandInServer.remoteSetVideo(cid, cid, false)
        TestApp.idle()
        VideoViewMgr.getInstance().updateVideoView(cid)
        StandInServer.remoteLeave(bob)
        TestApp.idle()
        assertEquals(1, wall.adapter!!.itemCount)
        assertEquals(listOf("Dan", "Eve", "Fay"), TestApp.texts(wall))
    }

    @Test
    fun speakerFollowsTheLoudestMember() {
        meeting()
        val bob = StandInServer.remoteEnter(meetId, "Bob", false)
        val cid = StandInServer.remoteEnter(meetId, "Cid", false)
        // The member with the higher energy (70 against 30) becomes the speaker when
        // updateMaxSpeakerStream runs.
        StandInServer.remoteEnergy(bob, 30)
        StandInServer.remoteEnergy(cid, 70)
        fragment.updateMaxSpeakerStream()
        // The fragment's root view is the speaker's VideoView, kept so that the same view can be
        // checked after later updates.
        val speaker = fragment.requireView() as VideoView
        assertEquals(listOf("Cid"), TestApp.texts(speaker))
        // When every energy drops to zero, the speaker is not cleared and the last speaker stays.
        StandInServer.remoteEnergy(cid, 0)
        StandInServer.remoteEnergy(bob, 0)
        fragment.updateMaxSpeakerStream()
        assertEquals(cid, speaker.cam!!.termID)
        // Once the speaker leaves the meeting, the page falls back to the local member's own
        // terminal.
        StandInServer.remoteLeave(cid)
        fragment.updateMaxSpeakerStream()
        assertEquals(CRMeetingMember.getMyTermId(), speaker.cam!!.termID)
    }

    @Test
    fun videoListShowsOverAShareWhileAskedFor() {
        meeting()
        // The main tab layout is inflated by hand and added to the content so that its videoList
        // exists to be watched.
        val page = View.inflate(content.context, R.layout.layout_container_maintab, null)
        content.addView(page)
        val list = page.findViewById<View>(R.id.videoList)
        val bob = withCamera("Bob")
        // Asking for the list is not enough on its own: it stays hidden until a screen share runs,
        // and then it shows the member's camera.
        VideoListMgr.getInstance().setVideoListVisible(true)
        assertEquals(View.GONE, list.visibility)
        StandInServer.remoteShareScreen(bob)
        TestApp.idle()
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(listOf("Bob"), TestApp.texts(list))
        VideoListMgr.getInstance().setVideoListVisible(false)
        assertEquals(View.GONE, list.visibility)
    }

    @Test
    fun longPressOnAVideoPostsItsCamera() {
        meeting()
        val bob = withCamera("Bob")
        // single() also checks that exactly one tile exists for the one open camera.
        tiles(wall).single().performLongClick()
        // The long press posts the tile's SubCamInfo on the bus under VIDEO_VIEW_LONG_CLICK, and
        // the test reads the value held there.
        assertEquals(bob, LiveDataBus.getLiveDataBus().with("VIDEO_VIEW_LONG_CLICK", SubCamInfo::class.java).value!!.termID)
    }
}
