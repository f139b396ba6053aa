/*
 * Drives the registration screens under Robolectric against the state held by StandInServer, with
 * each test starting from AppTestSupport.freshProcess. The first test goes from the login screen
 * to registration and then password entry. It reads the issued code back out of the server's state
 * and then checks that the new user is logged in everywhere the app keeps it: UserConstants,
 * shared preferences and the push alias. The second test checks three refusals, for an already
 * registered number, an unticked agreement and a wrong code, and confirms that none of them moves
 * the user off the screen.
 */
package com.cyvalia.qh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import server.StandInServer;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class RegisteredActivityTest {

	/**
	 * The first test registers this number, and the second test needs a code to be sent to it,
	 * unlike 13800000001, which is refused as already registered.
	 */
	private static final String PHONE = "17700000009";

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void sendCode(RegisteredActivity reg, String phone) {
		type(reg, R.id.registered_phone_number_et, phone);
		reg.findViewById(R.id.registered_send_code_bt).performClick();
		// Waits for the request the click started, so the server's state holds the issued code
		// before a caller reads it.
		AppTestSupport.awaitRequests();
	}

	private static void submit(RegisteredActivity reg, String code) {
		type(reg, R.id.registered_code_et, code);
		reg.findViewById(R.id.registered_submit_bt).performClick();
		AppTestSupport.awaitRequests();
	}

	@Test
	public void loginScreenLeadsToRegistrationWhichMakesTheAccountAndLogsIn() {
		LoginActivity login = AppTestSupport.launch(LoginActivity.class);
		login.findViewById(R.id.top_right_text_tv).performClick();
		RegisteredActivity reg = AppTestSupport.openNext(RegisteredActivity.class);

		sendCode(reg, PHONE);
		// Reads the code the server issued for this number rather than guessing it, so the submit
		// passes the server's check.
		String code = StandInServer.state().code(PHONE, "0");
		submit(reg, code);
		SetPasswordActivity set = AppTestSupport.openNext(SetPasswordActivity.class);
		type(set, R.id.login_password_et, "abc123");
		type(set, R.id.rePassword, "abc123");
		set.findViewById(R.id.register_btn).performClick();
		AppTestSupport.awaitRequests();

		State.User user = StandInServer.state().userByPhone(PHONE);
		assertEquals("abc123", user.userPassword);
		assertEquals(user.userId, UserConstants.getUserId());
		assertEquals(PHONE, UserConstants.getUserPhone());
		assertEquals(user.userId, SharedPreferencesUtil.read(RuntimeEnvironment.getApplication(), "userId"));
		assertEquals(user.userId, JPushInterface.aliasForTests());
		// Each of the three screens has to finish for the registration to count as complete,
		// including the login screen it started from.
		assertTrue(login.isFinishing() && reg.isFinishing() && set.isFinishing());
		assertFalse(StandInServer.state().accessLog.toString().matches(".*(Password|checkCode).*"));
	}

	@Test
	public void untickedAgreementAndWrongCodeAreRefused() {
		RegisteredActivity reg = AppTestSupport.launch(RegisteredActivity.class);
		sendCode(reg, "13800000001");
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

		sendCode(reg, PHONE);
		String code = StandInServer.state().code(PHONE, "0");
		// A click toggles the checkbox, and the test expects the agreement toast after this one,
		// so the box starts ticked and this click unticks it.
		reg.findViewById(R.id.agreement_cb).performClick();
		submit(reg, code);
		assertEquals("请阅读并勾选服务协议", ShadowToast.getTextOfLatestToast());

		// The second click ticks the box again, so the next refusal can come only from the code.
		reg.findViewById(R.id.agreement_cb).performClick();
		// Picks a six-digit code that differs from the issued one in either case; for example, if
		// the server issued 000000, then 111111 is sent.
		submit(reg, code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(org.robolectric.Shadows.shadowOf(reg).getNextStartedActivity());
		assertFalse(reg.isFinishing());
		reg.finish(); // its resend countdown ends with it
	}
}
