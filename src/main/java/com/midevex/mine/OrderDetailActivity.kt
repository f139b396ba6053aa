/*
 * Shows one order's details and lets the user pay for it. initView wires the back and pay buttons,
 * reads the order id from the intent, and requests the detail with transaction code 10302;
 * doResponse then fills the views. The pay button sends code 10323 for the same order. A result
 * code of "0" triggers a new detail fetch, so the status icon and button show the payment. Both
 * requests depend on mOrderId, which must be set before either one runs.
 */
package com.midevex.mine

import android.os.Bundle
import android.view.View
import com.midevex.base.BaseActivity
import com.midevex.base.BaseResponse
import com.midevex.util.RequestHelper
import com.midevex.util.UserSession
import com.midevex.entity.MyOrderDetailResponse
import com.cyvalia.qh.R
import kotlinx.android.synthetic.main.activity_order_detail.*
import java.util.HashMap

class OrderDetailActivity: BaseActivity() {

    /**
     * Set once in initView from the "orderId" extra and sent by both requests.
     */
    private var mOrderId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)
        initView()
    }

    private fun initView() {
        top_title.text = "订单详情"
        top_left_btn.setImageResource(R.mipmap.arrow_left_white)
        top_left_btn.setOnClickListener {
            finish()
        }
        mBtnPay.setOnClickListener {
            gotoPay()
        }

        // Read before getOrderDetail runs so that the first request carries the id.
        mOrderId = intent.getStringExtra("orderId")

        getOrderDetail()
    }

    private fun getOrderDetail() {
        //10302
        val params = HashMap<String, String>()
        params["TXNCODE"] = "10302"
        params["userId"] = UserSession.getInstance().userId
        params["orderId"] = mOrderId

        // Failures go to DetailErrorIgnorer, which discards them, so the views keep whatever they
        // already show.
        RequestHelper.request({
            doResponse(it) }, DetailErrorIgnorer, OrderDetailFetcher(params))
    }


    private fun doResponse(response: MyOrderDetailResponse) {
        val status = (response?.status)
        // Both views are hidden first so a refresh after payment clears an earlier unpaid state;
        // for example, status "2" shows only the paid icon and no pay button.
        mBtnPay.visibility = View.GONE
        mImvStatus.visibility = View.GONE
        // Statuses "1" and "3" both count as unpaid and offer payment; any other status leaves
        // both views hidden.
        if (status == "1" || status == "3") {
            mImvStatus.visibility = View.VISIBLE
            mImvStatus.setImageResource(R.mipmap.icon_un_pay)
            mBtnPay.visibility = View.VISIBLE
        } else if (status == "2") {
            mImvStatus.visibility = View.VISIBLE
            mImvStatus.setImageResource(R.mipmap.icon_already_pay)
        }

        mTvMoney.text = "${response?.orderPrice}元"
        mTvOrderNum.text = response?.orderId
        mTvPrice.text = "${response?.unitPrice}元/千瓦时"
        mTvEle.text = "${response?.count}度"
        mTvStartTime.text = response?.startTime
        mTvEndTime.text = response?.endTime
        station_name_tv.text = response?.stationName
        pile_no_tv.text = response?.stakeNo
        spec_tv.text = response?.spec
        status_tv.text = response?.address
    }

    private fun gotoPay() {
        val params = HashMap<String, String>()
        // Transaction code 10323 selects payment; PayErrorHandler tells the user when the request
        // fails.
        params["TXNCODE"] = "10323"
        params["userId"] = UserSession.getInstance().userId
        params["orderId"] = mOrderId

        RequestHelper.request({ doPay(it) }, PayErrorHandler, PayRequester(params))
    }

    private fun doPay(response: BaseResponse) {
        // Any other rescode leaves the screen unchanged and shows no message.
        if (response.rescode == "0") {
            showToast("支付成功")
            // Fetch again so the status icon and pay button match the order's new state.
            getOrderDetail()
        }
    }
}
