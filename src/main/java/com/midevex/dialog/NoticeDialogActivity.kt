/*
 * Shows a full-screen dialog with a transparent background. Its title, message and two button
 * labels come from intent extras, with built-in defaults. Pressing either button posts an
 * EventBusNoticeBtn on the default EventBus, carrying which button was pressed and the caller's
 * requestCode, then closes the screen.
 */
package com.midevex.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.cyvalia.qh.R.id
import com.midevex.entity.EventBusNoticeBtn
import com.cyvalia.qh.R
import org.greenrobot.eventbus.EventBus

class NoticeDialogActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the layout being set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.activity_dialog)

        initView()
    }

    private fun initView() {

        val title = findViewById<TextView>(id.dialog_reminder_title_tv)!!
        title.setText(intent.getStringExtra("title") ?: "温馨提示")

        val message = findViewById<TextView>(id.dialog_reminder_message_tv)!!
        message.setText(intent.getStringExtra("message") ?: "")

        val cancel = findViewById<Button>(id.dialog_reminder_cancel_bt)!!
        cancel.setText(intent.getStringExtra("cancel") ?: "取消")


        val ok = findViewById<Button>(id.dialog_reminder_sure_bt)!!
        ok.setText(intent.getStringExtra("ok") ?: "确定")

        findViewById<Button>(id.dialog_reminder_cancel_bt).setOnClickListener {
            // Cancel reports 1 and confirm reports 0, so subscribers tell the buttons apart by
            // btnId.
            clickBtn(1)
        }

        findViewById<Button>(id.dialog_reminder_sure_bt).setOnClickListener {
            clickBtn(0)
        }

    }

    private fun clickBtn(btnId: Int) {
        val btn = EventBusNoticeBtn()
        btn.btnId = btnId
        // A missing requestCode extra becomes an empty string, so subscribers always receive a
        // non-null code.
        btn.requestCode = intent.getStringExtra("requestCode") ?: ""

        EventBus.getDefault().post(btn)
        finish()
    }

}
