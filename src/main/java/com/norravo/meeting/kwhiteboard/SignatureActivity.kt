/*
 * Lets the user draw a signature, saves it as an image file and uploads it, then hands the result
 * back through a LiveDataBus event. The stroke width comes in dp from the SIZE intent extra.
 * Confirm writes the drawn bitmap into the signature folder and starts an upload whose outcome
 * arrives in mCallback. Only the callback for the file ID created here clears the loading state.
 * On success it posts that ID and the local path under SIGNATURE_IMG and finishes the activity.
 */
package com.norravo.meeting.kwhiteboard

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.norravo.crminterface.CRFileTransfer
import com.norravo.crminterface.model.ERR_TYPE
import com.norravo.crminterface.model.NETDISK_TYPE
import com.norravo.meeting.MeetingBaseActivity
import com.norravo.tool.AndroidTool
import com.norravo.ui_common.LiveDataBus
import com.zrhdjx.Meeting.R
import kotlinx.android.synthetic.main.activity_signature.*
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

class SignatureActivity : MeetingBaseActivity(), View.OnClickListener {

	/**
	 * ID of the upload in progress; transfer events for any other file are ignored.
	 */
	private var mFileID = ""
	private var mFilePath = ""
	/**
	 * Stroke width in dp; stays 10 unless the caller passes SIZE.
	 */
	private var elePixel = 10

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_signature)

		elePixel = intent.getIntExtra(SIZE,elePixel)
		handwriteView.setStrokeWidth(AndroidTool.dip2px(this,elePixel))
	}

	override fun onClick(view: View) {
		when (view.id) {
			R.id.btnConfirm -> {
				//保存批注
				val recBitmap = handwriteView.getRecBitmap()
				// When there is no bitmap, nothing is saved and the button does nothing.
				recBitmap?.let {
					try {
						showLoading()

						// 保存批注
						val format = Bitmap.CompressFormat.PNG
						//将批注保存至本地
						mFileID = AndroidTool.CreateUUID()+".png"
						val dir = File(DocBoardControl.signatureImgPath)
						// mkdirs also creates any missing parent folders, so the first save works
						// when the folder does not exist yet.
						if (!dir.exists())
							dir.mkdirs()
						val file = File(DocBoardControl.signatureImgPath,
								"${System.currentTimeMillis()}.jpg")
						FileOutputStream(file).use { fos ->
							BufferedOutputStream(fos).use { bos->
								it.compress(format,100,bos)
								bos.flush()
							}
						}
						mFilePath = file.absolutePath
						//上传
						CRFileTransfer.sendFile(NETDISK_TYPE.NDISK_CONF,mCallback,mFileID,mFilePath,CRFileTransfer.FileLevel.high.ordinal,
								HashMap<String, String>(),"")

					} catch (e: Exception) {
						// Any failure while writing or starting the upload clears the loading
						// state, which otherwise only the transfer callbacks clear.
						dismissLoading()
						e.printStackTrace()
						showToast(getString(R.string.save_failed))
					}
				}
			}
			R.id.ivBack -> {
				finish()
			}
		}

	}

	override fun onDestroy() {
		handwriteView.bitmapRecycle()
		super.onDestroy()
	}

	private val mCallback = object : CRFileTransfer.FileTransferEventCallback {
		override fun transferFinish(fileID: String, isUploadType: Boolean, cookie: String, md5: String, originSize: Long, size: Long, FSIOSessionPrx: String,
									fileUrl: String) {
			// Events for any file ID other than the one started in onClick are ignored.
			if (mFileID == fileID) {
				dismissLoading()

				val map = HashMap<String,String>()
				map["fileID"] = fileID
				map["filePath"] = mFilePath
				LiveDataBus.getLiveDataBus().with("SIGNATURE_IMG",HashMap::class.java).postValue(map)

				finish()
			}
		}

		override fun transferFail(fileID: String, etype: ERR_TYPE, cookie: String) {
			// The activity stays open after a failure and the error type is shown as text.
			if (mFileID == fileID) {
				dismissLoading()
				showToast("$etype")
			}
		}

		override fun transferProgress(fileID: String, percent: Int, isUploadType: Boolean, cookie: String) {

		}

	}

	override fun manifestOriention(): Boolean = true

	companion object {
		val SIZE = "size"
	}
}
