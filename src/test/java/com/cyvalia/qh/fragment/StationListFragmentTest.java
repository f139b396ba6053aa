/*
 * Checks the station list tab, reached from the map tab's list button. addStation adds stations to
 * the server's state so that paging can be seen. With six added, the first load shows 10 rows, and
 * a pull up adds 1 more. A pull down after a station is removed reloads from the first page. Other
 * tests empty the stations or take the network offline to see the empty text, and check that a
 * page lost on the network is asked for again by the next pull.
 */
package com.cyvalia.qh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;
import com.cyvalia.qh.activity.ChargingStationDetailsActivity;
import com.cyvalia.qh.activity.MainActivity;
import com.cyvalia.qh.bean.ChargingStationBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StationListFragmentTest {
	private MainActivity m_main;

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
	}

	/** Opens the list from the map tab's list button. */
	private View openList() {
		m_main = AppTestSupport.launch(MainActivity.class);
		AppTestSupport.shownFragment(m_main).getView().findViewById(R.id.top_right_btn).performClick();
		AppTestSupport.awaitRequests();
		return AppTestSupport.shownFragment(m_main).getView();
	}

	private static int rows(ListView list) {
		// Counts the wrapped adapter's items, which leaves out the header and footer views that
		// the ListView adds.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void listPagesOnPullUpRefreshesOnPullDownAndOpensDetails() {
		for (int i = 0; i < 6; i++)
			AppTestSupport.addStation("200" + i, 121.50 + i * 0.01, 31.30);
		View tab = openList();
		PullToRefreshListView pull = (PullToRefreshListView) tab.findViewById(R.id.map_lv);
		ListView list = pull.getRefreshableView();
		// Ten rows on the first page; the list shows the station nearest the fix first.
		assertEquals(10, rows(list));
		// nearest first, from the location fix
		assertTrue(AppTestSupport.visibleTexts(tab).toString(), AppTestSupport.visibleTexts(tab).subList(1, 6).equals(
				java.util.Arrays.asList("南京东路充电站", "上海市黄浦区南京东路300号", "1个可用", "1个占用", "594m")));

		AppTestSupport.pull(pull, false);
		// The second page holds the one remaining station, making 11 rows.
		assertEquals(11, rows(list));
		StandInServer.state().stations.remove("2005");
		// After station 2005 is removed, a pull down reloads only the first page, which drops the
		// second page and leaves 10 rows.
		AppTestSupport.pull(pull, true);
		assertEquals(10, rows(list));

		// Position 1 is the first data row after the header, so it is station 1002, the nearest
		// one as checked above.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent next = shadowOf(m_main).getNextStartedActivity();
		assertEquals(ChargingStationDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1002", ((ChargingStationBean) next.getSerializableExtra("stationBean")).getPkStation());

		AppTestSupport.pull(pull, false);
		// Ten stations remain and all of them fit on the first page, so the next page is empty and
		// the toast says there is no more data.
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(10, rows(list));
	}

	@Test
	public void anEmptyAnswerShowsTheEmptyText() {
		StandInServer.state().stations.clear();
		assertTrue(AppTestSupport.visibleTexts(openList()).contains("附近暂无充电站"));
	}

	@Test
	public void aPullDownLostOnTheNetworkShowsTheEmptiedList() {
		View tab = openList();
		HttpUtils.offlineForTests(true);
		AppTestSupport.pull((PullToRefreshListView) tab.findViewById(R.id.map_lv), true);
		// A pull down made while offline shows the empty text rather than the stations loaded
		// before.
		assertTrue(AppTestSupport.visibleTexts(tab).contains("附近暂无充电站"));
	}

	@Test
	public void aPageLostOnTheNetworkIsAskedAgainByTheNextPull() {
		for (int i = 0; i < 6; i++)
			AppTestSupport.addStation("200" + i, 121.50 + i * 0.01, 31.30);
		PullToRefreshListView pull = (PullToRefreshListView) openList().findViewById(R.id.map_lv);
		HttpUtils.offlineForTests(true);
		AppTestSupport.pull(pull, false);
		HttpUtils.offlineForTests(false);
		// the pull ended with the failure, so the next one is taken, for page 2 again
		AppTestSupport.pull(pull, false);
		// 10 + 1 = 11, the same count one successful pull up gives, so the page lost while offline
		// was fetched once and not skipped.
		assertEquals(11, rows(pull.getRefreshableView()));
	}
}
