/*
 * Tests InterpreterDialog with interpretation turned on remotely and the local member set as an
 * interpreter from en to zh. As a listener, the member opens the language list, picks Chinese and
 * accepts, which should set the listen channel while the meeting channel stays on. As an
 * interpreter, one tap on the first language label swaps the pair to zh to en. Turning
 * interpretation off remotely must close the dialog.
 */
package com.norravo.meeting.interpreter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingAudio
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.StandInServer
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InterpreterDialogTest {
    @Test
    fun listenerChoosesAChannelAndInterpreterSwapsLanguages() {
        val home = TestApp.enterMeeting()
        StandInServer.remoteInterpretation(1, true)
        StandInServer.remoteSetInterpreter(CRMeetingMember.getMyTermId(), "en", "zh")
        TestApp.idle()
        val dialog = InterpreterDialog(home)
        dialog.show()
        dialog.findViewById<View>(R.id.llSrcLanguage).performClick()
        TestApp.idle()
        val rows = dialog.findViewById<RecyclerView>(R.id.rvLanguage)
        // Original sound comes first, followed by the two languages of the interpreter pair.
        assertEquals(listOf("Original sound", "English", "Chinese"), TestApp.texts(rows))
        // Position 2 is Chinese in the list above.
        rows.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        dialog.findViewById<View>(R.id.llAcceptSrc).performClick()
        CRMeetingAudio.getMyInterpretationChannel().let {
            assertEquals("zh", it.myListenChannel)
            // The meeting channel is still heard alongside the chosen channel.
            assertTrue(it.bListenMeetingChannel)
        }
        assertEquals("Chinese", dialog.findViewById<TextView>(R.id.tvListenLanguage).text.toString())
        dialog.findViewById<View>(R.id.tvInterpreterLanguage1).performClick()
        // A tap on the first language label reverses the member's pair from en to zh into zh to
        // en.
        assertEquals("zh" to "en", CRMeetingAudio.getInterpreter()[CRMeetingMember.getMyTermId()]!!.let { it.from to it.to })
        StandInServer.remoteInterpretation(1, false)
        TestApp.idle()
        assertFalse(dialog.isShowing)
    }
}
