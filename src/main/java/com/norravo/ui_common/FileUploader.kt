package com.norravo.ui_common

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/** Posts a file with form fields to a file server (multipart/form-data, field "file"). */
object FileUploader {
    interface FileUploadListener {
        fun onProgress(precent: Int)

        /** The HTTP status and the answer's body; -1 and the error when the server can't be reached. */
        fun onFinish(code: Int, res: String)
    }

    /** Uploads on a worker thread; the listener hears on the main thread. */
    fun upload(url: String, file: File, mime: String, params: HashMap<String, String>, listener: FileUploadListener) {
        val main = Handler(Looper.getMainLooper())
        thread {
            val (code, res) = try {
                val b = "----crm" + System.currentTimeMillis()
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=$b")
                conn.outputStream.use { out ->
                    params.forEach { (k, v) -> out.write("--$b\r\nContent-Disposition: form-data; name=\"$k\"\r\n\r\n$v\r\n".toByteArray()) }
                    out.write("--$b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"${file.name}\"\r\nContent-Type: $mime\r\n\r\n".toByteArray())
                    var sent = 0L
                    var shown = -1
                    val buf = ByteArray(8192)
                    file.inputStream().use { input ->
                        while (true) {
                            val n = input.read(buf)
                            if (n < 0) break
                            out.write(buf, 0, n)
                            sent += n
                            val p = (sent * 100 / file.length()).toInt()
                            if (p != shown) main.post { listener.onProgress(p) }
                            shown = p
                        }
                    }
                    out.write("\r\n--$b--\r\n".toByteArray())
                }
                val status = conn.responseCode
                status to ((if (status < 400) conn.inputStream else conn.errorStream)?.bufferedReader()?.use { it.readText() } ?: "")
            } catch (e: IOException) {
                -1 to e.toString()
            }
            main.post { listener.onFinish(code, res) }
        }
    }
}
