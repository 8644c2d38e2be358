/*
 * Turns a Base64 string, bare or with a data:image/ prefix, into a Bitmap. A null input, bad
 * Base64 or any exception gives null.
 */
package oms.mmc.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

object BitmapDecoder {

    fun decodeBitmap(base64: String?): Bitmap? {
        return decodeBase64Bitmap(base64)
    }

    private fun decodeBase64Bitmap(base64: String?): Bitmap? {
        if (base64 == null) {
            return null
        }
        return try {
            if (base64.startsWith("data:image/")) {
                // Only the text after the first comma is decoded. A prefix with no comma throws on
                // index 1, which the catch turns into null.
                Base64.decode(base64.split(",")[1], 0).let {
                    BitmapFactory.decodeByteArray(it, 0, it.size)
                }
            } else {
                Base64.decode(base64, 0).let {
                    BitmapFactory.decodeByteArray(it, 0, it.size)
                }
            }
        } catch (e: Exception) {
            null
        }
    }
}
