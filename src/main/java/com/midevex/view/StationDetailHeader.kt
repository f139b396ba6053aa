/*
 * Header for a station's pile list. bindStation fills in the texts and sets the favourite state
 * from the reply. A tap on the favourite area asks the presenter to add or remove the station. The
 * owner calls updateCollectState once the server accepts, so the state changes only after
 * confirmation.
 */
package com.midevex.view

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.midevex.entity.ChargingStationDetail
import com.midevex.main.presenter.ChargingDetailContract
import com.midevex.util.UserSession
import com.cyvalia.qh.R
import com.tbruyelle.rxpermissions2.RxPermissions

/** Header of the pile list: the station's name, address, distance and price, and the favourite toggle. */
class StationDetailHeader(activity: Activity, private val presenter: ChargingDetailContract.Presenter,
                          rxPermissions: RxPermissions, private val pkStation: String) : LinearLayout(activity) {
    /**
     * Starts false, so a tap before bindStation asks to add the station.
     */
    private var isCollected = false

    init {
        View.inflate(activity, R.layout.view_station_detail_header, this)
        findViewById<View>(R.id.collection_layout).setOnClickListener {
            // A favourite station sends "1" to remove it, any other sends "0" to add it. The shown
            // state waits for updateCollectState.
            presenter.collectStation(UserSession.getInstance().userId, pkStation, if (isCollected) "1" else "0")
        }
    }

    fun bindStation(detail: ChargingStationDetail, distance: String?) {
        findViewById<TextView>(R.id.i_station_name_tv).text = detail.stationName
        findViewById<TextView>(R.id.free_address_et).text = detail.address
        findViewById<TextView>(R.id.i_station_distance_tv).text = distance
        findViewById<TextView>(R.id.station_busy_price_tv).text = detail.price
        // Any other flag, null included, leaves the current state as it was.
        if ("0" == detail.collectionFlag) setCollected(true) else if ("1" == detail.collectionFlag) setCollected(false)
    }

    /** Flips the favourite state after the server accepted the toggle. */
    fun updateCollectState() {
        setCollected(!isCollected)
    }

    /**
     * Keeps the flag, the label and the icon in step, so a later tap sends the operation that
     * matches what is shown.
     */
    private fun setCollected(collected: Boolean) {
        isCollected = collected
        findViewById<TextView>(R.id.collection_tv).text = if (collected) "已收藏" else "收藏"
        findViewById<ImageView>(R.id.station_collect_iv).setImageResource(if (collected) R.drawable.icon_favorite else R.drawable.icon_no_favorite)
    }
}
