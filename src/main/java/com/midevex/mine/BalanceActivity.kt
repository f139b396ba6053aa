/*
 * Shows the user's available balance, with links to deposit, a detail tab and a refund request.
 * onCreate wires the clicks and then requests the balance for the current UserSession user.
 * doBalanceResponse writes the amount with a 元 suffix when rescode is "0" and otherwise shows the
 * server's message in a toast. All four clickable views share the activity as their listener, and
 * onViewClick tells them apart by looking each one up again.
 */
package com.midevex.mine

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.cyvalia.qh.R.id.mBtnBalance
import com.cyvalia.qh.R.id.mRefund
import com.cyvalia.qh.R.id.mTvBalance
import com.cyvalia.qh.R.id.mTvDetail
import com.cyvalia.qh.R.id.top_left_btn
import com.cyvalia.qh.R.id.top_title
import com.midevex.api.ApiClient
import com.midevex.api.ApiService
import com.midevex.base.BaseActivity
import com.midevex.util.RequestHelper
import com.midevex.util.UserSession
import com.midevex.entity.BanlanceResponse
import com.cyvalia.qh.R

class BalanceActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_balance)

        initView()
        getBalance()
    }

    private fun initView() {
        findViewById<TextView>(top_title).text = "我的余额"

        findViewById<ImageView>(top_left_btn).setOnClickListener(this)
        findViewById<Button>(mBtnBalance).setOnClickListener(this)
        findViewById<TextView>(mTvDetail).setOnClickListener(this)
        findViewById<TextView>(mRefund).setOnClickListener(this)
    }

    override fun onViewClick(v: View?) {
        // The base class's click handling runs first, then the branches for this screen.
        super.onViewClick(v)
        when (v) {
            findViewById<ImageView>(top_left_btn) -> finish()
            findViewById<Button>(mBtnBalance) -> openActivity(DepositActivity::class.java)
            findViewById<TextView>(mTvDetail) -> openProgramTab("2")
            findViewById<TextView>(mRefund) -> gotoApplyRefundActivity()
            else -> {}
        }
    }

    private fun getBalance() {
        val params = HashMap<String, String>()
        params["TXNCODE"] = "10516"
        params["userId"] = UserSession.getInstance().userId
        // Only a parsed response reaches doBalanceResponse; the empty error lambda leaves the
        // balance field unchanged.
        RequestHelper.request({ response ->
            this@BalanceActivity.doBalanceResponse(response)
        }, { }) {
            ApiClient.getInstance().create(ApiService::class.java)
                    .queryBalance(params)
        }
    }


    private fun doBalanceResponse(bean: BanlanceResponse?) {
        // For example, rescode "0" with availableBalance 12.5 shows "12.5元". A null bean takes the
        // else branch, and the toast receives null.
        if (bean != null && "0" == bean.rescode) {
            findViewById<TextView>(mTvBalance).text = "${bean.availableBalance}元"
        } else {
            showToast(bean?.resdes)
        }
    }

    /**
     * The refund link opens FeedBackActivity, the same screen the About page's feedback row opens.
     */
    private fun gotoApplyRefundActivity() {
        openActivity(FeedBackActivity::class.java)
    }
}
