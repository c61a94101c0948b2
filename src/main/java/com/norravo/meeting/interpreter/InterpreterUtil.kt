package com.norravo.meeting.interpreter

import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.model.InterpreterInfo
import com.norravo.crminterface.model.InterpreterLanguage
import com.norravo.meeting.MeetingAppImpl
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.TipDialog
import com.zrhdjx.Meeting.R
import java.util.Locale

/**
 * The interpretation channels of the meeting: the original sound (code "") first, then each
 * language that an interpreter speaks from or into; the meeting screen feeds the changes in.
 */
object InterpreterUtil {
    private var channelsListener: () -> Unit = {}
    private var stateListener: (Boolean) -> Unit = {}

    fun setChannelsListener(listener: () -> Unit) = apply { channelsListener = listener }

    fun setInterpretationStateListener(listener: (Boolean) -> Unit) = apply { stateListener = listener }

    fun clearListener() {
        channelsListener = {}
        stateListener = {}
    }

    fun getFilterList(): List<InterpreterLanguage> {
        val codes = linkedSetOf("")
        CRMeetingAudio.getInterpreter().values.forEach { codes.add(it.from); codes.add(it.to) }
        return codes.map { code -> InterpreterLanguage().apply { this.code = code } }
    }

    /** The interpreters changed. */
    fun updateChannels() = channelsListener()

    fun notifyInterpretationState(start: Boolean) = stateListener(start)

    fun isInterpreter() = CRMeetingAudio.getInterpreter().containsKey(CRMeetingMember.getMyTermId())

    fun getMyInfo(): InterpreterInfo? = CRMeetingAudio.getInterpreter()[CRMeetingMember.getMyTermId()]

    /** The name of a channel's language, in the user's language. */
    fun getTranslate(code: String): String = if (code.isEmpty()) MeetingAppImpl.getInstance().context.getString(R.string.interpreter_original)
        else Locale(code).getDisplayLanguage(Locale.getDefault()).ifEmpty { code }

    /** Tells the local user that they now interpret, and between which languages. */
    fun showTipDialog(activity: BaseActivity, info: InterpreterInfo) = TipDialog(activity).onlyConfirm(true)
        .setContent(activity.getString(R.string.interpreter_tip, getTranslate(info.from), getTranslate(info.to))).show()
}
