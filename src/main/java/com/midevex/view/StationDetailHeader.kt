package com.midevex.view

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.midevex.entity.ChargingStationDetail
import com.midevex.main.presenter.ChargingDetailContract
import com.midevex.util.UserSession
import com.cyvalia.qh.R
import com.tbruyelle.rxpermissions2.RxPermissions

/** Header of the pile list: the station's name, distance, address and price, and the favourite toggle. */
class StationDetailHeader(activity: Activity, private val presenter: ChargingDetailContract.Presenter,
                          rxPermissions: RxPermissions, private val pkStation: String) : LinearLayout(activity) {
    private val nameTV = TextView(activity)
    private val distanceTV = TextView(activity)
    private val addressTV = TextView(activity)
    private val priceTV = TextView(activity)
    private val collectTV = TextView(activity)
    private var isCollected = false

    init {
        orientation = VERTICAL
        val padding = (10 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        listOf(nameTV, distanceTV, addressTV, priceTV, collectTV).forEach { addView(it) }
        setCollected(false)
        collectTV.setOnClickListener {
            presenter.collectStation(UserSession.getInstance().userId, pkStation, if (isCollected) "1" else "0")
        }
    }

    fun bindStation(detail: ChargingStationDetail, distance: String?) {
        nameTV.text = detail.stationName
        distanceTV.text = distance
        addressTV.text = detail.address
        priceTV.text = detail.price
        if ("0" == detail.collectionFlag) setCollected(true) else if ("1" == detail.collectionFlag) setCollected(false)
    }

    /** Flips the favourite state after the server accepted the toggle. */
    fun updateCollectState() {
        setCollected(!isCollected)
    }

    private fun setCollected(collected: Boolean) {
        isCollected = collected
        collectTV.text = if (collected) "已收藏" else "收藏"
        collectTV.setCompoundDrawablesWithIntrinsicBounds(if (collected) R.drawable.icon_favorite else R.drawable.icon_no_favorite, 0, 0, 0)
    }
}
