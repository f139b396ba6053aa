/*
 * Checks the map tab, opened as the launcher. The qh.location system property puts the device's
 * fix at station 1001's position, and the property is cleared after each test. open builds
 * MainActivity, waits for its requests and keeps its view and BaiduMap. tap sends a down and an up
 * 50 ms apart just above a screen point and returns the tab's visible texts. tapStation turns a
 * station's coordinates into that point using the map's projection. The tests cover the station
 * panel, zooming and the fetch it triggers, the locate and list buttons, handing a route to the
 * Baidu map app when it is installed, and a screen closed while a fix is still pending.
 */
package com.cyvalia.qh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;
import com.cyvalia.qh.activity.ChargingStationDetailsActivity;
import com.cyvalia.qh.activity.MainActivity;
import com.cyvalia.qh.bean.ChargingStationBean;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {
	private ActivityController<MainActivity> m_controller;
	private MainActivity m_main;
	private View m_view;
	private BaiduMap m_map;

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		// the device stands at station 1001 (人民广场充电站); no other station is in the first view
		System.setProperty("qh.location", "31.2312,121.4733");
		open();
	}

	/** Starts the launcher (the map tab). */
	private void open() {
		m_controller = Robolectric.buildActivity(MainActivity.class).setup();
		AppTestSupport.awaitRequests();
		m_main = m_controller.get();
		m_view = AppTestSupport.shownFragment(m_main).getView();
		m_map = ((MapView) m_view.findViewById(R.id.bmapView)).getMap();
	}

	@After
	public void tearDown() {
		System.clearProperty("qh.location");
	}

	/** Taps the map where the station's marker stands; returns what the screen then shows. */
	private List<String> tapStation(String pkStation) {
		State.Station st = StandInServer.state().stations.get(pkStation);
		// The projection depends on the current zoom and centre, so the point follows the marker
		// after the map moves.
		return tap(m_map.getProjection().toScreenLocation(new LatLng(st.lat, st.lng)));
	}

	/** Taps the map just above the point; returns what the screen then shows. */
	private List<String> tap(Point p) {
		View mapView = m_view.findViewById(R.id.bmapView);
		long t = SystemClock.uptimeMillis();
		// The down and the up land at the same spot, 3 pixels above the given point, so together
		// they count as a tap.
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 3, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 3, 0));
		AppTestSupport.awaitRequests();
		return AppTestSupport.visibleTexts(m_view);
	}

	private void click(int id) {
		m_view.findViewById(id).performClick();
		AppTestSupport.awaitRequests();
	}

	@Test
	public void fixCentresTheMapAndAStationInViewShowsItsPanelAndDetails() {
		assertEquals(16f, m_map.getMapStatus().zoom, 0);
		assertEquals(31.2312, m_map.getMapStatus().target.latitude, 1e-9);
		assertEquals(121.4733, m_map.getMapStatus().target.longitude, 1e-9);

		// The distance reads 0m because the fix is at the station itself; with all three of its
		// piles free, the panel shows 3 available and 0 occupied.
		List<String> texts = tapStation("1001");
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("人民广场充电站", "上海市黄浦区人民大道200号地下停车场",
				"0m", "1.50元/度", "地下停车场", "3个可用", "0个占用")));
		click(R.id.details);
		Intent next = shadowOf(m_main).getNextStartedActivity();
		assertEquals(ChargingStationDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1001", ((ChargingStationBean) next.getSerializableExtra("stationBean")).getPkStation());
	}

	@Test
	public void aMapTapClosesThePanelAndOneTapOnTheSameMarkerOpensItAgain() {
		assertTrue(tapStation("1001").contains("人民广场充电站"));
		// Taps near the top-left corner, where the test expects no marker, so the tap lands on
		// bare map and closes the panel.
		assertFalse(tap(new Point(20, 20)).contains("人民广场充电站"));
		assertTrue(tapStation("1001").contains("人民广场充电站"));
		// a tap on the selected marker still closes its panel
		assertFalse(tapStation("1001").contains("人民广场充电站"));
	}

	@Test
	public void zoomFetchesTheNewViewAndLocateAndListButtonsWork() {
		// Pile 100102 belongs to station 1001, so after the next fetch that station shows 2
		// available instead of 3.
		StandInServer.state().piles.get("100102").fault = true;
		click(R.id.zoom_out_btn);
		// Each click zooms out by one level, so two clicks take the map from 16 to 14, and each
		// click waits for the fetch of the new view.
		click(R.id.zoom_out_btn);
		assertEquals(14f, m_map.getMapStatus().zoom, 0);
		assertTrue(tapStation("1003").containsAll(Arrays.asList("新天地充电站", "1个可用", "1个占用")));
		// a station already on the map shows the counts of the latest answer
		assertTrue(tapStation("1001").contains("2个可用"));

		// Starting at 14, eight clicks would reach 22, but the highest level is 21, so the last
		// click is refused with the maximum-level toast.
		for (int i = 0; i < 8; i++)
			click(R.id.zoom_in_btn);
		assertEquals(21f, m_map.getMapStatus().zoom, 0);
		assertEquals("当前已经是最大级别，无法再放大", ShadowToast.getTextOfLatestToast());

		m_view.findViewById(R.id.map_location_btn).performClick();
		// The toast appears at once, before the request; only after awaitRequests is the map back
		// at zoom 16 on the fix.
		assertEquals("定位中 ...", ShadowToast.getTextOfLatestToast());
		AppTestSupport.awaitRequests();
		assertEquals(16f, m_map.getMapStatus().zoom, 0);
		assertEquals(31.2312, m_map.getMapStatus().target.latitude, 1e-9);

		click(R.id.top_right_btn);
		// Index 4 is the tab that shows the nearby-stations list.
		assertEquals(4, m_main.m_currentIndex);
		assertTrue(AppTestSupport.visibleTexts(AppTestSupport.shownFragment(m_main).getView()).contains("周边充电站"));
	}

	@Test
	public void navigationSaysWhenTheMapAppIsMissingAndOtherwiseHandsItTheRoute() {
		tapStation("1001");
		click(R.id.navigation);
		// With no package named com.baidu.BaiduMap installed, navigation is refused with a toast
		// and no activity is started.
		assertEquals("你还没有安装百度手机地图，无法调起导航，请先安装", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(m_main).getNextStartedActivity());

		PackageInfo app = new PackageInfo();
		app.packageName = "com.baidu.BaiduMap";
		// Once a package with that name is registered through Robolectric's package manager, the
		// next click hands it a route whose destination is station 1001's coordinates.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
		click(R.id.navigation);
		Intent route = shadowOf(m_main).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", route.getPackage());
		assertTrue(route.getDataString(), route.getDataString().contains("destination=31.2312,121.4733"));
	}

	/** The station's panel is open and a fix is on its way when the system closes the screen; the user opens the app again. */
	private void closeWithThePanelOpenAndOpenAgain() {
		assertTrue(tapStation("1001").contains("人民广场充电站"));
		m_view.findViewById(R.id.map_location_btn).performClick();
		// The screen is destroyed while the fix is pending; awaitRequests then lets the fix
		// arrive, and the locating toast is still the latest one.
		m_controller.pause().stop().destroy();
		AppTestSupport.awaitRequests();
		assertEquals("定位中 ...", ShadowToast.getTextOfLatestToast());
		// Builds a new MainActivity and replaces every field, so the taps that follow go to the
		// new screen.
		open();
	}

	@Test
	public void aNewScreenStartsWithThePanelClosedAndTheOldOneTakesNoFix() {
		closeWithThePanelOpenAndOpenAgain();
		// The first tap lands on bare map and shows no panel, and the very next tap on the marker
		// opens it, so the new screen starts with its panel closed.
		assertFalse(tap(new Point(20, 20)).contains("人民广场充电站"));
		assertTrue(tapStation("1001").contains("人民广场充电站"));
	}

	@Test
	public void theListButtonOfANewScreenOpensTheList() {
		closeWithThePanelOpenAndOpenAgain();
		click(R.id.top_right_btn);
		assertEquals(4, m_main.m_currentIndex);
	}
}
