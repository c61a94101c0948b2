/*
 * Draws a signature on SignatureActivity and confirms it. The test then follows the picture to the
 * conference net disk and onto the board's current page as an image element.
 */
package com.norravo.meeting.kwhiteboard

import android.view.MotionEvent
import android.view.View
import com.norravo.TestApp
import com.norravo.crminterface.CRFileTransfer
import com.norravo.crminterface.model.NETDISK_TYPE
import com.norravo.crminterface.model.WBImageElement
import com.norravo.ui_common.LiveDataBus
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SignatureActivityTest {
    @Test
    fun signatureIsSentAndReachesTheBoard() {
        Boards.open()
        var sent: HashMap<*, *>? = null
        // LiveData hands a new observer the value it already holds, so sent is reset to count only
        // what the confirm posts.
        LiveDataBus.getLiveDataBus().with("SIGNATURE_IMG", HashMap::class.java).observeForever { sent = it }
        sent = null
        val act = Robolectric.buildActivity(SignatureActivity::class.java).setup().get()
        val pad = act.findViewById<View>(R.id.handwriteView)
        // A down, a move and an up on the pad draw one stroke, so there is something to confirm.
        Boards.touch(pad, MotionEvent.ACTION_DOWN, 50f, 50f)
        Boards.touch(pad, MotionEvent.ACTION_MOVE, 250f, 120f)
        Boards.touch(pad, MotionEvent.ACTION_UP, 300f, 60f)
        act.findViewById<View>(R.id.btnConfirm).performClick()
        TestApp.idle()
        assertTrue(act.isFinishing)
        // The posted map carries the saved picture's path under filePath, and that file's name is
        // then looked up on the conference disk.
        val path = sent!!["filePath"] as String
        assertTrue(CRFileTransfer.getNetDiskFiles(NETDISK_TYPE.NDISK_CONF).contains(File(path).name))

        // the document board page puts it on its current page
        assertEquals(path, (Boards.served().single() as WBImageElement).path)
    }
}
