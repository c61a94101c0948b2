/*
 * Robolectric tests of scheduling, editing and calendar sync for meetings on AppointmentActivity.
 * Each test fills the form through the click, type and wheel helpers, confirms pickers in the
 * latest dialog, saves with tvRight and idles so the server answer arrives. The saved meeting is
 * then read back through fetchMeeting and the detail screen. The Calendars provider is installed
 * under the calendar authority to record inserts and deletes. Pause and resume on a captured
 * controller make a screen reload after another screen has changed the data.
 */
package com.norravo.meetingmgr

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.CalendarContract
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TimePicker
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.crminterface.model.PERIOD_TYPE
import com.norravo.meeting.main.VoteActivity
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_controls.MultiSwitch
import com.norravo.ui_controls.WheelView
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AppointmentActivityTest : ScreenTest() {
    /** The scheduling screen for a new meeting, opened signed in the way the home tab does. */
    private fun appointment(): AppointmentActivity {
        val home = TestApp.signIn()
        // The static is cleared so that the screen opens for a new meeting rather than one left
        // there earlier.
        AppointmentActivity.meetInfo = null
        return open(home, AppointmentActivity::class.java)
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.texts(id: Int) = TestApp.texts(findViewById(id))
    private fun dialogClick(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    /**
     * Sets a wheel in the latest dialog to an index. The label at each index comes from the
     * screen, so the tests check the stored result rather than the label.
     */
    private fun wheel(id: Int, index: Int) = ShadowDialog.getLatestDialog().findViewById<WheelView>(id).setSeletion(index)
    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun schedulesAMeetingAndShowsItsDetails() {
        val apt = appointment()
        apt.type(R.id.etSubject, "Planning")
        // Tomorrow, so the 10:30 start chosen below lies in the future and passes the date check.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }
        apt.click(R.id.btnStartTime)
        ShadowDialog.getLatestDialog().findViewById<DatePicker>(R.id.datePicker).updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
        ShadowDialog.getLatestDialog().findViewById<TimePicker>(R.id.timePicker).apply { hour = 10; minute = 30 }
        dialogClick(R.id.tvConfirm)
        apt.click(R.id.btnKeepTime)
        // With both duration wheels at index 0, the duration is 15 minutes. Both the label and the
        // stored end minus start, 900 seconds, confirm this.
        wheel(R.id.wheelHour, 0)
        wheel(R.id.wheelMinute, 0)
        dialogClick(R.id.tvConfirm)
        assertEquals(apt.getString(R.string.appointment_duration1, 15), apt.texts(R.id.btnKeepTime)[1])
        apt.click(R.id.btnPeriod)
        apt.click(R.id.btnFrequency)
        // Index 2 of the frequency wheel is saved as PT_EVERY_WEEK.
        wheel(R.id.wheelFreq, 2)
        dialogClick(R.id.tvConfirm)
        apt.click(R.id.pwdSwitch)
        apt.type(R.id.etPwd, "1234")
        apt.click(R.id.btnWait)
        apt.click(R.id.btnWaterMark)
        apt.click(R.id.btnAutoTrans)
        apt.click(R.id.btnMemLimit)
        apt.type(R.id.etMemLimit, "50")
        apt.click(R.id.btnScreenshot)
        apt.type(R.id.etScreenshot, "60")
        // Math.random is below 1, so the number runs from 90000000 to 99999998 and always has
        // eight digits; for example, 0.5 gives 94999999. The seven-digit 1234567 is refused in the
        // next test.
        val number = (90000000 + Math.random() * 9999999).toInt()
        apt.click(R.id.btnMeetNum)
        apt.type(R.id.etMeetNum, number.toString())
        apt.click(R.id.btnAutoRecord)
        wheel(R.id.wheelType, 1)
        dialogClick(R.id.tvConfirm)
        apt.click(R.id.tvRight)
        TestApp.idle()

        assertEquals(apt.getString(R.string.appointment_success), toast())
        // The detail screen opens after saving, and fetchMeeting reads the meeting back by its
        // number.
        val detail = next<MeetDetailActivity>(apt)
        val info = fetchMeeting(number).first
        // Seconds are zeroed, and dividing by 1000 drops the milliseconds the calendar still
        // holds. For example, 10:30:00.742 becomes the whole second that startTime must equal.
        day.apply { set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 30); set(Calendar.SECOND, 0) }
        assertEquals(day.timeInMillis / 1000, info.startTime)
        assertEquals(15 * 60L, info.endTime - info.startTime)
        assertEquals(PERIOD_TYPE.PT_EVERY_WEEK, info.orderCfg.periodType)
        assertEquals("1234", info.pswd)
        with(info.meetAttrs) {
            // Flags and limits come back in this order: waiting hall, canJoinAdv, watermark, auto
            // transcription, 50 members, 60 for picshotPeriod, auto record, and the confluence
            // record picked with wheel index 1.
            assertEquals(listOf(1, 1, 1, 1, 50, 60, 1, 1), listOf(waitHall, canJoinAdv, waterMark, autoTranscription, maxMembers, picshotPeriod, autoRecord, confluenceRecord))
        }
        // Texts 2 to 4 of the detail window are the subject, the status and the meeting number.
        assertEquals(
            listOf("Planning", apt.getString(R.string.meet_status0), apt.getString(R.string.qr_meet_id, number)),
            TestApp.texts(detail.window.decorView).subList(2, 5)
        )
        assertTrue(TestApp.texts(detail.window.decorView).contains(apt.getString(R.string.detail_duration, apt.getString(R.string.appointment_duration1, 15))))
    }

    @Test
    fun refusesEachBadValueAndCreatesNothing() {
        val apt = appointment()
        apt.click(R.id.btnStartTime)
        dialogClick(R.id.tvConfirm) // the picker shows now: already past
        assertEquals(apt.getString(R.string.date_tip), toast())
        apt.type(R.id.etSubject, " ")
        apt.click(R.id.tvRight)
        assertEquals(apt.getString(R.string.appointment_hint1), toast())
        apt.type(R.id.etSubject, "Planning")
        val cases = listOf(
            Triple(R.id.pwdSwitch, R.id.etPwd, "123") to R.string.appointment_pwd_tip,
            Triple(R.id.btnMemLimit, R.id.etMemLimit, "0") to R.string.appointment_mem_tip,
            Triple(R.id.btnMeetNum, R.id.etMeetNum, "1234567") to R.string.appointment_id_tip,
            Triple(R.id.btnScreenshot, R.id.etScreenshot, "9") to R.string.appointment_screenshot_tip
        )
        // Each case turns its option on, types one bad value, tries to save and expects the
        // matching tip. It then turns the option off again, so only one bad value is present at a
        // time.
        for ((input, tip) in cases) {
            apt.click(input.first)
            apt.type(input.second, input.third)
            apt.click(R.id.tvRight)
            assertEquals(apt.getString(tip), toast())
            apt.click(input.first)
        }
        // A fifth digit is refused while typing: the field keeps the first four and the tip shows
        // at once, with no save.
        apt.click(R.id.btnScreenshot)
        apt.type(R.id.etScreenshot, "12345")
        assertEquals(apt.getString(R.string.appointment_screenshot_tip), toast())
        assertEquals("1234", apt.findViewById<EditText>(R.id.etScreenshot).text.toString())
        TestApp.idle()
        // No screen was started, so none of the refused saves moved on to a new meeting.
        assertNull(shadowOf(apt).nextStartedActivity)
    }

    /**
     * Calendar provider that records every insert and delete. Each insert's id equals the number
     * of inserts so far, so the first gets 1 and the n-th gets n. Queries return no cursor, and
     * updates change nothing.
     */
    class Calendars : ContentProvider() {
        val inserts = ArrayList<Pair<Uri, ContentValues>>()
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            inserts.add(uri to values!!)
            return ContentUris.withAppendedId(uri, inserts.size.toLong())
        }
        val deletes = ArrayList<Uri>()
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 1.also { deletes.add(uri) }
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    @Test
    fun writesTheMeetingIntoTheCalendar() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        val calendar = Robolectric.setupContentProvider(Calendars::class.java, CalendarContract.AUTHORITY)
        val apt = appointment()
        apt.type(R.id.etSubject, "Standup")
        apt.click(R.id.btnPeriod)
        apt.click(R.id.syncCalendar)
        apt.click(R.id.tvRight)
        TestApp.idle()

        val info = MeetDetailActivity.meetInfo!!
        // Only inserts to the events table are matched, since the provider records every uri it
        // receives.
        val (uri, event) = calendar.inserts.first { it.first.path == CalendarContract.Events.CONTENT_URI.path }
        assertEquals("Standup", event.getAsString(CalendarContract.Events.TITLE))
        assertEquals(info.startTime * 1000, event.getAsLong(CalendarContract.Events.DTSTART))
        assertTrue(event.getAsString(CalendarContract.Events.RRULE).startsWith("FREQ=DAILY;INTERVAL=1;UNTIL="))
        // The event id stored under the meeting's public link is the one the provider returned for
        // that insert, that is, its position plus one.
        assertEquals((calendar.inserts.indexOfFirst { it.first == uri } + 1).toString(), UserConfig.getCalendar(info.pubMeetUrl))

        // an edit replaces the event with one that holds the new values
        val detail = next<MeetDetailActivity>(apt)
        // Editing and saving a new subject inserts a second event, deletes the first by its id and
        // moves the stored id to the new one.
        detail.click(R.id.btnEdit)
        val edit = next<AppointmentActivity>(detail)
        edit.type(R.id.etSubject, "Standup 2")
        edit.click(R.id.tvRight)
        TestApp.idle()
        val events = calendar.inserts.filter { it.first.path == CalendarContract.Events.CONTENT_URI.path }
        assertEquals(listOf("Standup", "Standup 2"), events.map { it.second.getAsString(CalendarContract.Events.TITLE) })
        val ids = events.map { calendar.inserts.indexOf(it) + 1L }
        assertEquals(listOf(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, ids[0])), calendar.deletes)
        assertEquals(ids[1].toString(), UserConfig.getCalendar(info.pubMeetUrl))
    }

    @Test
    fun calendarWithoutPermissionShowsTheTip() {
        val apt = appointment()
        // This test grants no calendar permission, so turning sync on leaves it off and shows a
        // dialog with the permission tip.
        val sync = apt.findViewById<MultiSwitch>(R.id.syncCalendar)
        sync.performClick()
        assertFalse(sync.getSwitchState())
        assertTrue(TestApp.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(apt.getString(R.string.appointment_permission_tip)))
        dialogClick(R.id.tv_confirm)
        assertEquals(166, shadowOf(apt).lastRequestedPermission.requestCode)
        // The answer is passed straight to the activity with two granted results, after which sync
        // turns on.
        apt.onRequestPermissionsResult(166, shadowOf(apt).lastRequestedPermission.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertTrue(sync.getSwitchState())
    }

    @Test
    fun editsAScheduledMeeting() {
        val home = TestApp.signIn()
        // Daily repeat with periodEndTime -1. The form shows the repeat_repeat label for it, and
        // the saved copy keeps -1.
        val info = scheduleMeeting("Review") {
            meetPswd = "4321"
            meetAttrs.waitHall = 1
            orderCfg.periodType = PERIOD_TYPE.PT_EVERY_DAY
            orderCfg.periodEndTime = -1
        }
        CRMeetingMgr.addVote(info.ID, """{"subject":"Lunch","options":["a","b"]}""", "test")
        TestApp.idle()
        MeetDetailActivity.meetInfo = info
        val detail = open(home, MeetDetailActivity::class.java)
        // The detail controller is kept so the screen can be paused and resumed later to reload
        // the edited meeting.
        val detailScreen = TestApp.controller
        detail.click(R.id.btnEdit)
        val apt = next<AppointmentActivity>(detail)

        assertEquals("Review", apt.findViewById<EditText>(R.id.etSubject).text.toString())
        assertEquals("4321", apt.findViewById<EditText>(R.id.etPwd).text.toString())
        assertTrue(listOf(R.id.pwdSwitch, R.id.btnWait, R.id.btnPeriod).all { apt.findViewById<MultiSwitch>(it).getSwitchState() })
        assertEquals(apt.getString(R.string.repeat_repeat), apt.texts(R.id.btnEndTime)[1])
        // The one vote added before opening is counted on the vote row.
        assertEquals(apt.getString(R.string.appointment_vote_count, 1), apt.texts(R.id.btnVote)[1])
        apt.type(R.id.etSubject, "Review 2")
        apt.click(R.id.tvRight)
        TestApp.idle()

        assertEquals(apt.getString(R.string.appointment_modify_success), toast())
        val saved = fetchMeeting(info.ID).first
        assertEquals(listOf("Review 2", "4321", -1L), listOf(saved.subject, saved.pswd, saved.orderCfg.periodEndTime))
        detailScreen.pause().resume()
        TestApp.idle()
        assertEquals("Review 2", detail.texts(R.id.tvTheme)[0])
    }

    @Test
    fun votesAddedCountAndGoWithTheNewMeeting() {
        val apt = appointment()
        val aptScreen = TestApp.controller
        apt.click(R.id.btnVote)
        val vote = next<VoteActivity>(apt)
        vote.type(R.id.etVoteSubject, "Lunch")
        vote.type(R.id.etVoteOptions, "Pizza")
        // A single option is refused with a tip; two options separated by a newline are accepted.
        vote.click(R.id.tvAdd)
        assertEquals(vote.getString(R.string.vote_tip), toast())
        vote.type(R.id.etVoteOptions, "Pizza\nSushi")
        vote.click(R.id.tvAdd)
        TestApp.idle()
        assertTrue(TestApp.texts(vote.window.decorView).contains("Lunch: Pizza / Sushi"))
        // Pausing and resuming makes the appointment screen recount the vote added on the other
        // screen.
        aptScreen.pause().resume()
        assertEquals(apt.getString(R.string.appointment_vote_count, 1), apt.texts(R.id.btnVote)[1])
        apt.click(R.id.tvRight)
        TestApp.idle()

        // The vote goes with the meeting that the save created, read back by that meeting's id.
        val votes = fetchMeeting(MeetDetailActivity.meetInfo!!.ID).second
        assertEquals(listOf("Lunch"), votes.map { org.json.JSONObject(it.voteJson).getString("subject") })
    }
}
