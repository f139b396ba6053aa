package com.midevex.entity

/** A station of the 10201 list; the server sends the longitude as coordinateX, the latitude as coordinateY. */
class ChargingStation {
    var pkStation: String = ""
    var stationName: String? = null
    var address: String? = null
    var distance: String = ""
    var coordinateX: String? = null
    var coordinateY: String? = null
    /**
     * The counts arrive as text and stay "0" until the reply sets them, so a row then reads
     * "0个可用".
     */
    var freeCount: String = "0"
    var useCount: String = "0"
    var openFlag: String? = null
    var locationType: String? = null
}
