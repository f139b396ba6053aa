/*
 * Binds each station to a row showing its name, address, the distance exactly as the server sent
 * it, and the free and used pile counts with their unit text.
 */
package com.midevex.main.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.midevex.entity.ChargingStation
import com.cyvalia.qh.R

/** Station rows with a navigation and a details button. */
class ChargingStationAdapter(data: ArrayList<ChargingStation>) : BaseQuickAdapter<ChargingStation, BaseViewHolder>(R.layout.list_item_collect_station, data) {
    override fun convert(helper: BaseViewHolder, item: ChargingStation) {
        helper.getView<TextView>(R.id.i_station_name_tv).text = item.stationName
        helper.getView<TextView>(R.id.i_station_address_tv).text = item.address
        helper.getView<TextView>(R.id.i_station_distance_tv).text = item.distance
        // Counts are joined as text, so a freeCount of "3" is shown directly before the unit. The
        // default "0" shows when the reply leaves them out.
        helper.getView<TextView>(R.id.i_station_free_count_tv).text = item.freeCount + "个可用"
        helper.getView<TextView>(R.id.i_station_use_count_tv).text = item.useCount + "个占用"
        // Taps on these two layouts reach the adapter's child-click listener, so the owning screen
        // decides what navigation and details do.
        helper.addOnClickListener(R.id.i_station_navigation_layout)
        helper.addOnClickListener(R.id.i_station_details_layout)
    }
}
