/*
 * Opens the member picker with the local member and one remote member, ticks the second row,
 * confirms, and checks that the listener receives that member.
 */
package com.norravo.meeting.kwhiteboard

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingParameter
import com.norravo.crminterface.StandInServer
import com.norravo.crminterface.model.LocMemberData
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelectMemberDialogTest {
    @Test
    fun listsTheMembersAndOneIsChosen() {
        Boards.open()
        val bob = StandInServer.remoteEnter(CRMeetingParameter.GetMeetingID(), "bob", false)
        TestApp.idle()
        var chosen: LocMemberData? = null
        val dialog = SelectMemberDialog(Boards.activity).setSelectListener { chosen = it }
        dialog.show()
        TestApp.idle()
        val list = dialog.findViewById<RecyclerView>(R.id.rvList)
        // Rows are read in list order: the local member comes first, then the member who joined.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("anna", "bob"), rows.map { it.findViewById<TextView>(R.id.tvName).text.toString() })
        rows[1].findViewById<View>(R.id.ivSelect).performClick()
        // The ticked member reaches the listener through the confirm item.
        dialog.findViewById<View>(R.id.tvSelect).performClick()
        assertEquals(bob, chosen!!.termId)
    }
}
