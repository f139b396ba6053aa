/*
 * Receives the WeChat SDK's callbacks. For a pay response it opens the success or fail screen with
 * the order that OrderConstants kept. It then clears that stored WeChat order and finishes,
 * whatever the outcome.
 */
package com.cyvalia.qh.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cyvalia.qh.OrderConstants;
import com.cyvalia.qh.activity.BaseActivity;
import com.cyvalia.qh.activity.PayFailActivity;
import com.cyvalia.qh.activity.PaySuccessActivity;
import com.cyvalia.qh.utils.CommonData;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：the order ChargeRecordInfoActivity kept in OrderConstants.wx_* goes on to the
 * pay result screen.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private IWXAPI m_wxAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_wxAPI = WXAPIFactory.createWXAPI(this, CommonData.WX_APP_ID);
		m_wxAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes a later getIntent return the newest callback, and handleIntent passes it
		// on to onResp.
		setIntent(intent);
		m_wxAPI.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses other than payment are ignored, and the activity stays open.
		if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
			return;
		}
		Intent intent = new Intent(this, resp.errCode == 0 ? PaySuccessActivity.class : PayFailActivity.class);
		intent.putExtra("orderId", OrderConstants.getWx_orderId());
		intent.putExtra("payMethod", OrderConstants.getWx_payMethod());
		intent.putExtra("payAmount", OrderConstants.getWx_payAmount());
		// CLEAR_TOP closes any activities above an existing instance of the target in this task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// errCode -2 only shows a toast and opens no result screen. 0 opens the success screen,
		// and any other code opens the fail screen.
		if (resp.errCode == -2) {
			Toast.makeText(this, "你取消了支付", Toast.LENGTH_SHORT).show();
		} else {
			if (resp.errCode == 0) {
				// clearAll runs only on success and after the extras above were read, so the
				// result screen still gets the order data.
				OrderConstants.clearAll();
			}
			startActivity(intent);
		}
		OrderConstants.clearWXOrderInfo();
		finish();
	}
}
