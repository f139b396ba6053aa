/*
 * Tests the push message list for user 10001, covering listing, colour by read state, deleting by
 * long press or from a detail screen, marking all read, and loading by pulling down or up. The
 * helpers work on the pull-to-refresh list's inner ListView, where child 0 is the refresh header.
 * titles asserts each title's colour as it collects it, open taps a row and checks which detail
 * screen was started, longPress holds a touch on a row for a second, and confirm accepts the
 * latest alert after checking its question.
 */
package com.cyvalia.qh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushMessageListActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		UserConstants.setUserId("10001");
	}

	@Test
	public void newMessagesAreStoredListedUnreadAndALongPressDeletesOne() {
		PushMessageListActivity screen = AppTestSupport.launch(PushMessageListActivity.class);
		// the stand-in's two messages for everyone and one for 10001, newest first, all unread (black)
		assertEquals(Arrays.asList("充电优惠", "使用帮助", "系统公告"), titles(screen, R.color.tc_black));

		// Child 2 is the second message, 使用帮助, since child 0 is the header.
		longPress(screen, 2);
		confirm("你确定要删除此消息吗？");
		assertEquals(Arrays.asList("充电优惠", "系统公告"), titles(screen, R.color.tc_black));

		// pulling down asks only for what was sent since the last query: the deleted message stays gone
		AppTestSupport.message("101", "新消息", "", System.currentTimeMillis() + 60000);
		AppTestSupport.pull((PullToRefreshListView) screen.findViewById(R.id.m_message_lv), true);
		assertEquals(Arrays.asList("新消息", "充电优惠", "系统公告"), titles(screen, R.color.tc_black));
	}

	@Test
	public void moreThanAPageOfNewMessagesIsAllStoredAndListedFromTheFirstPage() {
		// 25 messages, starting an hour back and spaced a second apart, so M25 is the newest; the
		// first page holds 20 of them.
		for (int i = 1; i <= 25; i++)
			AppTestSupport.message(String.valueOf(100 + i), "M" + i, "", System.currentTimeMillis() - 3600000L + i * 1000);
		PushMessageListActivity screen = AppTestSupport.launch(PushMessageListActivity.class);
		ListView list = list(screen);
		assertEquals(20, list.getAdapter().getCount() - 2); // less the refresh header and footer
		assertEquals("M25", titles(screen, R.color.tc_black).get(0));

		AppTestSupport.pull((PullToRefreshListView) screen.findViewById(R.id.m_message_lv), false);
		// Pulling up loads the rest: 28 is the 25 added messages plus the three the server already
		// held.
		assertEquals(28, list.getAdapter().getCount() - 2);
	}

	@Test
	public void markAllReadGreysEveryMessageForGood() {
		PushMessageListActivity screen = AppTestSupport.launch(PushMessageListActivity.class);
		screen.findViewById(R.id.right_btn).performClick();
		confirm("你确定要将所有消息标记为已读吗？");
		// All three rows turn grey; a second press finds nothing unread and only shows a toast.
		assertEquals(3, titles(screen, R.color.tc_grey_white).size());
		screen.findViewById(R.id.right_btn).performClick();
		assertEquals("没有未读的信息哦！亲", ShadowToast.getTextOfLatestToast());

		// A fresh screen still shows all three grey, so the read state outlives the first screen.
		PushMessageListActivity again = AppTestSupport.launch(PushMessageListActivity.class);
		assertEquals(3, titles(again, R.color.tc_grey_white).size());
	}

	@Test
	public void aMessageOpensItsDetailWhichReadsAndDeletesIt() {
		// Built with a controller rather than launch, so the list can later be paused and resumed
		// to reload.
		ActivityController<PushMessageListActivity> controller = Robolectric.buildActivity(PushMessageListActivity.class).setup();
		AppTestSupport.awaitRequests();
		PushMessageListActivity screen = controller.get();

		// with a url: the web detail loads it; its delete button deletes at once
		Intent intent = open(screen, 2, MessageDetailWebActivity.class);
		MessageDetailWebActivity web = Robolectric.buildActivity(MessageDetailWebActivity.class, intent).setup().get();
		assertEquals(System.getProperty("qh.server") + "/qh/app/down/help.html",
				shadowOf((android.webkit.WebView) web.findViewById(R.id.message_info_webview)).getLastLoadedUrl());
		web.findViewById(R.id.activity_title_right_btn2).performClick();
		assertTrue(web.isFinishing());

		// without: the native detail shows it; deleting asks first
		intent = open(screen, 1, MessageDetailNativeActivity.class);
		MessageDetailNativeActivity nat = Robolectric.buildActivity(MessageDetailNativeActivity.class, intent).setup().get();
		// The expected time is formatted from the same server record with yyyy-MM-dd HH:mm:ss.
		String sent = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(server.StandInServer.state().messages.get(2).sendTime);
		assertEquals(Arrays.asList("消息详情", "充电优惠", sent, "本周六、周日在人民广场充电站使用直流桩，服务费享受八折优惠。"),
				AppTestSupport.visibleTexts(nat.getWindow().getDecorView()));
		nat.findViewById(R.id.activity_title_right_btn2).performClick();
		confirm("你确定要删除此消息吗？");
		assertTrue(nat.isFinishing());

		// Reloading after both deletions leaves only 系统公告.
		controller.pause().resume();
		AppTestSupport.awaitRequests();
		assertEquals(Arrays.asList("系统公告"), titles(screen, R.color.tc_black));
	}

	@Test
	public void afterAFailedReloadTheRowsShownStillOpen() {
		ActivityController<PushMessageListActivity> controller = Robolectric.buildActivity(PushMessageListActivity.class).setup();
		AppTestSupport.awaitRequests();
		// Offline only across the reload, so the reload fails with 请求超时 while the rows already
		// shown stay, and row 1 must still open a native detail.
		com.lidroid.xutils.HttpUtils.offlineForTests(true);
		controller.pause().resume();
		AppTestSupport.awaitRequests();
		com.lidroid.xutils.HttpUtils.offlineForTests(false);
		assertEquals("请求超时", ShadowToast.getTextOfLatestToast());
		open(controller.get(), 1, MessageDetailNativeActivity.class);
	}

	private static ListView list(PushMessageListActivity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.m_message_lv)).getRefreshableView();
	}

	/** The titles of the rows on screen, each asserted to be drawn in the given colour. */
	private static List<String> titles(PushMessageListActivity screen, int color) {
		// Runs pending main-looper work first, so the rows reflect the latest adapter changes.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> titles = new ArrayList<String>();
		ListView list = list(screen);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.i_message_title_tv);
			// Header and footer children have no title view and are skipped.
			if (title != null) {
				assertEquals(title.getText().toString(), screen.getResources().getColor(color), title.getCurrentTextColor());
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}

	/** Taps row `row` (1 = first message) and returns the detail screen it opened. */
	private static Intent open(PushMessageListActivity screen, int row, Class<?> detail) {
		ListView list = list(screen);
		// The row number is used both as the child index and as the position, so positions also
		// count the header.
		list.performItemClick(list.getChildAt(row), row, 0);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(detail.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void longPress(PushMessageListActivity screen, int row) {
		View child = list(screen).getChildAt(row);
		// The touch lands at x 20, halfway down the row. One second of looper time passes between
		// down and up, longer than the long-press timeout.
		float y = child.getTop() + child.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View ptr = screen.findViewById(R.id.m_message_lv);
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, y, 0));
	}

	private static void confirm(String question) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles so the dialog's action has run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
