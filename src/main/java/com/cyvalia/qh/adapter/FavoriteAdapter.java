/*
 * Renders favourite charging stations as rows with name, address, distance, price per unit, free
 * and occupied counts, and parking type. getView inflates a row only when none is recycled and
 * caches its views in a holder kept in the view tag. On each call it rewrites every displayed text
 * from the bean at that position. A null list counts as empty.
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
import com.cyvalia.qh.bean.ChargingStationBean;

import java.util.List;

public class FavoriteAdapter extends BaseAdapter {
	
	private Context m_context;
	private List<ChargingStationBean> m_stationBeanList;
	
	/**
	 * The holder fields mirror the ids in the favourite row layout and are filled once, when the
	 * row is inflated.
	 */
	class ViewHoder{
		ImageView n_imageIV;
		TextView n_stationNameTV;
		TextView n_addressTV;
		TextView n_distanceTV;
		TextView n_undergroundTV;
		TextView n_priceTV;
		TextView n_freeCountTV;
		TextView n_useCountTV;
	}
	
	public FavoriteAdapter(Context context,  List<ChargingStationBean> stationBeans){
		m_context = context;
		m_stationBeanList = stationBeans;
	}
	
	@Override
	public int getCount() {
		return m_stationBeanList != null? m_stationBeanList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return m_stationBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell favourites apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder viewHoder;
		// A fresh row is inflated and its eight views are looked up once; a recycled row reuses
		// the holder from its tag.
		if(convertView == null){
			viewHoder = new ViewHoder();
			convertView = LayoutInflater.from(m_context).inflate(R.layout.list_item_favorite, null);
			viewHoder.n_imageIV = (ImageView)convertView.findViewById(R.id.i_favorite_image_iv);
			viewHoder.n_stationNameTV = (TextView)convertView.findViewById(R.id.i_favorite_station_name_tv);
			viewHoder.n_addressTV = (TextView)convertView.findViewById(R.id.i_favorite_address_tv);
			viewHoder.n_distanceTV = (TextView)convertView.findViewById(R.id.i_favorite_distance_tv);
			viewHoder.n_undergroundTV = (TextView)convertView.findViewById(R.id.i_favorite_underground_tv);
			viewHoder.n_priceTV = (TextView)convertView.findViewById(R.id.i_favorite_price_tv);
			viewHoder.n_freeCountTV = (TextView)convertView.findViewById(R.id.i_favorite_free_count_tv);
			viewHoder.n_useCountTV = (TextView)convertView.findViewById(R.id.i_favorite_use_count_tv);
						
			convertView.setTag(viewHoder);
		}else{
			viewHoder = (ViewHoder)convertView.getTag();
		}
		ChargingStationBean stationBean = m_stationBeanList.get(position);
		viewHoder.n_stationNameTV.setText(stationBean.getStationName());
		viewHoder.n_addressTV.setText(stationBean.getAddress());
		viewHoder.n_distanceTV.setText(stationBean.getDistance());
		// The price gets a per-unit suffix, so 1.5 reads "1.5元/度".
		viewHoder.n_priceTV.setText(stationBean.getPrice() + "元/度");
		// The counts get Chinese suffixes, so 4 free and 1 in use read "4个可用" and "1个占用".
		viewHoder.n_freeCountTV.setText(stationBean.getFreeCount() + "个可用");
		viewHoder.n_useCountTV.setText(stationBean.getUseCount() + "个占用");
		// Only "0" and "1" set the parking text; any other value clears what a recycled view
		// showed before.
		if("0".equals(stationBean.getLocationType())){
			viewHoder.n_undergroundTV.setText("地下停车场");
		}else if("1".equals(stationBean.getLocationType())){
			viewHoder.n_undergroundTV.setText("地面停车场");
		}else{
			viewHoder.n_undergroundTV.setText("");
		}
		
		return convertView;
	}

}
