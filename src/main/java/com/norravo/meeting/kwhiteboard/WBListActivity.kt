/*
 * Shows the whiteboard descriptions held in DocBoardControl.wbDecs in a four-column vertical grid
 * and closes the screen when an item is tapped; the grid is filled once in onCreate.
 */
package com.norravo.meeting.kwhiteboard

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R
import kotlinx.android.synthetic.main.activity_wb_list.*

class WBListActivity : BaseActivity(), View.OnClickListener {


    private val mAdapter: WBListAdapter by lazy {
        WBListAdapter(this) { wID ->
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the environment check fails, onCreate returns before any layout is set, so none of
        // the layout's views are touched.
        if (!super.checkEnvironment()) {
            return
        }
        setContentView(R.layout.activity_wb_list)
        rvWBList.adapter = mAdapter
        rvWBList.layoutManager = GridLayoutManager(this, 4, RecyclerView.VERTICAL, false)
        mAdapter.setData(DocBoardControl.wbDecs)
    }


    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.tvCancel -> finish()
            else -> {}

        }
    }
}
