/*
 * Shows one charging record fetched by order id and lets the user pay it when the order is unpaid
 * or its payment failed. init hides the payment views, requests the record and preselects Alipay;
 * each server reply arrives in onRequestSuccess, which routes on the request id either to record
 * parsing or to one of three payment-sign handlers. Pressing pay asks the server for a sign for
 * the chosen method. WeChat requests go to the WeChat client, Alipay runs on a background thread,
 * and the MobileSecurePayer path reports through its own handler. Both result handlers open the
 * success or failure screen with the order id, method and amount kept in fields.
 */
package com.cyvalia.qh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.PayResult;
import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyvalia.qh.OrderConstants;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.utils.CommonData;
import com.cyvalia.qh.utils.NetUtils;
import com.cyvalia.qh.utils.PhoneSystemTool;
import com.cyvalia.qh.utils.StringUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yintong.pay.utils.BaseHelper;
import com.yintong.pay.utils.MobileSecurePayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充电记录详情
 */
public class ChargeRecordInfoActivity extends BaseActivity {

	@ViewInject(R.id.info_order_id_tv)
	private TextView m_orderIdTV;
	@ViewInject(R.id.info_power_consumption_tv)
	private TextView m_powerConsumptionTV;
	@ViewInject(R.id.info_start_time_tv)
	private TextView m_startTimeTV;
	@ViewInject(R.id.info_end_time_tv)
	private TextView m_endTimeTV;
	@ViewInject(R.id.info_charge_time_tv)
	private TextView m_chargeTimeTv;
	@ViewInject(R.id.info_station_name_tv)
	private TextView m_stationNameTV;
	@ViewInject(R.id.info_station_address_tv)
	private TextView m_stationAddressTV;
	@ViewInject(R.id.info_spile_no_tv)
	private TextView m_spileNoTV;
	@ViewInject(R.id.info_spec_tv)
	private TextView m_specTV;
	@ViewInject(R.id.info_unit_price_tv)
	private TextView m_unitPriceTV;
	@ViewInject(R.id.info_original_price_tv)
	private TextView m_originalPriceTV;
	@ViewInject(R.id.info_preferential_price_tv)
	private TextView m_preferentialPriceTV;
	@ViewInject(R.id.need_pay_money_tv)
	private TextView m_needPayMoneyTV;
	@ViewInject(R.id.total_money_tv)
	private TextView m_totalMoneyTV;
	@ViewInject(R.id.wechat_iv)
	private ImageView m_wechatIV;
	@ViewInject(R.id.alipay_iv)
	private ImageView m_alipayIV;
	@ViewInject(R.id.union_iv)
	private ImageView m_unionIV;
	@ViewInject(R.id.wechat_layout)
	private LinearLayout m_wechatLayout;
	@ViewInject(R.id.alipay_layout)
	private LinearLayout m_alipayLayout;
	@ViewInject(R.id.union_layout)
	private LinearLayout unionLayout;
	@ViewInject(R.id.info_order_status_tv)
	private TextView m_orderStatusTV;
	@ViewInject(R.id.payment_layout)
	private LinearLayout m_paymentLayout;
	@ViewInject(R.id.need_pay_tv)
	private TextView m_needPayTV;
	@ViewInject(R.id.info_tel_bt)
	private Button m_telBtn;
	@ViewInject(R.id.pay_layout)
	private LinearLayout m_payLayout;
	@ViewInject(R.id.pay_bt)
	private Button m_pay_Btn;

