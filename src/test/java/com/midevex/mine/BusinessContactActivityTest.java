/*
 * Exercises the two contact forms through one pair of helpers. COOP and FREE list each screen's
 * view ids in the same order (spinner, name, phone, address, intention, submit), so submit can
 * fill the leading fields by position and tap the button at index 5. Sent forms are read back from
 * the server state in the order they arrived, and the empty-field cases must send nothing. The
 * last test follows the customer service dialog through the runtime permission request to the call
 * intent.
 */
package com.midevex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The two forms of 10510: cooperation (BusinessContactActivity, type "1") and free install (FreeInstallActivity, type "0"). */
@RunWith(RobolectricTestRunner.class)
public class BusinessContactActivityTest {
	/**
	 * Index 0 is the spinner, which submit never types into; indexes 1 to 4 are the text fields
	 * and 5 is the submit button.
	 */
	private static final int[] COOP = { R.id.coop_drop_down_list_sp, R.id.coop_name_et, R.id.coop_phone_number_et, R.id.coop_address_et,
			R.id.coop_intention_et, R.id.coop_submit_bt };
	private static final int[] FREE = { R.id.free_drop_down_list_sp, R.id.free_name_et, R.id.free_phone_number_et, R.id.free_address_et,
			R.id.free_intention_et, R.id.free_submit_bt };

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
		UserConstants.setUserId("10001");
	}

	/** Types the values into the fields (name, phone, address, intention) in order, then submits. */
	private static void submit(Activity activity, int[] ids, String... values) {
		// values[i] goes to ids[i + 1], skipping the spinner; with no values the button is tapped
		// on the form as it stands, and a fifth value would reach the button's id and fail the
		// EditText cast.
		for (int i = 0; i < values.length; i++) {
			((EditText) activity.findViewById(ids[i + 1])).setText(values[i]);
		}
		activity.findViewById(ids[5]).performClick();
		AppTestSupport.awaitRequests();
	}

	@Test
	public void aFullFormIsSentForEachScreen() {
		BusinessContactActivity coop = AppTestSupport.launch(BusinessContactActivity.class);
		submit(coop, COOP, "张三", "13900000000", "上海市黄浦区", "投放广告");
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(coop.isFinishing());

		FreeInstallActivity free = AppTestSupport.launch(FreeInstallActivity.class);
		((Spinner) free.findViewById(R.id.free_drop_down_list_sp)).setSelection(2);
		// Spinner position 2 must arrive as applyType 2 in the second form.
		submit(free, FREE, "李四", "13900000001", "上海市静安区", "");
		assertTrue(free.isFinishing());

		// forms keeps submissions in arrival order, so index 0 is the cooperation form and 1 the
		// free install form.
		Map<String, String> sent = StandInServer.state().forms.get(0);
		// Joining the fields with slashes compares the whole form in one assertion; with the
		// spinner untouched the first form sends applyType 0.
		assertEquals("10510/1/10001/0/张三/13900000000/上海市黄浦区/投放广告", sent.get("TXNCODE") + "/" + sent.get("type") + "/"
				+ sent.get("userId") + "/" + sent.get("applyType") + "/" + sent.get("name") + "/" + sent.get("userPhone") + "/"
				+ sent.get("address") + "/" + sent.get("bz"));
		sent = StandInServer.state().forms.get(1);
		assertEquals("0/2/李四", sent.get("type") + "/" + sent.get("applyType") + "/" + sent.get("name"));
	}

	@Test
	public void eachEmptyFieldIsRefusedWithItsMessage() {
		for (int[] ids : new int[][] { COOP, FREE }) {
			Class<? extends Activity> cls = ids == COOP ? BusinessContactActivity.class : FreeInstallActivity.class;
			Activity activity = AppTestSupport.launch(cls);
			// Each call types only the given fields, so the second call leaves the phone empty and
			// the third sends a single space as address, which must also be refused as empty.
			submit(activity, ids);
			assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
			submit(activity, ids, "张三");
			assertEquals("请输入电话", ShadowToast.getTextOfLatestToast());
			submit(activity, ids, "张三", "13900000000", " ");
			assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
		}
		// No refusal on either screen sent a form.
		assertTrue(StandInServer.state().forms.isEmpty());
	}

	@Test
	public void theCustomerServiceDialogDialsOnceThePhonePermissionIsGranted() {
		for (Class<? extends Activity> cls : java.util.Arrays.asList(BusinessContactActivity.class, FreeInstallActivity.class)) {
			Activity activity = AppTestSupport.launch(cls);
			activity.findViewById(R.id.top_right_tv).performClick();
			// Runs queued main-looper work so the dialog is shown before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(AppTestSupport.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("4000000000"));
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_reminder_sure_bt).performClick();
			// Before any grant, confirming starts the system's permission request activity rather
			// than a call.
			ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
			// the system's permission dialog comes first, no call yet
			assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

			shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
			// The grant is set on the application and in the first result, with the other two
			// results denied, and the call intent must still follow.
			activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
					new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
			Intent call = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:4000000000", call.getDataString());
			// Denied again so the next screen in the loop starts without the permission and asks
			// for it again.
			shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
		}
	}
}
