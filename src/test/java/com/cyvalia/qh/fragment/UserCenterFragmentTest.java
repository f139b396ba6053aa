/*
 * Drives MainActivity under Robolectric to the user-centre tab and checks what the tab shows and
 * where its rows lead, both for a signed-in user and for a signed-out one. Each test starts from
 * AppTestSupport.freshProcess. It seeds StandInServer's state or the stored userId, then calls
 * openTab, which builds MainActivity, clicks the personal-centre button and keeps the shown
 * fragment's view in m_tab. tap clicks a view inside m_tab and returns the next intent
 * MainActivity started, so openTab must run before any tap. AppTestSupport.awaitRequests follows
 * each step that sends requests, so assertions see answered state.
 */
package com.cyvalia.qh.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;
import com.cyvalia.qh.activity.AboutActivity;
import com.cyvalia.qh.activity.ChangePasswordActivity;
import com.cyvalia.qh.activity.CooperationActivity;
import com.cyvalia.qh.activity.FavoriteActivity;
import com.cyvalia.qh.activity.FreeInstallActivity;
import com.cyvalia.qh.activity.LoginActivity;
import com.cyvalia.qh.activity.MainActivity;
import com.cyvalia.qh.activity.PersonalInfoActivity;
import com.cyvalia.qh.activity.PushMessageListActivity;
import com.cyvalia.qh.activity.WebViewActivity;
import com.cyvalia.qh.utils.SharedPreferencesUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {
	/**
	 * Kept so a test can pause and resume MainActivity and read the intents it starts.
	 */
	private ActivityController<MainActivity> m_main;
	/**
	 * Root view of the user-centre fragment, set by openTab and read by tap and the assertions.
	 */
	private View m_tab;

	@Before
	public void setUp() {
		// Runs before every test, so each one begins from the same reset process.
		AppTestSupport.freshProcess();
	}

	/** Starts the launcher and taps the user-centre tab. */
	private void openTab() {
		m_main = Robolectric.buildActivity(MainActivity.class).setup();
		// Lets the launch requests answer before the tab is clicked; the wait after the click lets
		// the tab's own requests answer.
		AppTestSupport.awaitRequests();
		m_main.get().findViewById(R.id.personal_center_layout).performClick();
		AppTestSupport.awaitRequests();
		// The cast fails with a ClassCastException if the click did not bring up a
		// UserCenterFragment.
		m_tab = ((UserCenterFragment) AppTestSupport.shownFragment(m_main.get())).getView();
	}

	private Intent tap(int id) {
		// performClick returns true only when the view has a click listener. The returned intent
		// is null when the click started no activity, and a caller reading its component then
		// throws.
		assertTrue(m_tab.findViewById(id).performClick());
		return shadowOf(m_main.get()).getNextStartedActivity();
	}

	@Test
	public void showsTheUserWithPictureAndUnreadMarkAndEachRowOpensItsScreen() throws Exception {
		// Encodes a blank 8x8 RGB image as JPEG, so the server has real picture bytes to return
		// for user 10001.
		java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		server.StandInServer.state().users.get("10001").pic = jpeg.toByteArray();
		server.StandInServer.state().tel = "021-55550000";
		SharedPreferencesUtil.write(RuntimeEnvironment.getApplication(), "userId", "10001");
		openTab();
		List<String> texts = AppTestSupport.visibleTexts(m_tab);
		// The user's name and masked phone must be among the visible texts; the whole list becomes
		// the failure message.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("个人中心", "小明", "138****0001")));
		ImageView pic = (ImageView) m_tab.findViewById(R.id.headPic);
		// Waits until the image loader sets a RoundedDrawable, which shows the picture was fetched
		// and displayed with rounding.
		AppTestSupport.awaitMain(() -> pic.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		// Visible at first; the end of this test checks that it disappears once every message is
		// read.
		assertEquals(View.VISIBLE, m_tab.findViewById(R.id.red_paopao_iv).getVisibility());

		// screens[i] is the activity that row rows[i] must open. The loop pairs the two
		// eight-entry arrays by index, so an entry added to one needs a partner at the same place
		// in the other.
		Class<?>[] screens = { PersonalInfoActivity.class, FavoriteActivity.class, ChangePasswordActivity.class, FreeInstallActivity.class,
				CooperationActivity.class, WebViewActivity.class, AboutActivity.class, PushMessageListActivity.class };
		int[] rows = { R.id.portrait_layout, R.id.collection_layout, R.id.change_password_layout, R.id.free_installation_layout,
				R.id.cooperation_layout, R.id.must_read_layout, R.id.about_layout, R.id.top_right_btn };
		for (int i = 0; i < rows.length; i++)
			assertEquals(screens[i].getName(), tap(rows[i]).getComponent().getClassName());
		// A second tap on the must-read row reads the CODE extra of the WebViewActivity intent.
		assertEquals("2", tap(R.id.must_read_layout).getStringExtra("CODE"));
		// The dial intent's data is the tel value set on the server, prefixed with tel:.
		Intent dial = tap(R.id.coop_tel_bt);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-55550000", dial.getDataString());

		// all read in the message list: back on the tab the mark is gone
		PushMessageListActivity list = Robolectric.buildActivity(PushMessageListActivity.class, tap(R.id.top_right_btn)).setup().get();
		// Lets the message list load before asking it to mark everything read.
		AppTestSupport.awaitRequests();
		// right_btn asks to mark all messages read, and the dialog's positive button confirms it.
		list.findViewById(R.id.right_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Pausing and resuming MainActivity makes the tab fetch its unread state again, which now
		// finds none.
		m_main.pause().resume();
		AppTestSupport.awaitRequests();
		assertEquals(View.GONE, m_tab.findViewById(R.id.red_paopao_iv).getVisibility());
	}

	@Test
	public void everyNewMessageTheTabFetchesIsStoredPastTheFirstPage() {
		// Seeds 25 messages with ids 101 to 125, stamped from an hour ago onward at one-second
		// steps, so each is newer than the one before.
		for (int i = 1; i <= 25; i++)
			AppTestSupport.message(String.valueOf(100 + i), "M" + i, "", System.currentTimeMillis() - 3600000L + i * 1000);
		SharedPreferencesUtil.write(RuntimeEnvironment.getApplication(), "userId", "10001");
		openTab();
		// the list asks only for messages newer than the tab's fetch; the 28 it pages through are those the tab stored
		PushMessageListActivity list = Robolectric.buildActivity(PushMessageListActivity.class, tap(R.id.top_right_btn)).setup().get();
		// Lets the list's first page load before pulling for more.
		AppTestSupport.awaitRequests();
		PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.m_message_lv);
		// Pulls the list once more so it loads beyond its first page.
		AppTestSupport.pull(ptr, false);
		// The subtraction drops two adapter entries that are not messages, the header and footer
		// views the pull-to-refresh list adds.
		assertEquals(28, ptr.getRefreshableView().getAdapter().getCount() - 2);
	}

	@Test
	public void loggedOutShowsLoginAndRowsForAUserOpenTheLoginPage() {
		// No userId is written first, so the tab opens signed out.
		openTab();
		assertTrue(AppTestSupport.visibleTexts(m_tab).contains("登录/注册"));
		assertEquals(View.GONE, m_tab.findViewById(R.id.red_paopao_iv).getVisibility());
		// Each row that needs a user leads to LoginActivity instead of its own screen.
		for (int id : new int[] { R.id.portrait_layout, R.id.collection_layout, R.id.change_password_layout, R.id.top_right_btn })
			assertEquals(LoginActivity.class.getName(), tap(id).getComponent().getClassName());
	}
}
