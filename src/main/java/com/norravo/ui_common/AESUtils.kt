package com.norravo.ui_common

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object AESUtils {
    /** AES of the text with a 128-bit key made from [key], as Base64. */
    fun encrypt(key: String, text: String): String {
        // There is no IV, so the same key and text always give the same output; a reader must use
        // this same mode and padding.
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        // MD5 of the key's UTF-8 bytes is always 16 bytes, the 128-bit AES key, whatever the key's
        // length.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.toByteArray()), "AES"))
        // NO_WRAP keeps the Base64 on one line, with no line breaks.
        return Base64.encodeToString(cipher.doFinal(text.toByteArray()), Base64.NO_WRAP)
    }
}
