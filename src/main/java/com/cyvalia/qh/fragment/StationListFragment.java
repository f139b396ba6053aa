/*
 * Lists nearby charging stations page by page in a pull-to-refresh list and opens a station's
 * details when a row is tapped. Requests go through NetUtils with the user's stored coordinates.
 * Replies come back to onRequestSuccess, which parses them into beans and appends them to
 * m_stationList, the same list the adapter draws from. m_pageNow and m_totalPage are shared by the
 * refresh listener and the reply handlers: pulling down resets to page one and clears the list,
 * while pulling up asks for the next page until the total is passed. The top-bar buttons open the
 * scanner or login screen, or call exchangeMapList(true) on the host.
 */
package com.cyvalia.qh.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.activity.ChargingStationDetailsActivity;
import com.cyvalia.qh.activity.LoginActivity;
import com.cyvalia.qh.activity.MainActivity;
import com.cyvalia.qh.activity.SweepActivity;
import com.cyvalia.qh.adapter.ChargingStationAdapter;
import com.cyvalia.qh.bean.ChargingStationBean;
import com.cyvalia.qh.utils.CommonData;
import com.cyvalia.qh.utils.CommonUtils;
import com.cyvalia.qh.utils.NetUtils;
import com.cyvalia.qh.utils.UIHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周边充电站 列表显示页面
 * 
 */
public class StationListFragment extends BaseFragment {

	private Intent mIntent;
	private View m_fiveView;
	@ViewInject(R.id.map_lv)
	private PullToRefreshListView mapListView;
	@ViewInject(R.id.map_empty_layout)
	private LinearLayout emptyLayout;
	@ViewInject(R.id.map_empty_tv)
	private TextView emptyTV;
	private ChargingStationAdapter m_stationAdapter;
	/**
	 * The one list instance handed to the adapter in init; it is changed in place and followed by
	 * notifyDataSetChanged, never replaced, so the adapter keeps seeing it.
	 */
	private List<ChargingStationBean> m_stationList;

