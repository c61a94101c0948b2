/*
 * Shows a ShareDialog for a scheduled meeting and reads the send intent it starts. The invitation
 * text must contain the inviter, subject, ID, link and start time. With a bitmap path set, a PNG
 * file's URI is sent as a stream instead.
 */
package com.norravo.meetingmgr

import android.content.Intent
import android.net.Uri
import android.view.View
import com.norravo.TestApp
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
class ShareDialogTest {
    private fun share(home: BaseActivity, dialog: ShareDialog): Intent {
        dialog.show()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvShare).performClick()
        // The started intent is a chooser that wraps the real send intent in EXTRA_INTENT.
        return shadowOf(home).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    @Test
    fun sendsTheInvitationOrThePictureToTheShareSheet() {
        val home = TestApp.signIn() as BaseActivity
        val info = scheduleMeeting("Retro")
        val text = share(home, ShareDialog(home).setShareInfo(info, "anna").showMeetTime(true)).getStringExtra(Intent.EXTRA_TEXT)!!
        val start = SimpleDateFormat(home.getString(R.string.detail_fromat)).format(info.startTime * 1000)
        assertTrue(listOf("anna", "Retro", info.ID.toString(), info.pubMeetUrl, start).all { it in text })

        // One byte is enough, since only the type and URI of the send intent are checked.
        val picture = File(home.filesDir, "qr.png").apply { writeBytes(ByteArray(1)) }
        val send = share(home, ShareDialog(home).setShareInfo(info, "anna").setShareBitmapPath(picture.path))
        assertEquals("image/png", send.type)
        assertTrue(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.toString().endsWith("qr.png"))
    }
}
