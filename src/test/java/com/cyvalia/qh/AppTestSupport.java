package com.cyvalia.qh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalia.qh.activity.ChargeRecordInfoActivity;
import com.cyvalia.qh.activity.MainActivity;
import com.cyvalia.qh.activity.PutinNumActivity;
import com.cyvalia.qh.fragment.MapFragment;
import com.cyvalia.qh.utils.SharedPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.HttpUtils;
import com.cyvalia.qh.wxapi.WXPayEntryActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;
import server.State;

/** Shared by the app's tests: the server stand-in, a fresh process state, waiting for requests, what the screen shows. */
public final class AppTestSupport {

	/** Starts the server stand-in (once per sandbox) and points qh.server at it; call before an app class reads NetUtils. */
	public static String startServer() {
		return server.StandInServer.start();
	}

	/**
	 * Static app state as a new process has it (Robolectric keeps statics between tests of one sandbox), against a
	 * freshly seeded server stand-in; the other version's Retrofit requests run on the calling thread, their answers
	 * on the main looper.
	 */
	public static void freshProcess() {
		startServer();
		// Reset after start, so each test begins with the seeded data whatever earlier tests
		// changed.
		server.StandInServer.reset();
		// Clears any offline switch an earlier test left on.
		HttpUtils.offlineForTests(false);
		RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
		OrderConstants.clearAll();
		// clearAll is followed by setting the status flag back to "0", as a new process holds it.
		OrderConstants.setCurrentStatusFlag("0");
		UserConstants.clearAll();
		OtherConstants.hasUpdateNoticed = false;
		OtherConstants.intentFragmentIndex = "";
		MainActivity.m_isMap = true;
		MapFragment.m_isPopViewVisible = false;
		// Otherwise the activities of earlier tests would stay in Controller's list.
		Controller.getInstance().getCxtList().clear();
	}

