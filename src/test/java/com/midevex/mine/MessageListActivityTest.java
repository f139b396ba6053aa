/*
 * Checks that the message list fetches messages, keeps them in the local database through
 * PushMessageBeanDao, marks each one read when opened and removes it on delete. It also checks
 * that later pages are added without being fetched twice. open imitates the system's hand-over of
 * an intent by writing it to a Parcel and reading it back, then builds whichever detail screen the
 * list chose.
 */
package com.midevex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.midevex.db.GreenDaoManager;
import com.midevex.db.PushMessageBeanDao;
import com.midevex.entity.PushMessageBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {
	/**
	 * Taken from the app-wide manager when the test object is made; setUp clears it so rows left
	 * by earlier tests are gone.
	 */
	private final PushMessageBeanDao dao = GreenDaoManager.Companion.getInstance().getPushMesssageDao();

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		UserConstants.setUserId("10001");
		// Cleared after freshProcess so each test counts only the messages its own screen loads.
		dao.deleteAll();
	}

	private static ViewGroup list(Activity activity) {
		return (ViewGroup) activity.findViewById(R.id.ry_list);
	}

	private PushMessageBean stored(String title) {
		// unique() returns null when no row has the title, which the delete test relies on, and
		// throws if more than one does.
		return dao.queryBuilder().where(PushMessageBeanDao.Properties.Title.eq(title)).unique();
	}

	/** Opens the message the row shows; the detail gets the intent as the system hands it over (parcelled). */
	private static Activity open(Activity list, String title) {
		AppTestSupport.row(list(list), title).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		// The round trip through a Parcel means the detail screen sees only what the intent
		// carries across, as it would on a device.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent handed = Intent.CREATOR.createFromParcel(parcel);
		// The list's intent names a web or native detail class, and the matching class is built
		// here by hand.
		Class<? extends Activity> cls = intent.getComponent().getClassName().endsWith("WebActivity")
				? MessageDetailWebActivity.class : MessageDetailNativeActivity.class;
		return Robolectric.buildActivity(cls, handed).setup().get();
	}

	@Test
	public void messagesAreStoredAndMarkedReadWhenOpened() {
		MessageListActivity activity = AppTestSupport.launch(MessageListActivity.class);

		// Opening the list stored the three messages the server sends for this user.
		assertEquals(3, dao.count());
		assertEquals("no", stored("系统公告").getIsRead());
		Activity detail = open(activity, "系统公告");
		assertTrue(detail instanceof MessageDetailNativeActivity);
		assertTrue(AppTestSupport.visibleTexts(detail.getWindow().getDecorView()).contains("扫码或输入桩号即可开始充电，充电结束后可在充电记录中支付。"));
		assertEquals("yes", stored("系统公告").getIsRead());
		assertEquals("no", stored("使用帮助").getIsRead());
		// a message with a url opens it in the web detail
		Activity web = open(activity, "使用帮助");
		// The url is based on the address startServer returns, so the loaded url follows that
		// server.
		assertEquals(AppTestSupport.startServer() + "/qh/app/down/help.html", shadowOf((WebView) web.findViewById(R.id.message_info_webview)).getLastLoadedUrl());
	}

	@Test
	public void aDeletedMessageLeavesTheDatabaseAndTheList() {
		MessageListActivity activity = AppTestSupport.launch(MessageListActivity.class);

		for (String title : new String[] { "充电优惠", "使用帮助" }) {
			Activity detail = open(activity, title);
			detail.findViewById(R.id.top_right_btn).performClick();
			// Cancelling first closes the dialog and leaves the detail open.
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_reminder_cancel_bt).performClick();
			assertFalse(detail.isFinishing());
			detail.findViewById(R.id.top_right_btn).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_reminder_sure_bt).performClick();
			AppTestSupport.awaitRequests();

			assertTrue(detail.isFinishing());
			assertEquals(null, stored(title));
			assertFalse(AppTestSupport.visibleTexts(list(activity)).contains(title));
		}
		// Of the three messages only one row is left.
		assertEquals(1, list(activity).getChildCount());
	}

	@Test
	public void laterPagesAreShownStoredAndNotFetchedTwice() {
		// Twelve extra messages about an hour old, each one millisecond apart, so their order by
		// time is fixed.
		for (int i = 1; i <= 12; i++) {
			AppTestSupport.message("m" + i, "消息" + i, "", System.currentTimeMillis() - 3600000L + i);
		}
		MessageListActivity activity = AppTestSupport.launch(MessageListActivity.class);
		RecyclerView.Adapter<?> adapter = ((RecyclerView) list(activity)).getAdapter();
		// The first page holds 10 of the 15 messages.
		assertEquals(10, adapter.getItemCount());

		AppTestSupport.pull((ViewGroup) activity.findViewById(R.id.refreshLayout), false);
		// Pulling up loads the next page: all 15 are shown and stored.
		assertEquals(15, adapter.getItemCount());
		assertEquals(15, dao.count());
		// the oldest message came with page 2 and is marked read like the others
		((RecyclerView) list(activity)).scrollToPosition(14);
		shadowOf(Looper.getMainLooper()).idle();
		open(activity, "系统公告");
		assertEquals("yes", stored("系统公告").getIsRead());

		// a new visit asks only for messages newer than the last query
		activity = AppTestSupport.launch(MessageListActivity.class);
		// Still 15 in both places, so nothing was fetched twice.
		assertEquals(15, ((RecyclerView) list(activity)).getAdapter().getItemCount());
		assertEquals(15, dao.count());
	}
}
