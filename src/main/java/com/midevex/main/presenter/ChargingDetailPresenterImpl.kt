/*
 * Sends the station detail and favourite requests for a view that registers itself at
 * construction. A failed detail request reaches the view as null, while a failed favourite request
 * is dropped.
 */
package com.midevex.main.presenter

import com.midevex.api.ApiClient
import com.midevex.api.ApiService
import com.midevex.util.RequestHelper

/** Station detail (10202) and the favourite toggle (10508). */
class ChargingDetailPresenterImpl(private val view: ChargingDetailContract.View) : ChargingDetailContract.Presenter {
    init {
        view.setPresenter(this)
    }

    override fun loadChargingStationDetail(userId: String, pkStation: String) {
        val params = hashMapOf("TXNCODE" to "10202", "userId" to userId, "pkStation" to pkStation)
        RequestHelper.request({ view.showChargingStationDetail(it) }, { view.showChargingStationDetail(null) }) {
            ApiClient.getInstance().create(ApiService::class.java).getStationDetail(params)
        }
    }

    override fun collectStation(userId: String, pkStation: String, oprType: String) {
        val params = hashMapOf("TXNCODE" to "10508", "userId" to userId, "pkStation" to pkStation, "oprType" to oprType)
        // The view gets the raw reply, whatever its rescode, and decides itself whether the toggle
        // succeeded.
        RequestHelper.request({ view.showCollectionResult(it) }, {}) {
            ApiClient.getInstance().create(ApiService::class.java).collectStation(params)
        }
    }
}