	/** Runs the main looper until every request sent, and every request its answer sent, has been handled. */
	public static void awaitRequests() {
		// After 20 seconds the test fails instead of blocking on a request that never ends.
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling delivers answers, which may send more requests, so loop until none is
			// pending.
			shadowOf(Looper.getMainLooper()).idle();
			if (HttpUtils.pendingForTests() == 0) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError(HttpUtils.pendingForTests() + " requests still unanswered");
			}
			try {
				// Answers from other threads need time to reach the looper; 5 ms keeps the loop
				// from spinning.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the server, opens the activity (created, resumed, visible) and waits for its start-up requests. */
	public static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, null);
	}

	/** The same, started with the given intent (its extras). */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		startServer();
		// Set here too, for tests that launch without freshProcess.
		RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		awaitRequests();
		return activity;
	}

	/**
	 * The texts a view tree shows on screen (a hint where a field is empty), in tree order: hidden or
	 * off-screen views and views covered by a later sibling's background are left out.
	 */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A hidden view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// An empty field counts by its hint, as a user sees it.
			CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			Rect rect = new Rect();
			// Whitespace-only texts are skipped, and texts are trimmed before they are added.
			if (text != null && text.toString().trim().length() > 0 && tv.getGlobalVisibleRect(rect) && !covered(tv, rect)) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Whether a view drawn after this one (a later sibling of it or of an ancestor) paints a background over the rect. */
	private static boolean covered(View view, Rect rect) {
		// Climbs from the view to the root, checking at each level the siblings drawn after it.
		for (View v = view; v.getParent() instanceof ViewGroup; v = (View) v.getParent()) {
			ViewGroup parent = (ViewGroup) v.getParent();
			for (int i = parent.indexOfChild(v) + 1; i < parent.getChildCount(); i++) {
				if (paintsOver(parent.getChildAt(i), rect)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean paintsOver(View view, Rect rect) {
		// A hidden sibling paints nothing.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		Rect own = new Rect();
		// Covers only when the background's visible rect holds the whole text rect; a partial
		// overlap does not count.
		if (view.getBackground() != null && view.getGlobalVisibleRect(own) && own.contains(rect)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (paintsOver(group.getChildAt(i), rect)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The row of a list (a child of the list view) that shows the text. */
	public static View row(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// The first row whose visible texts hold this exact text; off-screen rows are never
			// found.
			if (visibleTexts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Pulls a SmartRefreshLayout's content, scrolled to its start, down (refresh) or, scrolled to its end, up (load more). */
	public static void pull(ViewGroup refreshLayout, boolean down) {
		// 1 << 20 pixels is more than any content, so the scroll lands at the very start or end.
		refreshLayout.getChildAt(0).scrollBy(0, down ? -(1 << 20) : 1 << 20);
		float x = refreshLayout.getWidth() / 2f, y = refreshLayout.getHeight() / 2f;
		// A 200 dp drag, scaled by density, so the distance is the same on every screen.
		float to = y + (down ? 1 : -1) * 200 * refreshLayout.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		// Down, move and up within 100 ms form one gesture.
		refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, to, 0));
		refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, to, 0));
		awaitRequests();
	}

	/** The launcher as a user who logged in before sees it (auto-login 10506 and what its answer asks, answered). */
	public static ActivityController<MainActivity> launchMain(String userId) {
		// Written before launch, because MainActivity reads it at start-up.
		SharedPreferencesUtil.write(RuntimeEnvironment.getApplication(), "userId", userId);
		startServer();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		awaitRequests();
		return main;
	}

	/** The tab MainActivity shows. */
	public static Fragment shownFragment(MainActivity main) {
		for (Fragment f : main.getFragmentManager().getFragments()) {
			// The first fragment that is not hidden; null when all are hidden or none is added.
			if (!f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	/** Opens the activity the app started last, as the system would, and waits for its requests. */
	public static <T extends Activity> T openNext(Class<T> cls) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = null;
		// Drains every started intent and keeps the last one; the earlier ones are dropped.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			intent = i;
		}
		// Fails when nothing was started or when the last start was another activity.
		Assert.assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		awaitRequests();
		return activity;
	}

	/** Idles the main looper until the condition holds (for work other threads post back to it), then waits for requests. */
	public static void awaitMain(BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("nothing arrived on the main looper");
			}
			// Advances the looper clock by 10 ms, so delayed posts run too.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		awaitRequests();
	}

	/** Lets time pass on the main looper (its timed polls run) and waits for the requests they send. */
	public static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		awaitRequests();
	}

	/** Scrolls a pull-to-refresh list to its top (down) or end and pulls it on as a finger does: down refreshes, up asks for more. */
	public static void pull(PullToRefreshBase<? extends ListView> view, boolean down) {
		while (view.getRefreshableView().canScrollVertically(down ? -1 : 1)) {
			// Half a height per step, until the list can scroll no further that way.
			view.getRefreshableView().scrollListBy((down ? -1 : 1) * view.getHeight() / 2);
		}
		// The drag covers a third of the view's height, in two moves of equal length.
		float from = view.getHeight() / 2f, to = from + (down ? 1 : -1) * view.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, (from + to) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, to, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, to, 0));
		awaitRequests();
	}

	/** Pile number entry as the scanner's manual button opens it, with the number typed and confirmed. */
	public static PutinNumActivity enterPile(String stakeNo) {
		PutinNumActivity put = Robolectric.buildActivity(PutinNumActivity.class).setup().get();
		((EditText) put.findViewById(R.id.putin_number_et)).setText(stakeNo);
		put.findViewById(R.id.ensure_bt).performClick();
		awaitRequests();
		return put;
	}

	/** Pays the record with the way chosen and opens the result screen the payment answer leads to. */
	public static <T extends Activity> T pay(ChargeRecordInfoActivity record, int way, Class<T> result) {
		record.findViewById(way).performClick();
		record.findViewById(R.id.pay_bt).performClick();
		awaitRequests();
		// The payment answer reaches the main thread from another thread, so this waits until some
		// activity is started.
		awaitMain(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// When the chosen way goes through WXPayEntryActivity, that screen is opened first, and
		// the result screen is the one it starts.
		if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName().equals(WXPayEntryActivity.class.getName())) {
			openNext(WXPayEntryActivity.class);
		}
		return openNext(result);
	}

	/** Adds a station without piles to the server stand-in. */
	public static void addStation(String pkStation, double lng, double lat) {
		State.Station s = new State.Station();
		// The station number equals its key, so lookups by either one agree.
		s.pkStation = s.stationNo = pkStation;
		s.stationName = "测试站" + pkStation;
		s.address = "测试路" + pkStation + "号";
		s.city = "310100";
		s.openFlag = s.locationType = "0";
		s.price = s.freePrice = "1.00";
		s.busy = s.free = "";
		s.lng = lng;
		s.lat = lat;
		StandInServer.state().stations.put(pkStation, s);
	}

	/** Adds a message for user 10001 to the server stand-in (no url: the native detail shows it). */
	public static void message(String id, String title, String url, long sendTime) {
		State.Message m = new State.Message();
		m.pkOftpush = id;
		m.userId = "10001";
		m.title = m.brief = m.content = title;
		m.url = url;
		m.messageType = "1";
		m.sendTime = sendTime;
		StandInServer.state().messages.add(m);
	}
}
