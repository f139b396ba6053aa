package com.midevex.entity

import com.midevex.base.BaseResponse

/** 10320: the top-up order created. */
class OrderResponse : BaseResponse() {
    /**
     * Empty until the reply sets it.
     */
    var orderId: String = ""
}
