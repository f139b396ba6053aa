// Stand-in for the Alipay SDK PayTask: answers every payment as failed (4000); only a test may make it answer paid (9000),
// and then it first tells the server stand-in that out_trade_no is paid, as Alipay's notice to the back end would.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StandInServer;

public class PayTask {
	private static volatile boolean s_paid;

	public PayTask(Activity activity) {
	}

	/** For tests only: answer the following payments as paid (true) or failed (false). */
	public static void answerPaidForTests(boolean paid) {
		s_paid = paid;
	}

	/** Blocks like the SDK; the answer is "resultStatus={..};memo={..};result={..}". */
	public String pay(String orderInfo) {
		Matcher tradeNo = Pattern.compile("out_trade_no=\"([^\"]*)\"").matcher(orderInfo);
		if (s_paid && tradeNo.find()) {
			StandInServer.state().paid(tradeNo.group(1), "2");
		}
		return s_paid ? "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}"
				: "resultStatus={4000};memo={订单支付失败};result={}";
	}
}
