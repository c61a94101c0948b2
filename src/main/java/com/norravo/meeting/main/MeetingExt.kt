/*
 * Fills a fresh MeetInfo for the meeting in progress: the id comes from the login state, and each
 * other field from CRMeetingMember.getMeetInfo under its own key.
 */
package com.norravo.meeting.main

import android.content.Context
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.MeetInfo

/** The meeting in progress, as the meeting server describes it. */
fun getMeetInfo(context: Context): MeetInfo = MeetInfo().apply {
    ID = CRMeetingLogin.getMeetingID()
    subject = CRMeetingMember.getMeetInfo("subject")
    hostName = CRMeetingMember.getMeetInfo("hostname")
    hostPswd = CRMeetingMember.getMeetInfo("hostpwd")
    pswd = CRMeetingMember.getMeetInfo("pswd")
    pubMeetUrl = CRMeetingMember.getMeetInfo("url")
    ex = CRMeetingMember.getMeetInfo("ex")
}
