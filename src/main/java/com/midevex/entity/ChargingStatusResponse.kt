package com.midevex.entity

import com.midevex.base.BaseResponse

/** 10304: the user's charging status and the pile it is on. */
class ChargingStatusResponse : BaseResponse() {
    /**
     * The codes "1" to "4" that ChargingStatusFragment turns into texts.
     */
    var status: String? = null
    var stationName: String? = null
    var stakeNo: String? = null
    var spec: String? = null
    var pkStation: String? = null
    var pkStake: String? = null
}
