/*
 * Checks the feedback form's sent fields and its refusal, then the about screen: its version
 * label, its update check against the version in the server state, and its link to feedback. send
 * fills both fields, taps submit and waits for the answer.
 */
package com.midevex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.custom.dialog.UpdateDialog;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Feedback (10511) and the about screen that opens it and checks for updates (10100). */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		UserConstants.setUserId("10001");
	}

	private static FeedBackActivity send(String opinion, String contact) {
		FeedBackActivity activity = AppTestSupport.launch(FeedBackActivity.class);
		((EditText) activity.findViewById(R.id.feed_opinion_et)).setText(opinion);
		((EditText) activity.findViewById(R.id.feed_contact_method_et)).setText(contact);
		activity.findViewById(R.id.feed_submit_bt).performClick();
		AppTestSupport.awaitRequests();
		return activity;
	}

	@Test
	public void feedbackIsSent() {
		FeedBackActivity activity = send("充电桩太少", "13900000000");

		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		Map<String, String> sent = StandInServer.state().forms.get(0);
		// Fields are joined with slashes to compare the whole form in one assertion.
		assertEquals("10511/10001/充电桩太少/13900000000",
				sent.get("TXNCODE") + "/" + sent.get("userId") + "/" + sent.get("feedback") + "/" + sent.get("contact"));
	}

	@Test
	public void aRefusedFeedbackKeepsTheScreen() {
		// An empty opinion is refused and the screen stays open for another try.
		FeedBackActivity activity = send("", "13900000000");

		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionChecksForANewerOneAndOpensFeedback() {
		AboutActivity activity = AppTestSupport.launch(AboutActivity.class);

		assertEquals("V1.0", ((TextView) activity.findViewById(R.id.version_tv)).getText().toString());
		activity.findViewById(R.id.check_update_layout).performClick();
		AppTestSupport.awaitRequests();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		// No update dialog appears while the server's version matches the app's.
		assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);

		// Raising the server's version to 1.1, above the V1.0 shown, makes the next check open the
		// update dialog.
		StandInServer.state().version = "1.1";
		activity.findViewById(R.id.check_update_layout).performClick();
		AppTestSupport.awaitRequests();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof UpdateDialog && dialog.isShowing());
		// The dialog text is the prompt, a line break, then the release notes.
		assertEquals("检测到新版本，是否升级？\n1. 修复已知问题 2. 优化充电流程", ((TextView) dialog.findViewById(R.id.content)).getText().toString());

		activity.findViewById(R.id.feed_back_layout).performClick();
		assertEquals(FeedBackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
