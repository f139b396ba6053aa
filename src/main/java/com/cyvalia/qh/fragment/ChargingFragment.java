/*
 * Shows a running charge and keeps it current with two main-thread Handler loops that run while
 * the view exists and is not hidden. One loop re-sends the charging-status query every two
 * seconds, and the other redraws the elapsed time every second. Status replies copy the order into
 * OrderConstants and refresh the labels, and status 4 asks MainActivity for the exception view.
 * Status 5, a non-zero rescode or a successful stop halts both loops and requests the order
 * details. A detail reply with status 1 or 5 then clears the charging data and opens
 * ChargeRecordInfoActivity for that order.
 */
package com.cyvalia.qh.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyvalia.qh.OrderConstants;
import com.cyvalia.qh.OtherConstants;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.activity.ChargeRecordInfoActivity;
import com.cyvalia.qh.activity.MainActivity;
import com.cyvalia.qh.utils.NetUtils;
import com.cyvalia.qh.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 正在充电界面
 * 
 */
public class ChargingFragment extends BaseFragment {

	private View m_sixView;
	private Intent intent;

	/**
	 * Created in onCreate, before onCreateView starts polling, so the first status reply can parse
	 * startTime with it. If startTime does not match this pattern, m_startDateTime is not set.
	 */
	private SimpleDateFormat df = null;
	
	private static final int REQUEST_TIMEVAL=2000;

	@ViewInject(R.id.charging_station_name_tv)
	private TextView stationNameTV;

	@ViewInject(R.id.charging_spile_no_tv)
	private TextView spileNOTV;

	@ViewInject(R.id.charging_spec_tv)
	private TextView specTV;

	@ViewInject(R.id.round_progress_bar)
	private ProgressBar progressView;

	@ViewInject(R.id.progress_inner_text_tv)
	private TextView progressInnerTextTV;

	@ViewInject(R.id.progress_below_text_tv)
	private TextView progressBelowTextTV;

	@ViewInject(R.id.stop_pay_bt)
	private Button stopPayBtn;

	// 是否是第一次获取正在充电数据
	private boolean isFirstGetData = true;
	// 记录充电开始时间
	private Date m_startDateTime = null;
	// 记录正在充电订单号
	private String m_orderString = "";

	Handler handler1 = new Handler();
	/**
	 * Reposts itself before sending, so the loop keeps its two-second beat even while a request is
	 * pending and ends only through removeCallbacks. The loading flag is set false before each
	 * poll, and only the stop confirmation sets it true.
	 */
	Runnable updateChargingDataHandler = new Runnable() {

		@Override
		public void run() {
			handler1.postDelayed(this, REQUEST_TIMEVAL);
			m_isNeedLoadingDialog = false;
			NetUtils.doQueryChargingStatus(UserConstants.getUserId(),
					ChargingFragment.this);
		}
	};

