// Stand-in for the LianLian demo MobileSecurePayer: answers every payment as failed (result_pay FAILURE); only a test may make it answer paid,
// and then it first tells the server stand-in that no_order is paid.
package com.yintong.pay.utils;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import server.StandInServer;

public class MobileSecurePayer {
	private static volatile boolean s_paid;
	private volatile boolean m_paying;

	/** For tests only: answer the following payments as paid (true) or failed (false). */
	public static void answerPaidForTests(boolean paid) {
		s_paid = paid;
	}

	/** Pays on a worker thread and sends Message{what=myWhat, obj=JSON answer} to callback; false if already paying. */
	public boolean pay(String orderInfo, final Handler callback, final int myWhat, Activity activity, boolean isTest) {
		if (m_paying) {
			return false;
		}
		m_paying = true;
		new Thread(new Runnable() {
			public void run() {
				JSONObject answer = new JSONObject();
				try {
					if (s_paid) {
						StandInServer.state().paid(new JSONObject(orderInfo).optString("no_order"), "3");
						answer.put("ret_code", "0000").put("ret_msg", "交易成功").put("result_pay", "SUCCESS");
					} else {
						answer.put("ret_code", "0000").put("ret_msg", "支付失败").put("result_pay", "FAILURE");
					}
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				m_paying = false;
				callback.sendMessage(callback.obtainMessage(myWhat, answer.toString()));
			}
		}).start();
		return true;
	}
}
