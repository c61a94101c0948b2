/*
 * Robolectric test that the feedback screen's send button stays disabled until text is typed. It
 * then sends the trimmed text with the sender's nickname to the server and closes with a thank-you
 * toast.
 */
package com.norravo.meetingmgr

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.norravo.TestApp
import com.norravo.crminterface.StandInServer
import com.norravo.ui_controls.BlueBtn
import com.zrhdjx.Meeting.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    @Test
    fun sendsTheTextOnceThereIsSomeAndCloses() {
        val home = TestApp.signIn("gina")
        home.startActivity(Intent(home, FeedbackActivity::class.java))
        val feedback = TestApp.next<FeedbackActivity>(home)
        val send = feedback.findViewById<BlueBtn>(R.id.tvCommit)
        // The button's useful flag and its clickability both follow the field: false while it is
        // empty, true once it has text.
        assertFalse(send.useful || send.isClickable)
        feedback.findViewById<EditText>(R.id.etFb).setText(" No sound ")
        assertTrue(send.useful && send.isClickable)
        send.performClick()
        TestApp.idle()
        // The last feedback the server received is parsed as JSON. Its Content is the text with
        // the surrounding spaces trimmed, paired with the signed-in nickname.
        val sent = JSONObject(StandInServer.receivedFeedback().last())
        assertEquals("No sound" to "gina", sent.getString("Content") to sent.getString("NickName"))
        assertTrue(feedback.isFinishing)
        assertEquals(feedback.getString(R.string.feedback_tip1), ShadowToast.getTextOfLatestToast())
    }
}
