/*
 * Checks the charging status screen opened with pkStake 8100302: the text it shows when the pile
 * is ready, charging, faulty or waiting, or when there is no order, and what start does. open sets
 * the user in UserConstants, builds the activity with that extra and drains the main looper so the
 * status request has answered. Each state is set up through StandInServer's state — plugDelayMs,
 * the pile's fault flag or the user id — and read back from status_tv. The server's pile record
 * shows whether an order started.
 */
package com.midevex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.OtherConstants;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class ChangingStatusActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
	}

	/** The status screen as the station detail opens it after the user locked pile 8100302. */
	private static ChangingStatusActivity open(String userId) {
		// Set before the activity is built, because the screen looks up this user's order.
		UserConstants.setUserId(userId);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangingStatusActivity.class).putExtra("pkStake", "8100302");
		ChangingStatusActivity activity = Robolectric.buildActivity(ChangingStatusActivity.class, intent).setup().get();
		// Drains the main looper so the screen shows the answered status.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String status(ChangingStatusActivity activity) {
		return ((TextView) activity.findViewById(R.id.status_tv)).getText().toString();
	}

	@Test
	public void startChargesTheReadyPileAndOpensTheProgramsChargingTab() {
		// the stand-in's user 10003 locked pile 8100302 of 新天地充电站 a minute ago: the gun counts as plugged in
		ChangingStatusActivity activity = open("10003");
		View shown = activity.findViewById(R.id.fragment_container);
		assertEquals("新天地充电站", ((TextView) shown.findViewById(R.id.station_name_tv)).getText().toString());
		assertEquals("8100302", ((TextView) shown.findViewById(R.id.pile_no_tv)).getText().toString());
		assertEquals("准备就绪", status(activity));

		activity.findViewById(R.id.start_charge_btn).performClick();
		// The click's request runs on the main looper and must finish before the server state is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		State.Pile pile = server.StandInServer.state().pile("100302");
		assertTrue(pile.order.started);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Start marks the order started, then opens the program's MainActivity with fragment index
		// 5.
		assertEquals("5", OtherConstants.intentFragmentIndex);

		// Reopening now finds the started order.
		assertEquals("正在充电", status(open("10003")));
		// A fault on the pile during a started charge shows the error text.
		pile.fault = true;
		assertEquals("充电异常，请重试或联系客服", status(open("10003")));
	}

	@Test
	public void showsWaitingForTheGunAndTheServersRefusals() {
		// 10003's lock is a minute old; here the gun counts as plugged in only after an hour
		server.StandInServer.state().plugDelayMs = 3600000L;
		ChangingStatusActivity activity = open("10003");
		assertEquals("待插枪", status(activity));
		activity.findViewById(R.id.start_charge_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Start without the gun only shows a toast, and the order stays unstarted.
		assertEquals("请先插好充电枪", ShadowToast.getTextOfLatestToast());
		assertFalse(server.StandInServer.state().pile("100302").order.started);

		// 10001 has neither lock nor charge
		assertEquals("当前没有充电中的订单", status(open("10001")));
	}
}
