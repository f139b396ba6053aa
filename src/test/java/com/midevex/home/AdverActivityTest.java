/*
 * Checks the advert screen: it loads the picture from the url extra, counts a skip label down from
 * the time extra, then opens MainActivity, and a click on skip opens it at once. setUp swaps
 * RxJava's computation scheduler for one whose workers post to the main thread. That puts the
 * countdown on Robolectric's paused main looper, where idleFor moves it by exact seconds. tearDown
 * clears the handler so later tests get the normal scheduler.
 */
package com.midevex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdverActivityTest {
	private AdverActivity advert;
	private TextView skip;

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		// the countdown's timer runs on the main looper's clock
		RxJavaPlugins.setComputationSchedulerHandler(s -> new Scheduler() {
			@Override
			public Worker createWorker() {
				// Each worker wraps one main-thread worker and forwards scheduling and disposal to
				// it.
				final Worker main = AndroidSchedulers.mainThread().createWorker();
				return new Worker() {
					@Override
					public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
						return main.schedule(run, delay, unit);
					}

					@Override
					public long now(TimeUnit unit) {
						// Reads the main looper's uptime, which idleFor advances, so periodic
						// timers measure their delays on the same clock that runs them.
						return unit.convert(SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
					}

					@Override
					public void dispose() {
						main.dispose();
					}

					@Override
					public boolean isDisposed() {
						return main.isDisposed();
					}
				};
			}
		});
		// as IntroduceActivity passes the advert 10101 gave
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdverActivity.class)
				.putExtra("url", System.getProperty("qh.server") + "/qh/app/down/adv.png").putExtra("time", "3");
		// Both extras are strings; time 3 means a three-second count.
		advert = Robolectric.buildActivity(AdverActivity.class, intent).setup().get();
		// Drains the tasks setup posted before the views are read.
		shadowOf(Looper.getMainLooper()).idle();
		skip = advert.findViewById(R.id.mTvSkip);
	}

	@After
	public void tearDown() {
		RxJavaPlugins.setComputationSchedulerHandler(null);
	}

	@Test
	public void showsTheAdvertAndCountsDownToHome() throws InterruptedException {
		ImageView image = advert.findViewById(R.id.mImvAdv);
		// the picture arrives from the server on the image loader's threads
		for (long deadline = System.currentTimeMillis() + 20000; !(image.getDrawable() instanceof BitmapDrawable)
				&& System.currentTimeMillis() < deadline; Thread.sleep(10)) {
			// The image loads on other threads, so real time passes in 10 ms sleeps while the main
			// looper is drained, until a BitmapDrawable arrives or 20 seconds pass.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(image.getDrawable() instanceof BitmapDrawable);

		// Starts at the time extra, and each idled second lowers it by one.
		assertEquals("跳过3秒", skip.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("跳过2秒", skip.getText().toString());
		// After one second nothing has been started yet.
		assertNull(shadowOf(advert).getNextStartedActivity());
		// the last tick ends the countdown
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("跳过1秒", skip.getText().toString());
		// After two seconds the label reads 1 and MainActivity has opened, so the count ends on
		// the tick that shows 1, not at 0.
		assertEquals(MainActivity.class.getName(), shadowOf(advert).getNextStartedActivity().getComponent().getClassName());
		assertTrue(advert.isFinishing());
	}

	@Test
	public void skipOpensHomeAtOnce() {
		// No time needs to pass for skip to act.
		skip.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(advert).getNextStartedActivity().getComponent().getClassName());
		assertTrue(advert.isFinishing());
	}
}
