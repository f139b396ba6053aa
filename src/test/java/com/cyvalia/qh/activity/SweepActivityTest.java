/*
 * Checks scanning from the map tab. setUp logs in user 10001, opens SweepActivity from the map's
 * scan button and calls surfaceCreated on every callback of the surface holder so the camera
 * preview starts. show renders text as a QR code inside an NV21 preview frame and hands the frame
 * to the activity's camera preview callback. It then waits on the main looper until a new toast, a
 * pending request or a finishing screen shows that the frame was handled. The tests then check the
 * pile's order in the server's state and which screen comes next.
 */
package com.cyvalia.qh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;
import com.cyvalia.qh.fragment.WaitChargeFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lidroid.xutils.HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.State;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SweepActivityTest {
	private ActivityController<MainActivity> m_main;
	private SweepActivity m_sweep;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshProcess();
		// user 10001 taps the map's scan button; the camera shows its preview
		m_main = AppTestSupport.launchMain("10001");
		AppTestSupport.shownFragment(m_main.get()).getView().findViewById(R.id.top_left_btn).performClick();
		m_sweep = AppTestSupport.openNext(SweepActivity.class);
		// Robolectric does not create a surface on its own, so each registered callback is given
		// surfaceCreated by hand; the tests rely on this reaching the activity before any frame is
		// shown.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) m_sweep.findViewById(R.id.surface_view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
	}

	/** A 640x480 NV21 preview frame showing the text as a QR code. */
	private void show(String text) throws Exception {
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
		// NV21 holds a full-size luminance plane followed by a half-size interleaved chroma plane:
		// 640*480 = 307200 luma bytes plus 153600 chroma bytes, 460800 bytes in all.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		for (int i = 0; i < frame.length; i++) {
			// Places the 400x400 code with its top-left corner at (120, 40), centring it in the
			// frame: 120+400+120 = 640 across and 40+400+40 = 480 down. For example, i =
			// 640*41+125 gives x = 5 and y = 1.
			int x = i % 640 - 120, y = i / 640 - 40;
			// Chroma bytes are set to 128, which means no colour; luma bytes are 0 (black) where
			// the code has a module and 255 (white) everywhere else.
			frame[i] = (byte) (i >= 640 * 480 ? 128 : x >= 0 && x < 400 && y >= 0 && y < 400 && qr.get(x, y) ? 0 : 255);
		}
		// Counted before the frame is shown, so the wait below can tell a new toast from earlier
		// ones.
		final int toasts = ShadowToast.shownToastCount();
		Camera camera = ReflectionHelpers.getField(m_sweep, "m_camera");
		shadowOf(camera).invokePreviewCallback(frame);
		// Any one of the three outcomes ends the wait: a refusal toast, a request to lock the
		// pile, or the scan screen closing.
		AppTestSupport.awaitMain(() -> ShadowToast.shownToastCount() > toasts || HttpUtils.pendingForTests() > 0 || m_sweep.isFinishing());
	}

	@Test
	public void pileCodeLocksThePileAndOpensTheWaitTab() throws Exception {
		State.Pile pile = StandInServer.state().pile("100301");
		show(pile.qr());

		assertEquals("10001", pile.order.userId);
		assertFalse(pile.order.started);
		assertTrue(m_sweep.isFinishing());
		// Pausing and resuming the main screen is what leads to the wait tab in this test; the
		// extra 100 ms lets that tab load.
		m_main.pause().resume();
		AppTestSupport.pass(100);
		assertTrue(AppTestSupport.shownFragment(m_main.get()) instanceof WaitChargeFragment);
		assertTrue(AppTestSupport.visibleTexts(m_main.get().getWindow().getDecorView()).contains("新天地充电站"));
	}

	@Test
	public void codeOfAnotherFormIsRefusedAndScanningGoesOn() throws Exception {
		State.Pile pile = StandInServer.state().pile("100301");
		// The code is the same except for its host, so the host is the only reason the scan is
		// refused.
		show(pile.qr().replace("203.0.113.10", "example.org"));
		assertEquals("无效的二维码，请扫描充电桩上的二维码", ShadowToast.getTextOfLatestToast());
		assertEquals(null, pile.order);
		assertFalse(m_sweep.isFinishing());

		show(pile.qr());
		assertEquals("10001", pile.order.userId);
	}

	@Test
	public void manualButtonOpensPileNumberEntry() {
		m_sweep.findViewById(R.id.manual_bt).performClick();
		AppTestSupport.openNext(PutinNumActivity.class);
		assertTrue(m_sweep.isFinishing());
	}
}
