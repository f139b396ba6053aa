/*
 * Checks the charging tab MainActivity shows while user 10003 holds a locked pile: its texts, the
 * wait for the gun, starting, cancelling, and polling after the app comes back. openChargingTab
 * launches MainActivity as 10003, clicks the charging button and returns the shown
 * WaitChargeFragment's view. Tests steer the pile through StandInServer's plugDelayMs: with
 * 3600000 the gun stays unplugged for an hour, and with 0 the next poll reports the pile ready.
 * AppTestSupport.pass advances time so that requests and polls run. m_pile lets tests read the
 * server-side order afterward.
 */
package com.cyvalia.qh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;
import com.cyvalia.qh.activity.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WaitChargeFragmentTest {
	private ActivityController<MainActivity> m_controller;
	private MainActivity m_main;
	/**
	 * Server record of pile 100302, read after an action to see what became of its order.
	 */
	private State.Pile m_pile;

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		// user 10003 locked pile 8100302 a minute ago
		m_pile = StandInServer.state().pile("100302");
	}

	/** User 10003 opens the charging tab. */
	private View openChargingTab() {
		m_controller = AppTestSupport.launchMain("10003");
		m_main = m_controller.get();
		m_main.findViewById(R.id.charging_layout).performClick();
		// Gives the tab's first request time to answer before checking which fragment is shown.
		AppTestSupport.pass(100);
		assertTrue(AppTestSupport.shownFragment(m_main) instanceof WaitChargeFragment);
		return AppTestSupport.shownFragment(m_main).getView();
	}

	@Test
	public void showsStationPileAndState() {
		List<String> texts = AppTestSupport.visibleTexts(openChargingTab());
		assertTrue(texts.containsAll(Arrays.asList("新天地充电站", "8100302", "直流120kW", "准备就绪", "取消充电")));
	}

	@Test
	public void startWaitsForTheGunThenStartsTheCharge() {
		StandInServer.state().plugDelayMs = 3600000;
		View tab = openChargingTab();
		assertTrue(AppTestSupport.visibleTexts(tab).contains("待插枪"));
		// Start stays disabled while the pile waits for the gun.
		assertFalse(tab.findViewById(R.id.start_charge_btn).isEnabled());

		// the gun goes in: the next poll finds the pile ready
		StandInServer.state().plugDelayMs = 0;
		// Advances two seconds so the tab's next poll runs and sees the plugged gun.
		AppTestSupport.pass(2000);
		assertTrue(AppTestSupport.visibleTexts(tab).contains("准备就绪"));
		tab.findViewById(R.id.start_charge_btn).performClick();
		AppTestSupport.pass(100);
		// The server's order is now started, and the tab has been swapped for ChargingFragment.
		assertTrue(m_pile.order.started);
		assertTrue(AppTestSupport.shownFragment(m_main) instanceof ChargingFragment);
	}

	@Test
	public void cancelFreesThePileAndReturnsToTheNoChargingTab() {
		openChargingTab().findViewById(R.id.top_right_tv).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the cancel dialog drops the order on the server.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.pass(100);
		assertNull(m_pile.order);
		assertEquals("取消连接成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AppTestSupport.shownFragment(m_main) instanceof NoChargingFragment);
	}

	@Test
	public void pollingStartsAgainWhenTheAppComesBack() {
		StandInServer.state().plugDelayMs = 3600000;
		View tab = openChargingTab();
		// Takes the activity through a full background-and-return cycle, so polling must be
		// restarted by the lifecycle.
		m_controller.pause().stop().restart().start().resume();
		AppTestSupport.awaitRequests();
		StandInServer.state().plugDelayMs = 0;
		AppTestSupport.pass(2000);
		// Only a poll that runs after the return can see the plug-in, so this shows polling
		// resumed.
		assertTrue(AppTestSupport.visibleTexts(tab).contains("准备就绪"));
	}
}
