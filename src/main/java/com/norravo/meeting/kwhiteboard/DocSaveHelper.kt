/*
 * Draws each whiteboard page into a bitmap on a background thread, in layers: a white fill, then
 * the page image if it has one, then its elements. Each page is either saved to the gallery as a
 * JPEG, or written as a cached JPEG and all pages are merged into one PDF. Results are posted to
 * mainhandler, where saveFileFinished shows a toast or passes the PDF to sharePdf to share, upload
 * or open it. saveDoc stores the activity and listener in shared fields that saveFinished reads
 * and clears, so starting a second save before the first ends replaces both.
 */
package com.norravo.meeting.kwhiteboard

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.widget.Toast
import com.norravo.crminterface.CRMeetingMember
import com.norravo.crminterface.CRMeetingParameter
import com.norravo.crminterface.model.DocImgModel
import com.norravo.crminterface.model.MEET_OPTID_DEF
import com.norravo.crminterface.model.PageData
import com.norravo.crminterface.model.WhiteBoardDescribe
import com.norravo.meeting.settings.MeetingOption
import com.norravo.meetingmgr.MgrDataCache
import com.norravo.tool.CRLog
import com.norravo.ui_common.BusinessUtil
import com.norravo.ui_common.FileUploader
import com.norravo.ui_common.IconToast
import com.norravo.ui_common.PermissionManager
import com.norravo.ui_common.UITool
import com.norravo.ui_common.openLocFile
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import kotlin.concurrent.thread
import org.json.JSONException
import org.json.JSONObject

object DocSaveHelper {
    /**
     * Set by saveDoc and cleared by saveFinished; the later callbacks check it for null, so
     * results arriving after completion skip their UI work.
     */
    var baseActivity:BaseActivity? = null
    /**
     * Handler() binds to the looper of the thread that first touches this object; results posted
     * here show toasts and dialogs, so that thread needs to be the UI thread.
     */
    val mainhandler = Handler()
    /**
     * Replaced on every saveDoc call and run by saveFinished after success and failure alike; it
     * receives no result flag.
     */
    private var mListener: () -> Unit = {}

