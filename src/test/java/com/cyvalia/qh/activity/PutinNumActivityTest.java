/*
 * Tests entering a pile number for user 10001, logged in through the launcher. A free pile is
 * locked for the user, and the charging tab switches to its waiting view. An empty number and
 * piles held by other users are refused. A camera that fails to open still lets the number be
 * typed. StandInServer looks piles up without the leading 8, as 8100301 is read back as
 * pile("100301").
 */
package com.cyvalia.qh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;
import com.cyvalia.qh.fragment.NoChargingFragment;
import com.cyvalia.qh.fragment.WaitChargeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PutinNumActivityTest {
	/**
	 * Kept so the first test can pause and resume MainActivity to refresh the charging tab.
	 */
	private ActivityController<MainActivity> m_main;

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		m_main = AppTestSupport.launchMain("10001");
	}

	@Test
	public void freePileIsLockedAndTheWaitTabOpens() {
		// from the charging tab, which shows no charge yet
		m_main.get().findViewById(R.id.charging_layout).performClick();
		AppTestSupport.awaitRequests();
		assertTrue(AppTestSupport.shownFragment(m_main.get()) instanceof NoChargingFragment);

		PutinNumActivity put = AppTestSupport.enterPile("8100301");
		assertEquals("10001", StandInServer.state().pile("100301").order.userId);
		assertTrue(ShadowToast.showedToast("锁定成功"));
		assertTrue(put.isFinishing());
		// The shown fragment is read only after the resume and AppTestSupport.pass, once the
		// refresh has had time to run.
		m_main.pause().resume();
		AppTestSupport.pass(100);
		assertTrue(AppTestSupport.shownFragment(m_main.get()) instanceof WaitChargeFragment);
		assertTrue(AppTestSupport.visibleTexts(m_main.get().getWindow().getDecorView()).contains("8100301"));
	}

	@Test
	public void emptyNumberIsRefused() {
		// An empty number shows 充电桩不存在, creates no active order for 10001 and leaves the screen
		// open.
		PutinNumActivity put = AppTestSupport.enterPile("");
		assertEquals("充电桩不存在", ShadowToast.getTextOfLatestToast());
		assertNull(StandInServer.state().active("10001"));
		assertFalse(put.isFinishing());
	}

	@Test
	public void pileInUseGivesTheStandInsAnswer() {
		// 8100201 charges for 10002, 8100302 is locked by 10003
		assertTrue(AppTestSupport.enterPile("8100201").isFinishing());
		// Each busy pile gives two toasts in turn: showedToast finds the earlier one, and the
		// latest toast is the second. The screen still finishes.
		assertTrue(ShadowToast.showedToast("该桩不空闲，请选择其他桩"));
		assertEquals("锁定失败", ShadowToast.getTextOfLatestToast());
		assertTrue(AppTestSupport.enterPile("8100302").isFinishing());
		assertTrue(ShadowToast.showedToast("您来晚了，其他人正在使用"));
		assertEquals("该桩已被占用", ShadowToast.getTextOfLatestToast());
		assertNull(StandInServer.state().active("10001"));
	}

	/** A camera another app holds: opening it fails as the system's does. */
	@Implements(Camera.class)
	public static class CameraInUse {
		/**
		 * With this shadow in place, any call to Camera.open throws, as when the camera is held
		 * elsewhere.
		 */
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = CameraInUse.class)
	public void aCameraInUseLeavesTheNumberToBeTyped() {
		PutinNumActivity put = AppTestSupport.launch(PutinNumActivity.class);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) put.findViewById(R.id.surfaceview)).getFakeSurfaceHolder();
		// Each registered callback is given surfaceCreated as the system would; typing the number
		// must still lock pile 100301 for 10001.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		((EditText) put.findViewById(R.id.putin_number_et)).setText("8100301");
		put.findViewById(R.id.ensure_bt).performClick();
		AppTestSupport.awaitRequests();
		assertEquals("10001", StandInServer.state().pile("100301").order.userId);
		assertTrue(put.isFinishing());
	}
}
