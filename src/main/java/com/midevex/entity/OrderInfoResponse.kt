package com.midevex.entity

import com.midevex.base.BaseResponse

/** 10321: reqData is the order string handed to the payment SDK. */
class OrderInfoResponse : BaseResponse() {
    /**
     * Null when the reply carries no order string.
     */
    var reqData: String? = null
}
