/*
 * Reads, writes and deletes meeting-wide string attributes by key through `CRMeetingAttrCach`. It
 * also holds a map from attribute keys to callback lists.
 */
package com.norravo.meeting.main

import android.os.SystemClock
import com.norravo.crminterface.CRMeetingAttrCach
import com.norravo.crminterface.model.MeetingAttr
import com.norravo.tool.CRLog
import java.util.HashMap

/**
 *
 * 会议通用自定义数据
 */
object MeetingAttrsHelper {

    fun deleteMeetingAttr(key: String) {
        CRMeetingAttrCach.delMeetingAttrs(key, "")
    }

    fun getMeetingAttr(key: String): MeetingAttr? {
        return CRMeetingAttrCach.getAttr(key)
    }

    /**
     * Each call sends a single key–value pair as a map, with the current `elapsedRealtime` value
     * as a string for the second argument.
     */
    fun setMeetingAttr(key: String, value: String) {
        val map = HashMap<String, String>()
        map[key] = value
        CRLog.i("addOrUpdateMeetingAttrs:$map")
        CRMeetingAttrCach.addOrUpdateMeetingAttrs(map, SystemClock.elapsedRealtime().toString())
    }

    interface AttrCallback {
        fun attrChanged(key: String, value: String)
    }

    /**
     * Each key maps to a list of `AttrCallback`. The map is public and mutable, so any caller can
     * change it.
     */
    var msgHandlers: HashMap<String, ArrayList<AttrCallback>> = HashMap()

}
