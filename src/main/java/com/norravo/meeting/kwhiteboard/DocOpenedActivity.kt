/*
 * Lists every board that CRMeetingSync reports in a FileRvAdapter. Picking one makes it the
 * meeting's current sub-tab through CRMeetingSync and closes the screen.
 */
package com.norravo.meeting.kwhiteboard

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.norravo.crminterface.CRMeetingSync
import com.norravo.meeting.main.FileRvAdapter
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R
import kotlinx.android.synthetic.main.activity_doc_list.*

/** The share menu's opened documents: the meeting's boards and documents; a tap shows that one. */
class DocOpenedActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns before any layout is set when checkEnvironment fails, so the synthetic views
        // below are never reached then.
        if (!checkEnvironment()) return
        setContentView(R.layout.activity_doc_list)
        tvTitle.setText(R.string.share_opened_doc)
        rvDoc.layoutManager = LinearLayoutManager(this)
        rvDoc.adapter = FileRvAdapter(this) {
            CRMeetingSync.setCurrentSubTab(it)
            finish()
        }.apply { setData(CRMeetingSync.getAllBoards()) }
    }

    // Only the back button is handled; other clicks do nothing.
    override fun onClick(v: View?) {
        if (v?.id == R.id.ivBack) finish()
    }
}
