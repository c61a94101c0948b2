/*
 * Shows a bottom-anchored menu of share sources (screen, opened documents, company and personal
 * net disks, whiteboard, photo album) and starts the one the user picks. Callers set two flags
 * through the chaining setters isProjectionCodeMode and noLogin, and init reads them when deciding
 * which entries stay visible. init applies feature switches, projection mode, meeting info and
 * then UI parameters, so the later hides win. onClick launches a screen, opens a MarkSelectDialog,
 * or refuses while a local share is already running, and dismiss clears the projection flag.
 */
package com.norravo.meeting.main

import android.view.View
import android.widget.TextView

import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.NETDISK_TYPE
import com.norravo.crminterface.model.ShareState
import com.norravo.meeting.MeetFuncCache
import com.norravo.meeting.MeetingAppImpl
import com.norravo.meeting.UI_PARAMS
import com.norravo.meeting.kwhiteboard.DocOpenedActivity
import com.norravo.meeting.kwhiteboard.MarkSelectDialog
import com.norravo.meeting.kwhiteboard.NetdiskActivity
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.PermissionManager
import com.norravo.ui_common.selectImage
import com.norravo.ui_controls.BaseActivity
import com.norravo.ui_controls.BaseDialog
import com.zrhdjx.Meeting.R

/**
 * The id array passed to BaseDialog names the same seven views that onClick switches on.
 */
