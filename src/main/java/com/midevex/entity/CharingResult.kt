package com.midevex.entity

import com.midevex.base.BaseResponse

/** 10303 charge check: rescode "0".."7"; "7" comes with the order being charged. */
class CharingResult : BaseResponse() {
    /**
     * Empty until the reply sets it; rescode "7" carries it.
     */
    var orderId: String = ""
}
