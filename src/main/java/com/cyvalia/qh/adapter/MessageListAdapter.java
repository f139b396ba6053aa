/*
 * Lists push messages with a type icon, a title, brief text, a relative send time and a text
 * colour that marks unread messages. The inflater is obtained once in the constructor, and each
 * row's views are cached in a ViewHolder kept in the view tag. Each bind rewrites the icon, all
 * texts and all colours, so nothing from a previous message survives on a recycled row.
 */
package com.cyvalia.qh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvalia.qh.R;
import com.cyvalia.qh.bean.PushMessageBean;
import com.cyvalia.qh.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {
	
	private Context m_context;

	private List<PushMessageBean> m_messageList = null;
	
	private LayoutInflater m_inflater;

	public MessageListAdapter(Context context, List<PushMessageBean> messageList){
		m_messageList = messageList;
		m_context = context;
		m_inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// getCount has no null check, so the constructor must receive a non-null list.
		return m_messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return m_messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so a row's id changes when messages are inserted or
		// removed above it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A fresh row is inflated and its four views cached; otherwise the holder from the tag is
		// reused.
		if (convertView == null) {
			convertView = m_inflater.inflate(R.layout.list_item_message, null);
			
			holder = new ViewHolder();
			holder.i_messageTypeImageIV = (ImageView)convertView.findViewById(R.id.i_message_type_image_tv);
			holder.i_messageTitleTV = (TextView)convertView.findViewById(R.id.i_message_title_tv);
			holder.i_sendTimeTV = (TextView) convertView.findViewById(R.id.i_message_send_time_tv);
			holder.i_messageBriefTV = (TextView) convertView.findViewById(R.id.i_message_brief_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PushMessageBean pmb  = m_messageList.get(position);
		
		String messageType = pmb.getMessageType();
		// Type "1" gets the notify icon; every other type, null included, gets the info icon.
		if("1".equals(messageType)){
			holder.i_messageTypeImageIV.setImageResource(R.drawable.message_notify_icon);
		}else{
			holder.i_messageTypeImageIV.setImageResource(R.drawable.message_info_icon);
		}
		
		holder.i_messageTitleTV.setText(pmb.getTitle());
		
		//进行时间转换
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		// With no send time the text is cleared, so a recycled view shows no other message's time.
		if(pmb.getSendTime() != null){
			int[] now = StringUtils.getNowTime();
			// The send time is first formatted with the pattern above and that string is passed to
			// StringUtils.getChargeTime. getTimeString then combines the resulting numbers with
			// the current time.
			int[] sendTimeArr = StringUtils.getChargeTime(sdf.format(pmb.getSendTime()));
			String timeStr = StringUtils.getTimeString(now, sendTimeArr);
			holder.i_sendTimeTV.setText(timeStr);
		}else{
			holder.i_sendTimeTV.setText("");
		}
		
		holder.i_messageBriefTV.setText(pmb.getBrief());
		
		// Only the exact value "no" gives black text; any other read flag, null included, keeps
		// the grey-white default. All three text views take the same colour.
		int fontColor = m_context.getResources().getColor(R.color.tc_grey_white);
		if("no".equals(pmb.getIsRead())){
			fontColor = m_context.getResources().getColor(R.color.tc_black);
		}
		
		holder.i_messageTitleTV.setTextColor(fontColor);
		holder.i_messageBriefTV.setTextColor(fontColor);
		holder.i_sendTimeTV.setTextColor(fontColor);
		
		return convertView;
	}
	
	/**
	 * view holder
	 */
	public class ViewHolder {
		public ImageView i_messageTypeImageIV;
		public TextView i_messageTitleTV;
		public TextView i_sendTimeTV;
		public TextView i_messageBriefTV;
	}
}
