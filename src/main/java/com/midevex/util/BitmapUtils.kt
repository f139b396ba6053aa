package com.midevex.util

import android.graphics.Bitmap

object BitmapUtils {
    fun scale(bitmap: Bitmap, factor: Float): Bitmap =
            Bitmap.createScaledBitmap(bitmap, (bitmap.width * factor).toInt(), (bitmap.height * factor).toInt(), true)
}