    /**
     * Passing this as saveTermID draws every element; any other value keeps only elements whose
     * eID.ownerID equals it.
     */
    const val ALL_TERMID: Short = -1
    const val FILE_TYPE_PDF = 0
    const val FILE_TYPE_JPG = 1
    const val SAVE_TYPE_NONE = -1//不分享、不保存到服务器
    const val SAVE_TYPE_SHARE = 0 //分享
    const val SAVE_TYPE_UPLOAD = 1 //上传到服务器
    const val SAVE_TYPE_LOCVIEW = 2 //本地打开
    //fileType:FILE_TYPE_PDF
    // 或者 FILE_TYPE_JPG
    //shareType:
    // pdf:0：本地分享，1：上传，2：本地打开
    // jpg:保存到相册
    fun saveDoc(doc: WhiteBoardDescribe,
                activity: BaseActivity,
                saveTermID:Short,
                fileType:Int,//文件类型，1：jpg，0：pdf
                shareType:Int,//保存类型
                fileName:String,
                listener: () -> Unit = {}) {

        CRLog.i("saveDoc fileType:$fileType fileName:$fileName")
        mListener = listener
        baseActivity = activity
        // Options are refreshed before OPTID_WB_SAVE is read; the host may save even with that
        // option off, and a refusal returns without calling the listener.
        MeetingOption.updateOptionState()
        if(!MeetingOption.getOption(MEET_OPTID_DEF.OPTID_WB_SAVE)
            && !CRMeetingMember.IsHost()
        ){
            IconToast.getInstance().showToast(activity.getString(R.string.not_permission))
            return
        }
        // On API 23 to 28, saving to the gallery needs runtime storage permission; if it is
        // missing, it is requested and the call ends with nothing saved and no listener call, so
        // saveDoc must be called again.
        if(fileType == FILE_TYPE_JPG && Build.VERSION.SDK_INT>=23 && Build.VERSION.SDK_INT < 29){
            var checkPermission = PermissionManager.STORATION_PERMISSION
            if(!activity.checkPermission(checkPermission)){
                activity.applyHWSpecialPermission(checkPermission[0], 167)
                return
            }
        }
        // The page list is copied before the thread starts, so pages added to doc afterwards are
        // not rendered.
        val width = doc.width
        val height = doc.height
        val wID = doc.wID
        val pageDatas = java.util.ArrayList<PageData>()
        pageDatas.addAll(doc.pageDatas)

        thread {
            var bitmap: Bitmap
            val imgFiles = java.util.ArrayList<File>()
            var saveImgSuccess = true
            pageDatas.forEach {pageData ->
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val c = Canvas(bitmap)
                c.drawColor(Color.WHITE)
                // If the page image still cannot be loaded after this, the page is saved without
                // it and the warning logs the download check.
                pageData.preDownloadFile(true)
                if(!TextUtils.isEmpty(pageData.imgResourceID)){//draw img
                    val docImgModel = DocImgModel()
                    if(docImgModel.init(pageData.imgFilePath)){
                        docImgModel.drawImg(c, 1f)
                    }else{
                        CRLog.w("saveDoc DocImgModel init fail， pageNo:${pageData.pageNo}, checkFilesDownload:${pageData.checkFilesDownload(true)}")
                    }
                    // Released whether or not init succeeded.
                    docImgModel.release()
                }
                pageData.elementList.forEach {
                    // Example: with saveTermID 5, an element owned by terminal 3 is skipped and
                    // one owned by 5 is drawn.
                    if(saveTermID != ALL_TERMID
                        && it.eID.ownerID != saveTermID){
                        return@forEach
                    }
                    it.drawElement(c, 1f)
                }
                // For fileName "notes" and page 3 this is <cache>/<wID>/notes_3.JPEG; the file is
                // written only in PDF mode, since the list is read only there.
                val imgFile = File(
                        "${BusinessUtil.getPDFCachePath()}/${wID}/${fileName}_${pageData.pageNo}.JPEG")
                val rslt:Boolean
                if(fileType == FILE_TYPE_JPG){
                    // The millisecond timestamp keeps gallery names distinct when the same board
                    // is saved repeatedly.
                    var name = "${wID.toString()}_${fileName}_${pageData.pageNo}_${System.currentTimeMillis()}.JPEG"
                    rslt = BusinessUtil.saveBitmapToGallery(bitmap, 100, name, activity)
                }else {
                    rslt = BusinessUtil.saveImgFile(bitmap, imgFile.absolutePath,
                        fileType == FILE_TYPE_JPG, activity)
                }
                // One failed page marks the whole JPG save as failed, but the remaining pages are
                // still processed; in PDF mode only the conversion result decides success.
                if(!rslt)
                    saveImgSuccess = false
                imgFiles.add(imgFile)
            }
            if(fileType == FILE_TYPE_PDF){
                //画布创建图片，已经在上面执行。
                val pdfCache = BusinessUtil.getPDFCachePath()
                val directory = File(pdfCache)
                if (!directory.exists()) {
                    directory.mkdirs()
                }
                var pdfName = fileName
                // Name derivation: an empty name falls back to the board's localID, and
                // "report.v2.pdf" becomes "report.v2"; ".pdf" is then re-added, with a
                // yyyyMMddHHmmss timestamp before it when supportCYSave is true.
                if(pdfName.isEmpty()){
                    pdfName = wID?.localID.toString()
                }else if(pdfName.contains(".")){
                    pdfName = pdfName.substring(0, pdfName.lastIndexOf("."))
                }
                if(DocBoardControl.supportCYSave()){
                    val dateFormat = SimpleDateFormat("yyyyMMddHHmmss")
                    val timestamp = dateFormat.format(Date(System.currentTimeMillis()))
                    pdfName = "${pdfName}_$timestamp.pdf"
                }else {
                    pdfName = "${pdfName}.pdf"
                }
                val pdfFile = File(directory, "/$pdfName")
                // An older file with the same name is removed first, so the conversion writes a
                // fresh PDF.
                if(pdfFile.exists())
                    pdfFile.delete()
                val res = BusinessUtil.convertImagesToPdf(imgFiles, pdfFile)
                if(res){
                    // Finishing is posted because it shows toasts and dialogs, which belong on the
                    // handler's thread.
                    mainhandler.post {
                        saveFileFinished(true, pdfFile.absolutePath, fileType, shareType)
                    }
                }else{
                    mainhandler.post {
                        saveFileFinished(false, "", fileType, shareType)
                    }
                }
            }else {
                mainhandler.post {
                    saveFileFinished(saveImgSuccess, "", fileType, shareType)
                }
            }
        }
        // When saveDoc runs on the handler's thread, the posted results cannot run until it
        // returns, so the dialog is shown before saveFinished hides it.
        UITool.showProcessDialog(baseActivity!!, baseActivity!!.getString(R.string.doc_saving))
    }

