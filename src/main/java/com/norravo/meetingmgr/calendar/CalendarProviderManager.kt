/*
 * Builds an event row from a CalendarEvent, inserts it into a calendar found or created by
 * calendarId, then inserts one alert reminder for the new event id. calendarId runs while the
 * values are filled, so a missing calendar is created before the event insert. Any exception, for
 * example a missing calendar permission or a null insert result, is logged and turns the result
 * into -1.
 */
package com.norravo.meetingmgr.calendar

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import android.provider.CalendarContract.Reminders
import com.norravo.tool.CRLog
import java.util.TimeZone

/** Writes events into the device's calendar through Android's calendar provider. */
object CalendarProviderManager {
    /**
     * The created calendar uses this as its name, account name, owner and display name.
     */
    private const val NAME = "meeting"

    /** Adds [event] to the first writable calendar (a local one is made when there is none); the event's id, or -1. */
    fun addCalendarEvent(context: Context, event: CalendarEvent): Long = try {
        val values = ContentValues().apply {
            put(Events.CALENDAR_ID, calendarId(context))
            put(Events.TITLE, event.title)
            put(Events.DESCRIPTION, event.description)
            put(Events.EVENT_LOCATION, event.eventLocation)
            put(Events.DTSTART, event.start)
            // The event's times are interpreted in the device's current time zone.
            put(Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            put(Events.HAS_ALARM, 1)
            // a repeating event has a duration instead of an end
            if (event.rRule == null) {
                put(Events.DTEND, event.end)
            } else {
                put(Events.RRULE, event.rRule)
                // Written as whole seconds: a start at 9:00 and an end at 10:30 differ by 5400000
                // ms, which gives P5400S.
                put(Events.DURATION, "P${(event.end - event.start) / 1000}S")
            }
        }
        // !! turns a null insert result into an exception, which the catch turns into -1.
        val id = ContentUris.parseId(context.contentResolver.insert(Events.CONTENT_URI, values)!!)
        // This insert's result is not checked, so the event id is returned even when no reminder
        // row was added.
        context.contentResolver.insert(Reminders.CONTENT_URI, ContentValues().apply {
            put(Reminders.EVENT_ID, id)
            put(Reminders.MINUTES, event.advanceTime)
            put(Reminders.METHOD, Reminders.METHOD_ALERT)
        })
        id
    } catch (e: Exception) {
        CRLog.w("addCalendarEvent: $e")
        -1
    }

    /**
     * Returns the first calendar the app can write to, meaning contributor access or higher. When
     * the query returns null or finds no rows, it falls through to creating a local calendar.
     */
    private fun calendarId(context: Context): Long {
        context.contentResolver.query(Calendars.CONTENT_URI, arrayOf(Calendars._ID),
            "${Calendars.CALENDAR_ACCESS_LEVEL} >= ?", arrayOf(Calendars.CAL_ACCESS_CONTRIBUTOR.toString()), null)?.use {
            if (it.moveToFirst()) return it.getLong(0)
        }
        // The provider accepts a new calendar only from a sync-adapter caller, with the account
        // name and type given in the URI.
        val uri = Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(Calendars.ACCOUNT_NAME, NAME)
            .appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build()
        val values = ContentValues().apply {
            put(Calendars.NAME, NAME)
            put(Calendars.ACCOUNT_NAME, NAME)
            put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(Calendars.OWNER_ACCOUNT, NAME)
            put(Calendars.CALENDAR_DISPLAY_NAME, NAME)
            // Owner access is above contributor access, so later calls find this calendar through
            // the query above, and only one is ever made.
            put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER)
            put(Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
            put(Calendars.VISIBLE, 1)
            put(Calendars.SYNC_EVENTS, 1)
        }
        return ContentUris.parseId(context.contentResolver.insert(uri, values)!!)
    }
}
