/*
 * Checks the favourites list of user 10001: one row's texts and its detail and navigation taps,
 * then paging with pull up and pull down against favourites set in the server state. The
 * navigation tap is tried twice, before and after the map app's package is installed through the
 * shadow package manager.
 */
package com.midevex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.midevex.main.ChargingStationDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionsActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		UserConstants.setUserId("10001");
	}

	@Test
	public void aFavouriteOpensItsDetailsAndNavigation() {
		// the user stands at the code's centre of Shanghai
		UserConstants.setLatitude("31.238828659057617");
		// From this position the first favourite's distance shows as 1.02km, and the same text is
		// passed on to the detail screen.
		UserConstants.setLongtitude("121.47929382324219");
		MyCollectionsActivity activity = AppTestSupport.launch(MyCollectionsActivity.class);
		View row = AppTestSupport.row((ViewGroup) activity.findViewById(R.id.ry_list), "人民广场充电站");
		assertEquals("[人民广场充电站, 上海市黄浦区人民大道200号地下停车场, 3个可用, 0个占用, 1.02km, 导航]",
				AppTestSupport.visibleTexts(row).toString());

		row.findViewById(R.id.i_station_details_layout).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChargingStationDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("pkStation"));
		assertEquals("1.02km", detail.getStringExtra("distance"));

		row.findViewById(R.id.i_station_navigation_layout).performClick();
		// Without the package installed, the tap only shows a toast.
		assertEquals("你还没有安装百度手机地图，无法调起导航，请先安装", ShadowToast.getTextOfLatestToast());
		PackageInfo mapApp = new PackageInfo();
		mapApp.packageName = "com.baidu.BaiduMap";
		shadowOf(activity.getPackageManager()).installPackage(mapApp);
		row.findViewById(R.id.i_station_navigation_layout).performClick();
		// Once the package is installed, the tap starts an intent whose data holds the user's
		// position as origin and the station's coordinates as destination.
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
				.contains("origin=31.238828659057617,121.47929382324219&destination=31.2312,121.4733"));
	}

	@Test
	public void favouritesArePagedRefreshedAndShownEmpty() {
		State state = StandInServer.state();
		for (int i = 1; i <= 12; i++) {
			// Twelve more stations, all favoured, join the one the user already has, making 13.
			AppTestSupport.addStation(String.valueOf(2000 + i), 121.47, 31.23);
			state.users.get("10001").favourites.add(String.valueOf(2000 + i));
		}
		MyCollectionsActivity activity = AppTestSupport.launch(MyCollectionsActivity.class);
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.ry_list);
		ViewGroup refresh = (ViewGroup) activity.findViewById(R.id.refreshLayout);
		// The first page shows 10.
		assertEquals(10, list.getAdapter().getItemCount());

		AppTestSupport.pull(refresh, false);
		// A pull up loads the remaining 3.
		assertEquals(13, list.getAdapter().getItemCount());

		// one left: a pull up past the last page says so, and a pull down still refreshes
		state.users.get("10001").favourites.removeIf(pk -> !pk.equals("1001"));
		// Only 1001 is kept on the server, and the list changes only after this pull down.
		AppTestSupport.pull(refresh, true);
		assertEquals(1, list.getAdapter().getItemCount());
		AppTestSupport.pull(refresh, false);
		// Loading past the last page shows this toast.
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		state.users.get("10001").favourites.clear();
		AppTestSupport.pull(refresh, true);
		// An empty answer leaves only the empty-state text in the list.
		assertEquals("[暂无收藏的充电站]", AppTestSupport.visibleTexts(list).toString());
	}
}
