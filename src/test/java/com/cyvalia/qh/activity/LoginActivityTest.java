/*
 * Tests login, both reached from MainActivity's user centre and opened directly. A successful
 * login stores the user, while an empty or malformed phone, an empty password and a wrong password
 * are each refused. The login helper fills both fields, clicks and waits, so each assertion after
 * it sees one attempt's result. StandInServer holds user 10001, 小明, phone 13800000001, password
 * 123456.
 */
package com.cyvalia.qh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
	}

	private static void login(LoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.user_phone_tv)).setText(phone);
		((EditText) login.findViewById(R.id.login_password_et)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		AppTestSupport.awaitRequests();
	}

	@Test
	public void userCenterOpensLoginWhichStoresTheUserAndReturns() {
		MainActivity main = AppTestSupport.launch(MainActivity.class);
		// Before login, the user centre shows 登录/注册; the portrait then opens LoginActivity.
		main.findViewById(R.id.personal_center_layout).performClick();
		AppTestSupport.awaitRequests();
		assertTrue(AppTestSupport.visibleTexts(main.getWindow().getDecorView()).contains("登录/注册"));
		main.findViewById(R.id.portrait_layout).performClick();
		LoginActivity login = AppTestSupport.openNext(LoginActivity.class);

		login(login, "13800000001", "123456");

		// A successful login finishes the screen and places the id in UserConstants, in the userId
		// preference and in the JPush alias.
		assertTrue(login.isFinishing());
		assertEquals("10001", UserConstants.getUserId());
		assertEquals("小明", UserConstants.getUserName());
		assertEquals("13800000001", UserConstants.getUserPhone());
		assertEquals("10001", SharedPreferencesUtil.read(RuntimeEnvironment.getApplication(), "userId"));
		assertEquals("10001", JPushInterface.aliasForTests());
		// the password goes in the request body, not into the URL that logs keep
		assertFalse(server.StandInServer.state().accessLog.toString().matches(".*(Password|checkCode).*"));
	}

	@Test
	public void badInputIsRefusedWithTheCodesMessagesAndAWrongPasswordWithTheServers() {
		LoginActivity login = AppTestSupport.launch(LoginActivity.class);
		// The attempts run in turn on one screen, and each toast is read straight after its
		// attempt. 2380000000 is non-empty but has ten digits and starts with 2, so it gets the
		// real-number message.
		login(login, "", "123456");
		assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
		login(login, "2380000000", "123456");
		assertEquals("请填写真实手机号码！", ShadowToast.getTextOfLatestToast());
		login(login, "13800000001", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		login(login, "13800000001", "654321");
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());

		// After all four refusals the screen stays open and the user id is empty, both in
		// UserConstants and in preferences.
		assertFalse(login.isFinishing());
		assertEquals("", UserConstants.getUserId());
		assertEquals("", SharedPreferencesUtil.read(RuntimeEnvironment.getApplication(), "userId"));
	}
}
