package com.norravo.meetingmgr.calendar

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** Parts of a calendar repeat rule (RFC 5545) taken from a time in ms. */
object ScheduleUtil {
    /**
     * Uses the device's default time zone.
     */
    private fun calendar(ms: Long) = Calendar.getInstance().apply { timeInMillis = ms }

    /** The rule's UNTIL: the end of [endMs]'s day, in UTC. */
    fun getFinalRRuleMode(endMs: Long): String {
        // The local end of that day, 23:59:59. The milliseconds are left as they were but are not
        // printed.
        val end = calendar(endMs).apply {
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
        }
        // For example, 23:59:59 on a day in UTC+8 prints as 15:59:59Z of the same date.
        return SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(end.time)
    }

    /** The weekday of [ms] as BYDAY names it: SU, MO, … SA. */
    fun getWeekForDate(ms: Long) = arrayOf("SU", "MO", "TU", "WE", "TH", "FR", "SA")[calendar(ms).get(Calendar.DAY_OF_WEEK) - 1]

    /**
     * The day of the month from 1, in the device's time zone, as BYMONTHDAY takes it.
     */
    fun getDayOfMonth(ms: Long) = calendar(ms).get(Calendar.DAY_OF_MONTH)
}
