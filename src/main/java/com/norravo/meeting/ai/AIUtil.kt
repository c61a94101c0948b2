package com.norravo.meeting.ai

import android.widget.EditText
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.MEETCORE_ERR_DEF
import com.norravo.ui_common.IconToast
import com.zrhdjx.Meeting.R

/**
 * The chat with the meeting's AI assistant: questions go to the AI service, its answers arrive in
 * parts while AIActivity hears them (registerCallback).
 */
object AIUtil {
    private val data = ArrayList<AIBean>()
    private var finished = true
    private var dataListener: ((ArrayList<AIBean>) -> Unit)? = null
    private var stateListener: ((MEETCORE_ERR_DEF) -> Unit)? = null

    private val callback = object : CRMeetingCallback() {
        override fun aiChatAnswer(txt: String, finished: Boolean) = answer(txt, finished, false)

        override fun notifyTranscriptsStateChange(opID: Short, bStarted: Boolean) {
            if (bStarted) stateListener?.invoke(MEETCORE_ERR_DEF.MEETCORE_NOERR)
        }
    }

    /** Adds a part of the answer to the last one, or [replace]s its text. */
    private fun answer(txt: String, done: Boolean, replace: Boolean) {
        if (data.lastOrNull()?.isUser != false) data.add(AIBean(false))
        data.last().content = if (replace) txt else data.last().content + txt
        finished = done
        dataListener?.invoke(ArrayList(data))
    }

    fun registerCallback() = CRMeeting.registerCallback(callback)

    /** The rest of an answer is no longer heard. */
    fun unregisterCallback() {
        CRMeeting.unregisterCallback(callback)
        finished = true
    }

    /** [l] gets the chat now and on each change. */
    fun setDataListener(l: (ArrayList<AIBean>) -> Unit) = apply {
        dataListener = l
        l(ArrayList(data))
    }

    fun setStateListener(l: (MEETCORE_ERR_DEF) -> Unit) = apply { stateListener = l }

    /** No error of the AI chat reaches the app apart from the answers, so [l] is not kept. */
    fun setErrorListener(l: (MEETCORE_ERR_DEF) -> Unit) = this

    fun removeListener() {
        dataListener = null
        stateListener = null
    }

    /** A failed question: the error's text stands as its answer. */
    fun transMeetingErr(err: String) = answer(err, true, true)

    fun isFinished() = finished

    fun clearData() {
        data.clear()
        finished = true
        dataListener?.invoke(ArrayList(data))
    }

    /** Asks the AI service what [et] holds. */
    fun aiChat(et: EditText): Boolean {
        val question = et.text.toString().trim()
        if (question.isEmpty() || !aiChat(et, question)) return false
        CRMeetingMember.aiChat(question)
        return true
    }

    /** Shows [question] as the user's and waits for the answer; refused while one is coming. */
    fun aiChat(et: EditText, question: String): Boolean {
        if (!finished) {
            IconToast.getInstance().showToast(R.string.loading)
            return false
        }
        et.setText("")
        data.add(AIBean(true, question))
        finished = false
        dataListener?.invoke(ArrayList(data))
        return true
    }
}