class MeetingShareDialog(activity: BaseActivity) : BaseDialog(
    R.layout.dialog_meeting_share, intArrayOf(
        R.id.tvDocOpened, R.id.tvCancel,  R.id.tvPhone, R.id.tvCompany, R.id.tvPersonal, R.id.tvWb, R.id.tvPhoto), width = 350.0, fromBottom = true, activity = activity) {

    /**
     * When true, the whiteboard, photo, both net disk and opened-doc entries are hidden; dismiss
     * resets it to false, so each showing must set it again.
     */
    private var isProjectionCodeMode: Boolean = false

    override fun init() {
        // Feature switches run first and only hide entries; nothing later in init makes tvPhone or
        // tvPhoto visible again.
        if (!MeetFuncCache.enableScreenShare)
            findViewById<TextView>(R.id.tvPhone).visibility = View.GONE
        if (!MeetFuncCache.enableDoc)
            findViewById<TextView>(R.id.tvPhoto).visibility = View.GONE
        if (isProjectionCodeMode) {
            findViewById<TextView>(R.id.tvWb).visibility = View.GONE
            findViewById<TextView>(R.id.tvPhoto).visibility = View.GONE
        }
        // A non-empty configured label replaces the layout text of the company disk entry, while
        // an empty one keeps the layout text.
        val resCompany = MeetingAppImpl.getInstance().getUIParamLanStr(UI_PARAMS.share_company_disk)
        if(resCompany.isNotEmpty()) findViewById<TextView>(R.id.tvCompany).text = resCompany
        // Each net disk entry is set explicitly to VISIBLE or GONE: it needs the meeting info
        // value to be exactly "true", a logged-in user and no projection mode, and any other
        // returned value hides it.
        if (CRMeetingMember.getMeetInfo("comp_net_disk") == "true" && !mNoLogin && !isProjectionCodeMode) {
            findViewById<TextView>(R.id.tvCompany).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvCompany).visibility = View.GONE
        }
        if (CRMeetingMember.getMeetInfo("user_net_disk") == "true" && !mNoLogin && !isProjectionCodeMode) {
            findViewById<TextView>(R.id.tvPersonal).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvPersonal).visibility = View.GONE
        }
        // Outside projection mode tvDocOpened is forced VISIBLE, so only the UI parameter check
        // below can still hide it.
        if (isProjectionCodeMode) {
            findViewById<TextView>(R.id.tvDocOpened).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tvDocOpened).visibility = View.VISIBLE
        }
        // UI parameter hides come last so they override any VISIBLE set above; for example, a
        // company disk enabled in meeting info is still hidden when share_company_disk is marked
        // hidden.
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.share_screen)) findViewById<TextView>(R.id.tvPhone).visibility = View.GONE
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.share_opened_doc)) findViewById<TextView>(R.id.tvDocOpened).visibility = View.GONE
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.share_company_disk)) findViewById<TextView>(R.id.tvCompany).visibility = View.GONE
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.share_person_disk)) findViewById<TextView>(R.id.tvPersonal).visibility = View.GONE
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.share_white_board)) findViewById<TextView>(R.id.tvWb).visibility = View.GONE
        if (MeetingAppImpl.getInstance().isUIParamHide(UI_PARAMS.share_album)) findViewById<TextView>(R.id.tvPhoto).visibility = View.GONE
    }

    /**
     * Chaining setter whose value only matters if it is set before init reads it.
     */
    fun isProjectionCodeMode(projectionCodeMode: Boolean): MeetingShareDialog {
        isProjectionCodeMode = projectionCodeMode
        return this
    }

    /**
     * Unlike the projection flag, dismiss does not clear this one.
     */
    private var mNoLogin = false

    fun noLogin(noLogin: Boolean): MeetingShareDialog {
        mNoLogin = noLogin
        return this
    }

    /**
     * Every branch falls through to dismiss() at the end, except the three share-state refusals,
     * which return early and leave the dialog open.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tvCompany -> {
                // The disk type is set statically before the activity launches, and this value is
                // the only difference between the two disk entries.
                NetdiskActivity.setSelectType(NETDISK_TYPE.NDISK_COMPANY)
                startActivity(NetdiskActivity::class.java)
            }
            R.id.tvDocOpened -> {
                startActivity(DocOpenedActivity::class.java)
            }
            R.id.tvPersonal -> {
                NetdiskActivity.setSelectType(NETDISK_TYPE.NDISK_USER)
                startActivity(NetdiskActivity::class.java)
            }
            R.id.tvPhone -> {
                // Screen, photo and whiteboard sharing all require that no local share is in
                // progress (state SS_NULL).
                if (ShareStateMgr.getLocShareState() != ShareState.SS_NULL) {
                    IconToast.getInstance().showToast(getString(R.string.meet_share_tip1))
                    return
                } else {
                    ShareStateMgr.startShareScreen()
                }
            }
            R.id.tvPhoto -> {
                if (ShareStateMgr.getLocShareState() != ShareState.SS_NULL) {
                    IconToast.getInstance().showToast(getString(R.string.meet_share_tip1))
                    return
                } else {
                    // The listener runs after this dialog has already been dismissed and uses the
                    // captured activity; both mark choices lead to the same action here.
                    MarkSelectDialog(activity).setListener {
                        when (it) {
                            R.id.tvMarkAlone, R.id.tvMarkTogether -> {
                                // When isSdkIntMoreThan32 reports true, the media-images
                                // permission is requested instead of the external storage read
                                // permission.
                                var sysPermission = PermissionManager.READ_EXTERNAL_STORAGE
                                if (PermissionManager.getInstance().isSdkIntMoreThan32()) {
                                    sysPermission = PermissionManager.READ_MEDIA_IMAGES
                                }
                                // The image picker opens only when applySDKPermissions returns
                                // true; otherwise the listener does nothing more.
                                if (activity.applySDKPermissions(sysPermission, 164)) {
                                    selectImage(activity, 10)
                                }
                            }
                        }
                    }.show()
                }
            }
            R.id.tvWb -> {
                if (ShareStateMgr.getLocShareState() != ShareState.SS_NULL) {
                    IconToast.getInstance().showToast(getString(R.string.meet_share_tip1))
                    return
                } else {
                    MarkSelectDialog(activity).setListener {
                        when (it) {
                            R.id.tvMarkAlone, R.id.tvMarkTogether -> {
                                run {
                                    // Starts a new whiteboard share whichever mark option was
                                    // picked.
                                    ShareStateMgr.startShareNewWB()
                                }
                            }
                        }
                    }.show()
                }
            }
        }
        dismiss()
    }



    /**
     * Clears projection mode so that a reused instance shows the full menu unless the caller sets
     * the flag again.
     */
    override fun dismiss() {
        isProjectionCodeMode = false
        super.dismiss()
    }
}