    /**
     * If baseActivity is already null nothing happens, not even the listener. Failures and JPG
     * saves end here with a toast, while a successful PDF continues to sharePdf, which finishes
     * the flow.
     */
    internal fun saveFileFinished(rslt:Boolean, filePath:String, fileType: Int, shareType: Int){
        if(baseActivity != null){
            if(!rslt){
                Toast.makeText(baseActivity!!, baseActivity!!.getString(R.string.save_failed), Toast.LENGTH_SHORT).show()
                saveFinished(rslt)
            }else{
                if(fileType == FILE_TYPE_JPG){
                    Toast.makeText(baseActivity!!, baseActivity!!.getString(R.string.save_to_sys), Toast.LENGTH_SHORT).show()
                    saveFinished(rslt)
                }else if(fileType == FILE_TYPE_PDF){
                    baseActivity?.let {
                        sharePdf(it, filePath, shareType)
                    }
                }
            }
        }
    }

    /**
     * Every branch ends in saveFinished: immediately for share, local view and unknown types, and
     * from the uploader's onFinish for uploads.
     */
    private fun sharePdf(activity: Activity, pdfPath: String, shareType:Int) {
        CRLog.i("saveAsPDF 1 pdfPath:$pdfPath shareType:$shareType")
        if(baseActivity == null)
            return
        when(shareType){
            SAVE_TYPE_SHARE -> {
                BusinessUtil.sysFileShare(baseActivity!!, pdfPath, "application/pdf")
                saveFinished(true)
            }
            SAVE_TYPE_UPLOAD -> {//上传文件
                // The upload endpoint comes from the meeting info key ccfg_cyhyfile_host; the
                // fixed address is used only when that value is null or empty.
                var url = CRMeetingMember.getMeetInfo("ccfg_cyhyfile_host")
                if(url.isNullOrEmpty()){
                    url = "https://files.example:9041/ms/fmthys/ywbasesync/gobal_nologin_saveHyFile.do"
                }

                val pdfFile = File(pdfPath)
                var params:HashMap<String, String> = HashMap<String, String>()
                // The meeting ID and the logged-in user ID are sent as form fields alongside the
                // PDF.
                params.put("confId",
                    "${CRMeetingParameter.GetMeetingID()}")
                params.put("userId",
                    "${MgrDataCache.loginRsp.userID}")
                CRLog.i("saveDoc upload url:$url pdfPath:$pdfPath userId:${MgrDataCache.loginRsp.userID}")
                FileUploader.upload(url,
                    pdfFile,
                    "application/pdf",
                    params,
                    object :FileUploader.FileUploadListener{
                        // The progress dialog is shown again with each percentage, replacing its
                        // text while the upload runs.
                        override fun onProgress(precent: Int) {
                            CRLog.i("saveDoc upload onProgress precent:$precent")
                            baseActivity?.let {
                                UITool.showProcessDialog(it,
                                    it.getString(R.string.doc_uploading, precent))
                            }
                        }

                        override fun onFinish(code: Int, res: String) {
                            // Upload counts as success only for HTTP 200 with a JSON body whose
                            // "status" is 1; a body that is not JSON counts as a failure.
                            val rslt:Boolean = if(code == 200){
                                try {
                                    val json = JSONObject(res)
                                    if(json.has("status")){
                                        1==json.getInt("status")
                                    }else{
                                        false
                                    }
                                } catch (e: JSONException) {
                                    false
                                }
                            }else{
                                false
                            }
                            CRLog.i("saveDoc upload onFinish code:$code res:$res rslt:$rslt")
                            saveFinished(rslt)
                        }

                    })
            }
            SAVE_TYPE_LOCVIEW->{
                // 跳转文件预览界面
                baseActivity?.let {
                    openLocFile(it, pdfPath, "application/pdf")
                }
                // Counted as finished as soon as the viewer is launched, not when it closes.
                saveFinished(true)
            }
            else -> saveFinished(true)
        }
    }

    /**
     * The dialog is hidden and the activity cleared only on the first call while baseActivity is
     * set, but the listener runs on every call.
     */
    internal fun saveFinished(rslt: Boolean){
        baseActivity?.let{
            UITool.hideProcessDialog(it)
            baseActivity = null
        }
        mListener()
    }
}
