/*
 * Drives the change-password form for user 10001 and checks both the toast and the password stored
 * in the StandInServer state. The first form is reached through MainActivity's user centre. After
 * that form rejects a wrong old password, a second ChangePasswordActivity is launched directly,
 * still logged in from launchMain. A five-character password is rejected on length. Six characters
 * succeed, finish the screen and update the stored password, and the access log must never contain
 * "Password".
 */
package com.cyvalia.qh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
	}

	/**
	 * Writes the same value into both new-password fields, so a mismatch between them is never
	 * exercised here.
	 */
	private static void change(ChangePasswordActivity change, String old, String password) {
		((EditText) change.findViewById(R.id.old_password_et)).setText(old);
		((EditText) change.findViewById(R.id.new_password_et)).setText(password);
		((EditText) change.findViewById(R.id.re_new_password_et)).setText(password);
		change.findViewById(R.id.ensure_bt).performClick();
		AppTestSupport.awaitRequests();
	}

	@Test
	public void loggedInUserChangesThePasswordFromTheUserCentreAndTheOldOneIsChecked() {
		MainActivity main = AppTestSupport.launchMain("10001").get();
		main.findViewById(R.id.personal_center_layout).performClick();
		AppTestSupport.awaitRequests();
		main.findViewById(R.id.change_password_layout).performClick();
		ChangePasswordActivity change = AppTestSupport.openNext(ChangePasswordActivity.class);

		// "000000" is not the stored "123456", so the server-side password must stay unchanged
		// after this attempt.
		change(change, "000000", "abcdef");
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("123456", StandInServer.state().users.get("10001").userPassword);

		change = AppTestSupport.launch(ChangePasswordActivity.class);
		change(change, "123456", "abcde");
		assertEquals("密码长度为6——20个字符", ShadowToast.getTextOfLatestToast());
		change(change, "123456", "abcdef");
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("abcdef", StandInServer.state().users.get("10001").userPassword);
		assertTrue(change.isFinishing());
		// The whole access log is searched as one string, so any occurrence of "Password" anywhere
		// in it fails the test.
		assertFalse(StandInServer.state().accessLog.toString().contains("Password"));
	}
}
