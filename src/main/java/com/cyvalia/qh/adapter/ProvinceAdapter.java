/*
 * Shows each province's name in a single-text row of the area layout, caching the text view in a
 * holder kept in the view tag, and treats a null list as having no rows.
 */
package com.cyvalia.qh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvalia.qh.R;
import com.cyvalia.qh.bean.ProvinceBean;

import java.util.List;

public class ProvinceAdapter extends BaseAdapter {

	private List<ProvinceBean> m_provinceBeanList;
	private Context m_context;
	
	class ViewHoder{
		TextView n_provinceNameTV;
	}
	
	public ProvinceAdapter(Context context, List<ProvinceBean> provinceBeanList){
		m_context = context;
		m_provinceBeanList = provinceBeanList;
	}
	@Override
	public int getCount() {
		return m_provinceBeanList != null? m_provinceBeanList.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		// getItem yields null for every position, so the bean for a row is read only inside
		// getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder viewHoder;
		// The layout is inflated only when no row is recycled; a reused row takes its holder from
		// the tag.
		if(convertView == null){
			viewHoder = new ViewHoder();
			convertView = LayoutInflater.from(m_context).inflate(R.layout.list_item_area, null);
			viewHoder.n_provinceNameTV = (TextView)convertView.findViewById(R.id.i_area_name);
			convertView.setTag(viewHoder);
		}else{
			viewHoder = (ViewHoder)convertView.getTag();
		}
		ProvinceBean provinceBean = m_provinceBeanList.get(position);
		// The name is rewritten on every bind, so a recycled row never keeps an earlier province.
		viewHoder.n_provinceNameTV.setText(provinceBean.getName());
		return convertView;
		
	}
	
	

}
