package com.midevex.util

import android.content.Context
import com.cyvalia.qh.utils.StringUtils

object ScreenUtils {
    /**
     * Pixels in the current configuration, so width and height swap when the screen rotates.
     */
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** True when the text is a whole number of minutes. */
    fun isValidTime(time: String): Boolean = time.toLongOrNull() != null

    /** 135 minutes read "2小时15分钟". */
    fun formatTime(minutes: Long): String = StringUtils.getFormatTime(minutes)
}
