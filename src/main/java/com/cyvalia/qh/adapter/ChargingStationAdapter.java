/*
 * Shows charging stations as rows with name, address, distance, and counts of free and occupied
 * points, reusing inflated rows through a holder stored in each view's tag. The station list is
 * kept by reference, and a null list counts as empty.
 */
package com.cyvalia.qh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvalia.qh.R;
import com.cyvalia.qh.bean.ChargingStationBean;

import java.util.List;

public class ChargingStationAdapter extends BaseAdapter {

	private List<ChargingStationBean> m_stationBeanList;
	private Context m_context;
	
	class ViewHoder{
		TextView n_stationNameTV;
		TextView n_addressTV;
		TextView n_distanceTV;
		TextView n_freeCountTV;
		TextView n_useCountTV;
	}
	
	public ChargingStationAdapter(Context context, List<ChargingStationBean> stationBeans){
		m_context = context;
		m_stationBeanList = stationBeans;
	}
	@Override
	public int getCount() {
		return m_stationBeanList != null? m_stationBeanList.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		return m_stationBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not distinguish stations.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHoder viewHoder ;
		// Inflation happens only when no row is recycled; a reused row takes its cached holder and
		// has all five texts rewritten below.
		if(convertView == null){
			viewHoder = new ViewHoder();
			convertView = LayoutInflater.from(m_context).inflate(R.layout.list_item_charge_station, null);
			viewHoder.n_stationNameTV = (TextView)convertView.findViewById(R.id.i_station_name_tv);
			viewHoder.n_addressTV = (TextView)convertView.findViewById(R.id.i_station_address_tv);
			viewHoder.n_distanceTV = (TextView)convertView.findViewById(R.id.i_station_distance_tv);
			viewHoder.n_freeCountTV = (TextView)convertView.findViewById(R.id.i_station_free_count_tv);
			viewHoder.n_useCountTV = (TextView)convertView.findViewById(R.id.i_station_use_count_tv);
			convertView.setTag(viewHoder);
		}else{
			viewHoder = (ViewHoder)convertView.getTag();
		}
		ChargingStationBean stationBean = m_stationBeanList.get(position);
		viewHoder.n_stationNameTV.setText(stationBean.getStationName());
		viewHoder.n_addressTV.setText(stationBean.getAddress());
		// The distance is written exactly as the bean returns it, with no unit added here.
		viewHoder.n_distanceTV.setText(stationBean.getDistance());
		// The counts get Chinese suffixes, so a free count of 3 reads "3个可用" and a use count of 2
		// reads "2个占用".
		viewHoder.n_freeCountTV.setText(stationBean.getFreeCount() + "个可用");
		viewHoder.n_useCountTV.setText(stationBean.getUseCount() + "个占用");
		
		return convertView;
	}

}
