/*
 * Checks the balance screen for user 10001: the amount shown, the screens its three buttons open,
 * and that an unknown user gets the server's error toast with the amount left empty. click taps a
 * view and returns the intent that tap started.
 */
package com.midevex.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BalanceActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		UserConstants.setUserId("10001");
	}

	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showsTheBalanceAndOpensItsPlaces() {
		BalanceActivity activity = AppTestSupport.launch(BalanceActivity.class);

		assertEquals("50.00元", ((TextView) activity.findViewById(R.id.mTvBalance)).getText().toString());
		assertEquals(DepositActivity.class.getName(), click(activity, R.id.mBtnBalance).getComponent().getClassName());
		assertEquals(FeedBackActivity.class.getName(), click(activity, R.id.mRefund).getComponent().getClassName());
		// the detail is the program's charge-records tab
		MainActivity main = Robolectric.buildActivity(MainActivity.class, click(activity, R.id.mTvDetail)).setup().get();
		// The detail intent is handed to a real MainActivity, whose current tab index must be 2
		// once its own requests finish.
		AppTestSupport.awaitRequests();
		assertEquals(2, main.m_currentIndex);
	}

	@Test
	public void aFailedAnswerShowsItsMessage() {
		// An id with no user in the server state, so the balance request fails.
		UserConstants.setUserId("10999");
		BalanceActivity activity = AppTestSupport.launch(BalanceActivity.class);

		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		// The amount stays empty when the answer fails.
		assertEquals("", ((TextView) activity.findViewById(R.id.mTvBalance)).getText().toString());
	}
}
