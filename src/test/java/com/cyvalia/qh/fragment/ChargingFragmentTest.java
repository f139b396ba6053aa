/*
 * Checks the charging tab for user 10002. setUp moves that user's active order in the server's
 * state back by an hour, then opens the main screen and selects the tab. The tab polls the server
 * by itself, and tests advance the main looper with AppTestSupport.pass before reading its texts,
 * so a change to the order's start or to the pile appears only after a poll. The other tests stop
 * the charge through the confirm dialog, pay it with a paid answer set on PayTask, mark the pile
 * as faulted, take the network offline, or destroy the screen and expect no request to remain
 * pending.
 */
package com.cyvalia.qh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;
import com.cyvalia.qh.activity.ChargeRecordInfoActivity;
import com.cyvalia.qh.activity.MainActivity;
import com.cyvalia.qh.activity.PaySuccessActivity;
import com.lidroid.xutils.HttpUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.State;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChargingFragmentTest {
	private ActivityController<MainActivity> m_main;
	private State.Order m_order;
	private View m_tab;

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		// user 10002 has been charging on the 7 kW pile 8100201 for an hour
		m_order = StandInServer.state().active("10002");
		// Moves the start an hour back, so the first poll reports about an hour of charging.
		m_order.start = System.currentTimeMillis() - 3600000;
		m_main = AppTestSupport.launchMain("10002");
		m_main.get().findViewById(R.id.charging_layout).performClick();
		AppTestSupport.pass(100);
		assertTrue(AppTestSupport.shownFragment(m_main.get()) instanceof ChargingFragment);
		m_tab = AppTestSupport.shownFragment(m_main.get()).getView();
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void pollsAndShowsElapsedTimeAndEnergy() {
		assertEquals("南京东路充电站", text(m_tab, R.id.charging_station_name_tv));
		assertEquals("8100201", text(m_tab, R.id.charging_spile_no_tv));
		AppTestSupport.pass(1000);
		// After one second the clock reads 01:00:0x. The pattern allows minutes 00 to 09 after the
		// hour, and the energy pattern allows 7.00 to 7.09 units, which is 7 kW for one hour.
		assertTrue(text(m_tab, R.id.progress_inner_text_tv), text(m_tab, R.id.progress_inner_text_tv).matches("01:0\\d:\\d\\d\n正在充电..."));
		assertTrue(text(m_tab, R.id.progress_below_text_tv).matches("已充入电量：7\\.0\\d度"));

		// the next poll shows what the pile charged since
		m_order.start -= 3600000;
		// Two seconds of looper time are expected to bring the next poll; with the start two hours
		// back, the energy reads 14.0x.
		AppTestSupport.pass(2000);
		assertTrue(text(m_tab, R.id.progress_below_text_tv).matches("已充入电量：14\\.0\\d度"));
	}

	@Test
	public void stopEndsTheOrderAndShowsItCompleted() {
		m_tab.findViewById(R.id.stop_pay_bt).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.awaitRequests();
		// Status "1" is the code the records tab shows as unpaid.
		assertEquals("1", m_order.status);

		// the order's page opens; back on the charging tab, the completed charge waits for payment
		assertEquals(m_order.orderId, AppTestSupport.openNext(ChargeRecordInfoActivity.class).getIntent().getStringExtra("orderId"));
		// Resuming the main screen is what brings in the completed tab here, once its request has
		// been answered.
		m_main.pause().resume();
		AppTestSupport.awaitRequests();
		assertTrue(AppTestSupport.shownFragment(m_main.get()) instanceof ChargeCompletedFragment);
		View completed = AppTestSupport.shownFragment(m_main.get()).getView();
		// One hour and 0 minutes, matching the hour set in setUp.
		assertEquals("充电完成\n1小时0分钟", text(completed, R.id.progress_inner_text_tv));
		assertEquals("总计充入电量：" + m_order.count + "度", text(completed, R.id.progress_below_text_tv));
	}

	@Test
	public void aSecondChargeInTheSameRunCountsFromItsOwnStart() {
		m_tab.findViewById(R.id.stop_pay_bt).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.awaitRequests();
		// PayTask answers paid only for this one payment, and the setting is turned off again
		// right after it.
		PayTask.answerPaidForTests(true);
		AppTestSupport.pay(AppTestSupport.openNext(ChargeRecordInfoActivity.class), R.id.alipay_layout, PaySuccessActivity.class);
		PayTask.answerPaidForTests(false);
		// Status "2" is the code for paid.
		assertEquals("2", m_order.status);

		// the same user locks and starts another pile without leaving the app
		StandInServer.state().plugDelayMs = 0;
		// Locks the second pile for the same user while the main screen keeps its earlier state.
		AppTestSupport.enterPile("8100101");
		m_main.pause().resume();
		AppTestSupport.pass(2000);
		AppTestSupport.shownFragment(m_main.get()).getView().findViewById(R.id.start_charge_btn).performClick();
		AppTestSupport.pass(100);
		assertTrue(AppTestSupport.shownFragment(m_main.get()) instanceof ChargingFragment);
		// the tab's first poll is answered, then the clock ticks
		AppTestSupport.pass(100);
		AppTestSupport.pass(1000);
		// The clock has to start near zero from the second order's own start, not continue from
		// the first order's hour.
		assertTrue(text(m_tab, R.id.progress_inner_text_tv), text(m_tab, R.id.progress_inner_text_tv).matches("00:00:0\\d\n正在充电..."));
	}

	@Test
	public void pileFaultShowsTheExceptionPage() {
		// The fault is set in the server's state, so it reaches the screen only through the next
		// poll within the two seconds that follow.
		m_order.pile.fault = true;
		AppTestSupport.pass(2000);
		assertTrue(AppTestSupport.shownFragment(m_main.get()) instanceof ChargingExceptionFragment);
		assertTrue(AppTestSupport.visibleTexts(AppTestSupport.shownFragment(m_main.get()).getView()).contains("充电异常，请重试或联系客服"));
	}

	@Test
	public void aStopLostOnTheNetworkLeavesTheChargeShownAndPolled() {
		HttpUtils.offlineForTests(true);
		m_tab.findViewById(R.id.stop_pay_bt).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.awaitRequests();
		HttpUtils.offlineForTests(false);
		// The stop never reached the server, so the order stays "0"; after another hour is added,
		// the next poll shows 14.0x, which proves that polling went on.
		assertEquals("0", m_order.status);
		m_order.start -= 3600000;
		AppTestSupport.pass(2000);
		assertTrue(text(m_tab, R.id.progress_below_text_tv).matches("已充入电量：14\\.0\\d度"));
	}

	@Test
	public void pollingEndsWithTheScreen() {
		m_main.pause().stop().destroy();
		// Advances the main looper 4 s, twice the 2 s the other tests wait for a poll, and then
		// expects no request to be pending.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertEquals(0, HttpUtils.pendingForTests());
	}
}
