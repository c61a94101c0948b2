package com.norravo.meetingmgr.calendar

/** An event for the device's calendar: times in ms, a reminder [advanceTime] minutes before, an RFC 5545 repeat rule or null. */
class CalendarEvent(
    val title: String,
    val description: String,
    val eventLocation: String,
    val start: Long,
    val end: Long,
    val advanceTime: Int,
    val rRule: String?
)
