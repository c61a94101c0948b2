package com.norravo.ui_common

import android.content.Context

object FileUtil {
    fun isAssetFileExists(context: Context, name: String): Boolean = try {
        context.assets.open(name).close()
        true
    } catch (e: Exception) {
        false
    }
}
