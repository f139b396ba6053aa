/*
 * Runs the top-up screen with PayTask set by answerPaidForTests to report a payment as paid or
 * not, then checks the order kept in the server state, the user's balance, the toast and where the
 * screen leads. deposit launches the screen, taps an amount view unless given 0, taps deposit and
 * waits for the order request.
 */
package com.midevex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.OtherConstants;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class DepositActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		UserConstants.setUserId("10001");
	}

	@After
	public void tearDown() {
		// Set back to unpaid after every test, because the setting lives on the class and would
		// carry into the next test.
		PayTask.answerPaidForTests(false);
	}

	private static DepositActivity deposit(int amountView) {
		DepositActivity activity = AppTestSupport.launch(DepositActivity.class);
		// 0 means tap no amount, which the no-amount case relies on.
		if (amountView != 0) {
			activity.findViewById(amountView).performClick();
		}
		activity.findViewById(R.id.btn_deposit).performClick();
		AppTestSupport.awaitRequests();
		return activity;
	}

	@Test
	public void aTopUpLeftUnpaidChangesNothing() {
		BalanceActivity balance = AppTestSupport.launch(BalanceActivity.class);
		balance.findViewById(R.id.mBtnBalance).performClick();
		// Built from the intent the balance screen started, the way a user reaches this screen.
		DepositActivity activity = Robolectric.buildActivity(DepositActivity.class, shadowOf(balance).getNextStartedActivity()).setup().get();
		AppTestSupport.awaitRequests();
		assertEquals("50.00", ((TextView) activity.findViewById(R.id.mTvMoney)).getText().toString());

		// the last amount tapped is the one chosen
		activity.findViewById(R.id.rmb_50).performClick();
		// The order records 300.00 for rmb_100, and the paid case below gets 100 for rmb_50, so
		// the id name does not give the amount sent.
		activity.findViewById(R.id.rmb_100).performClick();
		activity.findViewById(R.id.btn_deposit).performClick();
		AppTestSupport.awaitRequests();

		State.TopUp topUp = StandInServer.state().topUps.values().iterator().next();
		assertEquals("300.00", topUp.amount);
		// The order stays recorded with status "1" while the balance is unchanged.
		assertEquals("1", topUp.status);
		assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals("50.00", StandInServer.state().users.get("10001").balance.toPlainString());
	}

	@Test
	public void aPaidTopUpLeadsToTheSuccessPageWhoseButtonsGoHomeOrToTheCentre() {
		PayTask.answerPaidForTests(true);
		DepositActivity activity = deposit(R.id.rmb_50);

		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		// The 50.00 starting balance plus the 100 this tap tops up gives 150.00.
		assertEquals("150.00", StandInServer.state().users.get("10001").balance.toPlainString());
		Intent success = shadowOf(activity).getNextStartedActivity();

		// Two pages are built from the same intent because each button is checked on a fresh page.
		DepositSuccessActivity page = Robolectric.buildActivity(DepositSuccessActivity.class, success).setup().get();
		assertEquals("100元", ((TextView) page.findViewById(R.id.mTvDeposit)).getText().toString());
		page.findViewById(R.id.mBtnToMain).performClick();
		assertEquals(com.midevex.home.MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		page = Robolectric.buildActivity(DepositSuccessActivity.class, success).setup().get();
		page.findViewById(R.id.top_left_btn).performClick();
		assertEquals(com.cyvalia.qh.activity.MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// The back button leads to MainActivity with fragment index 3.
		assertEquals("3", OtherConstants.intentFragmentIndex);
	}

	@Test
	public void noAmountOrARefusedOrderStartsNoPayment() {
		PayTask.answerPaidForTests(true);
		DepositActivity activity = deposit(0);
		assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());

		// With an unknown user the order request fails, so no top-up is stored and no payment
		// screen starts.
		UserConstants.setUserId("10999");
		activity = deposit(R.id.rmb_300);
		assertEquals("生成订单失败!", ShadowToast.getTextOfLatestToast());
		assertTrue(StandInServer.state().topUps.isEmpty());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
