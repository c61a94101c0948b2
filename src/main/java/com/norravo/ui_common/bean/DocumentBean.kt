package com.norravo.ui_common.bean

/** A net disk entry: a file, or a folder when isFile is false. */
data class DocumentBean(val name: String, val isFile: Boolean)
