package com.midevex.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangingStatusActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
	}

	@Test
	public void hostsTheChargingStatusOfTheLockedPile() {
		// the stand-in's user 10003 locked pile 8100302 of 新天地充电站 a minute ago: the gun counts as plugged in
		UserConstants.setUserId("10003");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangingStatusActivity.class).putExtra("pkStake", "8100302");
		ChangingStatusActivity activity = Robolectric.buildActivity(ChangingStatusActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		View shown = activity.findViewById(R.id.fragment_container);
		assertEquals("新天地充电站", ((TextView) shown.findViewById(R.id.station_name_tv)).getText().toString());
		assertEquals("8100302", ((TextView) shown.findViewById(R.id.pile_no_tv)).getText().toString());
		assertEquals("准备就绪", ((TextView) shown.findViewById(R.id.status_tv)).getText().toString());
	}

	@Test
	public void showsWaitingForTheGunAndTheServersRefusal() {
		// 10003's lock is a minute old; here the gun counts as plugged in only after an hour
		server.StandInServer.state().plugDelayMs = 3600000L;
		UserConstants.setUserId("10003");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangingStatusActivity.class).putExtra("pkStake", "8100302");
		ChangingStatusActivity activity = Robolectric.buildActivity(ChangingStatusActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("待插枪", ((TextView) activity.findViewById(R.id.status_tv)).getText().toString());

		// 10001 has neither lock nor charge
		UserConstants.setUserId("10001");
		activity = Robolectric.buildActivity(ChangingStatusActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("当前没有充电中的订单", ((TextView) activity.findViewById(R.id.status_tv)).getText().toString());
	}
}
