package com.norravo.meeting.transcripts

import android.app.Activity
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.MEETCORE_ERR_DEF
import com.norravo.crminterface.model.MEETING_LOGIN_STATE
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The meeting's transcripts: kept from the meeting's callbacks once the meeting screen registers
 * this at login, and shown by TranscriptsActivity through its listeners.
 */
object TransUtil {
    private val data = ArrayList<TransBean>()
    private var meetId = 0
    private var actorListener: (() -> Unit)? = null
    private var stateListener: ((MEETCORE_ERR_DEF) -> Unit)? = null
    private var dataListener: ((ArrayList<TransBean>) -> Unit)? = null
    private var searchListener: ((ArrayList<TransBean>) -> Unit)? = null
    private var downloadListener: ((String) -> Unit)? = null

    private val callback = object : CRMeetingCallback() {
        override fun notifyTranscriptsStateChange(opID: Short, bStarted: Boolean) {
            // bStarted is not passed on: the listener hears only that the state changed, always as
            // NOERR.
            stateListener?.invoke(MEETCORE_ERR_DEF.MEETCORE_NOERR)
        }

        override fun notifyTranscriptsData(termID: Short, timeMs: Long, sourceTxt: String, translateTxt: String) {
            data.add(TransBean(termID, timeMs, sourceTxt, translateTxt))
            // Listeners get a copy, which stays unchanged while data keeps growing.
            dataListener?.invoke(ArrayList(data))
        }

        override fun memberActorChanged(operID: Short, srcTermID: Short, dstTermID: Short, actorValue: Char) {
            actorListener?.invoke()
        }
    }

    /** Hears the meeting; a meeting other than the last one starts with no transcripts. */
    fun registerCallback() {
        // Logging in again to the same meeting id keeps the transcripts collected so far.
        if (CRMeetingLogin.getMeetingID() != meetId) data.clear()
        meetId = CRMeetingLogin.getMeetingID()
        CRMeeting.registerCallback(callback)
    }

    fun setActorListener(l: () -> Unit) = apply { actorListener = l }

    fun setStateListener(l: (MEETCORE_ERR_DEF) -> Unit) = apply { stateListener = l }

    /** [l] gets the transcripts now and on each new sentence. */
    fun setDataListener(l: (ArrayList<TransBean>) -> Unit) = apply {
        dataListener = l
        // They are handed over at once, so a screen opened mid-meeting shows the earlier
        // sentences.
        l(ArrayList(data))
    }

    fun setSearchListener(l: (ArrayList<TransBean>) -> Unit) = apply { searchListener = l }

    fun setDownloadFinishListener(l: (String) -> Unit) = apply { downloadListener = l }

    fun removeListener() {
        actorListener = null
        stateListener = null
        dataListener = null
        searchListener = null
        downloadListener = null
    }

    fun getData(): List<TransBean> = ArrayList(data)

    /** False when not in a meeting. */
    fun startTranscripts(): Boolean {
        if (CRMeetingLogin.getState() != MEETING_LOGIN_STATE.LS_LOGIN_SUCCESS) return false
        CRMeetingAudio.startTranscripts()
        return true
    }

    /** Only the host or an assistant may stop them: false for the others. */
    fun stopTranscrpits(): Boolean {
        if (!CRMeetingMember.IsHost() && !CRMeetingMember.IsAssistant()) return false
        CRMeetingAudio.stopTranscripts()
        return true
    }

    /** The sentences whose text or translation hold [key], whatever its case. */
    fun search(key: String) {
        // With no search listener this does nothing. An empty key matches every sentence.
        searchListener?.invoke(data.filterTo(ArrayList()) {
            it.sourceTxt.contains(key, true) || it.translateTxt.contains(key, true)
        })
    }

    /** Writes the transcripts to a text file in the cache; the listener gets its path ("" on failure). */
    fun writeDataToTxtFile(activity: Activity) {
        // Times use the device's default time zone and locale.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // Each entry is the nickname and time on one line, then the text, then the translation if
        // any, then a blank line.
        val text = data.joinToString("") {
            "${CRMeetingMember.getNicknameById(it.termID)} ${format.format(Date(it.time))}\n${it.sourceTxt}\n" +
                if (it.translateTxt.isEmpty()) "\n" else "${it.translateTxt}\n\n"
        }
        // There is one file per meeting id, and a later export overwrites it.
        val file = File(activity.cacheDir, "transcripts_$meetId.txt")
        val path = try {
            file.writeText(text)
            file.absolutePath
        } catch (e: java.io.IOException) {
            ""
        }
        downloadListener?.invoke(path)
    }
}
