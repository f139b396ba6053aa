package com.midevex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.activity.PersonalInfoActivity;
import com.cyvalia.qh.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EditGenderActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		AppTestSupport.startServer();
		StandInServer.reset();
		UserConstants.setUserId("10001");
		UserConstants.setUserPhone("13800000001");
	}

	@Test
	public void theChosenSexIsSentKeptAndShown() {
		UserConstants.setSex("1");
		EditGenderActivity activity = AppTestSupport.launch(EditGenderActivity.class);
		activity.findViewById(R.id.sex_female_layout).performClick();
		activity.findViewById(R.id.sex_confirm_bt).performClick();
		AppTestSupport.awaitRequests();

		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals("2", StandInServer.state().users.get("10001").sex);
		assertEquals("2", UserConstants.getSex());
		assertEquals("2", SharedPreferencesUtil.read(RuntimeEnvironment.getApplication(), "sex"));
		PersonalInfoActivity profile = AppTestSupport.launch(PersonalInfoActivity.class);
		assertTrue(AppTestSupport.visibleTexts(profile.getWindow().getDecorView()).contains("女"));
	}

	@Test
	public void noSexChosenIsRefused() {
		UserConstants.setSex("");
		EditGenderActivity activity = AppTestSupport.launch(EditGenderActivity.class);
		activity.findViewById(R.id.sex_confirm_bt).performClick();
		AppTestSupport.awaitRequests();

		assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
