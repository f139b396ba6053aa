/*
 * Builds a 10201 request from the caller's fields and hands the view the reply, or null on
 * failure. Constructing the presenter registers it with the view, so no separate wiring call is
 * needed.
 */
package com.midevex.home.presenter

import com.midevex.api.ApiClient
import com.midevex.api.ApiService
import com.midevex.util.RequestHelper

/** A page of the 10201 station list. */
class ChargingStationPresenterImpl(private val view: ChargingStationContract.View) : ChargingStationContract.Presenter {
    init {
        view.setPresenter(this)
    }

    override fun loadChargingStations(userId: String?, coordinateX: String?, coordinateY: String?, pkStation: String?,
                                      stationName: String?, address: String?, openFlag: String?, collectionFlag: String?,
                                      city: String?, maxX: String?, minX: String?, maxY: String?, minY: String?,
                                      pageSize: String?, pageNumber: String?) {
        // Every field goes into the map as given, nulls included. Unlike MainPresenter, paging and
        // position come from the caller here.
        val params = hashMapOf("TXNCODE" to "10201", "userId" to userId, "coordinateX" to coordinateX,
                "coordinateY" to coordinateY, "pkStation" to pkStation, "stationName" to stationName, "address" to address,
                "openFlag" to openFlag, "collectionFlag" to collectionFlag, "city" to city, "maxX" to maxX, "minX" to minX,
                "maxY" to maxY, "minY" to minY, "pageSize" to pageSize, "pageNumber" to pageNumber)
        // RequestHelper calls this lambda with a new empty map, which it ignores. The request
        // sends the params captured above.
        RequestHelper.request({ view.showChargingStation(it) }, { view.showChargingStation(null) }) {
            ApiClient.getInstance().create(ApiService::class.java).getChargingStations(params)
        }
    }
}
