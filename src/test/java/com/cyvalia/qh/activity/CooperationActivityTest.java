/*
 * Fills the CooperationActivity and FreeInstallActivity forms, which share four inputs and are
 * recorded by the StandInServer state under transaction code 10510, with type "1" for cooperation
 * and "0" for free install. submit types INPUT into the fields, picks a spinner position and
 * presses the submit button. sent builds the map the server must have recorded, with the spinner
 * position as applyType. setUp fixes user 10001 and the service phone number, which both forms'
 * dial buttons must use.
 */
package com.cyvalia.qh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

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

/** Cooperation and free install: the same form (10510), type "1" and "0". */
@RunWith(RobolectricTestRunner.class)
public class CooperationActivityTest {
	/**
	 * COOP, FREE and INPUT are matched by index: field i always receives INPUT[i].
	 */
	private static final int[] COOP = { R.id.coop_name_et, R.id.coop_phone_number_et, R.id.coop_address_et, R.id.coop_intention_et };
	private static final int[] FREE = { R.id.free_name_et, R.id.free_phone_number_et, R.id.free_address_et, R.id.free_intention_et };
	private static final String[] INPUT = { "张三", "13900000000", "上海市徐汇区漕溪北路1号", "停车场建两个快充桩" };

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		UserConstants.setUserId("10001");
		OtherConstants.customServicePhone = "021-55550000";
	}

	/** Types the input into the form's fields but the one at index `skip`, picks an applicant type and submits. */
	private static void submit(Activity form, int[] fields, int skip, int spinner, int applicant, int button) {
		// A skip of -1 matches no index, so every field is filled; 0 empties only the name.
		for (int i = 0; i < fields.length; i++)
			((EditText) form.findViewById(fields[i])).setText(i == skip ? "" : INPUT[i]);
		((Spinner) form.findViewById(spinner)).setSelection(applicant);
		form.findViewById(button).performClick();
		AppTestSupport.awaitRequests();
	}

	/**
	 * The keys are those the server records; "bz" holds the intention text from INPUT[3].
	 */
	private static Map<String, String> sent(String type, String applyType) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("TXNCODE", "10510");
		form.put("type", type);
		form.put("applyType", applyType);
		form.put("userId", "10001");
		form.put("name", INPUT[0]);
		form.put("userPhone", INPUT[1]);
		form.put("address", INPUT[2]);
		form.put("bz", INPUT[3]);
		return form;
	}

	@Test
	public void fullFormsAreSentWithTheirApplicantTypeAndThanked() {
		CooperationActivity coop = AppTestSupport.launch(CooperationActivity.class);
		submit(coop, COOP, -1, R.id.coop_drop_down_list_sp, 2, R.id.coop_submit);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(coop.isFinishing());

		FreeInstallActivity free = AppTestSupport.launch(FreeInstallActivity.class);
		submit(free, FREE, -1, R.id.free_drop_down_list_sp, 0, R.id.free_bt);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(free.isFinishing());

		// forms keeps submissions in arrival order, so index 0 is the cooperation form and index 1
		// the free install form.
		assertEquals(sent("1", "2"), server.StandInServer.state().forms.get(0));
		assertEquals(sent("0", "0"), server.StandInServer.state().forms.get(1));
	}

	@Test
	public void aFormTheServerRefusesStaysOpen() {
		// the form has no check of its own: an empty name is refused by the server
		CooperationActivity coop = AppTestSupport.launch(CooperationActivity.class);
		// Only the name is left empty; position 3 is still selected, yet the whole form is
		// refused.
		submit(coop, COOP, 0, R.id.coop_drop_down_list_sp, 3, R.id.coop_submit);
		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
		assertFalse(coop.isFinishing());
		// A refused form is not recorded at all.
		assertTrue(server.StandInServer.state().forms.isEmpty());
	}

	@Test
	public void theServiceButtonsDialTheServiceNumber() {
		Activity coop = AppTestSupport.launch(CooperationActivity.class);
		Activity free = AppTestSupport.launch(FreeInstallActivity.class);
		for (Activity form : new Activity[] { coop, free }) {
			// The two forms use different ids for their dial button, so the id is chosen by which
			// activity is in hand.
			form.findViewById(form == coop ? R.id.coop_tel_bt : R.id.free_dial_phone_bt).performClick();
			Intent dial = shadowOf(form).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			// The number is the one set in OtherConstants.customServicePhone in setUp, prefixed
			// with tel:.
			assertEquals("tel:021-55550000", dial.getDataString());
		}
	}
}
