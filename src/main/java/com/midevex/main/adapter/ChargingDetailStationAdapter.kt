/*
 * Binds one charging-pile row for each ChargingStationDetail.ListBean. The pile number, power and
 * position fill labelled text fields, and the charge status sets the start button's label, colour
 * and enabled state. The button is registered as a child click target, so whatever handles the
 * adapter's item-child clicks decides what starting a charge does.
 */
package com.midevex.main.adapter

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.midevex.entity.ChargingStationDetail
import com.cyvalia.qh.R

class ChargingDetailStationAdapter : BaseQuickAdapter<ChargingStationDetail.ListBean, BaseViewHolder>(R.layout.list_item_charge_pile) {
    override fun convert(helper: BaseViewHolder?, item: ChargingStationDetail.ListBean?) {
        bindPileItem(helper, item)
    }

    protected fun bindPileItem(helper: BaseViewHolder?, item: ChargingStationDetail.ListBean?) {
        // helper is forced non-null, but item may be null; in that case the string templates below
        // render the text "null" after each label.
        val pileType = helper!!.getView<ImageView>(R.id.i_pile_type_iv)
        val pileNumberTV = helper.getView<TextView>(R.id.i_pile_number_tv)
        val pileSpecTV = helper.getView<TextView>(R.id.i_pile_spec_tv)
        val pilePositionTV = helper.getView<TextView>(R.id.i_pile_position_tv)
        val pileStart = helper.getView<Button>(R.id.i_pile_start_bt)
        // Registering the id routes taps on the button to the adapter's item-child click listener
        // instead of a listener set here.
        helper.addOnClickListener(R.id.i_pile_start_bt)

        pileNumberTV.text = "桩号：${item?.stakeNo}"
        pileSpecTV.text = "功率：${item?.spec}"
        pilePositionTV.text = "位置：${item?.positionNo}"

        // Only statuses "0" and "6" let the user start charging
        val status = item?.chargeStatus
        if ("0" == status || "6" == status) {
            pileStart.text = "开始充电"
            pileStart.setBackgroundResource(R.color.bg_orange)
            pileStart.isEnabled = true
        } else {
            pileStart.setBackgroundResource(R.color.bg_grey)
            pileStart.isEnabled = false
            if ("1" == status) {
                pileStart.text = "使用中"
            } else {
                pileStart.text = "离线"
            }
        }
    }
}
