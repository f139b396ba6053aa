/*
 * Shows the About screen with the installed version name and lets the user check for an update or
 * open the feedback screen. initView stores the version in a field, and both checkUpdate and
 * doResponse read it, so initView must run before either. The update request goes through
 * RequestHelper, which passes the parsed VersinUpdate to doResponse. The error callback is empty,
 * so a failed check shows nothing.
 */
package com.midevex.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalia.qh.R.id.check_update_layout
import com.cyvalia.qh.R.id.feed_back_layout
import com.cyvalia.qh.R.id.top_left_btn
import com.cyvalia.qh.R.id.top_title
import com.cyvalia.qh.R.id.version_tv
import com.midevex.api.ApiClient
import com.midevex.api.ApiService
import com.midevex.base.BaseActivity
import com.midevex.util.AppInfoUtils
import com.midevex.util.RequestHelper
import com.midevex.util.ToastUtil
import com.midevex.entity.VersinUpdate
import com.cyvalia.qh.custom.dialog.UpdateDialog
import com.cyvalia.qh.R

class AboutActivity : BaseActivity() {
    /**
     * Null until initView reads it from AppInfoUtils; it is then shown with a "V" prefix.
     */
    private var version: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        initView()
    }

    private fun initView() {
        findViewById<TextView>(top_title).text = "关于"
        findViewById<ImageView>(top_left_btn).setImageResource(R.mipmap.arrow_left_white)

        findViewById<ImageView>(top_left_btn).setOnClickListener { finish() }
        findViewById<LinearLayout>(check_update_layout).setOnClickListener { checkUpdate() }
        findViewById<LinearLayout>(feed_back_layout).setOnClickListener {
            openActivity(FeedBackActivity::class.java)
        }
        version = AppInfoUtils.getVersionName(this)
        findViewById<TextView>(version_tv).text = "V" + version
    }

    private fun checkUpdate() {
        // The map takes nullable values because version can still be null here.
        val params = HashMap<String, String?>()
        params["TXNCODE"] = "10100"
        params["version"] = version
        params["sysflag"] = "N0"
        // The first lambda handles a parsed response, the second handles errors and does nothing,
        // and the trailing lambda builds the checkVersion call.
        RequestHelper.request({ response ->
            this@AboutActivity.doResponse(response)
        }, { }) {
            ApiClient.getInstance().create(ApiService::class.java)
                    .checkVersion(params)
        }
    }

    private fun doResponse(update: VersinUpdate?) {
        // A null response, or any rescode other than "0", is dropped without any message.
        if (update != null) {
            // The request succeeded only when the response code is "0".
            // As the program's AboutActivity: the same version gets the toast, another the update dialog.
            if ("0" == update.getRescode()) {
                // This is an exact string comparison. For example, a server version "1.2.0"
                // against a local "1.2" counts as different and opens the dialog.
                if (update.version == version) {
                    ToastUtil.showToast(this@AboutActivity, "当前已是最新版本")
                } else {
                    // UpdateDialog receives the force flag, the download URL and the description
                    // in a map under the keys isForce, downloadUrl and des.
                    UpdateDialog(this, hashMapOf<String, Any?>("isForce" to update.isForce, "downloadUrl" to update.downloadUrl,
                            "des" to update.des)).show()
                }
            }
        }
    }
}
