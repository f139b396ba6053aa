/*
 * Pairs a station list screen with its presenter. The view receives the presenter through
 * setPresenter, and the presenter's 10201 reply comes back as a page of stations, or as null when
 * the request failed.
 */
package com.midevex.home.presenter

import com.midevex.entity.ChargingStations

interface ChargingStationContract {
    interface View {
        fun setPresenter(presenter: Presenter)
        /** Called with null when the request failed. */
        fun showChargingStation(chargingStations: ChargingStations?)
    }

    interface Presenter {
        /** The 10201 fields in the protocol's order. */
        fun loadChargingStations(userId: String?, coordinateX: String?, coordinateY: String?, pkStation: String?,
                                 stationName: String?, address: String?, openFlag: String?, collectionFlag: String?,
                                 city: String?, maxX: String?, minX: String?, maxY: String?, minY: String?,
                                 pageSize: String?, pageNumber: String?)
    }
}
