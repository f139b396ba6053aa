/*
 * Checks the about screen against the StandInServer state, starting each test from
 * AppTestSupport.freshProcess. With the default state, the update check toasts that the version is
 * already current and shows no UpdateDialog, and the feedback row starts FeedbackActivity. With
 * the state set to version "1.1" and isForce "true", the same check shows an UpdateDialog with the
 * release notes, and its second button finishes the about screen.
 */
package com.cyvalia.qh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;
import com.cyvalia.qh.custom.dialog.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
	}

	@Test
	public void showsTheVersionSaysItIsCurrentAndOpensFeedback() {
		AboutActivity about = AppTestSupport.launch(AboutActivity.class);
		// Only the presence of "V 1.0" among the decor view's visible texts is checked, not where
		// on the screen it appears.
		assertTrue(AppTestSupport.visibleTexts(about.getWindow().getDecorView()).contains("V 1.0"));
		about.findViewById(R.id.check_update_layout).performClick();
		AppTestSupport.awaitRequests();
		assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());
		// The latest dialog may be null or any other kind, so the assertion only rules out an
		// UpdateDialog.
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof UpdateDialog));

		about.findViewById(R.id.feed_back_layout).performClick();
		assertEquals(FeedbackActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aNewerForcedVersionIsOfferedAndLaterClosesTheApp() {
		// Both fields are set before the activity launches, so the first update check already sees
		// the newer forced version.
		server.StandInServer.state().version = "1.1";
		server.StandInServer.state().isForce = "true";
		AboutActivity about = AppTestSupport.launch(AboutActivity.class);
		about.findViewById(R.id.check_update_layout).performClick();
		AppTestSupport.awaitRequests();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof UpdateDialog && dialog.isShowing());
		assertEquals("检测到新版本，是否升级？\n1. 修复已知问题 2. 优化充电流程", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
		dialog.findViewById(R.id.btn2).performClick();
		assertTrue(about.isFinishing());
	}
}
