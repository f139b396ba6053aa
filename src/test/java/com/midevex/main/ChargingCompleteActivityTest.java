/*
 * Checks the charging-complete screen for a paid order: its owner sees the amount, time and
 * energy, and back opens home, while another user gets a refusal toast and empty fields. setUp
 * picks from StandInServer's orders the one of user 10001 with status 2. open passes that id with
 * the given user set in UserConstants, then waits for the order request.
 */
package com.midevex.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.midevex.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class ChargingCompleteActivityTest {
	private String orderId;

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		// 小明's paid charge: 45 minutes on a 60 kW pile at 1.50 a kWh
		for (State.Order o : server.StandInServer.state().orders.values()) {
			// If several orders match, the last one iterated is kept; if none match, orderId stays
			// null.
			if ("10001".equals(o.userId) && "2".equals(o.status)) {
				orderId = o.orderId;
			}
		}
	}

	private ChargingCompleteActivity open(String userId) {
		UserConstants.setUserId(userId);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargingCompleteActivity.class).putExtra("orderId", orderId);
		ChargingCompleteActivity complete = Robolectric.buildActivity(ChargingCompleteActivity.class, intent).setup().get();
		// The amounts are filled only after the order request answers.
		AppTestSupport.awaitRequests();
		return complete;
	}

	private static String text(ChargingCompleteActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheOrdersPriceTimeAndEnergyAndBackOpensHome() {
		ChargingCompleteActivity complete = open("10001");
		assertEquals("充电完成", text(complete, R.id.top_title));
		// 45 minutes on 60 kW gives 45 kWh, and 45 kWh at 1.50 each gives 67.50.
		assertEquals("67.50元", text(complete, R.id.tv_money));
		assertEquals("45分钟", text(complete, R.id.tv_time));
		// Energy has two decimals, while time is whole minutes.
		assertEquals("45.00度电", text(complete, R.id.tv_ele));

		complete.findViewById(R.id.top_left_btn).performClick();
		// Back opens com.midevex.home.MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(complete).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anotherUsersOrderShowsTheRefusal() {
		ChargingCompleteActivity complete = open("10002");
		// The server refuses an order that does not belong to the user.
		assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
		// The fields stay empty, with no figures from the order.
		assertEquals("", text(complete, R.id.tv_money));
		assertEquals("", text(complete, R.id.tv_ele));
	}
}
