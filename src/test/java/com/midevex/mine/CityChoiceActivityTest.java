package com.midevex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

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

@RunWith(RobolectricTestRunner.class)
public class CityChoiceActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		AppTestSupport.startServer();
		StandInServer.reset();
		UserConstants.setUserId("10001");
		UserConstants.setUserPhone("13800000001");
	}

	@Test
	public void aCityOfTheChosenProvinceIsSentKeptAndTheProfileShown() {
		// the province the last location fix named
		UserSession.INSTANCE.getInstance().setCurrentPosition("上海市");
		CityChoiceActivity provinces = AppTestSupport.launch(CityChoiceActivity.class);
		ViewGroup list = (ViewGroup) provinces.findViewById(R.id.rl_list);
		assertEquals("[当前位置, 上海市, 上海市, 浙江省, 江苏省, 北京市]", AppTestSupport.visibleTexts(list).toString());

		AppTestSupport.row(list, "浙江省").performClick();
		CityChoiceActivity cities = Robolectric.buildActivity(CityChoiceActivity.class, shadowOf(provinces).getNextStartedActivity()).setup().get();
		list = (ViewGroup) cities.findViewById(R.id.rl_list);
		assertEquals("[杭州市, 宁波市]", AppTestSupport.visibleTexts(list).toString());
		AppTestSupport.row(list, "杭州市").performClick();
		AppTestSupport.awaitRequests();

		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("330000", StandInServer.state().users.get("10001").province);
		assertEquals("330100", StandInServer.state().users.get("10001").city);
		assertEquals("杭州市", UserConstants.getCity());
		assertEquals("浙江省", SharedPreferencesUtil.read(RuntimeEnvironment.getApplication(), "province"));
		Intent profile = shadowOf(cities).getNextStartedActivity();
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, profile.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PersonalInfoActivity page = Robolectric.buildActivity(PersonalInfoActivity.class, profile).setup().get();
		assertTrue(AppTestSupport.visibleTexts(page.getWindow().getDecorView()).contains("浙江省.杭州市."));
	}
}
