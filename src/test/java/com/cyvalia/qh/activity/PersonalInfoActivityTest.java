/*
 * Tests the profile screen, reached from the user centre once the launcher has logged user 10001
 * in again. It covers editing nickname, sex and area, uploading a gallery picture, and logging
 * out. Each edit goes through its own activity and is checked both in StandInServer's user record
 * and on the profile screen the app reopens afterwards. The tests share m_main, the MainActivity
 * controller built in setUp, whose portrait click leaves a PersonalInfoActivity to be opened next.
 * Graphics run in Robolectric's native mode; the picture test draws a red bitmap and decodes the
 * bytes sent.
 */
package com.cyvalia.qh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.utils.SharedPreferencesUtil;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import server.State;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalInfoActivityTest {

	/**
	 * Kept so the logout test can pause and resume MainActivity and read its views.
	 */
	private ActivityController<MainActivity> m_main;

	/** User 10001 logged in before: the launcher logs in again, the user centre opens the profile. */
	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		m_main = AppTestSupport.launchMain("10001");
		m_main.get().findViewById(R.id.personal_center_layout).performClick();
		AppTestSupport.awaitRequests();
		m_main.get().findViewById(R.id.portrait_layout).performClick();
	}

	private static PersonalInfoActivity profile() {
		return AppTestSupport.openNext(PersonalInfoActivity.class);
	}

	private static List<String> texts(Activity a) {
		return AppTestSupport.visibleTexts(a.getWindow().getDecorView());
	}

	/**
	 * Returns the adapter position of the on-screen row showing name. Child i maps to
	 * getFirstVisiblePosition() + i, so a scrolled list still yields the right position. Fails the
	 * test if no row on screen shows name.
	 */
	private static int row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (AppTestSupport.visibleTexts(list.getChildAt(i)).contains(name))
				return list.getFirstVisiblePosition() + i;
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void nicknameSexAndAreaAreSavedAndShown() {
		PersonalInfoActivity info = profile();
		// The phone is shown with only its first three and last four digits: 13800000001 appears
		// as 138****0001.
		assertTrue(texts(info).containsAll(java.util.Arrays.asList("小明", "138****0001")));

		info.findViewById(R.id.user_name_layout).performClick();
		ModifynickNameActivity nick = AppTestSupport.openNext(ModifynickNameActivity.class);
		// a blank name is refused: nothing changes and the screen stays
		((EditText) nick.findViewById(R.id.nickname_et)).setText("  ");
		nick.findViewById(R.id.confirm_bt).performClick();
		AppTestSupport.awaitRequests();
		// The asserts that follow read this same record object, so they see the saves made after
		// this point.
		State.User user = StandInServer.state().users.get("10001");
		assertEquals("小明", user.userName);
		assertEquals("小明", UserConstants.getUserName());
		assertFalse(nick.isFinishing());

		((EditText) nick.findViewById(R.id.nickname_et)).setText(" 阿明 ");
		nick.findViewById(R.id.confirm_bt).performClick();
		AppTestSupport.awaitRequests();
		assertEquals("阿明", user.userName);
		info = AppTestSupport.openNext(PersonalInfoActivity.class);
		assertTrue(texts(info).contains("阿明"));

		info.findViewById(R.id.user_sex_layout).performClick();
		ModifyuserSexActivity sex = AppTestSupport.openNext(ModifyuserSexActivity.class);
		sex.findViewById(R.id.sex_female_layout).performClick();
		sex.findViewById(R.id.sex_confirm_bt).performClick();
		AppTestSupport.awaitRequests();
		// Choosing female stores sex code 2, and the profile shows it as 女.
		assertEquals("2", user.sex);
		info = AppTestSupport.openNext(PersonalInfoActivity.class);
		assertTrue(texts(info).contains("女"));

		info.findViewById(R.id.user_area_layout).performClick();
		ChoiceAreaActivity area = AppTestSupport.openNext(ChoiceAreaActivity.class);
		ListView provinces = (ListView) area.findViewById(R.id.province_lv);
		shadowOf(provinces).performItemClick(row(provinces, "浙江省"));
		ChoiceCityActivity city = AppTestSupport.openNext(ChoiceCityActivity.class);
		ListView cities = (ListView) city.findViewById(R.id.city_list);
		shadowOf(cities).performItemClick(row(cities, "杭州市"));
		AppTestSupport.awaitRequests();
		// Choosing 浙江省 and then 杭州市 stores codes 330000 and 330100; the profile joins the names as
		// 浙江省.杭州市.
		assertEquals("330000", user.province);
		assertEquals("330100", user.city);
		info = AppTestSupport.openNext(PersonalInfoActivity.class);
		assertTrue(texts(info).toString(), texts(info).contains("浙江省.杭州市."));
	}

	@Test
	public void pictureFromTheGalleryIsSentAsBase64() {
		State.User user = StandInServer.state().users.get("10001");
		// Preset on the server record, so that the profile fetched after the upload has area codes
		// to turn into names.
		user.province = "330000";
		user.city = "330100";
		String latitude = UserConstants.latitude;
		// Must be non-empty, or the later check that the upload left it unchanged would pass on
		// nothing.
		assertFalse(latitude.isEmpty());
		PersonalInfoActivity info = profile();
		info.findViewById(R.id.headpic_layout).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());
		shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
		assertEquals("取消", ShadowToast.getTextOfLatestToast());

		shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Uri.parse("content://media/external/images/media/7"), crop.intent.getData());
		// The crop result carries a 40×40 red bitmap in the data extra. The bytes StandInServer
		// stored must decode back to width 40, and the picture URL becomes the qh.server base plus
		// /qh/upload/pic/10001.jpg.
		Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		AppTestSupport.awaitRequests();

		assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
		byte[] sent = user.pic;
		assertEquals(40, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
		assertEquals(System.getProperty("qh.server") + "/qh/upload/pic/10001.jpg", UserConstants.userPic);
		// the profile the upload fetched again keeps the area's names and the location fix
		assertEquals("浙江省杭州市", UserConstants.getProvince() + UserConstants.getCity());
		assertEquals(latitude, UserConstants.latitude);
	}

	@Test
	public void logoutClearsTheUserAndLeavesTheAppLoggedOut() {
		PersonalInfoActivity info = profile();
		info.findViewById(R.id.personal_exit_bt).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Logout first asks for confirmation; the positive button carries it out.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTestSupport.awaitRequests();

		assertTrue(info.isFinishing());
		assertEquals("", UserConstants.getUserId());
		assertEquals("", SharedPreferencesUtil.read(RuntimeEnvironment.getApplication(), "userId"));
		assertNull(JPushInterface.aliasForTests());
		// Pausing and resuming makes MainActivity refresh. The user centre shows 登录/注册 again, and
		// the charging tab now opens LoginActivity.
		m_main.pause().resume();
		AppTestSupport.awaitRequests();
		assertTrue(texts(m_main.get()).toString(), texts(m_main.get()).contains("登录/注册"));
		m_main.get().findViewById(R.id.charging_layout).performClick();
		AppTestSupport.openNext(LoginActivity.class);
	}
}
