package com.midevex.entity

import com.midevex.base.BaseResponse

/** 10202: a station and its piles; collectionFlag "0" = a favourite of the user, "1" = not. */
class ChargingStationDetail : BaseResponse() {
    var stationName: String? = null
    var address: String? = null
    var price: String? = null
    var collectionFlag: String? = null
    /**
     * One entry per pile; null, not empty, when the reply carries no list.
     */
    var list: List<ListBean>? = null

    class ListBean {
        var stakeNo: String? = null
        var spec: String? = null
        var positionNo: String? = null
        var chargeStatus: String? = null
    }
}
