/*
 * Collects a feedback text and a contact entry, sends them with the current user's id through
 * RequestHelper, and closes the screen only when the server answers with rescode "0". initView
 * sets the title, back icon and click targets, and onViewClick sends the back button to finish and
 * the submit button to submitFeedback, whose response reaches showResult.
 */
package com.midevex.mine

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.midevex.base.BaseActivity
import com.midevex.base.BaseResponse
import com.midevex.api.ApiClient
import com.midevex.api.ApiService
import com.midevex.util.RequestHelper
import com.midevex.util.ToastUtil
import com.midevex.util.UserSession
import com.cyvalia.qh.R

class FeedBackActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.top_title).text = "意见反馈"
        findViewById<ImageView>(R.id.top_left_btn).setImageResource(R.mipmap.arrow_left_white)

        //返回
        findViewById<ImageView>(R.id.top_left_btn).setOnClickListener(this)
        //提交反馈
        findViewById<Button>(R.id.feed_submit_bt).setOnClickListener(this)

        setClickViews(findViewById<Button>(R.id.feed_submit_bt))
    }

    override fun onViewClick(v: View?) {
        super.onViewClick(v)
        // The clicked view is compared with fresh findViewById lookups; View equality is identity,
        // so a match relies on the lookups returning the same instances that got the listener.
        when (v) {
            findViewById<ImageView>(R.id.top_left_btn) -> finish()
            findViewById<Button>(R.id.feed_submit_bt) -> submitFeedback()
        }
    }

    /**
     * 提交反馈
     */
    private fun submitFeedback() {
        // text may be null, so either value can be null or empty; no check is made and both go
        // into the map as read.
        val opinion = findViewById<EditText>(R.id.feed_opinion_et).text?.toString()
        val contactMethod = findViewById<EditText>(R.id.feed_contact_method_et).text?.toString()
        val param = HashMap<String, String?>()
        param["TXNCODE"] = "10511"
        param["userId"] = UserSession.getInstance().userId
        param["feedback"] = opinion
        param["contact"] = contactMethod
        // The third lambda builds the submitFeedback call, its response reaches showResult through
        // the first lambda, and the second lambda does nothing.
        RequestHelper.request({ showResult(it) }, {},
                {
                    ApiClient.getInstance().create(ApiService::class.java).submitFeedback(param)
                })
    }

    private fun showResult(response: BaseResponse?) {
        if (response != null && "0" == response.rescode) {
            ToastUtil.showToast(this, "提交成功")
            finish()
        } else {
            ToastUtil.showToast(this, "提交失败")
        }
    }
}
