/*
 * Opens FavoriteActivity from the user-centre tab of MainActivity after replacing user 10001's
 * favourites in the StandInServer state. shownStations reads station keys from the adapter wrapped
 * inside the list's header adapter, so header and footer rows never appear in the result. The
 * tests check the first page and its order, check that pulling up loads the rest and pulling down
 * resets to the first page, check that an offline refresh empties the list and shows the empty
 * text, and check that a long-press dialog removes a favourite from both the server and the list.
 */
package com.cyvalia.qh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;
import com.cyvalia.qh.bean.ChargingStationBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {
	private FavoriteActivity m_favorites;
	private PullToRefreshListView m_pull;
	private ListView m_list;

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
	}

	/** Logs 10001 in with the given favourites and opens 我的收藏 from the user centre. */
	private void open(String... favourites) {
		// The set is cleared first, so only the given keys are stored, in the given order.
		StandInServer.state().users.get("10001").favourites.clear();
		StandInServer.state().users.get("10001").favourites.addAll(Arrays.asList(favourites));
		MainActivity main = AppTestSupport.launchMain("10001").get();
		// Index 3 is the tab whose fragment holds the collection row.
		main.setSelecteTab(3);
		AppTestSupport.awaitRequests();
		AppTestSupport.shownFragment(main).getView().findViewById(R.id.collection_layout).performClick();
		m_favorites = AppTestSupport.openNext(FavoriteActivity.class);
		m_pull = (PullToRefreshListView) m_favorites.findViewById(R.id.collection_lv);
		m_list = m_pull.getRefreshableView();
	}

	private Set<String> shownStations() {
		// HeaderViewListAdapter wraps the station adapter; reading the wrapped one leaves out the
		// header and footer rows.
		ListAdapter rows = ((HeaderViewListAdapter) m_list.getAdapter()).getWrappedAdapter();
		// A LinkedHashSet keeps the adapter's row order while dropping any repeated key.
		Set<String> pks = new LinkedHashSet<String>();
		for (int i = 0; i < rows.getCount(); i++)
			pks.add(((ChargingStationBean) rows.getItem(i)).getPkStation());
		return pks;
	}

	@Test
	public void showsTheUsersFavouritesPagedAndARowOpensItsDetails() {
		AppTestSupport.addStation("2000", 121.4800, 31.2390);
		open("1001", "1002", "1003", "1004", "1005", "2000");
		// Six favourites give five rows on the first page, in the order 2000, 1002, 1001, 1003,
		// 1004 rather than the order they were stored in.
		assertEquals(Arrays.asList("2000", "1002", "1001", "1003", "1004"), Arrays.asList(shownStations().toArray()));
		assertTrue(AppTestSupport.visibleTexts(m_list).containsAll(Arrays.asList("测试站2000", "南京东路充电站", "1.60元/度", "地面停车场", "594m")));

		AppTestSupport.pull(m_pull, false);
		// Pulling up adds the sixth station; pulling down then reloads only the first page, in the
		// same order.
		assertEquals(6, shownStations().size());
		AppTestSupport.pull(m_pull, true);
		assertEquals(Arrays.asList("2000", "1002", "1001", "1003", "1004"), Arrays.asList(shownStations().toArray()));

		// Position 2 is the second station, 1002, since position 0 is the list's header row.
		m_list.performItemClick(m_list.getChildAt(2), 2, 0);
		Intent next = shadowOf(m_favorites).getNextStartedActivity();
		assertEquals(ChargingStationDetailsActivity.class.getName(), next.getComponent().getClassName());
		// The station is passed on as a serialized ChargingStationBean under the "stationBean"
		// extra.
		assertEquals("1002", ((ChargingStationBean) next.getSerializableExtra("stationBean")).getPkStation());
	}

	@Test
	public void aFailedRefreshEmptiesTheListWhichCanThenBePulledAgain() {
		open("1001", "1002");
		// While HttpUtils is set offline, the refresh ends with the timeout toast, an empty list
		// and the empty-list text.
		HttpUtils.offlineForTests(true);
		AppTestSupport.pull(m_pull, true);
		assertEquals("请求超时", ShadowToast.getTextOfLatestToast());
		assertTrue(shownStations().isEmpty());
		assertTrue(AppTestSupport.visibleTexts(m_favorites.getWindow().getDecorView()).contains("暂无收藏的充电站"));

		HttpUtils.offlineForTests(false);
		AppTestSupport.pull(m_pull, true);
		assertEquals(Arrays.asList("1002", "1001"), Arrays.asList(shownStations().toArray()));
	}

	@Test
	public void aLongPressRemovesAFavouriteAndNoneLeftShowsTheEmptyText() {
		open("1001", "1002");
		// Child 1 is the first station row after the header; with the order 1002, 1001 this
		// long-presses 1002.
		m_list.getChildAt(1).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定要删除该收藏吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.awaitRequests();
		assertEquals("成功删除该收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("1001"), Arrays.asList(StandInServer.state().users.get("10001").favourites.toArray()));
		assertEquals(Arrays.asList("1001"), Arrays.asList(shownStations().toArray()));

		// After the removal, 1001 is the only row, again at child 1, and deleting it leaves the
		// favourites empty.
		m_list.getChildAt(1).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.awaitRequests();
		assertTrue(StandInServer.state().users.get("10001").favourites.isEmpty());
		assertTrue(AppTestSupport.visibleTexts(m_favorites.getWindow().getDecorView()).contains("暂无收藏的充电站"));
	}
}