	Handler handler2 = new Handler();
	/**
	 * Shows nothing until a status reply sets m_startDateTime. After that it redraws, each second,
	 * the StringUtils.getTimeVal text for that start and the current time, followed by a second
	 * line.
	 */
	Runnable updateChargingTimeValHandler = new Runnable() {
		@Override
		public void run() {
			handler2.postDelayed(this, 1000);
			if (m_startDateTime != null) {
				progressInnerTextTV.setText(StringUtils
						.getTimeVal(m_startDateTime, new Date()) + "\n正在充电...");
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_sixView = inflater.inflate(R.layout.fragment_charging, container,
				false);
		ViewUtils.inject(this, m_sixView);

		setTopView(m_sixView, "正在充电", 0, null);
		m_isNeedLoadingDialog = false;
		m_orderString = OrderConstants.getOrderId();
		// Polling and the clock start here and again in onHiddenChanged; each must be removed
		// before it is posted again, or two loops run at once. onDestroyView removes both.
		handler1.postDelayed(updateChargingDataHandler, 50);
		handler2.postDelayed(updateChargingTimeValHandler, 1000);

		return m_sixView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler1.removeCallbacks(updateChargingDataHandler);
		handler2.removeCallbacks(updateChargingTimeValHandler);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding stops both loops. Showing again re-reads the order id and resets isFirstGetData,
		// so the next reply re-parses the start time.
		if (hidden) {
			if (updateChargingDataHandler != null) {
				handler1.removeCallbacks(updateChargingDataHandler);
			}
			if (updateChargingTimeValHandler != null) {
				handler2.removeCallbacks(updateChargingTimeValHandler);
			}
		} else {
			m_isNeedLoadingDialog = false;
			m_orderString = OrderConstants.getOrderId();
			isFirstGetData = true;
			handler1.postDelayed(updateChargingDataHandler, 50);
			handler2.postDelayed(updateChargingTimeValHandler, 1000);
		}
	}

	@OnClick(R.id.stop_pay_bt)
	public void doStopClick(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle("温馨提示");
		builder.setMessage("充电尚未完成，你确定要中止充电吗？如果你是误操作，请点击【取消】继续充电");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both loops are removed before the stop request, so no further polls are sent
				// while it is pending.
				m_isNeedLoadingDialog = true;
				if (updateChargingDataHandler != null) {
					handler1.removeCallbacks(updateChargingDataHandler);
				}
				if (updateChargingTimeValHandler != null) {
					handler2.removeCallbacks(updateChargingTimeValHandler);
				}
				// The reply arrives under txnCode 10303 and goes to doStopChargeResponse.
				NetUtils.doStartOrStopCharging(UserConstants.getUserId(),
						OrderConstants.getStakeNo(),
						OrderConstants.getPkStation(),
						OrderConstants.getPkStake(), "1",
						OrderConstants.getOrderId(), "", null, null,
						ChargingFragment.this);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	@Override
	public void onRequestFailure(HttpException httpException, String exceptionMsg) {
		super.onRequestFailure(httpException, exceptionMsg);
		// A failed stop leaves the charge running, so polling and the clock start again, as after a
		// refused stop. A poll sent before the stop may fail here too, so each is removed first.
		if ("10303".equals(mRequestID)) {
			handler1.removeCallbacks(updateChargingDataHandler);
			handler2.removeCallbacks(updateChargingTimeValHandler);
			handler1.postDelayed(updateChargingDataHandler, REQUEST_TIMEVAL);
			handler2.postDelayed(updateChargingTimeValHandler, 1000);
		}
	}

	@Override
	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
		super.onRequestSuccess(responseInfo);
		try {
			String jsonString = responseInfo.result;
			JSONObject jsonObject=new JSONObject(jsonString);
			String txnCode=jsonObject.getString("txnCode");
			// Routes by txnCode: 10303 is the stop reply, 10304 the status poll and 10302 the
			// order details. Other codes are dropped.
			if("10303".equals(txnCode)){
				doStopChargeResponse(jsonString);
			}else if("10304".equals(txnCode)){
				doChargingDataResponse(jsonString);
			}else if("10302".equals(txnCode)){
				doOrderDetailResponse(responseInfo.result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询订单详情结果
	 * 
	 * @param json
	 */
	public void doOrderDetailResponse(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			String rescode = jsonObj.getString("rescode");
			if ("0".equals(rescode)) {
				String statusString = jsonObj.getString("status");
				// Only statuses 1 and 5 open the record screen. Status 5 also clears the
				// pending-payment and completed data and resets the flag to 0, and other statuses
				// do nothing.
				if ("1".equals(statusString) || "5".equals(statusString)) {
					//先清空充电数据
					OrderConstants.clearChargingData();
					//如果是等待支付，则先清空已准备的待支付数据
					if ("5".equals(statusString)) {
						OrderConstants.clearNoPayData();
						OrderConstants.clearCompletedData();
						OrderConstants.setCurrentStatusFlag("0");
					}
					m_orderString = jsonObj.getString("orderId");
					intent = new Intent(getActivity(),
							ChargeRecordInfoActivity.class);
					intent.putExtra("orderId", m_orderString);
					startActivity(intent);
				}

			} else {
				Toast.makeText(getActivity().getApplicationContext(),
						jsonObj.getString("resdes"), Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void doChargingDataResponse(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			String rescode = jsonObj.getString("rescode");
			if ("0".equals(rescode)) {
				String statusString = jsonObj.getString("status");
				// These seven reads run before any store, so a reply missing one of them changes
				// nothing. A key missing among the later reads leaves the earlier setters applied
				// and skips setComponentData.
				String orderIdString = jsonObj.getString("orderId");
				String chargeTimeString = jsonObj.getString("chargeTime");
				String countString = jsonObj.getString("count");
				String specString = jsonObj.getString("spec");
				String stakeNoString = jsonObj.getString("stakeNo");
				String stationNameString = jsonObj.getString("stationName");

				OrderConstants.setOrderId(orderIdString);
				OrderConstants.setStatus(statusString);
				OrderConstants.setStartTime(jsonObj.getString("startTime"));
				OrderConstants.setEndTime(jsonObj.getString("endTime"));
				OrderConstants.setChargeTime(chargeTimeString);
				OrderConstants.setRate(jsonObj.getString("rate"));
				OrderConstants.setCount(countString);
				OrderConstants.setStationName(stationNameString);
				OrderConstants.setAddress(jsonObj.getString("address"));
				OrderConstants.setSpec(specString);
				OrderConstants.setStakeNo(stakeNoString);
				OrderConstants.setStationNo(jsonObj.getString("stationNo"));
				OrderConstants.setPkStation(jsonObj.getString("pkStation"));
				OrderConstants.setPkStake(jsonObj.getString("pkStake"));

				// 记录订单开始时间，并定时刷新进度条UI
				if (isFirstGetData) {
					isFirstGetData = false;
					try {
						m_startDateTime = df.parse(OrderConstants.startTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

				// Status 4 records the flag and asks MainActivity for the exception view. The
				// labels are still refreshed below.
				if ("4".equals(statusString)) {
					OrderConstants.setCurrentStatusFlag("4");
					((MainActivity) getActivity()).exchangeChargingView(OtherConstants.CHARGING_EXCEPTION);
				}

				// Status 5 stops both loops and requests the order details, whose 10302 reply
				// decides whether to open the record screen. The labels are still refreshed below
				// from this reply.
				if ("5".equals(statusString)) {
					OrderConstants.setCurrentStatusFlag("5");
					m_orderString = orderIdString;
					if (updateChargingDataHandler != null) {
						handler1.removeCallbacks(updateChargingDataHandler);
					}
					if (updateChargingTimeValHandler != null) {
						handler2.removeCallbacks(updateChargingTimeValHandler);
					}
					NetUtils.doGetChargeRecordDetails(
							UserConstants.getUserId(), m_orderString, this);
				}
				// 设置数据到界面
				setComponentData();
			} else {
				// A non-zero rescode also stops both loops. It requests details for m_orderString,
				// the id captured when the view was shown or taken from a later status-5, stop or
				// detail reply, not from this reply.
				if (updateChargingDataHandler != null) {
					handler1.removeCallbacks(updateChargingDataHandler);
				}
				if (updateChargingTimeValHandler != null) {
					handler2.removeCallbacks(updateChargingTimeValHandler);
				}
				NetUtils.doGetChargeRecordDetails(UserConstants.getUserId(),
						m_orderString, this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads OrderConstants rather than the reply, so it shows whatever the last successful store
	 * left. A count of 12.5 shows as 已充入电量：12.5度.
	 */
	private void setComponentData() {
		stationNameTV.setText(checkString(OrderConstants.getStationName()));
		spileNOTV.setText(checkString(OrderConstants.getStakeNo()));
		specTV.setText(checkString(OrderConstants.getSpec()));
		progressBelowTextTV
				.setText("已充入电量："
						+ checkString(OrderConstants.getCount()) + "度");
	}

	/**
	 * 中止充电结果处理
	 * 
	 * @param json
	 */
	public void doStopChargeResponse(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			String rescode = jsonObj.getString("rescode");
			// A successful stop stores the pending-payment fields and flag 5, then requests the
			// order details. The loops stay stopped from doStopClick.
			if ("0".equals(rescode)) {
				OrderConstants.setCurrentStatusFlag("5");
				OrderConstants.setNoPayOrderId(jsonObj.getString("orderId"));
				OrderConstants
						.setNoPayOrderPaice(jsonObj.getString("orderPrice"));
				OrderConstants.setNoPayCount(jsonObj.getString("count"));
				OrderConstants
						.setNoPayChargeTime(jsonObj.getString("chargeTime"));
				m_orderString = jsonObj.getString("orderId");
				NetUtils.doGetChargeRecordDetails(UserConstants.getUserId(),
						m_orderString, this);
			} else {
				// A refused stop shows the server message and restarts both loops. They were
				// removed in doStopClick, so posting them here does not run them twice.
				Toast.makeText(getActivity().getApplicationContext(),
						jsonObj.getString("resdes"), Toast.LENGTH_SHORT).show();
				handler1.postDelayed(updateChargingDataHandler, REQUEST_TIMEVAL);
				handler2.postDelayed(updateChargingTimeValHandler, 1000);
				m_isNeedLoadingDialog = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
