/*
 * Shows the not-yet-charging screen and, when it is created, asks the server for the user's
 * charging status so that the host MainActivity can switch to a better-fitting view. Replies come
 * back through onRequestSuccess, which routes them by txnCode. A status reply fills the static
 * OrderConstants store and picks the charging, waiting or exception view. A status reply with a
 * failing code starts a charge-record query instead; if that reply holds unpaid orders, the first
 * one is stored and the completed view is shown. The two buttons call exchangeMapList(true) on the
 * host, or open the scan or login activity depending on login state.
 */
package com.cyvalia.qh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyvalia.qh.OrderConstants;
import com.cyvalia.qh.OtherConstants;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.activity.LoginActivity;
import com.cyvalia.qh.activity.MainActivity;
import com.cyvalia.qh.activity.SweepActivity;
import com.cyvalia.qh.utils.CommonData;
import com.cyvalia.qh.utils.CommonUtils;
import com.cyvalia.qh.utils.NetUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 尚未充电页面
 * 
 */
public class NoChargingFragment extends BaseFragment {
	/**
	 * Reused for every activity launch from the scan button.
	 */
	private Intent mIntent;
	/**
	 * The host activity cast once in onCreateView; a host that is not a MainActivity fails there
	 * with ClassCastException.
	 */
	private MainActivity m_mainActivity;

