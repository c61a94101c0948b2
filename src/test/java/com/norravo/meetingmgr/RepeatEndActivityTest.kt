/*
 * Follows the repeat-end picker opened from the scheduling screen. Choosing tvRepeat sets
 * AppointmentActivity.periodEndTime to -1, and confirming a date in the dialog sets it to that
 * day. After each choice the scheduling screen is paused and resumed, and its end-time row must
 * show the new value. AppointmentActivity.meetInfo is shared across tests, so it is cleared first.
 */
package com.norravo.meetingmgr

import android.view.View
import android.widget.DatePicker
import android.widget.TimePicker
import com.norravo.TestApp
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class RepeatEndActivityTest : ScreenTest() {
    @Test
    fun endsTheRepeatNeverOrOnADate() {
        AppointmentActivity.meetInfo = null
        val apt = open(TestApp.signIn(), AppointmentActivity::class.java)
        // The controller is kept now because TestApp.controller moves on to each screen opened
        // later.
        val aptScreen = TestApp.controller
        apt.findViewById<View>(R.id.btnPeriod).performClick()
        apt.findViewById<View>(R.id.btnEndTime).performClick()
        next<RepeatEndActivity>(apt).findViewById<View>(R.id.tvRepeat).performClick()
        assertEquals(-1L, AppointmentActivity.periodEndTime)
        // Pause and resume stand in for returning from RepeatEndActivity, after which the row
        // reads the shared field.
        aptScreen.pause().resume()
        assertEquals(apt.getString(R.string.repeat_repeat), TestApp.texts(apt.findViewById(R.id.btnEndTime))[1])

        apt.findViewById<View>(R.id.btnEndTime).performClick()
        val end = next<RepeatEndActivity>(apt)
        end.findViewById<View>(R.id.tvEndDate).performClick()
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 3) }
        ShadowDialog.getLatestDialog().findViewById<DatePicker>(R.id.datePicker).updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()
        // Only the formatted date is compared, so the time of day held in periodEndTime does not
        // matter.
        val date = SimpleDateFormat(apt.getString(R.string.appointment_fromat2)).format(day.time)
        assertEquals(date, SimpleDateFormat(apt.getString(R.string.appointment_fromat2)).format(AppointmentActivity.periodEndTime))
        aptScreen.pause().resume()
        assertEquals(apt.getString(R.string.appointment_repeat_end_date, date), TestApp.texts(apt.findViewById(R.id.btnEndTime))[1])

        // today can end the repeat too, though the hidden time stands at this minute
        apt.findViewById<View>(R.id.btnEndTime).performClick()
        next<RepeatEndActivity>(apt).findViewById<View>(R.id.tvEndDate).performClick()
        val now = Calendar.getInstance()
        ShadowDialog.getLatestDialog().findViewById<DatePicker>(R.id.datePicker).updateDate(now[Calendar.YEAR], now[Calendar.MONTH], now[Calendar.DAY_OF_MONTH])
        // With the hidden picker at the current hour and minute, the chosen end sits at or before
        // the present moment, yet today's date is still expected to be stored.
        ShadowDialog.getLatestDialog().findViewById<TimePicker>(R.id.timePicker).apply { hour = now[Calendar.HOUR_OF_DAY]; minute = now[Calendar.MINUTE] }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(now.time), SimpleDateFormat("yyyy-MM-dd").format(AppointmentActivity.periodEndTime))
    }
}
