package com.norravo.ui_common

import android.content.Context
import com.zrhdjx.Meeting.R

/** The text of an SDK error: the string named like the error, or the generic one with its name. */
fun Context.transMeetingErr(err: Enum<*>?): String {
    val name = err?.name ?: return getString(R.string.err_unknown, "")
    val id = resources.getIdentifier(name, "string", packageName)
    return if (id != 0) getString(id) else getString(R.string.err_unknown, name)
}

@JvmName("transMeetingErrOf")
fun transMeetingErr(context: Context, err: Enum<*>?) = context.transMeetingErr(err)