	/**
	 * Created in init with CommonData.WX_APP_ID and used only to send the WeChat PayReq.
	 */
	private IWXAPI m_wxAPI;
	private PayReq m_wxPayReq;
	/**
	 * Taken from the "orderId" intent extra; null if the caller did not supply it.
	 */
	private String m_orderIdString;
	/**
	 * Set by the click handlers: "1" WeChat, "2" Alipay, "3" MobileSecurePayer; any other value
	 * makes toPayClick send nothing.
	 */
	private String m_payMethod = "0";
	/**
	 * Holds the server's reqData string, handed unchanged to PayTask or MobileSecurePayer.
	 */
	private String m_payInfo = "";
	/**
	 * Stays null until the record reply sets it from orderPrice, so payment screens opened before
	 * that receive null.
	 */
	private String m_realPayAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_info);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		setTopView("充电记录详情", R.drawable.arrow_left_icon, null);
		// All payment and phone views stay hidden until the record's status decides which to show.
		m_paymentLayout.setVisibility(View.GONE);
		m_payLayout.setVisibility(View.GONE);
		m_telBtn.setVisibility(View.GONE);

		m_orderIdString = getIntent().getStringExtra("orderId");

		// Asynchronous; the reply comes back through onRequestSuccess and doOrderDetailResponse.
		NetUtils.doGetChargeRecordDetails(UserConstants.getUserId(),
				m_orderIdString, this);

		// Alipay is the default choice, so pressing pay without picking a method uses Alipay.
		cleanImage();
		m_alipayIV.setVisibility(View.VISIBLE);
		m_payMethod = "2";
		m_wxAPI = WXAPIFactory.createWXAPI(this,
				CommonData.WX_APP_ID);
	}

	@OnClick(R.id.info_tel_bt)
	public void customTelClick(View view) {
		PhoneSystemTool.dialNumber(this);
	}

	@OnClick(R.id.left_bt)
	public void leftBtnClick(View v) {
		onBackPressed();
	}

	/**
	 * 微信支付选中
	 * 
	 * @param v
	 */
	@OnClick(R.id.wechat_layout)
	public void wechatLayoutClick(View v) {
		// Each selection first hides all three check icons so only one is visible at a time.
		cleanImage();
		m_wechatIV.setVisibility(View.VISIBLE);
		m_payMethod = "1";
	}

	/**
	 * 银联支付选中
	 * 
	 * @param v
	 */
	@OnClick(R.id.union_layout)
	public void unionLayoutClick(View v) {
		cleanImage();
		m_unionIV.setVisibility(View.VISIBLE);
		m_payMethod = "3";
	}

	/**
	 * 支付宝选中
	 * 
	 * @param v
	 */
	@OnClick(R.id.alipay_layout)
	public void alipayLayouttClick(View v) {
		cleanImage();
		m_alipayIV.setVisibility(View.VISIBLE);
		m_payMethod = "2";
	}

	/**
	 * 清除图标
	 */
	public void cleanImage() {
		m_alipayIV.setVisibility(View.GONE);
		m_wechatIV.setVisibility(View.GONE);
		m_unionIV.setVisibility(View.GONE);
	}

	/**
	 * 立即支付
	 * 
	 * @param v
	 */
	@OnClick(R.id.pay_bt)
	public void toPayClick(View v) {
		// WeChat sends m_orderIdString, while Alipay and the bank path send the text in
		// m_orderIdTV, which holds an order id only after doOrderDetailResponse has filled it.
		if ("1".equals(m_payMethod)) {
			NetUtils.doGetWeChatSign(UserConstants.userId, m_orderIdString,
					this);
		} else if ("2".equals(m_payMethod)) {
			NetUtils.doGetAlipaySign(UserConstants.getUserId(),
					m_orderIdTV.getText().toString(), this);
		} else if ("3".equals(m_payMethod)) {
			NetUtils.doGetUnionpaySign(UserConstants.getUserId(), m_orderIdTV.getText().toString(), 
					null, null, null, null, null, null, this);
		}
	}

	@Override
	public void onRequestFailure(HttpException httpException,
			String exceptionMsg) {
		super.onRequestFailure(httpException, exceptionMsg);
	}

	@Override
	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
		super.onRequestSuccess(responseInfo);
		// Routes by mRequestID: 10302 goes to record parsing, 10309 to WeChat, 10310 to Alipay and
		// 10311 to MobileSecurePayer; any other id gets only the base class handling.
		if ("10302".equals(mRequestID)) {
			doOrderDetailResponse(responseInfo.result);
		} else if ("10309".equals(mRequestID)) {
			doWeChatOrderInfoResponse(responseInfo.result);
		} else if ("10310".equals(mRequestID)) {
			doAlipayOrderInfoResponse(responseInfo.result);
		} else if ("10311".equals(mRequestID)) {
			doUnionPayOrderInfoResponse(responseInfo.result);
		}
	}

	/**
	 * 充电记录详情返回
	 */
	public void doOrderDetailResponse(String json) {
		// An empty reply is ignored silently, unlike the payment handlers, which toast "支付失败".
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				// getString throws JSONException when a key is missing; the catch below then stops
				// filling views partway, leaving earlier fields set.
				String rescode = jsonObj.getString("rescode");
				if ("0".equals(rescode)) {
					m_orderIdTV.setText(jsonObj.getString("orderId"));
					m_powerConsumptionTV.setText(jsonObj.getString("count"));
					m_startTimeTV.setText(jsonObj.getString("startTime"));
					m_endTimeTV.setText(jsonObj.getString("endTime"));

					// The chargeTime string passes through checkString, is parsed as a long and is
					// formatted by StringUtils.getFormatTime.
					long chargeTime = Long.parseLong(checkString(jsonObj
							.getString("chargeTime")));
					m_chargeTimeTv.setText(StringUtils.getFormatTime(chargeTime));

					m_stationNameTV.setText(jsonObj.getString("stationName"));
					m_stationAddressTV.setText(jsonObj.getString("address"));
					m_spileNoTV.setText(jsonObj.getString("stakeNo"));
					m_specTV.setText(jsonObj.getString("spec"));
					m_unitPriceTV.setText(jsonObj.getString("unitPrice"));
					m_originalPriceTV.setText("￥"
							+ jsonObj.getString("orderPrice"));
					// The discount is always shown as 0, so original, payable and total amounts
					// all show the same orderPrice.
					m_preferentialPriceTV.setText("0");
					m_needPayMoneyTV.setText("￥"
							+ jsonObj.getString("orderPrice"));
					m_totalMoneyTV.setText("￥"
							+ jsonObj.getString("orderPrice"));
					// Kept as a string for OrderConstants and the extras passed to the success and
					// failure screens.
					m_realPayAmount = jsonObj.getString("orderPrice");

					// Statuses 1 and 3 show the method choice and pay button, while 2, 4 and 5
					// show the phone button instead; any other status leaves every view hidden as
					// set in init.
					String orderStatus = jsonObj.getString("status");
					// 1 未支付 2 已支付 3 支付失败 4 已作废 5 无需支付
					if ("1".equals(orderStatus)) {
						m_orderStatusTV.setText("未支付");
						m_orderStatusTV.setTextColor(getResources().getColor(
								R.color.tc_red));
						m_paymentLayout.setVisibility(View.VISIBLE);
						m_telBtn.setVisibility(View.GONE);
						m_payLayout.setVisibility(View.VISIBLE);
					} else if ("2".equals(orderStatus)) {
						m_orderStatusTV.setText("已支付");
						m_paymentLayout.setVisibility(View.GONE);
						m_telBtn.setVisibility(View.VISIBLE);
						m_payLayout.setVisibility(View.GONE);
					} else if ("3".equals(orderStatus)) {
						m_orderStatusTV.setText("支付失败");
						m_paymentLayout.setVisibility(View.VISIBLE);
						m_telBtn.setVisibility(View.GONE);
						m_payLayout.setVisibility(View.VISIBLE);
					} else if ("4".equals(orderStatus)) {
						m_orderStatusTV.setText("已作废");
						m_paymentLayout.setVisibility(View.GONE);
						m_telBtn.setVisibility(View.VISIBLE);
						m_payLayout.setVisibility(View.GONE);
					} else if ("5".equals(orderStatus)) {
						m_orderStatusTV.setText("无需支付");
						m_paymentLayout.setVisibility(View.GONE);
						m_telBtn.setVisibility(View.VISIBLE);
						m_payLayout.setVisibility(View.GONE);
					}
				} else {
					// Any non-"0" rescode shows the server's resdes text.
					Toast.makeText(m_context, jsonObj.getString("resdes"), Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 处理微信支付订单信息返回并发起支付
	 * 
	 * @param json
	 */
	public void doWeChatOrderInfoResponse(String json) {
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String rescode = jsonObj.getString("rescode");
				if ("0".equals(rescode)) {
					// A new request is built on each sign reply, so an earlier request is never
					// resent.
					m_wxPayReq = new PayReq();
					m_wxPayReq.appId = jsonObj.getString("appId");
					m_wxPayReq.partnerId = jsonObj.getString("partener");
					m_wxPayReq.prepayId = jsonObj.getString("prepayid");
					m_wxPayReq.nonceStr = jsonObj.getString("noncestr");
					m_wxPayReq.timeStamp = jsonObj.getString("timeStamp");
					m_wxPayReq.packageValue = jsonObj.getString("packageValue");
					m_wxPayReq.sign = jsonObj.getString("sign");

					// The order id, amount and method are stored in OrderConstants before the
					// request is handed to the WeChat client; the success branches of the other
					// two handlers clear them with clearAll.
					OrderConstants.setWx_orderId(m_orderIdString);
					OrderConstants.setWx_payAmount(m_realPayAmount);
					OrderConstants.setWx_payMethod(m_payMethod);
					// sendReq reports only whether the request was handed to the WeChat client;
					// the result is logged and nothing else depends on it.
					boolean result = m_wxAPI.sendReq(m_wxPayReq);
					Log.e("wechat", String.valueOf(result));
				} else {
					Toast.makeText(this, jsonObj.getString("resdes"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 处理支付宝订单信息返回并发起支付
	 * 
	 * @param json
	 */
	public void doAlipayOrderInfoResponse(String json) {
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String rescode = jsonObj.getString("rescode");
				if ("0".equals(rescode)) {
					// reqData is used as-is as the Alipay order string.
					m_payInfo = jsonObj.getString("reqData");
					Log.i("m_payInfo", m_payInfo);
					alipayMethod();
				} else {
					Toast.makeText(this, jsonObj.getString("resdes"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 处理银联支付订单信息返回并发起支付
	 * 
	 * @param json
	 */
	public void doUnionPayOrderInfoResponse(String json) {
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String rescode = jsonObj.getString("rescode");
				if ("0".equals(rescode)) {
					m_payInfo = jsonObj.getString("reqData");
					Log.i("m_payInfo", m_payInfo);
					MobileSecurePayer msp = new MobileSecurePayer();
					// The result arrives later on mUnionPayHandler, so bRet is only logged.
					boolean bRet = msp.pay(m_payInfo, mUnionPayHandler,
							1, this, false);
					Log.i(ChargeRecordInfoActivity.class.getSimpleName(),
							String.valueOf(bRet));
				} else {
					Toast.makeText(this, jsonObj.getString("resdes"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
		}
	}

	// 支付宝
	private Handler mAliPayHandler = new Handler() {
		// what 1 carries the raw string returned by PayTask.pay; what 2 only shows its obj in a
		// toast.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				PayResult payResult = new PayResult((String) msg.obj);

				String resultInfo = payResult.getResult();

				Log.i("resultInfo", resultInfo);

				// Only "9000" counts as success; "8000", "6001" and "400" each show a toast and
				// stay on this page, and any other status opens PayFailActivity.
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(ChargeRecordInfoActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					// Clears the stored order data only on success; the failure branch leaves
					// OrderConstants as they are.
					OrderConstants.clearAll();
					Intent intent = new Intent(m_context, PaySuccessActivity.class);
					intent.putExtra("orderId", m_orderIdString);
					intent.putExtra("payMethod", m_payMethod);
					intent.putExtra("payAmount", m_realPayAmount);
					// FLAG_ACTIVITY_CLEAR_TOP makes Android close the activities above the target
					// if it is already in the task, rather than stacking a second copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(ChargeRecordInfoActivity.this, "支付结果确认中...",
								Toast.LENGTH_SHORT).show();
					} else if (TextUtils.equals(resultStatus, "6001")) {
						// 用户中途取消
						Toast.makeText(ChargeRecordInfoActivity.this, "你取消了支付",
								Toast.LENGTH_SHORT).show();
					} else if (TextUtils.equals(resultStatus, "400")) {
						// 网络连接出错
						Toast.makeText(ChargeRecordInfoActivity.this, "网络连接出错",
								Toast.LENGTH_SHORT).show();
					} else {
						// 其他值判断为支付失败
						Toast.makeText(ChargeRecordInfoActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(m_context, PayFailActivity.class);
						intent.putExtra("orderId", m_orderIdString);
						intent.putExtra("payMethod", m_payMethod);
						intent.putExtra("payAmount", m_realPayAmount);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				}
				break;
			}
			case 2: {
				Toast.makeText(ChargeRecordInfoActivity.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * 支付宝支付方法
	 */
	public void alipayMethod() {
		// PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and returns
		// the result to the UI through mAliPayHandler.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(ChargeRecordInfoActivity.this);
				String result = alipay.pay(m_payInfo);

				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				// The handler was created when the activity was built, so handleMessage runs on
				// that thread and can touch views and start activities.
				mAliPayHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	// 银联
	private Handler mUnionPayHandler = createHandler();

	/**
	 * Called from the mUnionPayHandler field initializer while the activity is being built, so the
	 * handler is bound to that thread's looper.
	 */
	private Handler createHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				// obj is cast to String before the switch for every message, whatever its what
				// value.
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case 1: {
					JSONObject objContent = BaseHelper.string2JSON(strRet);
					String retCode = objContent.optString("ret_code");
					String retMsg = objContent.optString("ret_msg");
					String result_pay = objContent.optString("result_pay");
					// retCode "0000" defers to result_pay: SUCCESS opens the success screen,
					// PROCESSING only toasts, and anything else toasts the code and message and
					// opens PayFailActivity. Any other retCode only toasts and stays on this page.
					if ("0000".equals(retCode)) {
						// 银行支付成功后返回成功
						if ("SUCCESS".equalsIgnoreCase(result_pay)) {
							Toast.makeText(ChargeRecordInfoActivity.this, "支付成功",
									Toast.LENGTH_SHORT).show();
							OrderConstants.clearAll();
							Intent intent = new Intent(m_context, PaySuccessActivity.class);
							intent.putExtra("orderId", m_orderIdString);
							intent.putExtra("payMethod", m_payMethod);
							intent.putExtra("payAmount", m_realPayAmount);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						} else if ("PROCESSING".equalsIgnoreCase(result_pay)) {
							// 支付结果确认中
							Toast.makeText(ChargeRecordInfoActivity.this,
									"支付结果确认中...", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(ChargeRecordInfoActivity.this,
									retCode + retMsg, Toast.LENGTH_SHORT)
									.show();
							Intent intent = new Intent(m_context, PayFailActivity.class);
							intent.putExtra("orderId", m_orderIdString);
							intent.putExtra("payMethod", m_payMethod);
							intent.putExtra("payAmount", m_realPayAmount);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					} else {// 支付结果为失败或者其他状态
						Toast.makeText(ChargeRecordInfoActivity.this,
								retCode + retMsg, Toast.LENGTH_LONG).show();
					}
				}
					break;
				}
				// The base handleMessage runs after the switch for every message, whether or not
				// what is 1.
				super.handleMessage(msg);
			}
		};
	}

}
