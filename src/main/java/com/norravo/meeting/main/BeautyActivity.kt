/*
 * Previews the local camera and lets the user tune face-beauty filters, one filter type per
 * button, with a shared seek bar. Button tags hold either TAG_NONE or a numeric filter type;
 * clicking a button loads that type's level into the bar, and moving the bar writes it into
 * beautyBeanMap. updateBeautyParam sends the whole map as JSON to CRMeetingVideo, then
 * updateSelectState reads the engine's params back, so beautyBean and the map follow what the
 * engine reports. onCreate registers the callback and starts local video; onDestroy undoes both.
 */
package com.norravo.meeting.main

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.norravo.crminterface.CRMeeting
import com.norravo.crminterface.CRMeetingCallback
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingVideo
import com.norravo.crminterface.model.SubCamInfo
import com.norravo.meeting.MeetingBaseActivity
import com.norravo.tool.AndroidTool
import com.norravo.ui_common.GsonUtil
import com.norravo.ui_common.bean.BeautyBean
import com.norravo.ui_common.bean.BeautyFilter
import com.zrhdjx.Meeting.R
import kotlinx.android.synthetic.main.activity_beauty.*
import java.io.File
import kotlin.math.roundToInt

class BeautyActivity : MeetingBaseActivity(), View.OnClickListener {
    private var beautyBean: BeautyBean? = null
    /**
     * Set just before the bar is moved from code, so the next onProgressChanged is skipped instead
     * of being taken as user input.
     */
    private var clickToUpdateSb = false
    private val btnList = ArrayList<TextView>()
    private var beautyBeanMap = HashMap<Int, BeautyFilter>()
    /**
     * Tag of the last clicked button; the seek bar listener parses it as the filter type.
     */
    private var curClickTag = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_beauty)


        btnList.addAll(
            arrayListOf(
                tvNone, tvSmooth, tvWhite, tvLipstick,
                tvBlusher, tvThinface, tvBigeye
            )
        )


        //注册信会音视频运行时回调
        CRMeeting.registerCallback(mMeetingCallback)

        videoView.setSubCamInfo(SubCamInfo().apply {
            termID = CRMeetingMember.getMyTermId()
            camID = -1
        })

        //开始展示本地视频
        CRMeetingVideo.startLocalSetting()


        //本地插件目录为插件id
        //美颜文件才从asset拷贝到插件id文件下,美颜文件路径：插件id/Res
        val pluginId = "CRBeauty"
        val pluginPath = AndroidTool.getAppCachePath(this) + "plugins/" + pluginId + "/Res"

        // The folder is created first so that each copy below has a place to write.
        AndroidTool.checkAndMakeDir(File(pluginPath))
        //从asset目录拷贝到插件id目录
        val fromAsset = arrayOf(
            "face_mobile[1.0.0].vnnmodel", "blusher.png", "lookup_custom.png", "lookup_gray.png",
            "lookup_light.png", "lookup_origin.png", "lookup_skin.png", "mouth.png"
        )
        for (item in fromAsset) {
            AndroidTool.copyAssert(this, "$pluginPath/$item", item)
        }


        sbBeauty.max = 100
        sbBeauty.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // A progress of 0 removes the current filter type instead of setting its level to
            // zero.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (clickToUpdateSb) {
                    clickToUpdateSb = false
                    return
                }
                //开始美颜
                updateBeautyParam(curClickTag.toInt(), progress, progress == 0)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }

        })

        for (btn in btnList) {
            btn.setOnClickListener { view ->
                val tag = btn.tag.toString()
                // The none button acts only when it was not already current: it hides the bar and
                // stops the engine.
                if (tag == TAG_NONE) {
                    if (curClickTag != tag) {
                        groupSb.visibility = View.GONE
                        stopBeauty(true)
                    }
                } else {
                    groupSb.visibility = View.VISIBLE
                    tvBeauty.text = btn.text
                    val type = view.tag.toString().toInt()
                    // Stored levels are scaled to the bar's 0 to 100 range, with types 4 and 5
                    // divided by their smaller caps; for type 4 a stored 0.03 gives 3 / 0.05 = 60.
                    var level = getBeautyLevel(type) * 100
                    if (type == 4) {
                        level /= 0.05
                    } else if (type == 5) {
                        level /= 0.2
                    }
                    // The flag is set only when the progress really changes, since SeekBar does
                    // not call the listener for an unchanged value and a leftover flag would
                    // swallow the next real drag.
                    if (level.roundToInt() != sbBeauty.progress) {
                        clickToUpdateSb = true
                        sbBeauty.progress = level.roundToInt()
                    }
                }

                curClickTag = tag
            }
        }


        // If beauty is already running, its current filters are restored into the buttons;
        // otherwise the UI is reset without stopping the engine.
        if (CRMeetingVideo.isBeautyStarted()) {
            updateSelectState()
        } else {
            stopBeauty(false)
        }

    }

    /**
     * Parses the engine's JSON params into beautyBean, rebuilds beautyBeanMap from its filters,
     * and selects each filter's button while unselecting none. Empty or unparsable params reset
     * the UI without stopping the engine.
     */
    private fun updateSelectState() {
        val params = CRMeetingVideo.getBeautyParams()
        if (params == null || params.isEmpty()) {
            stopBeauty(false)
            return
        }

        beautyBean = GsonUtil.gsonToBean(params, BeautyBean::class.java)
        if (beautyBean == null) {
            stopBeauty(false)
            return
        }


        beautyBeanMap.clear()
        for (beauty in beautyBean!!.filters) {
            beautyBeanMap[beauty.type] = BeautyFilter(beauty.level, beauty.type)
            for (btn in btnList) {
                if (btn.tag.toString() == TAG_NONE) {
                    btn.isSelected = false
                } else if (btn.tag.toString() == beauty.type.toString()) {
                    btn.isSelected = true
                }
            }
        }
    }

    private fun updateBeautyParam(type: Int, level: Int, isDelete: Boolean) {
        // Turns bar progress into a level: 60 becomes 0.6, which type 4 scales to 0.03 and type 5
        // to 0.12, while other types keep 0.6.
        var l = level * 1.00 / 100

        if (isDelete) {
            beautyBeanMap.remove(type)
        } else {
            if (type == 4) {
                l *= 0.05
            } else if (type == 5) {
                l *= 0.2
            }
            if (beautyBeanMap.containsKey(type)) {
                beautyBeanMap[type]!!.level = l
            } else {
                beautyBeanMap[type] = BeautyFilter(l, type)
            }
        }
        // Removing the last filter stops the engine, as there is nothing left to send.
        if (beautyBeanMap.isEmpty()) {
            stopBeauty(true)
            updateSelectState()
            return
        }
        // A fresh BeautyBean is built from copies of the map entries and sent as JSON, starting
        // the engine if it is not running yet.
        val list = ArrayList<BeautyFilter>()
        val beauty = BeautyBean(list)
        for (item in beautyBeanMap) {
            list.add(BeautyFilter(item.value.level, item.value.type))
        }
        if (CRMeetingVideo.isBeautyStarted()) {
            CRMeetingVideo.updateBeautyParams(GsonUtil.gsonString(beauty))
        } else {
            CRMeetingVideo.startBeauty(GsonUtil.gsonString(beauty))
        }

        updateSelectState()
    }

    /**
     * Returns the level for a type from the last parsed beautyBean, or 0.0 when there is no bean
     * or the type is absent.
     */
    private fun getBeautyLevel(type: Int): Double {
        if (beautyBean != null) {
            for (item in beautyBean!!.filters) {
                if (type == item.type) {
                    return item.level
                }
            }
        }
        return 0.0
    }

    /**
     * Clears local filter state and selects only the none button; the engine is stopped only when
     * stopEngine is true.
     */
    private fun stopBeauty(stopEngine: Boolean) {
        beautyBean = null
        beautyBeanMap.clear()
        for (btn in btnList) {
            btn.isSelected = btn.tag.toString() == TAG_NONE
        }
        if (stopEngine)
            CRMeetingVideo.stopBeauty()
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> {
                finish()
            }
        }
    }

    /**
     * Stops the local video and unregisters the callback before the base class tears down.
     */
    override fun onDestroy() {

        //停止展示本地视频
        CRMeetingVideo.stopLocalSetting()
        //注销信会音视频运行时回调
        CRMeeting.unregisterCallback(mMeetingCallback)
        super.onDestroy()
    }

    private val mMeetingCallback: CRMeetingCallback = object : CRMeetingCallback() {
        override fun beenKickout(operID: Short, reason: String) {
            finish()
        }
    }

    companion object {
        private const val TAG_NONE = "none"
    }
}
