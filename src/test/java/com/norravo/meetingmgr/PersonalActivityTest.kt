/*
 * Opens the account screen from the "my" tab. It checks that the account and nickname rows each
 * show their label followed by the signed-in name, and that the nickname row opens
 * ChangeNameActivity with the current name already in its field.
 */
package com.norravo.meetingmgr

import android.view.View
import android.widget.EditText
import com.norravo.TestApp
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PersonalActivityTest {
    @Test
    fun showsTheAccountAndOpensTheNickname() {
        val home = TestApp.myTab("frank")
        home.findViewById<View>(R.id.llMy).performClick()
        val personal = TestApp.next<PersonalActivity>(home)
        assertEquals(listOf(personal.getString(R.string.login_account), "frank"), TestApp.texts(personal.findViewById(R.id.btnAccount)))
        assertEquals(listOf(personal.getString(R.string.join_nickname), "frank"), TestApp.texts(personal.findViewById(R.id.btnNickname)))
        personal.findViewById<View>(R.id.btnNickname).performClick()
        assertEquals("frank", TestApp.next<ChangeNameActivity>(personal).findViewById<EditText>(R.id.etName).text.toString())
    }
}
