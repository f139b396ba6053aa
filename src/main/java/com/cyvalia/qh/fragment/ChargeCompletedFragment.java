/*
 * Shows the summary of a finished charge for the order that OrderConstants reports as unpaid.
 * onCreateView inflates the layout and injects views. It then asks NetUtils for that order's
 * details, with this fragment as the receiver. onRequestSuccess sends responses whose mRequestID
 * is 10302 to doGetOrderDetailInfoResponse, which fills the texts when status is 1 and otherwise
 * asks MainActivity to switch to the no-charging view. The pay button opens
 * ChargeRecordInfoActivity for the same order.
 */
package com.cyvalia.qh.fragment;

import android.content.Intent;
import android.os.Bundle;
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

import org.json.JSONObject;

public class ChargeCompletedFragment extends BaseFragment {

	@ViewInject(R.id.info_station_name_tv)
	private TextView m_stationNameTV;
	@ViewInject(R.id.spile_no_tv)
	private TextView m_spileNOTV;
	@ViewInject(R.id.spec_tv)
	private TextView m_specTV;
	@ViewInject(R.id.progress_inner_text_tv)
	private TextView m_progressInnerTextTV;
	@ViewInject(R.id.progress_below_text_tv)
	private TextView m_progressBelowTextTV;
	@ViewInject(R.id.round_progress_bar)
	private ProgressBar m_progressView;
	@ViewInject(R.id.go_pay_btn)
	private Button m_goPayBtn;
	
	private View m_eightView;
	/**
	 * Read once in onCreateView and reused by the pay button, so the request and the button refer
	 * to the same order.
	 */
	private String m_orderIdString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_eightView = inflater.inflate(R.layout.fragment_charge_completed,
					container, false);
		// Must follow the inflate and come before any use of the annotated fields.
		ViewUtils.inject(this, m_eightView);
		// Zero and null keep setTopView from touching the left button and right text, so only the
		// title is set.
		setTopView(m_eightView,"正在充电",0,null);
		m_orderIdString = OrderConstants.getNoPayOrderId();
		NetUtils.doGetChargeRecordDetails(UserConstants.getUserId(), m_orderIdString, this);
		return m_eightView;
	}
	
	@Override
	public void onRequestFailure(HttpException httpException, String exceptionMsg) {
		super.onRequestFailure(httpException, exceptionMsg);
	}

	@Override
	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
		super.onRequestSuccess(responseInfo);
		// Responses under any other ID are only logged by the base class.
		if ("10302".equals(mRequestID)) {
			doGetOrderDetailInfoResponse(responseInfo.result);
		}
	}
	
	private void doGetOrderDetailInfoResponse(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// getString throws JSONException on a missing key; the broad catch below swallows it,
			// so the views keep whatever they already show.
			String rescodeString = jsonObject.getString("rescode");
			if ("0".equals(rescodeString)) {
				// Assumes the host is MainActivity; any other host throws ClassCastException,
				// which the same catch absorbs.
				MainActivity mainActivity = ((MainActivity)getActivity());
				String statusCode = checkString(jsonObject.getString("status"));
				if ("1".equals(statusCode)) {
					m_stationNameTV.setText(checkString(jsonObject.getString("stationName")));
					m_spileNOTV.setText(checkString(jsonObject.getString("stakeNo")));
					m_specTV.setText(checkString(jsonObject.getString("spec")));
					// An empty chargeTime counts as 0; a non-numeric one makes parseLong throw, and
					// the catch block then leaves the remaining fields unset.
					long usedTime = Long.parseLong(StringUtils.checkIntString(jsonObject.getString("chargeTime")));
					m_progressInnerTextTV.setText("充电完成\n"+StringUtils.getFormatTime(usedTime));
					m_progressBelowTextTV.setText("总计充入电量："+checkString(jsonObject.getString("count"))+"度");
					// Reports a count of one to MainActivity.doNoPayPaoPao, the method
					// ChargeRecordFragment calls with its per-page count of status 1 or 3 records.
					mainActivity.doNoPayPaoPao(1);
				}
				else {
					// For any status other than 1, no field is filled and the host swaps in the
					// no-charging fragment.
					mainActivity.exchangeChargingView(OtherConstants.NO_CHARGING_FRAGMENT);
				}
			}else {
				// A rescode other than 0 shows the server's resdes text, using the application
				// context.
				Toast.makeText(getActivity().getApplicationContext(), jsonObject.getString("resdes"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@OnClick(R.id.go_pay_btn)
	public void doGoPayClick(View v) {
		Intent intent = new Intent(getActivity(),ChargeRecordInfoActivity.class);
		// Uses the same extra key that ChargeRecordFragment uses when it opens the detail screen.
		intent.putExtra("orderId", m_orderIdString);
		startActivity(intent);
	}
}
