package com.norravo.ui_common

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File

/** Opens the system's picture picker; the picture comes back to onActivityResult with [requestCode]. */
fun selectImage(activity: Activity, requestCode: Int) = activity.startActivityForResult(
    Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), requestCode
)

/** A file path for [uri]: a file uri's own path, else a copy of its content in the cache folder. */
fun Context.getUriFilePath(uri: Uri?): String? {
    if (uri == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri?.path
    val name = contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
        ?.use { if (it.moveToFirst()) it.getString(0) else null } ?: uri.lastPathSegment ?: return null
    val file = File(cacheDir, File(name).name)
    contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return null
    return file.path
}
