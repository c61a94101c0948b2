/*
 * Shows the files of the net disk named by the companion's selectType, each wrapped as a
 * DocumentBean. A tap starts sharing that file by the disk type's value and the file's name, then
 * closes.
 */
package com.norravo.meeting.kwhiteboard

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.norravo.crminterface.CRFileTransfer
import com.norravo.crminterface.ShareStateMgr
import com.norravo.crminterface.model.NETDISK_TYPE
import com.norravo.meeting.main.DocumentRvAdapter
import com.norravo.ui_common.bean.DocumentBean
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R
import kotlinx.android.synthetic.main.activity_doc_list.*

/** The company or the personal net disk (setSelectType before it starts): a tap shares that file. */
class NetdiskActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Static, so a type set once stays for later opens until changed; the company disk is the
         * default.
         */
        private var selectType = NETDISK_TYPE.NDISK_COMPANY

        fun setSelectType(type: NETDISK_TYPE) {
            selectType = type
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!checkEnvironment()) return
        setContentView(R.layout.activity_doc_list)
        // Read once so the title, the file list and the share call all use the same type, even if
        // setSelectType is called meanwhile.
        val type = selectType
        tvTitle.setText(if (type == NETDISK_TYPE.NDISK_USER) R.string.share_person_disk else R.string.share_company_disk)
        rvDoc.layoutManager = LinearLayoutManager(this)
        rvDoc.adapter = DocumentRvAdapter(this) {
            ShareStateMgr.startShareNetFile(type.value(), it.name)
            finish()
        }.apply { setData(CRFileTransfer.getNetDiskFiles(type).map { DocumentBean(it, true) }) }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.ivBack) finish()
    }
}
