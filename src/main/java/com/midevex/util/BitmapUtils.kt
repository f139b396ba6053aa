/*
 * Resizes a bitmap by a factor, delegating to ImageUtils.resizeBitmap.
 */
package com.midevex.util

import android.graphics.Bitmap
import com.cyvalia.qh.utils.ImageUtils

object BitmapUtils {
    fun scale(bitmap: Bitmap, factor: Float): Bitmap = ImageUtils.resizeBitmap(bitmap, factor)
}
