/*
 * Shows a message through SharedPreferencesUtil.showMsg for the given context.
 */
package com.midevex.util

import android.content.Context
import com.cyvalia.qh.utils.SharedPreferencesUtil

object ToastUtil {
    fun showToast(context: Context, msg: String) = SharedPreferencesUtil.showMsg(context, msg)
}
