/*
 * Checks the dialog that opens and shares a local file: the states it shows while the share
 * starts, that it closes on success and on failure, and that cancelling stops the share. share()
 * enters a meeting, writes a PNG and points the dialog at it. For any name that is not a PNG, it
 * points the dialog at the path with .missing added, where no file exists.
 */
package com.norravo.meeting.kwhiteboard

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingSync
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.ShareState
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartShareDocDialogTest {
    private fun share(name: String): StartShareDocDialog {
        TestApp.enterMeeting()
        val act = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val file = File(act.cacheDir, name)
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return StartShareDocDialog(act).setLocFilePath(if (name.endsWith(".png")) file.path else "$file.missing").also { it.show() }
    }

    @Test
    fun showsTheProgressAndClosesOnSuccess() {
        val dialog = share("plan.png")
        // Runs the main looper one task at a time and records the state text before each task. The
        // LinkedHashSet keeps each text once, in the order first seen.
        val states = LinkedHashSet<String>()
        val looper = shadowOf(Looper.getMainLooper())
        while (!looper.isIdle) {
            states.add(dialog.findViewById<TextView>(R.id.tv_state).text.toString())
            looper.runOneTask()
        }
        assertFalse(dialog.isShowing)
        // One page of the 40 by 30 picture is prepared, and the shared file becomes the meeting's
        // only board, named after the file.
        assertEquals(listOf("Opening the file…", "Uploading 100%", "Preparing page 1 of 1…", "Starting the share…"), states.toList())
        assertEquals("plan.png", CRMeetingSync.getAllBoards().single().docName)
    }

    @Test
    fun closesOnFailureAndCancelStopsTheShare() {
        val failed = share("gone.txt")
        TestApp.idle()
        assertFalse(failed.isShowing)

        val cancelled = share("plan.png")
        // Cancel is tapped right after show, before queued work runs, and the share state returns
        // to SS_NULL.
        cancelled.findViewById<View>(R.id.tv_cancel).performClick()
        TestApp.idle()
        assertFalse(cancelled.isShowing)
        assertEquals(ShareState.SS_NULL, ShareStateMgr.getLocShareState())
    }
}
