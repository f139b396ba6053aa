/*
 * Checks the splash screen. While it shows, it asks the server for an advert and stores its url
 * and time. After three seconds it opens AdverActivity with them, or MainActivity when none is
 * stored. Timing is driven by idleFor on Robolectric's main looper. The last test points the
 * qh.server property where no request can succeed and restores the server with
 * AppTestSupport.startServer in finally, so later tests still reach it.
 */
package com.midevex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.utils.SharedPreferencesUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IntroduceActivityTest {
	private Application app;

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void storesTheAdvertAndOpensItAfterThreeSeconds() {
		IntroduceActivity splash = AppTestSupport.launch(IntroduceActivity.class);
		// 10101 answered while the splash shows
		String url = System.getProperty("qh.server") + "/qh/app/down/adv.png";
		// The answer is stored under adv_url and adv_time before the delay ends.
		assertEquals(url, SharedPreferencesUtil.read(app, "adv_url"));
		assertEquals("3", SharedPreferencesUtil.read(app, "adv_time"));

		// 2900 ms opens nothing, and the next 100 ms reaches the three-second mark.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(AdverActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(url, next.getStringExtra("url"));
		assertEquals("3", next.getStringExtra("time"));
		// The splash finishes itself once it hands over.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backBeforeTheDelayOpensNothing() {
		ActivityController<IntroduceActivity> splash = Robolectric.buildActivity(IntroduceActivity.class).setup();
		AppTestSupport.awaitRequests();
		// Back and destroy come before the delay ends, so the posted start must never fire.
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Three seconds later still nothing has been started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void opensHomeWithoutAdvertAndKeepsTheStoredOneWhenTheRequestFails() {
		// With no advert path, the server gives no advert and nothing is stored, so the splash
		// goes straight home.
		server.StandInServer.state().advertPath = null;
		IntroduceActivity splash = AppTestSupport.launch(IntroduceActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		// an advert stored by an earlier launch, and no server to ask
		SharedPreferencesUtil.write(app, "adv_url", "http://127.0.0.1:1/old.png");
		SharedPreferencesUtil.write(app, "adv_time", "5");
		// From here the advert request fails, leaving only the stored values.
		System.setProperty("qh.server", "http://127.0.0.1:1");
		try {
			splash = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		} finally {
			AppTestSupport.startServer();
		}
		// The failed request left the stored advert untouched, so that stored advert is what
		// opens.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(AdverActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://127.0.0.1:1/old.png", next.getStringExtra("url"));
		assertEquals("5", next.getStringExtra("time"));
	}
}
