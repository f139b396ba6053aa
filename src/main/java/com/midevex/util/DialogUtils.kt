/*
 * Opens NoticeDialogActivity with the texts and requestCode as extras, and returns at once. The
 * caller learns the choice later from the posted event and matches its requestCode to tell its own
 * dialogs apart.
 */
package com.midevex.util

import android.app.Activity
import android.content.Intent
import com.midevex.dialog.NoticeDialogActivity

object DialogUtils {
    /** The answer comes back as an EventBusNoticeBtn carrying requestCode. */
    fun showDialog(activity: Activity, title: String, message: String, cancelText: String, okText: String, requestCode: String) {
        val intent = Intent(activity, NoticeDialogActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("message", message)
        intent.putExtra("cancel", cancelText)
        intent.putExtra("ok", okText)
        intent.putExtra("requestCode", requestCode)
        activity.startActivity(intent)
    }
}
