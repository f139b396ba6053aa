package com.cyvalia.qh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.MyApplication;
import com.cyvalia.qh.OtherConstants;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.fragment.MapFragment;
import com.cyvalia.qh.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
	}

	@Test
	public void launcherStartsThroughMyApplicationAndShowsItsMapTab() {
		// a user who logged in before: the launcher logs in again from the stored id (10506)
		SharedPreferencesUtil.write(RuntimeEnvironment.getApplication(), "userId", "10001");
		MainActivity main = AppTestSupport.launch(MainActivity.class);

		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertEquals(0, main.m_currentIndex);
		Fragment shown = null;
		for (Fragment f : main.getFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				assertEquals(null, shown);
				shown = f;
			}
		}
		assertTrue(shown instanceof MapFragment);
		assertTrue(AppTestSupport.visibleTexts(main.getWindow().getDecorView()).contains("充电站"));
		// the start-up requests were answered: version check (10100) and auto-login (10506)
		assertEquals(server.StandInServer.state().tel, OtherConstants.customServicePhone);
		assertEquals("10001", UserConstants.getUserId());
		assertEquals("小明", UserConstants.getUserName());
	}
}
