/*
 * Binds each Area to a row showing only its name. Nested areas are not drawn, so callers pass the
 * level they want listed.
 */
package com.midevex.mine.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.midevex.entity.Area
import com.cyvalia.qh.R

class AreaAdapter(data: ArrayList<Area>) : BaseQuickAdapter<Area, BaseViewHolder>(R.layout.list_item_area, data) {
    override fun convert(helper: BaseViewHolder, item: Area) {
        helper.getView<TextView>(R.id.i_area_name).text = item.name
    }
}
