/*
 * Android screen for topping up a balance. It loads the current available balance on open, lets
 * the user pick one of four amount buttons, then makes two server requests before handing off to
 * PayManager. The create-order request (TXNCODE 10320) returns an orderId. That id feeds the
 * order-info request (10321), and its reqData is passed to PayManager.pay. A successful pay result
 * opens DepositSuccessActivity with the chosen amount, which lives in the money field shared by
 * getOrder and gotoSuccessPage. Each request is built by RequestHelper.request from a success
 * lambda, an error-handler object and a request-function class.
 */
package com.midevex.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.midevex.api.ApiClient
import com.midevex.api.ApiService
import com.midevex.base.BaseActivity
import com.midevex.entity.BanlanceResponse
import com.midevex.entity.OrderInfoResponse
import com.midevex.entity.OrderResponse
import com.midevex.util.PayManager
import com.midevex.util.PayResultListener
import com.midevex.util.RequestHelper
import com.midevex.util.ToastUtil
import com.midevex.util.UserSession
import com.cyvalia.qh.MyApplication
import com.cyvalia.qh.R
import io.reactivex.Flowable
import kotlinx.android.synthetic.main.activity_deposit.*

/**
 * 充值页
 */
class DepositActivity : BaseActivity() {

    // "0" means no amount has been chosen yet; getOrder only overwrites it when a button is
    // selected, so it otherwise keeps the last amount sent.
    private var money = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deposit)

        initView()
        getBalance()
    }

    /**
     * 初始化view
     */
    private fun initView() {
        top_title.text = "充值"
        top_left_btn.setImageResource(R.mipmap.arrow_left_white)

        // clearAll right after leaves no amount preselected, so tapping deposit straight away only
        // shows the "choose an amount" toast.
        alipay.isSelected = true
        clearAll()

        top_left_btn.setOnClickListener { finish() }

        // The activity itself is the listener for the four amount buttons, and onViewClick below
        // marks whichever one was tapped.
        rmb_50.setOnClickListener(this)
        rmb_100.setOnClickListener(this)
        rmb_200.setOnClickListener(this)
        rmb_300.setOnClickListener(this)
        btn_deposit.setOnClickListener { getOrder() }
    }

    override fun onViewClick(v: View?) {
        super.onViewClick(v)
        // Clearing before selecting keeps at most one amount button selected, which the if-chain
        // in getOrder relies on.
        clearAll()
        v?.isSelected = true
    }

    /**
     * 清除充值金额选中状态
     */
    private fun clearAll() {
        rmb_50.isSelected = false
        rmb_100.isSelected = false
        rmb_200.isSelected = false
        rmb_300.isSelected = false
    }

    /**
     * 获取订单号
     */
    private fun getOrder() {
        // Maps the selected button to the amount sent, e.g. rmb_200 selected gives money "500";
        // the first match in this order wins.
        if (rmb_50.isSelected) {
            money = "100"
        } else if (rmb_100.isSelected) {
            money = "300"
        } else if (rmb_200.isSelected) {
            money = "500"
        } else if (rmb_300.isSelected) {
            money = "2000"
        }
        if ("0" == money) {
            showToast("请选择充值金额")
            return
        }
        val params = HashMap<String, String>()
        params["TXNCODE"] = "10320"
        params["userId"] = UserSession.getInstance().userId
        params["amount"] = money
        params["channel"] = "2"

        // On success this chains to doOrderResponse and then getOrderInfo; errors go to
        // CreateOrderErrorHandler, which toasts through the application instance because it is a
        // nested object with no reference to the activity.
        RequestHelper.request({ response: OrderResponse -> doOrderResponse(response) },
                CreateOrderErrorHandler,
                CreateOrderRequestFunction(params))
    }

    private fun doOrderResponse(response: OrderResponse) {
        // Only rescode "0" counts as success; any other value stops the flow before the order-info
        // request.
        if (response == null || "0" != response.rescode) {
            showToast("生成订单失败!")
            return
        }
        val orderId = response.orderId
        getOrderInfo(orderId)
    }

    /**
     * 充值
     *
     * @param orderId 订单号
     */
    private fun getOrderInfo(orderId: String) {
        val params = HashMap<String, String>()
        params["TXNCODE"] = "10321"
        params["userId"] = UserSession.getInstance().userId
        params["orderId"] = orderId

        RequestHelper.request({ response: OrderInfoResponse -> doPay(response) },
                OrderInfoErrorHandler,
                OrderInfoRequestFunction(params))
    }

    private fun doPay(response: OrderInfoResponse) {
        //response为空或返回非0则不发起支付
        if (response != null && "0" == response.rescode) {
            val reqData = response.reqData
            PayManager.pay(reqData, this, payResult())
        }
    }

    inner class payResult : PayResultListener {

        /**
         * The type argument is ignored; only the boolean decides between the success page and a
         * failure toast.
         */
        override fun onPayResult(result: Boolean, type: Int) {
            if (result) {
                showToast("充值成功")
                gotoSuccessPage()
            } else {
                showToast("充值失败")
            }
        }
    }

    private fun gotoSuccessPage() {
        val intent = Intent(this, DepositSuccessActivity::class.java)
        // Sends the same amount string that went into the create-order request.
        intent.putExtra("money", money)
        startActivity(intent)
        // finish removes this screen, so going back from the success page does not return here.
        finish()
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    private object CreateOrderErrorHandler : (Throwable) -> Unit {

        override fun invoke(throwable: Throwable) {
            ToastUtil.showToast(MyApplication.getInstance(), "生成订单失败!")
        }
    }
    private class CreateOrderRequestFunction(private val params: HashMap<String, String>) :
            (HashMap<String, String>) -> Flowable<OrderResponse> {

        /**
         * The map argument supplied by RequestHelper is ignored; the params captured at
         * construction are what get sent.
         */
        override fun invoke(map: HashMap<String, String>): Flowable<OrderResponse> {
            return ApiClient.getInstance().create(ApiService::class.java).createOrder(params)
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    private object OrderInfoErrorHandler : (Throwable) -> Unit {

        override fun invoke(throwable: Throwable) {
            ToastUtil.showToast(MyApplication.getInstance(), "充值失败")
        }
    }
    private class OrderInfoRequestFunction(private val params: HashMap<String, String>) :
            (HashMap<String, String>) -> Flowable<OrderInfoResponse> {

        /**
         * As with order creation, the params captured at construction are sent and the invoke
         * argument is unused.
         */
        override fun invoke(map: HashMap<String, String>): Flowable<OrderInfoResponse> {
            return ApiClient.getInstance().create(ApiService::class.java).orderInfo(params)
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 获取余额
     */
    private fun getBalance() {
        val params = HashMap<String, String>()
        params["TXNCODE"] = "10516"
        params["userId"] = UserSession.getInstance().userId

        RequestHelper.request({ response: BanlanceResponse -> doBalanceResponse(response) },
                BalanceErrorHandler,
                BalanceRequestFunction(params))
    }

    /**
     * 解析获取余额
     * @param response
     */
    private fun doBalanceResponse(response: BanlanceResponse) {
        // On a non-zero rescode the server's resdes message is shown instead of a balance.
        if ("0" == response.rescode) {
            mTvMoney.text = response.availableBalance
        } else {
            showToast(response.resdes)
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    private object BalanceErrorHandler : (Throwable) -> Unit {

        /**
         * Balance failures are silent, so mTvMoney keeps whatever text the layout gave it.
         */
        override fun invoke(throwable: Throwable) {
        }
    }
    private class BalanceRequestFunction(private val params: HashMap<String, String>) :
            (HashMap<String, String>) -> Flowable<BanlanceResponse> {

        override fun invoke(map: HashMap<String, String>): Flowable<BanlanceResponse> {
            return ApiClient.getInstance().create(ApiService::class.java).queryBalance(params)
        }
    }
}
