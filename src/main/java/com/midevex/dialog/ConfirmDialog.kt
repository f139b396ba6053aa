/*
 * Shows a title, a message and two buttons with texts chosen by the caller. It uses the
 * activity_dialog layout, and onCreate binds each view to its text.
 */
package com.midevex.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.cyvalia.qh.R

/** A two-button dialog on NoticeDialogActivity's layout; either button closes it and reaches the listener. */
class ConfirmDialog(context: Context, private val title: String, private val message: String, private val okText: String,
                    private val cancelText: String, private val listener: ConfirmListener) : Dialog(context) {

    interface ConfirmListener {
        fun onConfirm(view: View?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before setContentView, because Android rejects a window feature requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_dialog)
        findViewById<TextView>(R.id.dialog_reminder_title_tv).text = title
        findViewById<TextView>(R.id.dialog_reminder_message_tv).text = message
        val ok = findViewById<Button>(R.id.dialog_reminder_sure_bt)
        val cancel = findViewById<Button>(R.id.dialog_reminder_cancel_bt)
        ok.text = okText
        cancel.text = cancelText
        // One listener serves both buttons. It dismisses the dialog before calling back, so the
        // only way the listener can tell ok from cancel is the view it is handed.
        val onClick = View.OnClickListener {
            dismiss()
            listener.onConfirm(it)
        }
        ok.setOnClickListener(onClick)
        cancel.setOnClickListener(onClick)
    }
}
