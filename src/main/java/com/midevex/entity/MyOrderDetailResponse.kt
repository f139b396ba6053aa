package com.midevex.entity

import com.midevex.base.BaseResponse

/** 10302: a charging order; chargeTime in minutes, status "1" unpaid, "2" paid, "3" payment failed. */
class MyOrderDetailResponse : BaseResponse() {
    var orderId: String? = null
    var orderPrice: String? = null
    var unitPrice: String? = null
    var count: String? = null
    /**
     * Minutes as text, e.g. "135"; check it with ScreenUtils.isValidTime before formatTime turns
     * it into "2小时15分钟".
     */
    var chargeTime: String = ""
    var startTime: String? = null
    var endTime: String? = null
    var status: String? = null
    var stationName: String? = null
    var address: String? = null
    var stakeNo: String? = null
    var spec: String? = null
}
