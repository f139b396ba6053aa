/*
 * Covers password recovery from the login screen's forgotten-password link: requesting and
 * entering a code, the reset screen, and a login with the new password. It also covers the reset
 * screen refusing a short password or two entries that differ. Phone 13800000002 belongs to
 * StandInServer user 10002, whose stored password is 123456 until it is reset.
 */
package com.cyvalia.qh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FindBackPasswordActivityTest {

	private static final String PHONE = "13800000002";

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Fills both password fields, presses confirm and waits, so the caller can read the toast and
	 * the StandInServer record for that attempt.
	 */
	private static void reset(ResetPasswordActivity reset, String password, String again) {
		type(reset, R.id.new_password_et, password);
		type(reset, R.id.re_new_password_et, again);
		reset.findViewById(R.id.ensure_bt).performClick();
		AppTestSupport.awaitRequests();
	}

	@Test
	public void forgottenPasswordIsResetByCodeAndTheNewOneLogsIn() {
		LoginActivity login = AppTestSupport.launch(LoginActivity.class);
		login.findViewById(R.id.done_forget_password_tv).performClick();
		FindBackPasswordActivity find = AppTestSupport.openNext(FindBackPasswordActivity.class);
		// The send button is enabled for this other number too, so it does not depend on which
		// number is typed; only PHONE is used to request the code.
		type(find, R.id.find_phone_number_et, "14700000002");
		assertTrue(find.findViewById(R.id.find_send_code_bt).isEnabled());
		type(find, R.id.find_phone_number_et, PHONE);
		find.findViewById(R.id.find_send_code_bt).performClick();
		AppTestSupport.awaitRequests();
		// The code comes from StandInServer's record for PHONE, so submitting it must lead on to
		// ResetPasswordActivity.
		type(find, R.id.find_code_et, StandInServer.state().code(PHONE, "3"));
		find.findViewById(R.id.find_submit_bt).performClick();
		AppTestSupport.awaitRequests();
		ResetPasswordActivity reset = AppTestSupport.openNext(ResetPasswordActivity.class);

		reset(reset, "newpass1", "newpass1");
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("newpass1", StandInServer.state().userByPhone(PHONE).userPassword);
		// A successful reset goes on to a login screen, where the new password must work; id 10002
		// shows the login reached the account that owns PHONE.
		login = AppTestSupport.openNext(LoginActivity.class);
		type(login, R.id.user_phone_tv, PHONE);
		type(login, R.id.login_password_et, "newpass1");
		login.findViewById(R.id.login_btn).performClick();
		AppTestSupport.awaitRequests();
		assertEquals("10002", UserConstants.getUserId());
		assertTrue(login.isFinishing());
		find.finish(); // its resend countdown ends with it
	}

	@Test
	public void resetRefusesAShortOrUnmatchedPassword() {
		ResetPasswordActivity reset = AppTestSupport.launch(ResetPasswordActivity.class);
		// Five characters is below the 6–20 range named in the toast. The second call uses two
		// nine-character entries that differ only in the last digit, so only the match check can
		// refuse it.
		reset(reset, "12345", "12345");
		assertEquals("密码长度为6—20个字符", ShadowToast.getTextOfLatestToast());
		reset(reset, "123456789", "123456780");
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		// After both refusals the stored password is still 123456.
		assertEquals("123456", StandInServer.state().userByPhone(PHONE).userPassword);
	}
}