	// 尚未充电布局
	private View m_twoView;
	/**
	 * Filled by ViewUtils.inject in onCreateView, so it is null until that call has run.
	 */
	@ViewInject(R.id.tofind_bt)
	private Button tofindBtn;
	@ViewInject(R.id.sweep_bt)
	private Button sweepBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_twoView = inflater.inflate(R.layout.fragment_nocharging_station,
				container, false);
		// Binds the @ViewInject fields and the @OnClick methods to the inflated view; it must run
		// after inflation and before any button is used.
		ViewUtils.inject(this, m_twoView);
		setTopView(m_twoView, "\u6b63\u5728\u5145\u7535", 0, null);
		m_mainActivity = (MainActivity) getActivity();
		// The reply comes back to this fragment's onRequestSuccess, where a txnCode of "10304" is
		// routed to doChargingDataResponse.
		NetUtils.doQueryChargingStatus(UserConstants.getUserId(), this);
		return m_twoView;
	}

	@Override
	public void onRequestFailure(HttpException httpException, String exceptionMsg) {
		super.onRequestFailure(httpException, exceptionMsg);
	}

	@Override
	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
		super.onRequestSuccess(responseInfo);
		// A JSON error or a missing txnCode is caught and printed, and the current view is kept.
		try {
			JSONObject json = new JSONObject(responseInfo.result);
			String tag = json.getString("txnCode");
			// "10301" is the reply to the charge-record query sent by doChargingDataResponse; any
			// txnCode other than "10301" or "10304" is ignored.
			if("10301".equals(tag)){
				doNoPayOrderResponse(responseInfo.result);
			}else if("10304".equals(tag)){
				doChargingDataResponse(responseInfo.result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Any other status value matches no branch, so nothing is stored and the view does not change.
	 */
	private void doChargingDataResponse(String json){
		try {
			JSONObject jsonObj = new JSONObject(json);
			String RESP_CODE = jsonObj.getString("rescode");
			if("0".equals(RESP_CODE)){//交易成功，保存订单以及桩的相关数据
				String statusString = jsonObj.getString("status");
				// Each getString throws when its key is missing, so fields can be stored only in
				// part; for example, with no "endTime" the order id, status and start time are
				// saved, but the view does not switch.
				if("1".equals(statusString)){//保存订单以及桩数据
					OrderConstants.setCurrentStatusFlag(statusString);
					
					OrderConstants.setOrderId(jsonObj.getString("orderId"));
					OrderConstants.setStatus(statusString);
					OrderConstants.setStartTime(jsonObj.getString("startTime"));
					OrderConstants.setEndTime(jsonObj.getString("endTime"));
					OrderConstants.setChargeTime(jsonObj.getString("chargeTime"));
					OrderConstants.setRate(jsonObj.getString("rate"));
					OrderConstants.setCount(jsonObj.getString("count"));
					OrderConstants.setStationName(jsonObj.getString("stationName"));
					OrderConstants.setAddress(jsonObj.getString("address"));
					OrderConstants.setSpec(jsonObj.getString("spec"));
					OrderConstants.setStakeNo(jsonObj.getString("stakeNo"));
					OrderConstants.setStationNo(jsonObj.getString("stationNo"));
					OrderConstants.setPkStation(jsonObj.getString("pkStation"));
					OrderConstants.setPkStake(jsonObj.getString("pkStake"));
					// The switch comes only after every field has been stored.
					m_mainActivity.exchangeChargingView(OtherConstants.CHARGING_FRAGMENT);
				}else if("2".equals(statusString) || "3".equals(statusString)){//保存充电站及桩的信息
					OrderConstants.setCurrentStatusFlag(statusString);
					
					OrderConstants.setStatus(statusString);
					OrderConstants.setStationName(jsonObj.getString("stationName"));
					OrderConstants.setSpec(jsonObj.getString("spec"));
					OrderConstants.setStakeNo(jsonObj.getString("stakeNo"));
					OrderConstants.setStationNo(jsonObj.getString("stationNo"));
					OrderConstants.setPkStation(jsonObj.getString("pkStation"));
					OrderConstants.setPkStake(jsonObj.getString("pkStake"));
					m_mainActivity.exchangeChargingView(OtherConstants.WAIT_CHARGE_FRAGMENT);
				}else if("4".equals(statusString)){//只保存订单状态
					OrderConstants.setCurrentStatusFlag(statusString);
					m_mainActivity.exchangeChargingView(OtherConstants.CHARGING_EXCEPTION);
				}
			}else{
				//向后台查询订单列表，结果在doNoPayOrderResponse中处理
				NetUtils.doGetChargeRecordList(UserConstants.userId, null, "6", null, null, 
						null, null, ""+CommonData.PAGE_SIZE, "1", NoChargingFragment.this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses only the first unpaid order; a total of 0 leaves the view unchanged.
	 */
	private void doNoPayOrderResponse(String json){
		try {
			JSONObject jsonObj = new JSONObject(json);
			String RESP_CODE = jsonObj.getString("rescode");
			if("0".equals(RESP_CODE)){
				// A non-numeric total throws NumberFormatException, which the catch below absorbs,
				// so the view does not change.
				int iNoPaycount = Integer.parseInt(jsonObj.getString("total"));
				if(iNoPaycount > 0){//有未支付的订单存在
					JSONArray orderArray = jsonObj.getJSONArray("list");
					// If total is above 0 but the list is empty, this throws JSONException, which
					// is caught, and nothing is stored.
					JSONObject orderBean = orderArray.getJSONObject(0);
					String priceString = orderBean.getString("orderPrice");
					String orderIdString = orderBean.getString("orderId");
					
					OrderConstants.setNoPayOrderId(orderIdString);//保存未支付的订单id
					OrderConstants.setNoPayOrderPaice(priceString);//保存未支付的订单总价
					OrderConstants.setNoPayCount(orderBean.getString("count"));
					OrderConstants.setNoPayChargeTime(orderBean.getString("chargeTime"));
					OrderConstants.setNoPayStakeNo(orderBean.getString("stakeNo"));
					OrderConstants.setNoPayStationName(orderBean.getString("stationName"));
					
					m_mainActivity.exchangeChargingView(OtherConstants.CHARGE_COMPLETED_FRAGMENT);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 按钮监听事件 Method Listen
	@OnClick(R.id.tofind_bt)
	public void toFindClick(View view) {
		((MainActivity) getActivity()).exchangeMapList(true);
	}

	/**
	 * Calls isAutoLogin to choose the screen: the scanner when it returns true, the login screen
	 * otherwise.
	 */
	@OnClick(R.id.sweep_bt)
	public void sweepClick(View view) {
		if (CommonUtils.isAutoLogin(getActivity())) {
			mIntent = new Intent(getActivity(), SweepActivity.class);
			// If SweepActivity is already in the task, the activities above it are cleared, so no
			// second copy is stacked.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mIntent);
		} else {
			mIntent = new Intent(getActivity(), LoginActivity.class);
			startActivity(mIntent);
		}
	}

}
