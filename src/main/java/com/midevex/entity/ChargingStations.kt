package com.midevex.entity

import com.midevex.base.BaseResponse

/** 10201: one page of stations; total counts the stations of all pages. */
class ChargingStations : BaseResponse() {
    /**
     * Text, and "0" until the reply sets it.
     */
    var total: String = "0"
    var list: List<ChargingStation> = ArrayList()
}
