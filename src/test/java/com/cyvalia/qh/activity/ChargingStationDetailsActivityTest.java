/*
 * Reaches the details of station 1002 by launching MainActivity, switching the shown fragment to
 * its list and tapping the first station row, optionally with a stored userId for auto-login. The
 * tests act on that screen and check both the views and the StandInServer state. Locking pile
 * 100202 stores an unstarted order for the user and moves MainActivity to index 6. Favouriting
 * toggles the user's favourites. A signed-out user is sent to LoginActivity. An unpaid order shows
 * a dialog that opens its record. A faulty pile, or a lock range shorter than the distance,
 * refuses the lock.
 */
package com.cyvalia.qh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;
import com.cyvalia.qh.utils.SharedPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class ChargingStationDetailsActivityTest {
	/**
	 * The controller is kept, not only the activity, so the test can pause and resume MainActivity
	 * after the details screen finishes.
	 */
	private ActivityController<MainActivity> m_main;
	private ChargingStationDetailsActivity m_details;

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
	}

	/** Starts the app (logged in as userId, or not), opens the station list and taps its first row: 南京东路充电站 (1002). */
	private void open(String userId) {
		// With null nothing is stored, so the app starts signed out.
		if (userId != null)
			SharedPreferencesUtil.write(RuntimeEnvironment.getApplication(), "userId", userId);
		AppTestSupport.startServer();
		// setup() takes the activity through create, start and resume before requests are awaited.
		m_main = Robolectric.buildActivity(MainActivity.class).setup();
		AppTestSupport.awaitRequests();
		AppTestSupport.shownFragment(m_main.get()).getView().findViewById(R.id.top_right_btn).performClick();
		AppTestSupport.awaitRequests();
		ListView list = ((PullToRefreshListView) AppTestSupport.shownFragment(m_main.get()).getView().findViewById(R.id.map_lv)).getRefreshableView();
		// Position 1 is the first station, because position 0 of the pull-to-refresh list is its
		// header row.
		list.performItemClick(list.getChildAt(1), 1, 0);
		m_details = AppTestSupport.openNext(ChargingStationDetailsActivity.class);
	}

	private void click(int id) {
		m_details.findViewById(id).performClick();
		AppTestSupport.awaitRequests();
	}

	/**
	 * row is a child index in the pile list; row 1 is the second pile shown, the free one that the
	 * tests read back as "100202".
	 */
	private void startOnPile(int row) {
		((ListView) m_details.findViewById(R.id.station_pile_lv)).getChildAt(row).findViewById(R.id.i_pile_start_bt).performClick();
		AppTestSupport.awaitRequests();
	}

	private List<String> texts() {
		return AppTestSupport.visibleTexts(m_details.getWindow().getDecorView());
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so a second call without a new start
	 * gives null.
	 */
	private String next() {
		Intent next = shadowOf(m_details).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void showsTheStationWithItsPilesAndLocksAFreePileOnToTheWaitTab() {
		open("10001");
		// The expected list is every visible text in screen order: title, name, address, distance
		// and price, then each pile's number, spec and state or start button, then the favourite
		// label.
		assertEquals(Arrays.asList("充电站详情", "南京东路充电站", "上海市黄浦区南京东路300号", "594m", "1.60", "充电桩编号：8100201",
				"规格：交流7kW", "使用中", "充电桩编号：8100202", "规格：交流7kW", "开始充电", "收藏"), texts());
		// a busy pile's row, recycled for a free pile, can start it
		ListView piles = (ListView) m_details.findViewById(R.id.station_pile_lv);
		// The first row, a busy pile, is passed as convertView for position 1, so the adapter
		// reuses it for the free pile, and the start button must still come out enabled.
		assertTrue(piles.getAdapter().getView(1, piles.getChildAt(0), piles).findViewById(R.id.i_pile_start_bt).isEnabled());

		startOnPile(1);
		State.Order lock = StandInServer.state().piles.get("100202").order;
		assertEquals("10001", lock.userId);
		// started false means the pile is only locked and not yet charging.
		assertFalse(lock.started);
		assertTrue(m_details.isFinishing());
		m_main.pause().resume();
		AppTestSupport.awaitRequests();
		// Resuming MainActivity after the details screen has finished must leave it on index 6.
		assertEquals(6, m_main.get().m_currentIndex);
	}

	@Test
	public void aLoggedInUserFavouritesAndUnfavouritesTheStation() {
		open("10001");
		click(R.id.collection_layout);
		assertTrue(texts().contains("已收藏"));
		assertTrue(StandInServer.state().users.get("10001").favourites.contains("1002"));
		click(R.id.collection_layout);
		assertTrue(texts().contains("收藏"));
		assertFalse(StandInServer.state().users.get("10001").favourites.contains("1002"));

		// Once the station is removed from the server state, the next toggle fails with a toast
		// and the label stays 收藏.
		StandInServer.state().stations.remove("1002");
		click(R.id.collection_layout);
		assertEquals("充电站不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(texts().contains("收藏"));
	}

	@Test
	public void aSignedOutUserIsSentToTheLoginPage() {
		open(null);
		click(R.id.collection_layout);
		assertEquals(LoginActivity.class.getName(), next());
		// The pile's start button also leads to login, and no order may be stored on the pile.
		startOnPile(1);
		assertEquals(LoginActivity.class.getName(), next());
		assertNull(StandInServer.state().piles.get("100202").order);
	}

	@Test
	public void anUnpaidOrderBlocksTheLockWithItsDialog() {
		open("10004");
		startOnPile(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		State.Order unpaid = StandInServer.state().unpaid("10004");
		// The expected fragment is built from the same unpaid order, so it follows whatever price
		// that order holds.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("待支付金额为" + unpaid.orderPrice + "元"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.awaitRequests();
		Intent pay = shadowOf(m_details).getNextStartedActivity();
		assertEquals(ChargeRecordInfoActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(unpaid.orderId, pay.getStringExtra("orderId"));
		assertTrue(m_details.isFinishing());
		// Paying from the dialog opens the record and finishes the details screen without locking
		// the pile.
		assertNull(StandInServer.state().piles.get("100202").order);
	}

	@Test
	public void aRefusedLockShowsTheReasonAndStays() {
		open("10001");
		StandInServer.state().piles.get("100202").fault = true;
		startOnPile(1);
		assertEquals("充电桩异常，请选择其他桩", ShadowToast.getTextOfLatestToast());

		StandInServer.state().piles.get("100202").fault = false;
		// 100 m is less than the station's 594 m shown on screen, so the lock is refused with that
		// distance in the dialog and the screen stays open.
		StandInServer.state().lockRangeMeters = 100;
		startOnPile(1);
		assertEquals("您距离充电站594m，不在合理范围内", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(m_details.isFinishing());
		assertNull(StandInServer.state().piles.get("100202").order);
	}
}
