/*
 * Checks PagerRecyclerView paging with a two-item adapter: the main tab layout at page 0 and, at
 * page 1, a VideoWallView that holds a reference back to the pager. A callback whose answers the
 * test flips decides whether swiping and zooming are allowed. Each swipe is a scripted leftward
 * drag followed by two idle seconds, so any settle animation ends before asserting. The 360dp
 * xhdpi qualifier gives a 720 px wide screen, so the drag starting at x=650 lands inside the view.
 */
package com.norravo.meeting

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norravo.TestApp
import com.norravo.meeting.kvideoui.VideoWallView
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PagerRecyclerViewTest {
    private fun swipe(pager: View) {
        val t = SystemClock.uptimeMillis()
        // Each step moves 60 px left and 10 ms later, so ten moves go from x=650 to x=50, a 600 px
        // drag over 100 ms.
        fun touch(action: Int, step: Int) = MotionEvent.obtain(t, t + 10L * step, action, 650f - 60 * step, 300f, 0)
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0))
        for (step in 1..10) pager.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, step))
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun pagesSwipeFromTheTabsToTheWallWhileThePageAllows() {
        val act = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val pager = PagerRecyclerView(act, null)
        val wall = VideoWallView(act, false).apply { containerPager = pager }
        pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 2
            // The view type equals the position, so page 0 gets the tab layout and page 1 gets the
            // wall.
            override fun getItemViewType(position: Int) = position
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                if (viewType == 0) View.inflate(act, R.layout.layout_container_maintab, null) else wall) {}
        }
        var scroll = false
        var zoom = false
        pager.pagerLayoutManager.setPagerManagerCallback(object : PagerLayoutManager.PagerManagerCallback {
            override fun isScrollEnable() = scroll
            override fun zoomEnable() = zoom
        })
        val pages = mutableListOf<Int>()
        val zoomed = mutableListOf<Int>()
        pager.setPagerListener { page, _ -> pages += page }
        pager.setZoomActionListener { zoomed += it.action; true }
        act.setContentView(pager)
        TestApp.idle()
        // With scrolling refused by the callback, the swipe must leave the pager on page 0.
        swipe(pager)
        assertEquals(0, pager.currentPage)
        scroll = true
        swipe(pager)
        // The page listener fires once, for page 1, when scrolling is allowed.
        assertEquals(listOf(1), pages)
        assertTrue(wall.showVideoView())
        assertEquals(0, zoomed.size)
        zoom = true
        swipe(pager)
        // With zoom allowed, all 12 events of a swipe (down, ten moves and up) reach the zoom
        // listener, which returns true for each.
        assertEquals(12, zoomed.size)
    }
}
