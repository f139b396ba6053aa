/*
 * Shows each city's name in a single-text row from the area layout, which ProvinceAdapter also
 * inflates, and reuses rows through a holder kept in the view tag.
 */
package com.cyvalia.qh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvalia.qh.R;
import com.cyvalia.qh.bean.CityBean;

import java.util.List;

public class CityAdapter extends BaseAdapter {
	private List<CityBean> m_cityBeanList;
	private Context m_context;
	
	class ViewHoder{
		TextView n_cityNameTV;
	}
	
	public CityAdapter(Context context, List<CityBean> cityBeanList){
		m_context = context;
		m_cityBeanList = cityBeanList;
	}
	@Override
	public int getCount() {
		// A null list is treated as empty, so no row is requested.
		return m_cityBeanList != null? m_cityBeanList.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		return m_cityBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder viewHoder;
		// The layout is inflated only for a fresh row; a recycled row reuses the cached text view.
		if(convertView == null){
			viewHoder = new ViewHoder();
			convertView = LayoutInflater.from(m_context).inflate(R.layout.list_item_area, null);
			viewHoder.n_cityNameTV = (TextView)convertView.findViewById(R.id.i_area_name);
			convertView.setTag(viewHoder);
		}else{
			viewHoder = (ViewHoder)convertView.getTag();
		}
		CityBean cityBean = m_cityBeanList.get(position);
		// The name is rewritten on every bind, so a recycled row never keeps an earlier city.
		viewHoder.n_cityNameTV.setText(cityBean.getName());
		return convertView;
		
	}
	
	

}
