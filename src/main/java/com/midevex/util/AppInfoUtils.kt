package com.midevex.util

import android.content.Context

object AppInfoUtils {
    fun getVersionName(context: Context): String? = context.packageManager.getPackageInfo(context.packageName, 0).versionName
}