	// 请求页数选择
	private int m_pageNow = 1;
	// 记录总页码
	private int m_totalPage = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_fiveView = inflater.inflate(R.layout.fragment_charging_station_list,
				container, false);
		ViewUtils.inject(this, m_fiveView);
		init();
		return m_fiveView;
	}

	public void init() {
		setTopView(m_fiveView, "\u5468\u8fb9\u5145\u7535\u7ad9",
				R.drawable.icon_sweep, R.drawable.map_icon);
		m_stationList = new ArrayList<ChargingStationBean>();
		// Asks for the first page; m_pageNow is still 1 here.
		NetUtils.doGetChargingStationList(null, UserConstants.longtitude, UserConstants.latitude, null, null, 
				null, null, null, null, null, null, null, null, CommonData.PAGE_SIZE+"", m_pageNow+"",this);

		// The empty layout shows whenever the adapter holds no rows, including while a pull-down
		// has just cleared the list.
		mapListView.setEmptyView(m_fiveView.findViewById(R.id.map_empty_layout));
		UIHelp.setDrawableTop(emptyTV);
		// 设置刷新模式
		mapListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置滑动监听事件
		mapListView.setOnRefreshListener(new MessageOnRefreshListener());
		mapListView.setOnItemClickListener(new MessageOnClickListener());
		// 创建适配器对象，绑定ListView
		m_stationAdapter = new ChargingStationAdapter(getActivity(),m_stationList);
		mapListView.setAdapter(m_stationAdapter);
	}

	// 按钮监听事件 Method Listen
	@OnClick(R.id.map_top_sweep_bt)
	public void ToSweepClick(View view) {
		if (CommonUtils.isAutoLogin(getActivity())) {
			mIntent = new Intent(getActivity(), SweepActivity.class);
			startActivity(mIntent);
		} else {
			mIntent = new Intent(getActivity(), LoginActivity.class);
			startActivity(mIntent);
		}
	}

	// 按钮监听事件 Method Listen
	@OnClick(R.id.map_list_bt)
	public void MapListClick(View view) {
		((MainActivity) getActivity()).exchangeMapList(true);
	}

	@Override
	public void onRequestFailure(HttpException httpException, String exceptionMsg) {
		super.onRequestFailure(httpException, exceptionMsg);
		// The page did not arrive, so the next pull asks for it again.
		m_pageNow--;
		mapListView.onRefreshComplete();
	}

	@Override
	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
		super.onRequestSuccess(responseInfo);

		// Only replies whose request id is "10201" are parsed; any other reply passes through to
		// the base class only.
		if ("10201".equals(getmRequestID())) {
			showListByResult(responseInfo.result);
		}
	}

	public void showListByResult(String result) {
		try {
			JSONObject object = new JSONObject(result);
			String RESP_CODE = object.getString("rescode");
			if ("0".equals(RESP_CODE)) {
				// The values are thrown away, but each call still needs its key, since a missing
				// one throws JSONException and the whole page is skipped.
				object.getString("pageSize");
				object.getString("pageNumber");
				object.getString("total");
				String totalPageString = object.getString("totalPage");
				// Sets the limit for pull-up paging; with "3", pull-ups ask for pages 2 and 3, and
				// a fourth pull raises m_pageNow to 4, which is past the limit, so no request is
				// sent.
				m_totalPage = Integer.parseInt(totalPageString);
				
				JSONArray stationArray = object.getJSONArray("list");
				for (int i = 0; i < stationArray.length(); i++) {
					JSONObject stationObj = stationArray.getJSONObject(i);
					ChargingStationBean stationBean = new ChargingStationBean();
					stationBean.setPkStation(stationObj.getString("pkStation"));
					stationBean.setStationName(stationObj.getString("stationName"));
					stationBean.setAddress(stationObj.getString("address"));
					stationBean.setOpenFlag(stationObj.getString("openFlag"));
					stationBean.setPrice(stationObj.getString("price"));
					stationBean.setFreePrice(stationObj.getString("freePrice"));
					stationBean.setBusy(stationObj.getString("busy"));
					stationBean.setFree(stationObj.getString("free"));
					stationBean.setDistance(stationObj.getString("distance"));
					stationBean.setCoordinateX(stationObj.getString("coordinateX"));
					stationBean.setCoordinateY(stationObj.getString("coordinateY"));
					stationBean.setFreeCount(stationObj.getString("freeCount"));
					stationBean.setUseCount(stationObj.getString("useCount"));
					stationBean.setLocationType(stationObj.getString("locationType"));
					
					// Appends rather than replaces, so later pages add to the earlier ones; only a
					// pull-down clears the list.
					m_stationList.add(stationBean);
				}
				m_stationAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Ends the refresh indicator on a failed code or a JSON error as well.
		mapListView.onRefreshComplete();
	}

	class MessageOnClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			// The tapped position is one higher than the bean's index, so position 1 opens the
			// first bean.
			ChargingStationBean stationBean = m_stationList.get(position-1);
			mIntent = new Intent(getActivity(),ChargingStationDetailsActivity.class);
			Bundle bundle = new Bundle();
			// The whole bean is passed to the details screen under the key "stationBean".
			bundle.putSerializable("stationBean", stationBean);
			mIntent.putExtras(bundle);
			startActivity(mIntent);
		}

	}

	class MessageOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			m_pageNow = 1;
			// Clearing and notifying before the request empties the visible list at once, so page
			// 1 is not appended to stale rows.
			m_stationList.clear();
			m_stationAdapter.notifyDataSetChanged();
			NetUtils.doGetChargingStationList(null, UserConstants.longtitude, UserConstants.latitude, null, null, 
					null, null, null, null, null, null, null, null, CommonData.PAGE_SIZE+"", m_pageNow+"",StationListFragment.this);

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			m_pageNow += 1;
			// Past the last page no request is sent, so no reply will end the refresh; the task
			// below ends it instead.
			if(m_pageNow > m_totalPage){
				new RefreshMessageListData().execute();
				Toast.makeText(getActivity(),
						"\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86", Toast.LENGTH_SHORT)
						.show();
			}else{
				NetUtils.doGetChargingStationList(null, UserConstants.longtitude, UserConstants.latitude, null, null, 
						null, null, null, null, null, null, null, null, CommonData.PAGE_SIZE+"", m_pageNow+"",StationListFragment.this);
			}
		}

	}

	/**
	 * Sleeps one second on a background thread and then, on the UI thread, completes the pull-up
	 * refresh; its result is always null and is never used.
	 */
	private class RefreshMessageListData extends
			AsyncTask<Void, Void, List<ChargingStationBean>> {

		@Override
		protected List<ChargingStationBean> doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<ChargingStationBean> result) {
			super.onPostExecute(result);
			mapListView.onRefreshComplete();
		}

	}
}
