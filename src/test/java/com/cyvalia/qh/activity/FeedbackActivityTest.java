/*
 * Drives the feedback screen for user 10001, whose id setUp sets after resetting the process. One
 * test clicks submit with the opinion empty and then filled, checking the toast, whether the
 * screen finishes and the forms StandInServer records. The other checks that the service button
 * starts a dial intent for the number held in OtherConstants.
 */
package com.cyvalia.qh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.OtherConstants;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		UserConstants.setUserId("10001");
	}

	@Test
	public void anEmptyOpinionIsRefusedAndAFilledOneSent() {
		FeedbackActivity feedback = AppTestSupport.launch(FeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.feed_contact_method_et)).setText("13800000001");
		// Only the contact field has text at this point, so this click covers the empty-opinion
		// path, and StandInServer must record no form.
		feedback.findViewById(R.id.feed_opinion_submit).performClick();
		AppTestSupport.awaitRequests();
		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		assertTrue(server.StandInServer.state().forms.isEmpty());

		((EditText) feedback.findViewById(R.id.feed_opinion_et)).setText("扫码后充电桩没有反应");
		feedback.findViewById(R.id.feed_opinion_submit).performClick();
		AppTestSupport.awaitRequests();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
		// The expected form is compared as a whole map: TXNCODE 10511, the id from setUp, the
		// opinion, and the contact typed before the first click, which is still in its field.
		Map<String, String> sent = new HashMap<String, String>();
		sent.put("TXNCODE", "10511");
		sent.put("userId", "10001");
		sent.put("feedback", "扫码后充电桩没有反应");
		sent.put("contact", "13800000001");
		assertEquals(sent, server.StandInServer.state().forms.get(0));
	}

	@Test
	public void theServiceButtonDialsTheServiceNumber() {
		// Set before the launch, so the dial data can be compared with it: tel: followed by the
		// number unchanged.
		OtherConstants.customServicePhone = "021-55550000";
		FeedbackActivity feedback = AppTestSupport.launch(FeedbackActivity.class);
		feedback.findViewById(R.id.feed_tel_bt).performClick();
		Intent dial = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-55550000", dial.getDataString());
	}
}
