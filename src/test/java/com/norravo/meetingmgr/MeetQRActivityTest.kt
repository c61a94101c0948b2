/*
 * Checks the QR screen for a scheduled meeting by decoding what it draws, so the test compares the
 * link itself rather than the image. The screen takes its meeting from the static
 * MeetQRActivity.meetInfo, which must be set before open. Native graphics mode gives the bitmap
 * real pixels that a reader can decode.
 */
package com.norravo.meetingmgr

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.norravo.TestApp
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MeetQRActivityTest : ScreenTest() {
    @Test
    fun showsTheLinkAsAQRCodeThatSavesAndShares() {
        val home = TestApp.signIn()
        val info = scheduleMeeting("Retro")
        MeetQRActivity.meetInfo = info
        val qr = open(home, MeetQRActivity::class.java)

        assertEquals(info.pubMeetUrl, qrText(qr))
        assertTrue(TestApp.texts(qr.window.decorView).containsAll(listOf("Retro", qr.getString(R.string.qr_meet_id, info.ID))))

        qr.findViewById<View>(R.id.btnSave).performClick()
        // Saving first asks for READ_MEDIA_IMAGES, and the grant is delivered by calling
        // onRequestPermissionsResult by hand with the recorded request code.
        val asked = shadowOf(qr).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES), asked.requestedPermissions.toList())
        qr.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(qr.getString(R.string.qr_save_success), ShadowToast.getTextOfLatestToast())
        // The picture is inserted into the shared image collection through the content resolver,
        // and a file is also written under the app's pictures folder.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(qr.contentResolver).insertStatements.last().uri)
        val picture = qr.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.single()
        // Bytes 1 to 3 of a PNG file read "PNG", after the leading signature byte.
        assertEquals("PNG", String(picture.readBytes(), 1, 3))

        qr.findViewById<View>(R.id.ivShare).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is ShareDialog)

        // a meeting whose link has not been loaded yet gets it from the manager
        MeetQRActivity.meetInfo = fetchMeeting(info.ID).first.apply { pubMeetUrl = "" }
        val later = open(home, MeetQRActivity::class.java)
        TestApp.idle()
        assertEquals(info.pubMeetUrl, qrText(later))
    }

    /**
     * Copies the ImageView's bitmap into an ARGB int array, wraps it as a luminance source and
     * decodes it with ZXing's QRCodeReader.
     */
    private fun qrText(qr: MeetQRActivity): String {
        val bitmap = (qr.findViewById<ImageView>(R.id.ivQR).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // decode throws when no code is found, which fails the calling test.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }
}
