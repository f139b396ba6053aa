package com.midevex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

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
public class EditNameActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		AppTestSupport.startServer();
		StandInServer.reset();
		UserConstants.setUserId("10001");
		UserConstants.setUserName("小明");
		UserConstants.setUserPhone("13800000001");
	}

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
		assertEquals("大明", StandInServer.state().users.get("10001").userName);
		assertEquals("大明", UserConstants.getUserName());
		assertEquals("大明", SharedPreferencesUtil.read(RuntimeEnvironment.getApplication(), "userName"));
		PersonalInfoActivity profile = AppTestSupport.launch(PersonalInfoActivity.class);
		assertTrue(AppTestSupport.visibleTexts(profile.getWindow().getDecorView()).contains("大明"));
	}

	@Test
	public void aRefusedChangeKeepsTheOldName() {
		UserConstants.setUserId("10999");
		EditNameActivity activity = rename("大明");

		assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals("小明", UserConstants.getUserName());
	}
}
