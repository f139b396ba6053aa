/*
 * Shows a successful payment's order id, amount and method from intent extras. On opening it
 * resets order state through OrderConstants (status flag "0", then clearAll) and sets
 * OtherConstants.intentFragmentIndex to "1". Every button first calls clearStack, which asks
 * Controller to finish WXPayEntryActivity, ChargeRecordInfoActivity and this activity. The
 * order-detail and contact buttons then open ChargeRecordInfoActivity for the order or dial
 * customer service.
 */
package com.cyvalia.qh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyvalia.qh.Controller;
import com.cyvalia.qh.OrderConstants;
import com.cyvalia.qh.OtherConstants;
import com.cyvalia.qh.R;
import com.cyvalia.qh.utils.PhoneSystemTool;
import com.cyvalia.qh.wxapi.WXPayEntryActivity;

/**
 * 支付成功界面
 */
public class PaySuccessActivity extends BaseActivity {
	@ViewInject(R.id.orderId_tv)
	private TextView m_orderIdTV;
	@ViewInject(R.id.pay_amount_center_tv)
	private TextView m_payAmountCenterTV;
	@ViewInject(R.id.pay_amount_tv)
	private TextView m_payAmountTV;
	@ViewInject(R.id.pay_method_tv)
	private TextView m_payMethodTV;

	private String m_orderIdString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success_pay);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 初始化activity
	 */
	private void init() {
		super.setTopView("支付结果", 0, "确定");

		// Runs each time this screen is created, so the order data in OrderConstants is reset once
		// payment succeeds; the flag is set before clearAll runs.
		OrderConstants.setCurrentStatusFlag("0");
		OrderConstants.clearAll();
		
		OtherConstants.intentFragmentIndex = String.valueOf(1);
		
		Intent intent = getIntent();
		// Kept in a field so the order-detail button can pass it on after clearStack has run.
		m_orderIdString = intent.getStringExtra("orderId");
		String payMethod = intent.getStringExtra("payMethod");
		String payAmount = intent.getStringExtra("payAmount");

		m_orderIdTV.setText(m_orderIdString);
		m_payAmountCenterTV.setText(payAmount);
		m_payAmountTV.setText(payAmount);
		// 1：微信，2：支付宝，3：银行卡
		if ("1".equals(payMethod)) {
			m_payMethodTV.setText("微信支付");
		} else if ("2".equals(payMethod)) {
			m_payMethodTV.setText("支付宝支付");
		} else if ("3".equals(payMethod)) {
			m_payMethodTV.setText("银行卡支付");
		}
	}

	/**
	 * 右侧按钮
	 * 
	 * @param v
	 */
	@OnClick(R.id.activity_title_right_btn1)
	public void rightBtnClick(View v) {
		// The title bar button and the finish button both only close the payment screens.
		clearStack();
	}
	
	/**
	 * 完成按钮
	 * 
	 * @param v
	 */
	@OnClick(R.id.pay_success_ensure_btn)
	public void ensureBtnClick(View v) {
		clearStack();
	}

	/**
	 * 查看订单详情
	 * 
	 * @param v
	 */
	@OnClick(2131099702)
	public void orderDetailBtnClick(View v) {
		// The earlier ChargeRecordInfoActivity is asked to finish first, so the one started below
		// opens on the order id kept from this screen's intent.
		clearStack();
		Intent intent = new Intent(m_context, ChargeRecordInfoActivity.class);
		intent.putExtra("orderId", m_orderIdString);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * 联系客服
	 * 
	 * @param v
	 */
	@OnClick(2131099704)
	public void contactCustomServiceBtnClick(View v) {
		clearStack();
		PhoneSystemTool.dialNumber(m_context);
	}

	/**
	 * Finishes WXPayEntryActivity, then ChargeRecordInfoActivity, then this activity, each through
	 * Controller.
	 */
	private void clearStack() {
		Controller.getInstance().finishActivity(WXPayEntryActivity.class);
		Controller.getInstance().finishActivity(ChargeRecordInfoActivity.class);
		Controller.getInstance().finishActivity(PaySuccessActivity.class);
	}
}
