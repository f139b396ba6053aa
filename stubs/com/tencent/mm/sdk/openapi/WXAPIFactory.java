// Stand-in for the WeChat SDK WXAPIFactory: its IWXAPI answers a PayReq by starting <package>.wxapi.WXPayEntryActivity with a failed PayResp (-1); only a test may make it answer paid,
// and then it first tells the server stand-in that the order is paid (the stand-in's prepay id is "wx" + timeStamp + order id).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import server.StandInServer;

public class WXAPIFactory {
	private static final String EXTRA_ERR_CODE = "wxapi_pay_errcode";
	private static final String EXTRA_PREPAY_ID = "wxapi_pay_prepayid";
	private static volatile boolean s_paid;

	/** For tests only: answer the following payments as paid (true) or failed (false). */
	public static void answerPaidForTests(boolean paid) {
		s_paid = paid;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq)) {
					return false;
				}
				PayReq pay = (PayReq) req;
				if (s_paid) {
					StandInServer.state().paid(pay.prepayId.substring(2 + pay.timeStamp.length()), "1");
				}
				String pkg = context.getPackageName();
				final Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
						.putExtra(EXTRA_ERR_CODE, s_paid ? 0 : -1).putExtra(EXTRA_PREPAY_ID, pay.prepayId);
				if (!(context instanceof Activity)) {
					answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						context.startActivity(answer);
					}
				});
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
				resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
