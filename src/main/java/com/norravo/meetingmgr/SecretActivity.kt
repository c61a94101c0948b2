/*
 * Displays a bundled HTML document in a web view. It shows the privacy text by default, or the
 * user agreement when SHOW_SECRET is passed as false. The asset is read whole into a string and
 * loaded with an asset base URL.
 */
package com.norravo.meetingmgr

import android.os.Bundle
import android.view.View
import com.norravo.ui_controls.BaseActivity
import com.zrhdjx.Meeting.R
import kotlinx.android.synthetic.main.activity_secret.*
import java.io.InputStream

class SecretActivity : BaseActivity(), View.OnClickListener{
    companion object{
        const val TAG = "SecretActivity"
        /**
         * Intent extra key; a missing extra counts as true.
         */
        const val SHOW_SECRET = "show_secret"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_secret)
        tvTitle.text = getString(R.string.secret_title)
        vGap.visibility = View.GONE

        var filename = "secret.html"

        // 协议隐私切换
        val showSecret = intent.getBooleanExtra(SHOW_SECRET, true)
        if (!showSecret){
            tvTitle.text = getString(R.string.secret_title2)
            filename = "agreement.html"
        }

        var inputStream: InputStream? = null
        // Any read failure is logged and yields an empty string, so the page loads blank.
        val serectData = try {
            inputStream = assets.open(filename)
            // The buffer is sized from available() and filled by a single read call, and the bytes
            // are decoded as UTF-8.
            val byteArray = ByteArray(inputStream.available())
            inputStream.read(byteArray)
            String(byteArray)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        } finally {
            try {
                inputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The asset base URL lets relative links and resources in the HTML resolve inside the
        // app's assets.
        wbSecret.loadDataWithBaseURL("file:///android_asset/$filename", serectData, "text/html","UTF-8", null)
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.ivBack->finish()
        }
    }
}
