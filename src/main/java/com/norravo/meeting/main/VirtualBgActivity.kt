/*
 * Lets the user pick a virtual background while a local video preview runs. onCreate fills the
 * selectable thumbnails from the v_bg asset folder, copies those same assets into the app cache
 * under plugins/CRVirtualBackground/Res, and starts the local preview. onDestroy stops that
 * preview and unregisters the meeting callback. The saved selection tag sets the starting
 * highlight, and a later click applies a background and saves the new tag.
 */
package com.norravo.meeting.main

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingVideo
import com.norravo.crminterface.VideoUIView
import com.norravo.crminterface.model.SubCamInfo
import com.norravo.meeting.MeetingBaseActivity
import com.norravo.tool.AndroidTool
import com.norravo.ui_cfgfiles.UserConfig
import com.norravo.ui_common.BusinessUtil
import com.zrhdjx.Meeting.R

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class VirtualBgActivity : MeetingBaseActivity(), View.OnClickListener {

    /**
     * Holds the eight thumbnail views; refreshSelectBg walks this list to move the highlight.
     */
    private var imgViewList = ArrayList<View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_virtual_bg)
        CRMeeting.registerCallback(mMeetingCallback)
        //从assets读取背景图
        val inAsset = this.assets
        val list = inAsset.list("v_bg")
        imgViewList = arrayListOf(findViewById(R.id.vBg0), findViewById<ImageView>(R.id.vBg1), findViewById<ImageView>(R.id.vBg2), findViewById<ImageView>(R.id.vBg3), findViewById<ImageView>(R.id.vBg4), findViewById<ImageView>(R.id.vBg5), findViewById<ImageView>(R.id.vBg6), findViewById<ImageView>(R.id.vBg7))
        // An empty saved tag falls back to "0" for the starting highlight.
        refreshSelectBg(UserConfig.getVirtualBackgroundTag().ifEmpty { "0" })
        // The asset at index 0 goes to vBg1 and the one at index 6 to vBg7, so vBg0 gets no bitmap
        // here, and any assets past the seventh are decoded but not shown. A null listing skips
        // both this loop and the copy below.
        list?.forEachIndexed { index, imgName ->
            val bitmap = inAsset.open("v_bg/$imgName").use { ins -> BitmapFactory.decodeStream(ins) }
            when (index+1) {
                1 -> findViewById<ImageView>(R.id.vBg1).setImageBitmap(bitmap)
                2 -> findViewById<ImageView>(R.id.vBg2).setImageBitmap(bitmap)
                3 -> findViewById<ImageView>(R.id.vBg3).setImageBitmap(bitmap)
                4 -> findViewById<ImageView>(R.id.vBg4).setImageBitmap(bitmap)
                5 -> findViewById<ImageView>(R.id.vBg5).setImageBitmap(bitmap)
                6 -> findViewById<ImageView>(R.id.vBg6).setImageBitmap(bitmap)
                7 -> findViewById<ImageView>(R.id.vBg7).setImageBitmap(bitmap)
            }
        }

        //背景图存入cache目录
        val cacheParentDirectory = File(AndroidTool.getAppCachePath(this@VirtualBgActivity) + "plugins/CRVirtualBackground/Res")
        // If the directory neither exists nor can be created, no assets are copied; an IOException
        // on one file is logged and the loop moves on to the next file.
        if (cacheParentDirectory.exists() || cacheParentDirectory.mkdirs()) {
            list?.forEach { imgName ->
                var ins: InputStream? = null
                var out: OutputStream?=null
                try {
                    ins = inAsset.open("v_bg/$imgName")
                    out= java.io.FileOutputStream(File(AndroidTool.getAppCachePath(this@VirtualBgActivity), "plugins/CRVirtualBackground/Res/$imgName"))
                    copyFile(ins,out)
                } catch (e: IOException) {
                    e.printStackTrace()
                } finally {
                    // Each stream is closed in its own try, so a failing close of the input still
                    // lets the output be closed.
                    try {
                         ins?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                         out?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // setVirtual(true) is applied to the view before the SubCamInfo, which carries camID -1
        // and the local member's term id, is assigned to it.
        val subCamInfo = SubCamInfo().also {
            findViewById<VideoUIView>(R.id.videoView).setVirtual(true)
            it.camID = -1
            it.termID = CRMeetingMember.getMyTermId()
        }
        findViewById<VideoUIView>(R.id.videoView).setSubCamInfo(subCamInfo)
        // Paired with stopLocalSetting in onDestroy.
        CRMeetingVideo.startLocalSetting()
    }

    /**
     * Compares each view's tag, as a string, with the given tag: every match gets the blue outline
     * and all other views lose their background, so when nothing matches no view is highlighted.
     */
    private fun refreshSelectBg(tag:String){
        imgViewList.forEach {
            if(it.tag.toString() == tag){
                it.setBackgroundResource(R.drawable.bg_blue_line)
            }else{
                it.background = null
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; an exception is only logged, so a partly
     * written file can stay in the cache.
     */
    private fun copyFile(ins:InputStream,out:OutputStream){
        try {
            val buf = ByteArray(1024)
            var len: Int
            while (ins.read(buf).also { len = it } != -1) {
                out.write(buf, 0, len)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> {
                finish()
            }
            // When virtual backgrounds are unsupported nothing changes, not even the highlight;
            // otherwise the tag is applied, saved for the next launch and highlighted.
            R.id.vBg0,R.id.vBg1,R.id.vBg2,R.id.vBg3,R.id.vBg4,R.id.vBg5,R.id.vBg6,R.id.vBg7 -> {
                if (BusinessUtil.bSupportVirtualBackground()){
                    BusinessUtil.setVirtualBackground(v.tag.toString(), this@VirtualBgActivity)
                    UserConfig.setVirtualBackgroundTag(v.tag.toString())
                    refreshSelectBg(v.tag.toString())
                }
            }
        }
    }

    /**
     * Undoes the setup from onCreate: the callback registration and the local preview.
     */
    override fun onDestroy() {
        CRMeeting.unregisterCallback(mMeetingCallback)
        CRMeetingVideo.stopLocalSetting()
        super.onDestroy()
    }

    private val mMeetingCallback: CRMeetingCallback = object : CRMeetingCallback() {
        // finish() leads to onDestroy, which undoes the callback registration and the preview.
        override fun beenKickout(operID: Short, reason: String?) {
            finish()
        }
    }
}
