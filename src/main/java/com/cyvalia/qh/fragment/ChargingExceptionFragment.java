/*
 * Works out which charging screen the user should see. It queries the user's charging status when
 * the view is created and again on each retry tap, and each reply is routed by its txnCode. A
 * status reply with a zero rescode copies order fields into the shared OrderConstants and picks
 * the charging or waiting view. Any other rescode triggers a pending-payment record query, and
 * that reply picks the completed or no-charging view.
 */
package com.cyvalia.qh.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyvalia.qh.OrderConstants;
import com.cyvalia.qh.OtherConstants;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.activity.MainActivity;
import com.cyvalia.qh.utils.CommonData;
import com.cyvalia.qh.utils.NetUtils;
import com.cyvalia.qh.utils.PhoneSystemTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充电异常界面
 * 
 */
public class ChargingExceptionFragment extends BaseFragment {

	/**
	 * Root view inflated in onCreateView. The annotated button and text view are looked up inside
	 * it, so inject must run after the inflate.
	 */
	private View m_nineView;

	/**
	 * Set in initData before the first query is sent, so every reply finds it assigned. The cast
	 * throws ClassCastException if the host is not MainActivity.
	 */
	private MainActivity m_mainActivity;

	@ViewInject(R.id.retry_btn)
	private Button m_retryBtn;
	
	@ViewInject(R.id.contact_service_tv)
	private TextView m_contactServiceTV;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_nineView = inflater.inflate(R.layout.fragment_exception, container,
				false);
		ViewUtils.inject(this, m_nineView);

		setTopView(m_nineView, "正在充电", 0, null);

		initData();

		return m_nineView;
	}

	private void initData() {
		m_mainActivity = (MainActivity) getActivity();
		NetUtils.doQueryChargingStatus(UserConstants.getUserId(), this);
	}

	@Override
	public void onRequestFailure(HttpException httpException, String exceptionMsg) {
		super.onRequestFailure(httpException, exceptionMsg);
	}

	@Override
	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
		super.onRequestSuccess(responseInfo);
		try {
			JSONObject jsonObj = new JSONObject(responseInfo.result);
			String txnCode = jsonObj.getString("txnCode");
			// Only two txnCodes are handled: 10301, the record-list reply read by
			// doNoPayOrderResponse, and 10304, the status reply. Other codes are ignored, and a
			// reply without txnCode throws a JSONException that is caught below.
			if ("10301".equals(txnCode)) {
				doNoPayOrderResponse(responseInfo.result);
			} else if ("10304".equals(txnCode)) {
				doChargingDataResponse(responseInfo.result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void doChargingDataResponse(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			String rescode = jsonObj.getString("rescode");
			if ("0".equals(rescode)) {
				String statusString = jsonObj.getString("status");
				// Status 1 stores the whole order before switching to the charging view. getString
				// throws on any missing key, which leaves the earlier setters applied and skips
				// the view switch.
				if ("1".equals(statusString)) {
					OrderConstants.setCurrentStatusFlag(statusString);
					OrderConstants.setOrderId(jsonObj.getString("orderId"));
					OrderConstants.setStatus(statusString);
					OrderConstants.setStartTime(jsonObj.getString("startTime"));
					OrderConstants.setEndTime(jsonObj.getString("endTime"));
					OrderConstants.setChargeTime(jsonObj
							.getString("chargeTime"));
					OrderConstants.setRate(jsonObj.getString("rate"));
					OrderConstants.setCount(jsonObj.getString("count"));
					OrderConstants
							.setStationName(jsonObj.getString("stationName"));
					OrderConstants.setAddress(jsonObj.getString("address"));
					OrderConstants.setSpec(jsonObj.getString("spec"));
					OrderConstants.setStakeNo(jsonObj.getString("stakeNo"));
					OrderConstants
							.setStationNo(jsonObj.getString("stationNo"));
					OrderConstants.setPkStation(jsonObj.getString("pkStation"));
					OrderConstants.setPkStake(jsonObj.getString("pkStake"));
					m_mainActivity.exchangeChargingView(OtherConstants.CHARGING_FRAGMENT);
				} else if ("2".equals(statusString)||"3".equals(statusString)) {
					OrderConstants.setCurrentStatusFlag(statusString);
					OrderConstants.setStatus(statusString);
					OrderConstants
							.setStationName(jsonObj.getString("stationName"));
					OrderConstants.setSpec(jsonObj.getString("spec"));
					OrderConstants.setStakeNo(jsonObj.getString("stakeNo"));
					OrderConstants
							.setStationNo(jsonObj.getString("stationNo"));
					OrderConstants.setPkStation(jsonObj.getString("pkStation"));
					OrderConstants.setPkStake(jsonObj.getString("pkStake"));
					m_mainActivity.exchangeChargingView(OtherConstants.WAIT_CHARGE_FRAGMENT);
				} else if ("4".equals(statusString)) {
					OrderConstants.setCurrentStatusFlag(statusString);
				}
			} else {
				// 查看是否有待支付订单
				NetUtils.doGetChargeRecordList(UserConstants.userId, null, "6",
						null, null, null, null,
						String.valueOf(CommonData.PAGE_SIZE), "1", this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void doNoPayOrderResponse(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			String rescode = jsonObj.getString("rescode");
			if ("0".equals(rescode)) {
				// total is parsed as a decimal integer, and a non-numeric value throws
				// NumberFormatException, caught below, so no view changes. With total 3 only the
				// first list entry is stored.
				int iNoPaycount = Integer.parseInt(jsonObj.getString("total"));
				if (iNoPaycount > 0) {
					JSONArray jsonArray = jsonObj.getJSONArray("list");
					JSONObject orderBean = jsonArray.getJSONObject(0);
					String priceString = orderBean.getString("orderPrice");
					String orderIdString = orderBean.getString("orderId");
					OrderConstants.setNoPayOrderId(orderIdString);
					OrderConstants.setNoPayOrderPaice(priceString);
					OrderConstants.setNoPayCount(orderBean.getString("count"));
					OrderConstants.setNoPayChargeTime(orderBean
							.getString("chargeTime"));
					OrderConstants.setNoPayStakeNo(orderBean
							.getString("stakeNo"));
					OrderConstants.setNoPayStationName(orderBean
							.getString("stationName"));
					// Flag 5 marks a pending payment before the completed view opens. Total 0
					// instead sets flag 0 and shows the no-charging view, and a non-zero rescode
					// changes nothing.
					OrderConstants.setCurrentStatusFlag("5");
					m_mainActivity.exchangeChargingView(OtherConstants.CHARGE_COMPLETED_FRAGMENT);
				} else {
					OrderConstants.setCurrentStatusFlag("0");
					m_mainActivity.exchangeChargingView(OtherConstants.NO_CHARGING_FRAGMENT);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.retry_btn)
	public void retryBtnClick(View view) {
		// Sends the same query as initData. Repeated taps can queue several replies, and each one
		// may switch the view.
		NetUtils.doQueryChargingStatus(UserConstants.getUserId(), this);
	}
	
	@OnClick(R.id.contact_service_tv)
	public void contactServiceClick(View view) {
		PhoneSystemTool.dialNumber(getActivity());
	}

}
