/*
 * Sends one 10201 request per call. Only successful replies reach the view, so after a failure it
 * keeps whatever it showed before.
 */
package com.midevex.home.presenter

import com.midevex.api.ApiClient
import com.midevex.api.ApiService
import com.midevex.util.RequestHelper
import com.midevex.util.UserSession

/** The stations inside the visible map area (10201), all of them on one page. */
class MainPresenter(private val view: MainContract.View) : MainContract.Presenter {
    init {
        view.setPresenter(this)
    }

    override fun getChargingStations(maxLatitude: String, minLatitude: String, maxLongtitude: String, minLongtitude: String,
                                     openFlag: String, currentLongtitude: String, currentLatitude: String) {
        val params = HashMap<String, String>()
        params["TXNCODE"] = "10201"
        params["userId"] = UserSession.getInstance().userId
        // X carries longitude and Y latitude, so the max/min bounds below are swapped in from the
        // latitude/longitude arguments.
        params["coordinateX"] = currentLongtitude
        params["coordinateY"] = currentLatitude
        params["openFlag"] = openFlag
        params["maxX"] = maxLongtitude
        params["minX"] = minLongtitude
        params["maxY"] = maxLatitude
        params["minY"] = minLatitude
        // A single page of up to 1000 stations, so every station in the area can arrive in one
        // reply.
        params["pageSize"] = "1000"
        params["pageNumber"] = "1"
        RequestHelper.request({ view.showChargingStation(it) }, {}) {
            ApiClient.getInstance().create(ApiService::class.java).getChargingStations(params)
        }
    }
}
