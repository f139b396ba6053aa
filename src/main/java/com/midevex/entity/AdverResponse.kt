package com.midevex.entity

import com.midevex.base.BaseResponse

/** 10101: the advert picture and how many seconds it is shown. */
class AdverResponse : BaseResponse() {
    var url: String? = null
    /**
     * Seconds as text; null when the reply has none, so parse with care.
     */
    var time: String? = null
}
