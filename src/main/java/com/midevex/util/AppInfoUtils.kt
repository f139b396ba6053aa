/*
 * Returns the app's version name as PhoneSystemTool reports it, possibly null.
 */
package com.midevex.util

import android.content.Context
import com.cyvalia.qh.utils.PhoneSystemTool

object AppInfoUtils {
    fun getVersionName(context: Context): String? = PhoneSystemTool.getAppVersion(context)
}
