/*
 * Checks the map home screen: it centres on a fixed device location, and a tapped station marker
 * opens a details panel and then the station detail screen. It also covers filtering to stations
 * with free piles, the free-install offer on a long press, and stopping location updates on close.
 * setUp sets the qh.location property to the fix and grants the location, vibrate, storage and
 * camera permissions; tearDown clears the property. Taps are raw down and up events on the MapView
 * at points projected from a station's coordinates, with the main looper advanced for the hold
 * time between them.
 */
package com.midevex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.OtherConstants;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.activity.SweepActivity;
import com.midevex.main.ChargingStationDetailActivity;
import com.midevex.mine.FreeInstallActivity;

import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	// the device's fix: between 人民广场充电站 (1001) and 新天地充电站 (1003)
	private static final double LAT = 31.2256, LNG = 121.4742;
	private MainActivity home;
	private MapView map;

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		// The fix is written as lat,lng.
		System.setProperty("qh.location", LAT + "," + LNG);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
				Manifest.permission.VIBRATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
	}

	@After
	public void tearDown() {
		System.clearProperty("qh.location");
	}

	private void open() {
		home = AppTestSupport.launch(MainActivity.class);
		// The MapView is kept for projections and touch events.
		map = home.findViewById(R.id.bmapView);
	}

	/** One level out, so that both stations lie in the visible bounds. */
	private void zoomOut() {
		home.findViewById(R.id.fg_map_zoom_out_btn).performClick();
		// Lets the requests caused by the zoom change answer.
		AppTestSupport.awaitRequests();
	}

	private void touch(Point p, long holdMs) {
		// Both events share this down time; the up event's time is read after the hold, so the gap
		// equals holdMs.
		long down = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		// A hold of 0 is a plain tap; 1000 ms is longer than Android's default long-press timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
		map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, p.x, p.y, 0));
		AppTestSupport.awaitRequests();
	}

	/** A tap on the marker of a station (its icon stands above the point). */
	private void tapStation(String pkStation) {
		server.State.Station st = server.StandInServer.state().stations.get(pkStation);
		// Uses the map's current zoom and centre, so it must be called after any zoom change.
		Point p = map.getMap().getProjection().toScreenLocation(new LatLng(st.lat, st.lng));
		touch(new Point(p.x, p.y - 10), 0);
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void centresOnTheFixAndOpensTheDetailOfATappedStation() {
		open();
		MapStatus status = map.getMap().getMapStatus();
		// Opens at zoom 16 centred exactly on the fix, and the latitude is also stored in
		// UserConstants.
		assertEquals(16f, status.zoom, 0f);
		assertEquals(LAT, status.target.latitude, 1e-9);
		assertEquals(LNG, status.target.longitude, 1e-9);
		assertEquals(String.valueOf(LAT), UserConstants.getLatitude());
		zoomOut();

		tapStation("1003");
		assertEquals(View.VISIBLE, home.findViewById(R.id.map_marker_info_view).getVisibility());
		assertEquals("新天地充电站", text(R.id.map_bottom_station_name_tv));
		assertEquals("上海市黄浦区马当路100号", text(R.id.map_bottom_address_tv));
		assertEquals("公共站点", text(R.id.map_bottom_type_tv));
		assertEquals("地下停车场", text(R.id.map_bottom_location_tv));
		// one pile free, one locked by another user
		assertEquals("1个\n可用充电桩", text(R.id.map_bottom_available_tv));
		// Both texts join a count and its label with a newline.
		assertEquals("2个\n充电桩总数", text(R.id.map_bottom_not_available_tv));
		String distance = text(R.id.navigation);
		// The distance from the fix is whole metres with an m suffix.
		assertTrue(distance, distance.matches("\\d+m"));

		home.findViewById(R.id.map_marker_info_view).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ChargingStationDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1003", next.getStringExtra("pkStation"));
		// The detail screen receives the station key and the same distance text shown in the
		// panel.
		assertEquals(distance, next.getStringExtra("distance"));
	}

	@Test
	public void freeFilterAsksAgainForStationsWithFreePiles() {
		// 新天地's free pile is out of order: only its locked pile counts
		server.StandInServer.state().pile("100301").fault = true;
		open();
		zoomOut();
		// Asks the server for stations again, this time with the free filter.
		home.findViewById(R.id.free).performClick();
		AppTestSupport.awaitRequests();
		tapStation("1003");
		// Its marker is gone, so the tap opens no panel.
		assertEquals(View.GONE, home.findViewById(R.id.map_marker_info_view).getVisibility());
		tapStation("1001");
		assertEquals(View.VISIBLE, home.findViewById(R.id.map_marker_info_view).getVisibility());
		assertEquals("人民广场充电站", text(R.id.map_bottom_station_name_tv));
	}

	@Test
	public void longPressOffersFreeInstallAtTheFoundAddress() {
		open();
		Point p = new Point(60, 80);
		// Reads the coordinates under the point before the press.
		LatLng point = map.getMap().getProjection().fromScreenLocation(p);
		touch(p, 1000);
		assertEquals(View.VISIBLE, home.findViewById(R.id.map_install_station_view).getVisibility());
		// The address text equals the pressed point's coordinates, formatted to six decimals with
		// US separators.
		assertEquals(String.format(Locale.US, "%.6f,%.6f", point.latitude, point.longitude), text(R.id.map_install_address_tv));

		home.findViewById(R.id.map_install_apply_tv).performClick();
		assertEquals(FreeInstallActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void leavingTheMapStopsTheLocationClient() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		AppTestSupport.awaitRequests();
		// Reads the private locationClient field by reflection.
		LocationClient client = ReflectionHelpers.getField(controller.get(), "locationClient");
		assertTrue(client.isStarted());
		controller.pause().stop().destroy();
		// Closing the activity must stop the client.
		assertFalse(client.isStarted());
	}

	@Test
	public void personListAndScanOpenTheProgramsPlaces() {
		open();
		// Person opens the other MainActivity with fragment index 3; list opens it with 4.
		home.findViewById(R.id.person).performClick();
		assertEquals(com.cyvalia.qh.activity.MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals("3", OtherConstants.intentFragmentIndex);
		home.findViewById(R.id.list).performClick();
		assertEquals(com.cyvalia.qh.activity.MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals("4", OtherConstants.intentFragmentIndex);
		home.findViewById(R.id.scan_unlock).performClick();
		// Scan opens SweepActivity.
		assertEquals(SweepActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
