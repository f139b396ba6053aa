/*
 * Turns a list of charge records into list rows that show the station, address, hours charged, a
 * relative start time, and a price and payment state chosen by the record's status code. getView
 * inflates a row layout only when no recycled view is supplied and caches the row's child views in
 * a holder stored as the view's tag. On every call it rebinds all fields from the bean at the
 * given position. The list is held by reference, and getCount treats a null list as empty.
 */
package com.cyvalia.qh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvalia.qh.R;
import com.cyvalia.qh.bean.ChargeRecordBean;
import com.cyvalia.qh.utils.StringUtils;

import java.util.List;

public class ChargeRecordAdapter extends BaseAdapter {

	private List<ChargeRecordBean> m_recordBeanList;
	
	private Context m_context;
	
	/**
	 * One holder exists per inflated row; its view references are looked up once, so rebinding a
	 * recycled row needs no further findViewById calls.
	 */
	class ViewHoder{
		TextView n_timeTV;
		TextView n_startTimeTV;
		TextView n_orderStationTV;
		TextView n_stationNameTV;
		TextView n_stationAddressTV;
		TextView n_orderPriceTV;
		TextView n_chargeTimeTV;
		TextView n_orderStatusTV;
		ImageView n_statusImage;
		LinearLayout n_statusLayout;
	}
	
	public ChargeRecordAdapter(Context context, List<ChargeRecordBean> recordBeans){
		m_context = context;
		m_recordBeanList = recordBeans;
	}
	
