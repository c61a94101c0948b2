package com.norravo.ui_common

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

/** QR codes drawn with ZXing. */
object QRCodeUtil {
    /** A [size] px square QR code of [text] with [logo] in its middle (high error correction keeps it readable). */
    fun createQRCodeWithLogo(text: String, size: Int, logo: Bitmap?): Bitmap {
        val hints = mapOf(EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H, EncodeHintType.MARGIN to 1, EncodeHintType.CHARACTER_SET to "UTF-8")
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints)
        val pixels = IntArray(size * size) { if (matrix[it % size, it / size]) Color.BLACK else Color.WHITE }
        val bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true)
        if (logo != null) {
            val side = size / 5
            val left = (size - side) / 2
            Canvas(bitmap).drawBitmap(logo, null, Rect(left, left, left + side, left + side), null)
        }
        return bitmap
    }
}
