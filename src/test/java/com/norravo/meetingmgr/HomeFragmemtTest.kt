/*
 * Drives the home tab under Robolectric. Each test signs into a fresh account and schedules
 * meetings through the manager with scheduleMeeting. It then pulls the list so the refresh
 * listener reloads it, and reads the laid-out day rows and their nested meeting rows. Expected
 * headers and times are rebuilt from the same at() instants with SimpleDateFormat in Locale.US, so
 * the assertions follow whatever day the test runs on. Tapping a meeting opens a JoinDialog whose
 * fields and buttons are checked, and the last test edits the stored exit record to decide whether
 * signing in offers to reenter a meeting.
 */
package com.norravo.meetingmgr

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.norravo.TestApp
import com.norravo.crminterface.StandInServer
import com.norravo.meeting.MeetingActivity
import com.norravo.ui_cfgfiles.UserConfig
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class HomeFragmemtTest : ScreenTest() {
    /** The home tab of an account of its own, so that no other test's meetings show. */
    private fun home() = TestApp.signIn("home" + System.nanoTime())

    /** Pulls the list down: the refresh layout's listener runs as after a user's pull; returns the day rows. */
    private fun pull(home: Activity): List<View> {
        val layout = home.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        // Calling setRefreshing would not run the listener, so the private mListener field is read
        // by reflection and invoked as a user's pull would invoke it.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The spinner must be on right after the call and off once TestApp.idle has drained
        // pending work, which shows that a reload both started and finished.
        assertTrue(layout.isRefreshing)
        TestApp.idle()
        assertFalse(layout.isRefreshing)
        return rows(home.findViewById(R.id.rvList))
    }

    /** Lays [list] out on a phone-sized area; its rows. */
    private fun rows(list: RecyclerView): List<View> {
        // A RecyclerView has no children until it is measured and laid out, so it gets an exact
        // 720 by 2000 pixel area; only rows that fit in that height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Meeting rows live in a RecyclerView nested in each day row; as with rows(), only its
     * attached children are returned.
     */
    private fun View.meetings() = findViewById<RecyclerView>(R.id.rvMeet).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The seconds of [days] from today at [hour]:00. */
    private fun at(days: Int, hour: Int) = Calendar.getInstance().apply {
        // Example: at(1, 9) gives tomorrow at 09:00:00 local time in seconds; milliseconds are
        // never cleared, and the integer division by 1000 drops them.
        add(Calendar.DAY_OF_YEAR, days)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
    }.timeInMillis / 1000

    @Test
    fun listsTheMeetingsByDayAndJoinsOne() {
        grantMeetingPermissions()
        val home = home()
        // An account named with System.nanoTime starts with no meetings, so the empty view shows
        // before anything is scheduled.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.empty).visibility)
        // Meetings are created out of order (tomorrow first, then the later one before the
        // earlier), so the assertions check the list's own sorting by day and start time.
        val tomorrow = scheduleMeeting("Retro", at(1, 9))
        val late = scheduleMeeting("Sync", at(0, 11))
        val early = scheduleMeeting("Standup", at(0, 10))

        val days = pull(home)
        assertEquals(View.GONE, home.findViewById<View>(R.id.empty).visibility)
        val header = SimpleDateFormat("dd MMMM · EEEE", Locale.US)
        // The header pattern gives day, month name, a dot and the weekday; for today everything
        // after "· " is swapped for the app's today string.
        val today = header.format(at(0, 10) * 1000).replaceAfter("· ", home.getString(R.string.HomeFragmemt_today))
        assertEquals(listOf(today, header.format(at(1, 9) * 1000)), days.map { TestApp.texts(it).take(2).joinToString(" ") })
        // Each meeting row yields three texts: subject, the hour range followed by two spaces and
        // the meeting ID, and the state.
        assertEquals(listOf("Standup", "10:00-11:00  ${early.ID}", "Not started", "Sync", "11:00-12:00  ${late.ID}", "Not started"),
            days[0].meetings().flatMap { TestApp.texts(it) })
        assertEquals(listOf("Retro", "09:00-10:00  ${tomorrow.ID}", "Not started"), days[1].meetings().flatMap { TestApp.texts(it) })

        days[0].meetings()[0].performClick()
        val dialog = ShadowDialog.getLatestDialog() as JoinDialog
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(at(0, 10) * 1000)
        // A meeting from at(0, 10) to 3600 s later shows the same date at both ends and a duration
        // of 1 h.
        assertEquals(listOf("Standup", early.ID.toString(), date, "10:00", date, "11:00", "1 h", "Not started"),
            listOf(R.id.tvTheme, R.id.tvID, R.id.tvStartDate, R.id.tvStartTime, R.id.tvEndDate, R.id.tvEndTime, R.id.tvDurTime, R.id.tvAppointState).map { dialog.text(it) })
        // For a meeting that has not started, tvState is hidden and the appointment state is shown
        // instead.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tvState).visibility)
        dialog.findViewById<View>(R.id.tvJoin).performClick()
        // Joining closes the dialog before MeetingActivity starts; next records that screen so
        // ScreenTest ends it after the test.
        assertFalse(dialog.isShowing)
        assertInMeeting(next<MeetingActivity>(home), "Standup", early.ID)
    }

    @Test
    fun aMeetingInProgressShowsItsStatus() {
        val home = home()
        val meet = scheduleMeeting("Kickoff", at(0, 8))
        // A remote participant entering puts the meeting in progress, which the next pull reads
        // back.
        StandInServer.remoteEnter(meet.ID, "Paul", true)
        val row = pull(home)[0].meetings()[0]
        assertEquals(listOf("Kickoff", "08:00-09:00  ${meet.ID}", "In progress"), TestApp.texts(row))
        row.performClick()
        val dialog = ShadowDialog.getLatestDialog() as JoinDialog
        assertEquals("In progress", dialog.text(R.id.tvState))
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.tvState).visibility)
        // While in progress, the dialog shows tvState and hides the time block, the reverse of the
        // not-started case.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.timeLayout).visibility)
        dialog.findViewById<View>(R.id.ivClose).performClick()
        assertFalse(dialog.isShowing)
        // Closing with ivClose must start no screen.
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun manyMeetingsSharingStartTimesSortIntoOneDay() {
        val home = home()
        // an order of start hours that a comparator without ties makes the sort refuse
        val hours = listOf(2, 2, 2, 2, 2, 2, 1, 2, 0, 0, 0, 0, 1, 1, 2, 1, 1, 0, 1, 1, 2, 1, 0, 1, 0, 0, 1, 2, 0, 0, 1, 2)
        // All 32 meetings start tomorrow at 09:00, 10:00 or 11:00, so they collapse into a single
        // day row.
        hours.forEachIndexed { i, h -> scheduleMeeting("M$i", at(1, 9 + h)) }
        val day = pull(home).single()
        // M8 is the first meeting created with hour 0, and the test expects it at the top, ahead
        // of the later-created 09:00 meetings; substringBefore drops the ID after the two spaces.
        assertEquals(listOf("M8", "09:00-10:00"), TestApp.texts(day.meetings()[0]).take(2).map { it.substringBefore("  ") })

        // a day that holds no meeting gets no header and no rows
        val adapter = AppointmentAdapter(home) {}
        adapter.setData(arrayListOf(ArrayList()))
        // The RecyclerView needs a layout manager before rows() can lay out any child, and [0]
        // expects the empty day to still produce one row.
        val empty = rows(RecyclerView(home).apply { layoutManager = LinearLayoutManager(home); this.adapter = adapter })[0]
        assertEquals("", empty.findViewById<TextView>(R.id.tvDay).text.toString())
    }

    /** Signs in; returns the home tab's offer to go back into a meeting, null when it makes none. */
    private fun restoreOffer(): Dialog? {
        // Resetting first keeps dialogs from earlier tests out of the search.
        ShadowDialog.reset()
        val home = TestApp.signIn()
        // Only a dialog showing the restore tip counts, since sign-in may show other dialogs.
        return ShadowDialog.getShownDialogs().lastOrNull { TestApp.texts(it.window!!.decorView).contains(home.getString(R.string.meeting_restore_tip)) }
    }

    @Test
    fun offersToGoBackIntoAMeetingLeftUnexpectedly() {
        TestApp.enterMeeting("Lost")
        val id = MeetingActivity.getMeetID()
        TestApp.leaveMeeting() // the screen goes without the user leaving, as when the app is ended
        // The exit record has the form id-millis, and the part after "id-" is the time the screen
        // went away.
        val left = UserConfig.errorExitMsg.substringAfter("$id-").toLong()

        // left more than half an hour ago: no offer, and the record is dropped
        UserConfig.errorExitMsg = "$id-${left - 31 * 60 * 1000}"
        assertNull(restoreOffer())
        assertEquals("", UserConfig.errorExitMsg)

        // With the real timestamp back, the exit falls inside the window, so sign-in makes the
        // offer and confirming reenters the same meeting ID.
        UserConfig.errorExitMsg = "$id-$left"
        restoreOffer()!!.findViewById<View>(R.id.tv_confirm).performClick()
        assertInMeeting(next<MeetingActivity>(TestApp.controller.get()), "Lost", id)
    }
}
