package com.midevex.main.presenter

import com.midevex.base.BaseResponse
import com.midevex.entity.ChargingStationDetail

interface ChargingDetailContract {
    interface View {
        fun setPresenter(presenter: Presenter)
        /** Called with null when the request failed. */
        fun showChargingStationDetail(chargingStation: ChargingStationDetail?)
        /**
         * Called only when the request succeeded; rescode tells whether the server took the
         * toggle.
         */
        fun showCollectionResult(response: BaseResponse)
    }

    interface Presenter {
        fun loadChargingStationDetail(userId: String, pkStation: String)
        /** oprType "0" adds the station to the user's favourites, "1" removes it. */
        fun collectStation(userId: String, pkStation: String, oprType: String)
    }
}
