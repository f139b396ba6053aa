/*
 * Checks the charge-record tab and the record page against orders written directly into the
 * server's state. record builds a finished one-hour order for user 10001 at pile 100103 with a
 * given status code. TEXTS maps codes 1 to 5 to the text a screen must show for each, with index 0
 * left empty so that a code indexes its own text. The later tests use paging: they expect 10 rows
 * at first and 12 after one pull up. They also switch HttpUtils offline or remove the user so that
 * a pull fails, and then check what the next pull shows.
 */
package com.cyvalia.qh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.activity.ChargeRecordInfoActivity;
import com.cyvalia.qh.activity.MainActivity;
import com.lidroid.xutils.HttpUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.State;
import server.StandInServer;

/**
 * Gives the screen a height of 800dp, so the list lays out enough rows for getChildAt to find the
 * row the test clicks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class ChargeRecordFragmentTest {
	private static final List<String> TEXTS = Arrays.asList("", "未支付", "已支付", "支付失败", "已作废", "无需支付");
	private State m_state;

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		m_state = StandInServer.state();
	}

	/** A finished charge of an hour for user 10001, ended days ago, with the record status given. */
	private State.Order record(String status, int days) {
		State.Order o = new State.Order();
		// The id is built from the map's size, so successive calls get new ids (for example T5 and
		// then T6 when five orders exist), as long as no order is removed in between.
		o.orderId = "T" + m_state.orders.size();
		o.userId = "10001";
		o.pile = m_state.pile("100103");
		o.status = status;
		o.started = true;
		// Days are converted to milliseconds as a long; for example, 2 days puts submit and start
		// 172,800,000 ms before now.
		o.submit = o.start = System.currentTimeMillis() - days * 86400000L;
		// One hour after the start, which the list shows as 1.00h.
		o.end = o.start + 3600000;
		o.unitPrice = "1.50";
		o.count = "7.00";
		// Only unpaid (1) and failed (3) records carry a price: 1.50 per unit times 7.00 units is
		// 10.50; every other status gets 0.00.
		o.orderPrice = "1".equals(status) || "3".equals(status) ? "10.50" : "0.00";
		m_state.orders.put(o.orderId, o);
		return o;
	}

	private MainActivity openRecordsTab() {
		MainActivity main = AppTestSupport.launchMain("10001").get();
		main.findViewById(R.id.charge_record_layout).performClick();
		// Gives the records tab 100 ms of main-looper time to load its list.
		AppTestSupport.pass(100);
		return main;
	}

	@Test
	public void listsTheRecordsWithTheirStatusAndOpensOne() {
		State.Order unpaid = record("1", 1);
		record("3", 1);
		record("5", 1);
		MainActivity main = openRecordsTab();
		ChargeRecordFragment tab = (ChargeRecordFragment) AppTestSupport.shownFragment(main);
		List<String> texts = AppTestSupport.visibleTexts(tab.getView());
		// subList(1, 6) skips the empty entry and takes the texts for codes 1 to 5, so every one
		// of those texts must appear on the tab.
		assertTrue(texts.toString(), texts.containsAll(TEXTS.subList(1, 6)));
		// each charge of an hour, in hours
		assertTrue(texts.toString(), texts.contains("1.00h"));
		// the unpaid (1) and failed (3) records counted on the tab
		assertEquals("2", ((TextView) main.findViewById(R.id.red_point_tv)).getText().toString());

		// newest first, below the list's header row
		ListView list = tab.recordListView.getRefreshableView();
		// The three records are added in quick succession, so the first one added (unpaid) has the
		// oldest start; with newest first below the header at position 0, the rows at positions 1,
		// 2 and 3 hold codes 5, 3 and 1.
		list.performItemClick(list.getChildAt(3), 3, 0);
		ChargeRecordInfoActivity info = AppTestSupport.openNext(ChargeRecordInfoActivity.class);
		assertEquals(unpaid.orderId, ((TextView) info.findViewById(R.id.info_order_id_tv)).getText().toString());
		assertEquals("未支付", ((TextView) info.findViewById(R.id.info_order_status_tv)).getText().toString());
		assertEquals(View.VISIBLE, info.findViewById(R.id.pay_layout).getVisibility());
	}

	@Test
	public void recordPageShowsEachStatusWithItsText() {
		// Each iteration builds a new record and opens its own page, so each status is checked on
		// its own.
		for (int status = 1; status <= 5; status++) {
			State.Order o = record(String.valueOf(status), 1);
			// The page is opened without the main screen, so the user id is set directly before
			// the page makes its request.
			UserConstants.setUserId("10001");
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeRecordInfoActivity.class).putExtra("orderId", o.orderId);
			ChargeRecordInfoActivity info = Robolectric.buildActivity(ChargeRecordInfoActivity.class, intent).setup().get();
			AppTestSupport.awaitRequests();
			assertEquals(TEXTS.get(status), ((TextView) info.findViewById(R.id.info_order_status_tv)).getText().toString());
			// only an unpaid or failed payment can be paid
			assertEquals(status == 1 || status == 3 ? View.VISIBLE : View.GONE, info.findViewById(R.id.pay_layout).getVisibility());
		}
	}

	private static int rows(ListView list) {
		// Counts only data rows, leaving out the header and footer views the list carries.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void pullingUpLoadsTheNextPageUntilThereIsNoMore() {
		for (int i = 0; i < 10; i++) {
			record("2", 2);
		}
		ChargeRecordFragment tab = (ChargeRecordFragment) AppTestSupport.shownFragment(openRecordsTab());
		ListView list = tab.recordListView.getRefreshableView();
		// Ten records were added, and the first page shows 10 rows; one pull up brings the count
		// to 12, and a second pull up is refused with a toast and leaves the count unchanged.
		assertEquals(10, rows(list));
		AppTestSupport.pull(tab.recordListView, false);
		assertEquals(12, rows(list));
		AppTestSupport.pull(tab.recordListView, false);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(12, rows(list));
	}

	@Test
	public void aPageLostOnTheNetworkIsAskedAgainByTheNextPull() {
		for (int i = 0; i < 10; i++) {
			record("2", 2);
		}
		ChargeRecordFragment tab = (ChargeRecordFragment) AppTestSupport.shownFragment(openRecordsTab());
		// The pull made while offline fails, and the network is restored before the next pull asks
		// for the same page.
		HttpUtils.offlineForTests(true);
		AppTestSupport.pull(tab.recordListView, false);
		HttpUtils.offlineForTests(false);
		// the pull ended with the failure, so the next one is taken, for page 2 again
		AppTestSupport.pull(tab.recordListView, false);
		assertEquals(12, rows(tab.recordListView.getRefreshableView()));
	}

	@Test
	public void aPullDownLostOnTheNetworkShowsTheEmptiedList() {
		ChargeRecordFragment tab = (ChargeRecordFragment) AppTestSupport.shownFragment(openRecordsTab());
		HttpUtils.offlineForTests(true);
		// A pull down made while offline leaves 0 data rows, not the rows that were shown before.
		AppTestSupport.pull(tab.recordListView, true);
		assertEquals(0, rows(tab.recordListView.getRefreshableView()));
	}

	@Test
	public void aRefusedRefreshSaysWhyAndTheNextPullLoadsTheList() {
		ChargeRecordFragment tab = (ChargeRecordFragment) AppTestSupport.shownFragment(openRecordsTab());
		ListView list = tab.recordListView.getRefreshableView();
		int shown = rows(list);
		// Removing the user from the server's state makes the refresh fail with the login toast;
		// putting the user back lets the next pull show the same number of rows as before.
		State.User user = m_state.users.remove("10001");
		AppTestSupport.pull(tab.recordListView, true);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		m_state.users.put("10001", user);
		AppTestSupport.pull(tab.recordListView, true);
		assertEquals(shown, rows(list));
	}
}
