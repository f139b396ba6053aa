/*
 * Binds push messages to rows, choosing an icon by type and a colour by read state. Both are set
 * on every bind, so a recycled row carries nothing over from an earlier item.
 */
package com.midevex.mine.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.midevex.entity.PushMessageBean
import com.cyvalia.qh.R

/** Message rows: type "1" gets the notify icon; unread ("no") rows are drawn black, read ones grey. */
class MessageListAdapter(data: ArrayList<PushMessageBean>) : BaseQuickAdapter<PushMessageBean, BaseViewHolder>(R.layout.list_item_message, data) {
    override fun convert(helper: BaseViewHolder, item: PushMessageBean) {
        helper.getView<ImageView>(R.id.i_message_type_image_tv).setImageResource(
                if ("1" == item.messageType) R.drawable.message_notify_icon else R.drawable.message_info_icon)
        // Any isRead other than "no", null included, counts as read and is drawn grey.
        val color = helper.itemView.resources.getColor(if ("no" == item.isRead) R.color.tc_black else R.color.tc_grey_white)
        // Title, send time and brief all get the same text colour, so a row reads as wholly read
        // or unread.
        for ((id, text) in listOf(R.id.i_message_title_tv to item.title, R.id.i_message_send_time_tv to item.sendTime,
                R.id.i_message_brief_tv to item.brief)) {
            val textView = helper.getView<TextView>(id)
            textView.text = text
            textView.setTextColor(color)
        }
    }
}
