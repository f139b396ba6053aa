/*
 * Checks that each profile edit goes to the server and, on success, is copied into UserConstants
 * and the stored preferences and shown on the personal info screen, while a refused edit leaves
 * the name as it was. setUp fixes user 10001 with a known name and phone. user() reads that user's
 * server record, stored() reads one preference key, and profileShows builds the personal info
 * screen from an intent and looks for a text.
 */
package com.midevex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.activity.PersonalInfoActivity;
import com.cyvalia.qh.utils.SharedPreferencesUtil;
import com.midevex.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import server.State;

/** The profile edits sent with 10504: name (EditNameActivity), sex (EditGenderActivity), city (CityChoiceActivity). */
@RunWith(RobolectricTestRunner.class)
public class EditNameActivityTest {
	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		UserConstants.setUserId("10001");
		UserConstants.setUserName("小明");
		UserConstants.setUserPhone("13800000001");
	}

	/**
	 * Reads the live record each time, so it reflects edits sent after the test began.
	 */
	private static State.User user() {
		return StandInServer.state().users.get("10001");
	}

	private static String stored(String key) {
		return SharedPreferencesUtil.read(RuntimeEnvironment.getApplication(), key);
	}

	private static boolean profileShows(Intent intent, String text) {
		// A null intent is allowed: buildActivity then starts the screen with a default intent.
		Activity page = Robolectric.buildActivity(PersonalInfoActivity.class, intent).setup().get();
		return AppTestSupport.visibleTexts(page.getWindow().getDecorView()).contains(text);
	}

	/**
	 * Types the name, confirms and waits, returning the screen so callers can check whether it
	 * finished.
	 */
	private static EditNameActivity rename(String name) {
		EditNameActivity activity = AppTestSupport.launch(EditNameActivity.class);
		((EditText) activity.findViewById(R.id.nickname_et)).setText(name);
		activity.findViewById(R.id.confirm_bt).performClick();
		AppTestSupport.awaitRequests();
		return activity;
	}

	@Test
	public void aNewNameIsSentKeptAndShown() {
		EditNameActivity activity = rename("大明");

		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals("大明", user().userName);
		assertEquals("大明", UserConstants.getUserName());
		assertEquals("大明", stored("userName"));
		assertTrue(profileShows(null, "大明"));
	}

	@Test
	public void aBlankNameIsRefusedAndTheOldOneKept() {
		// Two spaces count as blank, so the edit fails and the name set in setUp stays on both
		// sides.
		EditNameActivity activity = rename("  ");

		assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals("小明", UserConstants.getUserName());
		assertEquals("小明", user().userName);
	}

	@Test
	public void theChosenSexIsSentKeptAndShown() {
		// Starts from "1" so picking the female row is a change, which must arrive as "2"
		// everywhere.
		UserConstants.setSex("1");
		EditGenderActivity activity = AppTestSupport.launch(EditGenderActivity.class);
		activity.findViewById(R.id.sex_female_layout).performClick();
		activity.findViewById(R.id.sex_confirm_bt).performClick();
		AppTestSupport.awaitRequests();

		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals("2", user().sex);
		assertEquals("2", UserConstants.getSex());
		assertEquals("2", stored("sex"));
		assertTrue(profileShows(null, "女"));
	}

	@Test
	public void noSexChosenIsRefused() {
		EditGenderActivity activity = AppTestSupport.launch(EditGenderActivity.class);
		// Confirming with no row tapped is refused and the screen stays open.
		activity.findViewById(R.id.sex_confirm_bt).performClick();
		AppTestSupport.awaitRequests();

		assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aCityOfTheChosenProvinceIsSentKeptAndTheProfileShown() {
		// the province the last location fix named
		UserSession.INSTANCE.getInstance().setCurrentPosition("上海市");
		CityChoiceActivity provinces = AppTestSupport.launch(CityChoiceActivity.class);
		ViewGroup list = (ViewGroup) provinces.findViewById(R.id.rl_list);
		// The list starts with a current-position header and the province from the session, then
		// the province rows, which is why 上海市 appears twice.
		assertEquals("[当前位置, 上海市, 上海市, 浙江省, 江苏省, 北京市]", AppTestSupport.visibleTexts(list).toString());

		AppTestSupport.row(list, "浙江省").performClick();
		// Choosing a province starts a second CityChoiceActivity, built here from that intent,
		// listing that province's cities.
		CityChoiceActivity cities = Robolectric.buildActivity(CityChoiceActivity.class, shadowOf(provinces).getNextStartedActivity()).setup().get();
		list = (ViewGroup) cities.findViewById(R.id.rl_list);
		assertEquals("[杭州市, 宁波市]", AppTestSupport.visibleTexts(list).toString());
		AppTestSupport.row(list, "杭州市").performClick();
		AppTestSupport.awaitRequests();

		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The server keeps codes, 330000/330100 for 浙江省/杭州市, while the client keeps the names.
		assertEquals("330000/330100", user().province + "/" + user().city);
		assertEquals("杭州市", UserConstants.getCity());
		assertEquals("浙江省", stored("province"));
		Intent profile = shadowOf(cities).getNextStartedActivity();
		// With CLEAR_TOP, a profile screen already in the task is brought forward and the chooser
		// screens above it are closed.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, profile.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The profile shows province and city each followed by a dot.
		assertTrue(profileShows(profile, "浙江省.杭州市."));
	}
}
