/*
 * Creates an unpaid order for user 10004, which makes MainActivity show a reminder at launch.
 * Pressing that reminder's positive button opens the order's record. setUp keeps the order and the
 * opened record in fields, and each test checks the pay result screens against them.
 * PayTask.answerPaidForTests decides whether a payment counts as paid, and tearDown resets it to
 * false so the next test starts with unpaid answers.
 */
package com.cyvalia.qh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.State;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChargeRecordInfoActivityTest {
	/**
	 * The order object held in the server state, read again after paying to see whether its status
	 * changed.
	 */
	private State.Order m_order;
	/**
	 * Replaced each time a repay or detail button opens a new record screen, so later checks read
	 * the current one.
	 */
	private ChargeRecordInfoActivity m_record;

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		// user 10004 left a charge unpaid: the launcher reminds them and "立刻支付" opens the record
		m_order = StandInServer.state().unpaid("10004");
		AppTestSupport.launchMain("10004");
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		m_record = AppTestSupport.openNext(ChargeRecordInfoActivity.class);
		assertEquals("未支付", text(m_record, R.id.info_order_status_tv));
	}

	@After
	public void tearDown() {
		PayTask.answerPaidForTests(false);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void unpaidAnswerOfEachWayShowsPayFailAndRepayReturnsToTheRecord() {
		// ways and names are matched by index: paying through ways[i] must show names[i] as the
		// pay method.
		int[] ways = { R.id.wechat_layout, R.id.alipay_layout, R.id.union_layout };
		String[] names = { "微信支付", "支付宝支付", "银行卡支付" };
		for (int i = 0; i < ways.length; i++) {
			PayFailActivity fail = AppTestSupport.pay(m_record, ways[i], PayFailActivity.class);
			assertEquals(m_order.orderId, text(fail, R.id.orderId_tv));
			assertEquals(m_order.orderPrice, text(fail, R.id.pay_amount_tv));
			assertEquals(names[i], text(fail, R.id.pay_method_tv));

			fail.findViewById(R.id.pay_fail_repay_btn).performClick();
			m_record = AppTestSupport.openNext(ChargeRecordInfoActivity.class);
			assertEquals(m_order.orderId, text(m_record, R.id.info_order_id_tv));
			assertEquals("未支付", text(m_record, R.id.info_order_status_tv));
		}
		// After three failed payments the order's status is still "1", the value it has while the
		// record shows 未支付.
		assertEquals("1", m_order.status);
	}

	@Test
	public void paidAnswerShowsPaySuccessAndThePaidRecord() {
		// Set before paying, so the Alipay row used below receives a paid answer.
		PayTask.answerPaidForTests(true);
		PaySuccessActivity success = AppTestSupport.pay(m_record, R.id.alipay_layout, PaySuccessActivity.class);
		assertEquals(m_order.orderPrice, text(success, R.id.pay_amount_tv));
		assertEquals("支付宝支付", text(success, R.id.pay_method_tv));

		success.findViewById(R.id.order_detail_btn).performClick();
		assertEquals("已支付", text(AppTestSupport.openNext(ChargeRecordInfoActivity.class), R.id.info_order_status_tv));
	}
}
