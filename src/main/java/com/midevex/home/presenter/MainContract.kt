/*
 * Pairs the map screen with its presenter. The presenter takes the visible area's bounds, the open
 * filter and the user's position, and the view receives a non-null page.
 */
package com.midevex.home.presenter

import com.midevex.entity.ChargingStations

interface MainContract {
    interface View {
        fun setPresenter(presenter: Presenter)
        fun showChargingStation(chargingStations: ChargingStations)
    }

    interface Presenter {
        fun getChargingStations(maxLatitude: String, minLatitude: String, maxLongtitude: String, minLongtitude: String,
                                openFlag: String, currentLongtitude: String, currentLatitude: String)
    }
}
