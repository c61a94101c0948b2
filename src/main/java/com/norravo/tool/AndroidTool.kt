package com.norravo.tool

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import java.io.File
import java.io.IOException

object AndroidTool {
    /**
     * A package with no version name gives "".
     */
    fun getVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun getAppName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    /** Looks a resource up by its name in the form "R.string.NAME"; 0 when the build has none. */
    fun getResourceId(context: Context, name: String): Int {
        // "R.string.NAME" splits into R, string and NAME, giving type string and name NAME. A name
        // with fewer than three parts throws.
        val parts = name.split(".")
        return context.resources.getIdentifier(parts[2], parts[1], context.packageName)
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5, which gives 28 px.
     */
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun dip2px(context: Context, dp: Int) = dip2px(context, dp.toFloat())

    fun getSystemVersion(): String = Build.VERSION.RELEASE

    fun CreateUUID(): String = java.util.UUID.randomUUID().toString()

    /** The app's cache folder, ending with "/". */
    fun getAppCachePath(context: Context): String = context.cacheDir.absolutePath + "/"

    /**
     * True when the folder exists or was made. Also false when a file already sits at that path.
     */
    fun checkAndMakeDir(dir: File) = dir.isDirectory || dir.mkdirs()

    /** Copies the asset [asset] to the file [dst]; false when the asset can't be read. */
    fun copyAssert(context: Context, dst: String, asset: String) = try {
        // Overwrites dst. The asset and the file are both closed, even when the copy fails.
        context.assets.open(asset).use { i -> File(dst).outputStream().use { i.copyTo(it) } }
        true
    } catch (e: IOException) {
        false
    }

    /** Total memory in MB. */
    fun getTotalMemory(): Long = memoryInfo(null).totalMem / (1024 * 1024)

    /** Available memory in MB. */
    fun getAvailableMemory(context: Context): Long = memoryInfo(context).availMem / (1024 * 1024)

    private fun memoryInfo(context: Context?): ActivityManager.MemoryInfo {
        val info = ActivityManager.MemoryInfo()
        // Without a context, the app context from MeetingAppImpl is used.
        val ctx = context ?: com.norravo.meeting.MeetingAppImpl.getInstance().context
        (ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        return info
    }

    /** The device's language, e.g. "zh" or "en". */
    fun getLanguage(context: Context): String = context.resources.configuration.locales[0].language

    /** The screen's diagonal in inches. */
    fun deviceScreenSize(context: Context): Double {
        val m = context.resources.displayMetrics
        // Width and height in inches, then the diagonal: 1080/400 and 2340/400 px per inch give
        // about 6.44.
        return Math.hypot(m.widthPixels / m.xdpi.toDouble(), m.heightPixels / m.ydpi.toDouble())
    }

    fun isAppForground(context: Context, packageName: String) =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses?.any {
            it.processName == packageName && it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        } == true

    fun throwable2String(t: Throwable): String = android.util.Log.getStackTraceString(t)
}