	@Override
	public int getCount() {
		return m_recordBeanList != null? m_recordBeanList.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		// Callers must pass a position below getCount().
		return m_recordBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids do not tell records apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHoder viewHoder;
		// A null convertView means no row is available for reuse, so the layout is inflated and
		// its views are cached. Otherwise the holder saved in the tag is reused, and every field
		// below must be rewritten because the row still shows an earlier record.
		if(convertView == null){
			viewHoder = new ViewHoder();
			convertView = LayoutInflater.from(m_context).inflate(R.layout.list_item_charge_record, null);
			viewHoder.n_startTimeTV = (TextView)convertView.findViewById(R.id.i_record_time_tv);
			viewHoder.n_orderStationTV = (TextView)convertView.findViewById(R.id.i_record_order_station_tv);
			viewHoder.n_stationNameTV = (TextView)convertView.findViewById(R.id.i_record_station_name_tv);
			viewHoder.n_stationAddressTV = (TextView)convertView.findViewById(R.id.i_record_station_address_tv);
			viewHoder.n_orderPriceTV = (TextView)convertView.findViewById(R.id.i_record_order_price_tv);
			viewHoder.n_chargeTimeTV = (TextView)convertView.findViewById(R.id.i_reccord_charge_time_tv);
			viewHoder.n_orderStatusTV = (TextView)convertView.findViewById(R.id.i_record_order_status_tv);
			viewHoder.n_statusImage = (ImageView)convertView.findViewById(R.id.i_reccord_state_image_iv);
			viewHoder.n_statusLayout = (LinearLayout)convertView.findViewById(R.id.i_record_time_pay_layout);
			
			convertView.setTag(viewHoder);
		}else{
			viewHoder = (ViewHoder)convertView.getTag();
		}
				
		ChargeRecordBean crBean = m_recordBeanList.get(position);
		viewHoder.n_stationNameTV.setText(crBean.getStationName());
		viewHoder.n_stationAddressTV.setText(crBean.getAddress());
		// The charge time gets an "h" suffix, so a value of 2.5 reads "2.5h".
		viewHoder.n_chargeTimeTV.setText(crBean.getChargeTime() + "h");
		
		//得到当前时间
		int[] nowTime = StringUtils.getNowTime();
		int[] startTime = StringUtils.getChargeTime(crBean.getStartTime());
		// StringUtils builds the relative start text from the current time and the record's parsed
		// start time. It is set here for any status and again by statuses "1" to "5", while status
		// "0" overwrites it.
		String timeStr = StringUtils.getTimeStr(nowTime, startTime);
		viewHoder.n_startTimeTV.setText(timeStr);
		
		//订单状态
		String status = crBean.getStatus();
		// Statuses "1" and "3" render in red with the unpaid icon, while "2", "4" and "5" render
		// in grey with the available icon. A status outside "0" to "5" matches no branch, so the
		// start time set above stays and the other views keep what they last showed.
		if("0".equals(status)){
			// While charging, the start-time and price fields both read "charging" in place of a
			// time and an amount.
			viewHoder.n_startTimeTV.setText("正在充电");
			viewHoder.n_orderPriceTV.setText("正在充电");
			viewHoder.n_orderStationTV.setText("正在充电中...");
			viewHoder.n_orderPriceTV.setTextColor(m_context.getResources().getColor(R.color.tc_green));
			
			//显示充电中，隐藏订单状态
			viewHoder.n_orderStationTV.setVisibility(View.VISIBLE);
			// Hiding the payment row matters on a recycled view that last showed a finished order.
			viewHoder.n_statusLayout.setVisibility(View.GONE);
			
		}else if("1".equals(status)){
			viewHoder.n_startTimeTV.setText(timeStr);
			// The price gets a currency sign prefix, so 12.5 becomes "￥12.5".
			viewHoder.n_orderPriceTV.setText("￥" + crBean.getOrderPrice());
			viewHoder.n_orderPriceTV.setTextColor(m_context.getResources().getColor(R.color.tc_red));
			
			// Hiding the charging label and showing the payment row undoes what a status "0" row
			// left on a recycled view.
			viewHoder.n_orderStationTV.setVisibility(View.GONE);
			viewHoder.n_statusLayout.setVisibility(View.VISIBLE);
			viewHoder.n_statusImage.setImageResource(R.drawable.i_not_paid);
			// The label reads "unpaid".
			viewHoder.n_orderStatusTV.setText("未支付");
			viewHoder.n_orderStatusTV.setTextColor(m_context.getResources().getColor(R.color.tc_red));
		}else if("2".equals(status)){
			viewHoder.n_startTimeTV.setText(timeStr);
			viewHoder.n_orderPriceTV.setText("￥" + crBean.getOrderPrice());
			viewHoder.n_orderPriceTV.setTextColor(m_context.getResources().getColor(R.color.tc_grey));
			
			viewHoder.n_orderStationTV.setVisibility(View.GONE);
			viewHoder.n_statusLayout.setVisibility(View.VISIBLE);
			viewHoder.n_statusImage.setImageResource(R.drawable.i_available);
			viewHoder.n_orderStatusTV.setText("已支付");
			viewHoder.n_orderStatusTV.setTextColor(m_context.getResources().getColor(R.color.tc_grey));
		}else if("3".equals(status)){
			viewHoder.n_startTimeTV.setText(timeStr);
			viewHoder.n_orderPriceTV.setText("￥" + crBean.getOrderPrice());
			viewHoder.n_orderPriceTV.setTextColor(m_context.getResources().getColor(R.color.tc_red));
			
			viewHoder.n_orderStationTV.setVisibility(View.GONE);
			viewHoder.n_statusLayout.setVisibility(View.VISIBLE);
			viewHoder.n_statusImage.setImageResource(R.drawable.i_not_paid);
			// Payment failure uses the same red unpaid icon as status "1" and differs only in its
			// label.
			viewHoder.n_orderStatusTV.setText("支付失败");
			viewHoder.n_orderStatusTV.setTextColor(m_context.getResources().getColor(R.color.tc_red));
		}else if("4".equals(status)){
			viewHoder.n_startTimeTV.setText(timeStr);
			viewHoder.n_orderPriceTV.setText("￥" + crBean.getOrderPrice());
			viewHoder.n_orderPriceTV.setTextColor(m_context.getResources().getColor(R.color.tc_grey));
			
			viewHoder.n_orderStationTV.setVisibility(View.GONE);
			viewHoder.n_statusLayout.setVisibility(View.VISIBLE);
			viewHoder.n_statusImage.setImageResource(R.drawable.i_available);
			// The label reads "voided", styled in grey like a paid order.
			viewHoder.n_orderStatusTV.setText("已作废");
			viewHoder.n_orderStatusTV.setTextColor(m_context.getResources().getColor(R.color.tc_grey));
		}else if("5".equals(status)){
			viewHoder.n_startTimeTV.setText(timeStr);
			viewHoder.n_orderPriceTV.setText("￥" + crBean.getOrderPrice());
			viewHoder.n_orderPriceTV.setTextColor(m_context.getResources().getColor(R.color.tc_grey));
			
			viewHoder.n_orderStationTV.setVisibility(View.GONE);
			viewHoder.n_statusLayout.setVisibility(View.VISIBLE);
			viewHoder.n_statusImage.setImageResource(R.drawable.i_available);
			// The label reads "no payment needed", also in grey with the available icon.
			viewHoder.n_orderStatusTV.setText("无需支付");
			viewHoder.n_orderStatusTV.setTextColor(m_context.getResources().getColor(R.color.tc_grey));
		}
		return convertView;
	}

}
