/*
 * Opens MeetingShareDialog from an entered meeting and checks where each row leads. The rows cover
 * screen sharing, a new whiteboard after the annotate choice, picking a photo once image reading
 * is granted, the two net disks and the opened documents. A last test shows that a running remote
 * share, or a hidden UI parameter, keeps the menu from sharing. Results are read from
 * ShareStateMgr's main tab, DocBoardControl.markModel and the activities started from home.
 */
package com.norravo.meeting.main

import android.Manifest
import android.content.Intent
import android.view.View
import com.norravo.TestApp
import com.norravo.crminterface.CRMeetingLogin
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.StandInServer
import com.norravo.crminterface.model.FIXED_TABTYPE_DEF
import com.norravo.meeting.MeetingAppImpl
import com.norravo.meeting.UI_PARAMS
import com.norravo.meeting.kwhiteboard.DocBoardControl
import com.norravo.meeting.kwhiteboard.DocOpenedActivity
import com.norravo.meeting.kwhiteboard.NetdiskActivity
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MeetingShareDialogTest {
    private lateinit var home: BaseActivity

    @Before
    fun enter() {
        home = TestApp.enterMeeting()
    }

    private fun tap(id: Int) {
        // A new dialog is built for each tap, so a menu dismissed by an earlier choice is never
        // reused.
        MeetingShareDialog(home).apply { show() }.findViewById<View>(id).performClick()
        TestApp.idle()
    }

    private fun choose(id: Int) {
        // Clicks inside whatever dialog the row opened last, such as the annotate-mode choice.
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        TestApp.idle()
    }

    private fun mainTab() = ShareStateMgr.getCurMainTab().localID

    @Test
    fun sharesTheScreen() {
        tap(R.id.tvPhone)
        assertEquals(FIXED_TABTYPE_DEF.FIXED_SCREEN_SHARE.value(), mainTab())
    }

    @Test
    fun sharesANewWhiteboardAfterTheAnnotateChoice() {
        tap(R.id.tvWb)
        choose(R.id.tvMarkAlone)
        assertEquals(FIXED_TABTYPE_DEF.FIXED_BOARD_WB.value(), mainTab())
        // tvMarkAlone leaves markModel at 1, while tvMarkTogether in the photo test leaves it at
        // 0.
        assertEquals(1, DocBoardControl.markModel)
    }

    @Test
    fun picksAPhotoOnceThePictureReadingIsAllowed() {
        tap(R.id.tvPhoto)
        choose(R.id.tvMarkTogether)
        // Before permission is granted, the request started has code 164 and is not a picker.
        // After READ_MEDIA_IMAGES is granted, the same taps start ACTION_PICK with code 10.
        val asked = shadowOf(home).nextStartedActivityForResult
        assertEquals(164, asked.requestCode)
        assertNotEquals(Intent.ACTION_PICK, asked.intent.action)
        shadowOf(home.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        tap(R.id.tvPhoto)
        choose(R.id.tvMarkTogether)
        val pick = shadowOf(home).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals(10, pick.requestCode)
        assertEquals(0, DocBoardControl.markModel)
    }

    @Test
    fun opensTheNetDisksAndTheOpenedDocuments() {
        // Both net-disk rows open NetdiskActivity and tvDocOpened opens DocOpenedActivity;
        // nextStartedActivity pops one intent per row.
        for ((row, screen) in listOf(R.id.tvCompany to NetdiskActivity::class, R.id.tvPersonal to NetdiskActivity::class,
                R.id.tvDocOpened to DocOpenedActivity::class)) {
            tap(row)
            assertEquals(screen.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun aRunningShareAndHiddenRowsKeepTheMenuFromSharing() {
        StandInServer.remoteShareScreen(StandInServer.remoteEnter(CRMeetingLogin.getMeetingID(), "bob", false))
        TestApp.idle()
        // While Bob's screen share runs, tvWb only shows meet_share_tip1 and the share menu is
        // still the latest dialog.
        tap(R.id.tvWb)
        assertEquals(home.getString(R.string.meet_share_tip1), ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog() is MeetingShareDialog)
        MeetingAppImpl.getInstance().setUIParam(UI_PARAMS.share_screen, "hide")
        try {
            val menu = MeetingShareDialog(home).apply { show() }
            assertEquals(View.GONE, menu.findViewById<View>(R.id.tvPhone).visibility)
        } finally {
            MeetingAppImpl.getInstance().setUIParam(UI_PARAMS.share_screen, "")
        }
    }
}
