/*
 * Lists charging piles with their number, their spec and a start button that is enabled only for
 * piles whose charge status is "6" or "0". Every button shares the one MyClickListener passed to
 * the constructor and carries its row position as its tag. The listener unboxes that tag and hands
 * it, with the view, to the caller's myOnClick. Rows are inflated once and reused through a holder
 * kept in the view tag.
 */
package com.cyvalia.qh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalia.qh.R;
import com.cyvalia.qh.bean.ChargingPileBean;

import java.util.List;

public class ChargingPileAdapter extends BaseAdapter {

	private List<ChargingPileBean> m_pileBeanList;
	private Context m_context;
	private MyClickListener m_listener;
	
	class ViewHoder{
		TextView n_pileNoTV;
		TextView n_pileSpecTV;
		Button n_startBtn;
	}
	public ChargingPileAdapter(Context context, List<ChargingPileBean> pileBeans, MyClickListener listener){
		m_pileBeanList = pileBeans;
		m_context = context;
		m_listener = listener;
	}
	
	@Override
	public int getCount() {
		return m_pileBeanList != null? m_pileBeanList.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		return m_pileBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the click position, not the id, identifies a pile.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder viewHoder;
		if(convertView == null){
			viewHoder = new ViewHoder();
			convertView = LayoutInflater.from(m_context).inflate(R.layout.list_item_charge_pile, null);
			viewHoder.n_pileNoTV = (TextView)convertView.findViewById(R.id.i_pile_no_tv);
			viewHoder.n_pileSpecTV = (TextView)convertView.findViewById(R.id.i_pile_spec_tv);
			viewHoder.n_startBtn = (Button)convertView.findViewById(R.id.i_pile_start_bt);
			
			convertView.setTag(viewHoder);
		}else{
			viewHoder = (ViewHoder)convertView.getTag();
		}
		ChargingPileBean cpBean = m_pileBeanList.get(position);
		// Labels are prefixed in Chinese, so stake number 12 reads "充电桩编号：12".
		viewHoder.n_pileNoTV.setText("充电桩编号：" + cpBean.getStakeNo());
		viewHoder.n_pileSpecTV.setText("规格：" + cpBean.getSpec());
		
		String chargeStatus = cpBean.getChargeStatus();
		if("6".equals(chargeStatus) || "0".equals(chargeStatus)){
			// The button and its background are reset, as a recycled view may come from a busy row.
			viewHoder.n_startBtn.setText("开始充电");
			viewHoder.n_startBtn.setBackgroundResource(R.color.bg_orange);
			viewHoder.n_startBtn.setEnabled(true);
		}else{
			viewHoder.n_startBtn.setText("使用中");
			viewHoder.n_startBtn.setBackgroundColor(Color.GRAY);
			viewHoder.n_startBtn.setEnabled(false);
		}
		
		// The tag is rewritten on every bind, so a recycled button moved from row 3 to row 10
		// reports 10 when clicked.
		viewHoder.n_startBtn.setOnClickListener(m_listener);
		viewHoder.n_startBtn.setTag(position);
		return convertView;
	}

	/**
	 * Subclasses implement only myOnClick. onClick requires the clicked view's tag to be an
	 * Integer, which getView sets on every start button.
	 */
	public static abstract class MyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			myOnClick((Integer)v.getTag(), v);
		}
		public abstract void myOnClick(int position, View v);
	}
}
