/*
 * Drives the station detail screen against the shared server state. setUp opens station 1003 for
 * user 10001 and waits for its first requests. Each test then taps views and checks the rows
 * shown, the activity the tap starts, or what the server state now holds. startButton finds a
 * pile's row by its number label, and startPile taps that button, waits, and returns the intent
 * the tap started. State is a live object, so a test can change a pile or station between taps and
 * the screen's next request answers from the changed data.
 */
package com.midevex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.OtherConstants;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.activity.SweepActivity;
import com.midevex.dialog.NoticeDialogActivity;
import com.midevex.mine.DepositActivity;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class ChargingStationDetailActivityTest {
	/**
	 * Server-side data the screen's requests read and change; tests edit it directly to set up
	 * each case.
	 */
	private State state;
	private ChargingStationDetailActivity detail;

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		state = server.StandInServer.state();
		// The id the screen sends with its requests; the pile-start test expects it on the new
		// order.
		UserConstants.setUserId("10001");
		// as the map screen opens 新天地充电站 with the distance its marker showed
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargingStationDetailActivity.class)
				.putExtra("pkStation", "1003").putExtra("distance", "650m");
		// setup() carries the activity through create, start and resume, so its first load has
		// been sent by the time awaitRequests runs.
		detail = Robolectric.buildActivity(ChargingStationDetailActivity.class, intent).setup().get();
		AppTestSupport.awaitRequests();
	}

	/** The start button in the row of the pile. */
	private TextView startButton(String stakeNo) {
		// getChildCount counts only the views the list has attached, so a pile whose row is not
		// laid out is not found.
		RecyclerView list = detail.findViewById(R.id.detail_station_pile_lv);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView number = list.getChildAt(i).findViewById(R.id.i_pile_number_tv);
			// The label has the form 桩号：<number>, so passing 8100301 matches the row labelled
			// 桩号：8100301.
			if (number != null && number.getText().toString().equals("桩号：" + stakeNo)) {
				return list.getChildAt(i).findViewById(R.id.i_pile_start_bt);
			}
		}
		// An AssertionError makes a missing row read as a failed check.
		throw new AssertionError("no row for " + stakeNo);
	}

	/** Taps the start button of the pile; returns the screen that opens. */
	private Intent startPile(String stakeNo) {
		startButton(stakeNo).performClick();
		// The next screen is chosen only after the server answers the click's request, so it must
		// be awaited before the started intent is read.
		AppTestSupport.awaitRequests();
		// Returns null if nothing was started; callers use the result at once.
		return shadowOf(detail).getNextStartedActivity();
	}

	@Test
	public void showsTheStationAndItsPilesAndStartsAFreePile() {
		assertTrue(AppTestSupport.visibleTexts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("充电站详情",
				"新天地充电站", "上海市黄浦区马当路100号", "650m", "1.80", "桩号：8100301", "功率：直流120kW", "位置：B01", "开始充电")));
		// 8100302 is locked by another user
		assertEquals("使用中", startButton("8100302").getText().toString());
		assertFalse(startButton("8100302").isEnabled());

		Intent next = startPile("8100301");
		assertEquals(ChangingStatusActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("8100301", next.getStringExtra("pkStake"));
		// The pile's key in State differs from its number on screen: the pile shown as 8100301 is
		// stored as 100301.
		assertEquals("10001", state.pile("100301").order.userId);
	}

	@Test
	public void theScanIconOpensTheScanner() {
		// With these permissions granted, the tap goes straight to the scanner instead of asking
		// for them.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		detail.findViewById(R.id.top_right_btn).performClick();
		assertEquals(SweepActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPileFreedMeanwhileCanBeStartedAfterAPull() {
		assertFalse(startButton("8100302").isEnabled());
		// 10003 gives up its lock; the user pulls the list down
		state.pile("100302").order = null;
		// Clearing the order above frees the pile on the server only; the row still shows it as in
		// use until the list reloads.
		View refresh = detail.findViewById(R.id.detail_refresh_scroll_view);
		long t = SystemClock.uptimeMillis();
		// A down at y=50, a move to y=300 and an up make a 250-pixel downward drag, which triggers
		// the list's reload; all three events share the time t.
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 300, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300, 0));
		AppTestSupport.awaitRequests();
		assertEquals("开始充电", startButton("8100302").getText().toString());
		assertTrue(startButton("8100302").isEnabled());
	}

	@Test
	public void favouriteTogglesThroughTheServerAndShowsItsRefusal() {
		TextView label = detail.findViewById(R.id.collection_tv);
		View toggle = detail.findViewById(R.id.collection_layout);
		assertEquals("收藏", label.getText().toString());
		toggle.performClick();
		AppTestSupport.awaitRequests();
		assertEquals("已收藏", label.getText().toString());
		assertTrue(state.users.get("10001").favourites.contains("1003"));
		toggle.performClick();
		AppTestSupport.awaitRequests();
		assertEquals("收藏", label.getText().toString());
		assertFalse(state.users.get("10001").favourites.contains("1003"));

		// With the station gone the server refuses the toggle, and the label must stay 收藏, so the
		// screen changes it only on a successful answer.
		state.stations.remove("1003");
		toggle.performClick();
		AppTestSupport.awaitRequests();
		assertEquals("充电站不存在", ShadowToast.getTextOfLatestToast());
		assertEquals("收藏", label.getText().toString());
	}

	@Test
	public void eachRefusalOfTheCheckShowsItsNotice() {
		State.Pile pile = state.pile("100301");
		// Each block sets one condition, checks the notice, then undoes it, so the next case meets
		// only its own condition.
		State.Order other = new State.Order();
		other.userId = "10002";
		pile.order = other;
		// A started order by another user gives the not-free notice; the same order left unstarted
		// gives the came-too-late notice.
		other.started = true;
		assertNotice(startPile("8100301"), "温馨提示", "该桩不空闲，请选择其他桩");
		other.started = false;
		assertNotice(startPile("8100301"), "提示", "您来晚了，其他人正在使用");
		pile.order = null;
		pile.fault = true;
		assertNotice(startPile("8100301"), "提示", "充电桩异常");
		pile.fault = false;
		// openFlag "1" makes the screen refuse the pile as dedicated; setting "0" afterwards lets
		// the later cases get past this check.
		pile.station.openFlag = "1";
		assertNotice(startPile("8100301"), "提示", "此为专用桩");
		pile.station.openFlag = "0";
		// the user stands in Hangzhou
		UserConstants.setLatitude("30.2590");
		UserConstants.setLongtitude("120.1470");
		assertNotice(startPile("8100301"), "提示", "距离不在合理范围内");
		// Empty coordinates no longer give the distance refusal, so the balance case that follows
		// is reached.
		UserConstants.setLatitude("");
		UserConstants.setLongtitude("");
		// User 10001 holds 50.00 in the server state, below this minimum of 100, so the
		// low-balance notice is shown.
		state.minBalance = new BigDecimal("100");
		Intent notice = startPile("8100301");
		assertNotice(notice, "账户余额提示", "您当前的余额过低，\n请前往充值");

		// "去充值" leads on to the top-up screen
		NoticeDialogActivity dialog = Robolectric.buildActivity(NoticeDialogActivity.class, notice).setup().get();
		// The dialog is built from the notice intent so that its confirm label and the screen it
		// leads to can be checked.
		assertEquals("去充值", ((TextView) dialog.findViewById(R.id.dialog_reminder_sure_bt)).getText().toString());
		dialog.findViewById(R.id.dialog_reminder_sure_bt).performClick();
		assertEquals(DepositActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// 10002 is charging elsewhere: the program's charging tab
		UserConstants.setUserId("10002");
		// startPile is reused for a user with a charge in progress: the tap opens MainActivity and
		// sets the fragment index to 5.
		assertEquals(com.cyvalia.qh.activity.MainActivity.class.getName(), startPile("8100301").getComponent().getClassName());
		assertEquals("5", OtherConstants.intentFragmentIndex);
	}

	/**
	 * Fails with NullPointerException rather than a clear message if no activity was started.
	 */
	private static void assertNotice(Intent notice, String title, String message) {
		assertEquals(NoticeDialogActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals(title, notice.getStringExtra("title"));
		assertEquals(message, notice.getStringExtra("message"));
	}
}
