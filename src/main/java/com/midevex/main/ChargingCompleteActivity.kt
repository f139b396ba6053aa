/*
 * Shows a completed charging order. initView sets the title bar and reads the orderId extra into
 * mOrderId, so it must run before getOrderDetail, which sends transaction code 10302 with the
 * session user id and that order id. doResponse then fills the price, charge time and energy
 * views, and tapping the back arrow opens MainActivity.
 */
package com.midevex.main

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.midevex.api.ApiClient
import com.midevex.api.ApiService
import com.midevex.base.BaseActivity
import com.midevex.util.RequestHelper
import com.midevex.util.ScreenUtils
import com.midevex.util.UserSession
import com.midevex.entity.MyOrderDetailResponse
import com.midevex.home.MainActivity
import com.cyvalia.qh.R
import kotlinx.android.synthetic.main.activity_charging_complete.*

class ChargingCompleteActivity : BaseActivity() {
    private var mOrderId : String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charging_complete)

        initView()
        getOrderDetail()
    }

    private fun initView(){
        top_title.text = "充电完成"
        top_left_btn.setImageResource(R.mipmap.arrow_left_white)
        top_right_btn.visibility = View.GONE

        top_left_btn.setOnClickListener(this)
        mOrderId = intent.getStringExtra("orderId")
    }


    private fun getOrderDetail() {
        val hashMap = HashMap<String, String>()
        hashMap["TXNCODE"] = "10302"
        hashMap["userId"] = UserSession.getInstance().userId
        hashMap["orderId"] = mOrderId

        // Errors are ignored; the request always uses the map built above
        RequestHelper.request({ doResponse(it) }, {}) {
            ApiClient.getInstance().create(ApiService::class.java).orderDetail(hashMap)
        }
    }

    private fun doResponse(response: MyOrderDetailResponse) {
        // Any rescode other than "0" shows resdes as a toast and leaves every view unchanged.
        if ("0" != response.rescode) return showToast(response.resdes)
        // Price and energy are shown with yuan and kWh suffixes appended.
        tv_money.text = "${response.orderPrice}元"

        // The time is formatted only when chargeTime is non-empty and passes isValidTime, as it is
        // then parsed with toLong; otherwise tv_time keeps its layout text.
        if (!TextUtils.isEmpty(response.chargeTime)
                && ScreenUtils.isValidTime(response.chargeTime)){
            tv_time.text= ScreenUtils.formatTime(response.chargeTime.toLong())
        }

        tv_ele.text = "${response.count}度电"

    }

    override fun onViewClick(v: View?) {
        super.onViewClick(v)
        when(v){
            top_left_btn -> openActivity(MainActivity::class.java)
        }
    }

}
