/*
 * Edits the personal room settings and checks they survive a reopen. The first test changes the
 * password, the automatic recording choice, four switches and the microphone and camera buttons,
 * saves with tvRight, then opens the screen again and reads every value back. The second signs out
 * before saving, so the manager refuses and the screen stays open with the reason in a toast. Save
 * replies arrive only after TestApp.idle, so each toast check follows it.
 */
package com.norravo.meetingmgr

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingMgr
import com.norravo.ui_controls.MultiBtnText
import com.norravo.ui_controls.MultiSwitch
import com.norravo.ui_controls.WheelView
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PersonalSettingActivityTest {
    /**
     * Toggled once each and read back after reopening, where the test expects the first off and
     * the other three on.
     */
    private val switches = listOf(R.id.btnAllowShare, R.id.btnWait, R.id.btnWaterMarkPersonal, R.id.btnAutoTrans)

    private fun open(home: Activity): PersonalSettingActivity {
        home.findViewById<View>(R.id.btnPersonal).performClick()
        return TestApp.next(home)
    }

    @Test
    fun savesThePersonalRoomAndShowsItOnReopening() {
        val home = TestApp.myTab("hugo")
        val room = open(home)
        val id = MgrDataCache.loginRsp.personalMeetID.toString()
        assertEquals(id, room.findViewById<TextView>(R.id.tvId).text.toString())
        room.findViewById<View>(R.id.btnCopy).performClick()
        assertEquals(id, (room.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        room.findViewById<View>(R.id.btnPwd).performClick()
        // A three-digit password is refused with a tip when saving, so the four-digit one is
        // entered before the real save.
        room.findViewById<EditText>(R.id.etPwd).setText("123")
        room.findViewById<View>(R.id.tvRight).performClick()
        assertEquals(room.getString(R.string.appointment_pwd_tip), ShadowToast.getTextOfLatestToast())
        room.findViewById<EditText>(R.id.etPwd).setText("1234")
        room.findViewById<View>(R.id.btnAutoRecord).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Wheel position 2 is expected to show as the second automatic recording type label on
        // reopening.
        dialog.findViewById<WheelView>(R.id.wheelType).setSeletion(2)
        dialog.findViewById<View>(R.id.tvConfirm).performClick()
        (switches + R.id.btnMicOpen + R.id.btnCamClose).forEach { room.findViewById<View>(it).performClick() }
        room.findViewById<View>(R.id.tvRight).performClick()
        TestApp.idle()
        assertEquals(room.getString(R.string.appointment_modify_success), ShadowToast.getTextOfLatestToast())
        // A successful save closes the screen.
        assertTrue(room.isFinishing)

        // A second screen opened from the same tab must read back every value saved above.
        val again = open(home)
        assertEquals("1234", again.findViewById<EditText>(R.id.etPwd).text.toString())
        assertEquals(listOf(false, true, true, true), switches.map { again.findViewById<MultiSwitch>(it).getSwitchState() })
        assertEquals(listOf(true, true), listOf(R.id.btnMicOpen, R.id.btnCamClose).map { again.findViewById<MultiBtnText>(it).isSelect() })
        assertTrue(TestApp.texts(again.findViewById(R.id.btnAutoRecord)).contains(again.getString(R.string.appointment_auto_record_type2)))
    }

    @Test
    fun aRefusedSaveSaysWhyAndStays() {
        val room = open(TestApp.myTab("ivan"))
        // Signing out after the screen opened makes the save reach a signed-out manager, whose
        // refusal text is embedded in the fail message.
        CRMeetingMgr.logout()
        room.findViewById<View>(R.id.tvRight).performClick()
        TestApp.idle()
        assertEquals(room.getString(R.string.appointment_modify_fail, room.getString(R.string.MGR_NOT_LOGIN)), ShadowToast.getTextOfLatestToast())
        assertFalse(room.isFinishing)
    }
}
