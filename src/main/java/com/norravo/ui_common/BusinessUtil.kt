package com.norravo.ui_common

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.norravo.crminterface.model.VSTATUS
import com.norravo.meeting.MeetDataCache
import com.norravo.meeting.MeetingAppImpl
import com.norravo.ui_controls.ImgTextView
import com.norravo.meetingmgr.MgrDataCache
import com.zrhdjx.Meeting.R
import java.io.File
import android.graphics.BitmapFactory
import android.content.ContentUris
import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Environment
import android.provider.CalendarContract
import android.provider.MediaStore
import android.widget.TextView
import com.norravo.crminterface.model.MeetInfo
import com.norravo.crminterface.model.PERIOD_TYPE
import com.norravo.meeting.main.VoteActivity
import com.norravo.tool.CRLog
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_controls.BaseActivity
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object BusinessUtil {
    /** A content link to a file of the app, for other apps. */
    fun fileUri(context: Context, path: String): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(path))

    /** Offers a file to the other apps through the system's share sheet. */
    fun sysFileShare(activity: Activity, path: String, mime: String) {
        // Sent as a FileProvider content URI with read access granted to the receiving app.
        // getUriForFile throws for a path outside the provider's configured paths.
        val intent = Intent(Intent.ACTION_SEND).setType(mime).putExtra(Intent.EXTRA_STREAM, fileUri(activity, path))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The chooser's title is the file's name.
        activity.startActivity(Intent.createChooser(intent, File(path).name))
    }

    /** The icon of a file by its name's extension; a name without one is a folder. */
    fun getFileIcon(name: String): Int {
        // "a.tar.GZ" gives "gz". A name with no dot, or ending in one, gives "" and so the folder
        // icon.
        val ext = name.substringAfterLast('.', "").lowercase()
        return when {
            ext.isEmpty() -> R.drawable.icon_folder
            // Video extensions are checked before picture extensions.
            ext in MeetDataCache.videoFormat -> R.drawable.icon_video
            ext in listOf("png", "jpg", "jpeg", "bmp", "gif", "webp") -> R.drawable.icon_img
            else -> R.drawable.icon_doc
        }
    }

    /** Where the document board's pages and PDFs are made. */
    fun getPDFCachePath(): String = com.norravo.meeting.MeetingAppImpl.getInstance().context.cacheDir.path + "/pdf"

    /** Writes [bitmap] as a JPEG named [name] into the gallery's pictures. */
    fun saveBitmapToGallery(bitmap: Bitmap, quality: Int, name: String, activity: Activity): Boolean {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        // False when no gallery entry can be made or no stream opened.
        val uri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
        return activity.contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) } ?: false
    }

    /** Writes [bitmap] as a JPEG file at [path] (its folder made), and into the gallery too when [toGallery]. */
    fun saveImgFile(bitmap: Bitmap, path: String, toGallery: Boolean, activity: Activity): Boolean {
        val file = File(path)
        // If the folder can't be made, outputStream throws.
        file.parentFile?.mkdirs()
        val ok = file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        // The gallery copy is tried only after the file write succeeded, and both must succeed for
        // true.
        return ok && (!toGallery || saveBitmapToGallery(bitmap, 100, file.name, activity))
    }

    /**
     * Makes a PDF of JPEG pictures, one page each at the picture's size, the JPEG data kept as it
     * is; false when one is not a readable JPEG.
     */
    fun convertImagesToPdf(images: List<File>, pdf: File): Boolean {
        // A bounds-only decode reads the size and type without loading pixels. An unreadable file
        // leaves outWidth at -1.
        val sizes = images.map { f -> BitmapFactory.Options().also { it.inJustDecodeBounds = true; BitmapFactory.decodeFile(f.path, it) } }
        // Empty input, a non-JPEG or an unreadable file gives false before anything is written.
        if (images.isEmpty() || sizes.any { it.outWidth <= 0 || it.outMimeType != "image/jpeg" }) return false
        val out = java.io.ByteArrayOutputStream()
        val offsets = ArrayList<Int>()
        // Objects are numbered from 1 in write order, and offsets[n-1] holds object n's byte
        // position for the xref table.
        fun obj(dict: String, data: ByteArray? = null) {
            offsets.add(out.size())
            out.write("${offsets.size} 0 obj\n$dict\n".toByteArray())
            if (data != null) out.write("stream\n".toByteArray() + data + "\nendstream\n".toByteArray())
            out.write("endobj\n".toByteArray())
        }
        out.write("%PDF-1.4\n".toByteArray())
        obj("<< /Type /Catalog /Pages 2 0 R >>")
        // Page i uses objects 3+3i (the page), 4+3i (its content) and 5+3i (its image). The second
        // page (i=1) is therefore 6, 7 and 8.
        obj("<< /Type /Pages /Count ${images.size} /Kids [${images.indices.joinToString(" ") { "${3 + 3 * it} 0 R" }}] >>")
        images.forEachIndexed { i, f ->
            val w = sizes[i].outWidth
            val h = sizes[i].outHeight
            // Scales the unit image square to w by h points, so each page is exactly the picture's
            // size.
            val draw = "q $w 0 0 $h 0 0 cm /Im Do Q".toByteArray()
            val jpeg = f.readBytes()
            obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $w $h] /Resources << /XObject << /Im ${5 + 3 * i} 0 R >> >> /Contents ${4 + 3 * i} 0 R >>")
            obj("<< /Length ${draw.size} >>", draw)
            // With DCTDecode the JPEG file's bytes form the image stream as they are.
            obj("<< /Type /XObject /Subtype /Image /Width $w /Height $h /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length ${jpeg.size} >>", jpeg)
        }
        // startxref must hold the byte offset of the xref keyword, so the offset is taken before
        // it is written.
        val xref = out.size()
        // Each xref entry is exactly 20 bytes: a 10-digit offset, a 5-digit generation, the type,
        // spaces and a newline. Entry 0 heads the free list.
        out.write(("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n" + offsets.joinToString("") { "%010d 00000 n \n".format(it) } +
                "trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n").toByteArray())
        pdf.parentFile?.mkdirs()
        // The whole file, every JPEG included, is held in memory before this single write.
        pdf.writeBytes(out.toByteArray())
        return true
    }

    fun clipTextData(context: Context, text: String, label: String) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText(label, text))
    }

    /** A normal-role account (LoginRsp.role 1) may not create or schedule meetings, nor set up its personal room. */
    @get:JvmName("isNormalRoleProp")
    val isNormalRole: Boolean
        get() = MgrDataCache.loginRsp.role == 1

    /**
     * Java sees the property as isNormalRoleProp, so this function keeps the plain name.
     */
    fun isNormalRole() = isNormalRole

    fun callPhone(number: String, activity: Activity) {
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }

    /** A virtual background goes behind the local video, so it needs the meeting's video. */
    fun bSupportVirtualBackground() = com.norravo.meeting.MeetFuncCache.enableVideo

    /**
     * Puts the picture of [tag] behind the local video: "0" is none, n the n-th picture of the
     * assets' v_bg, read from the copy that VirtualBgActivity makes in the cache.
     */
    fun setVirtualBackground(tag: String, activity: Activity) {
        // Tag "3" gives index 2. "0" gives -1, which getOrNull turns into null and so "" (no
        // background). A tag that is not a number throws.
        val index = tag.toInt() - 1
        val name = activity.assets.list("v_bg")?.getOrNull(index)
        com.norravo.crminterface.CRMeetingVideo.setVirtualBackground(
            if (name == null) "" else com.norravo.tool.AndroidTool.getAppCachePath(activity) + "plugins/CRVirtualBackground/Res/" + name
        )
    }

    /** The meeting's alias for its id, kept in the meeting's extra data (ex, JSON); "" = none. */
    fun getConfIDAlias(ex: String): String = try {
        // Text that is not JSON, or JSON without the key, gives "".
        org.json.JSONObject(ex).optString("confIDAlias")
    } catch (e: org.json.JSONException) {
        ""
    }

    fun isScreenLand(res: android.content.res.Resources) =
        res.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE

    fun hasFloatWindowPermission(context: Context) = android.provider.Settings.canDrawOverlays(context)

    /** The meeting offers speech recognition (captions and transcripts). */
    fun supportCaptions() = com.norravo.crminterface.CRMeetingAudio.getCaptionsCfg() != null

    /** The time that [date] names in [pattern], in ms; 0 when it does not parse. */
    fun getStringToDate(date: String, pattern: String): Long =
        try { SimpleDateFormat(pattern, Locale.getDefault()).parse(date)?.time ?: 0 } catch (e: ParseException) { 0 }

    /** A meeting's length from [start] to [end] (seconds), in hours and minutes. */
    fun getDurationTime(context: Context, start: Long, end: Long): String {
        // Whole minutes, rounded down: start 0 and end 5,400 s give 90 minutes, so 1 h 30 min.
        val minutes = ((end - start) / 60).toInt()
        val h = minutes / 60
        val m = minutes % 60
        return when {
            h > 0 && m > 0 -> context.getString(R.string.appointment_duration, h, m)
            // A whole number of hours drops the minutes. Under an hour shows minutes only, 0
            // included.
            h > 0 -> context.getString(R.string.appointment_duration2, h)
            else -> context.getString(R.string.appointment_duration1, m)
        }
    }

    /** Moves [c] to the repeat's next occurrence. */
    private fun nextPeriod(c: Calendar, type: PERIOD_TYPE) {
        when (type) {
            PERIOD_TYPE.PT_EVERY_WEEK -> c.add(Calendar.DAY_OF_YEAR, 7)
            PERIOD_TYPE.PT_EVERY_TWOWEEK -> c.add(Calendar.DAY_OF_YEAR, 14)
            // Calendar clamps month ends: 31 January plus one month is the last day of February,
            // and the later steps go on from that day.
            PERIOD_TYPE.PT_EVERY_MONTH -> c.add(Calendar.MONTH, 1)
            // Steps one day at a time past Saturday and Sunday, so Friday is followed by Monday.
            PERIOD_TYPE.PT_EVERY_WORKDAY -> do c.add(Calendar.DAY_OF_YEAR, 1)
                while (c[Calendar.DAY_OF_WEEK] == Calendar.SATURDAY || c[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY)
            else -> c.add(Calendar.DAY_OF_YEAR, 1)
        }
    }

    /** The time (ms) of the [times]-th occurrence of a repeat of [type] that starts at [start]. */
    fun getPeriodEndTime(start: Long, type: PERIOD_TYPE, times: Int): Long {
        val c = Calendar.getInstance().apply { timeInMillis = start }
        // times 1 gives start itself; 0 or less gives start as well.
        repeat(times - 1) { nextPeriod(c, type) }
        return c.timeInMillis
    }

    /** How many times a repeat of [type] from [start] meets up to [end]'s day (times in ms). */
    fun getPeroidTimes(context: Context, start: Long, end: Long, type: PERIOD_TYPE): Int {
        // The bound is 23:59 of end's day; the seconds and milliseconds stay as they are in end.
        val last = Calendar.getInstance().apply {
            timeInMillis = end
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
        }.timeInMillis
        val c = Calendar.getInstance().apply { timeInMillis = start }
        var times = 0
        // Counts start itself, so weekly from a Monday to the Monday two weeks later gives 3. A
        // start after that bound gives 0.
        while (c.timeInMillis <= last) {
            times++
            nextPeriod(c, type)
        }
        return times
    }

    /** Removes the calendar event made for [info], if any. */
    fun deleteCalendarEvent(info: MeetInfo, context: Context) {
        // No stored id, or one that is not a number, means there is nothing to delete.
        val id = UserConfig.getCalendar(info.pubMeetUrl).toLongOrNull() ?: return
        try {
            context.contentResolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id), null, null)
        } catch (e: Exception) {
            CRLog.w("deleteCalendarEvent: $e")
        }
        // The stored id is cleared even when the delete threw.
        UserConfig.setCalendar(info.pubMeetUrl, "")
    }

    /** Writes [bitmap] as a PNG among the app's pictures and into the gallery; its path. */
    fun saveImgToSystem(bitmap: Bitmap, activity: Activity, showTip: Boolean): String {
        val file = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_${System.currentTimeMillis()}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        }
        // A refused gallery entry or stream throws here instead of returning a path.
        val uri = activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        // The app's own file is written first and then copied, so it exists even when the gallery
        // copy throws.
        activity.contentResolver.openOutputStream(uri)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
        if (showTip) IconToast.getInstance().showToast(R.string.qr_save_success)
        return file.path
    }

    /** Shows a meeting's status (0 not started, 1 in progress, 2 over) in [view]. */
    fun setMeetStatus(status: Int, view: TextView) {
        // Any status other than 1 or 2 shows as not started.
        view.setText(when (status) { 1 -> R.string.meet_status1; 2 -> R.string.meet_status2; else -> R.string.meet_status0 })
        view.setTextColor(view.context.getColor(if (status == 1) R.color.base_color else R.color.text_color_gray1))
    }

    /** The votes of the meeting the user is in. */
    fun startVoteActivity(activity: BaseActivity) = activity.startActivity(VoteActivity::class.java)

    /** The camera button of a bar: on or off, with what a tap does. */
    fun setCameraImgState(view: ImgTextView, status: VSTATUS) {
        // A camera that is still opening counts as on, so the button offers to close it.
        val open = status == VSTATUS.VOPEN || status == VSTATUS.VOPENING
        view.setTopDrawable(if (open) R.drawable.member_cam_on else R.drawable.member_cam_off)
        view.setImgText(view.context.getString(if (open) R.string.meet_cam_close else R.string.meet_cam_open))
    }

    /** The meeting in progress. */
    fun getMeetInfo() = com.norravo.meeting.main.getMeetInfo(MeetingAppImpl.getInstance().context)
}
