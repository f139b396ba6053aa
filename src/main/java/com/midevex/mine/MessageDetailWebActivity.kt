/*
 * Shows a push message whose url is loaded in a WebView, with the same delete flow as the native
 * detail screen: a confirm dialog, removal through the DAO, an EventBusDelete posted with the
 * bean, then finish. isWebUrl gates both the first load and links tapped inside the page, so this
 * code loads only http and https addresses. DetailWebViewClient is an inner class so it can reach
 * isWebUrl.
 */
package com.midevex.mine

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.midevex.base.BaseActivity
import com.midevex.db.GreenDaoManager
import com.midevex.dialog.ConfirmDialog
import com.midevex.entity.EventBusDelete
import com.midevex.entity.PushMessageBean
import com.cyvalia.qh.R
import org.greenrobot.eventbus.EventBus

class MessageDetailWebActivity : BaseActivity() {
    private lateinit var mData: PushMessageBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_detail_web)

        initView()
    }

    private fun initView() {
        // 设置标题
        val topTitle = findViewById<TextView>(R.id.top_title)
        topTitle.text = "消息详情"
        // 右上角按钮设置(删除)
        val topRightBtn = findViewById<ImageView>(R.id.top_right_btn)
        topRightBtn.setImageResource(R.mipmap.delete_icon)
        findViewById<ImageView>(R.id.top_right_btn).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.top_left_btn).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.top_right_btn).setOnClickListener {
            deleteDialog()
        }

        mData = intent.getSerializableExtra("messageInfo") as PushMessageBean

        // A url that is null, relative or of another scheme is not loaded, and the WebView stays
        // blank.
        if (isWebUrl(mData.url)) {
            findViewById<WebView>(R.id.message_info_webview).loadUrl(mData.url)
        }
        findViewById<WebView>(R.id.message_info_webview).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.message_info_webview).settings.allowFileAccess = false
        findViewById<WebView>(R.id.message_info_webview).requestFocus()
        findViewById<WebView>(R.id.message_info_webview).scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        findViewById<WebView>(R.id.message_info_webview)
                .webViewClient = DetailWebViewClient()
    }

    /**
     * 删除消息弹框
     */
    private fun deleteDialog() {
        val dialog: ConfirmDialog = ConfirmDialog(this, "提示", "你真的要删除吗？", "确定", "取消", object : ConfirmDialog.ConfirmListener {
            override fun onConfirm(view: View?) {
                // Deletion runs only when the clicked view is the confirm button.
                if (view?.id == R.id.dialog_reminder_sure_bt) {
                    deleteData()
                }
            }
        })
        dialog.show()
    }

    /**
     * 删除消息数据库相关数据
     */
    private fun deleteData() {
        val pushMesssageDao = GreenDaoManager.instance.getPushMesssageDao()
        pushMesssageDao.delete(mData)
        val ebDelete: EventBusDelete = EventBusDelete()
        ebDelete.data = mData
        EventBus.getDefault().post(ebDelete)
        finish()
    }

    private fun isWebUrl(url: String?): Boolean {
        val scheme = url?.let { Uri.parse(it).scheme } ?: return false
        return scheme.equals("http", ignoreCase = true) || scheme.equals("https", ignoreCase = true)
    }

    // 在当前WebView内加载跳转的链接
    inner class DetailWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (isWebUrl(url)) {
                view.loadUrl(url)
            }
            // Returning true keeps every navigation in this handler, so the WebView never follows
            // a link by itself and non-web links are simply ignored.
            return true
        }
    }
}
