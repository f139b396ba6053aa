/*
 * Checks that NoticeDialogActivity, started through DialogUtils.showDialog, shows its title,
 * message and two button labels, and that each button posts an EventBusNoticeBtn and finishes. The
 * test instance subscribes itself to the default EventBus and collects events in posted. It
 * unregisters in a finally block so a failing assertion leaves no subscriber behind.
 */
package com.midevex.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;
import com.midevex.entity.EventBusNoticeBtn;
import com.midevex.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogActivityTest {
	/**
	 * Events received by onNotice, in the order they were posted.
	 */
	private final List<EventBusNoticeBtn> posted = new ArrayList<EventBusNoticeBtn>();

	@Subscribe
	public void onNotice(EventBusNoticeBtn event) {
		posted.add(event);
	}

	@Test
	public void itsButtonsPostTheirEventAndClose() {
		AppTestSupport.freshProcess();
		EventBus.getDefault().register(this);
		try {
			// Runs once for the sure button and once for the cancel button, each time with a fresh
			// caller and dialog.
			for (int button : new int[] { R.id.dialog_reminder_sure_bt, R.id.dialog_reminder_cancel_bt }) {
				Activity caller = Robolectric.setupActivity(Activity.class);
				DialogUtils.INSTANCE.showDialog(caller, "提示", "您有未支付的订单", "取消", "去支付", "100");
				NoticeDialogActivity dialog = Robolectric.buildActivity(NoticeDialogActivity.class,
						shadowOf(caller).getNextStartedActivity()).setup().get();
				// Texts in view order; the last showDialog argument, 100, is not shown.
				assertEquals("[提示, 您有未支付的订单, 取消, 去支付]", AppTestSupport.visibleTexts(dialog.getWindow().getDecorView()).toString());
				dialog.findViewById(button).performClick();
				assertTrue(dialog.isFinishing());
			}
		} finally {
			EventBus.getDefault().unregister(this);
		}
		assertEquals(2, posted.size());
		// Sure posts button id 0 and cancel posts 1, both carrying the request code 100 given to
		// showDialog.
		assertEquals("0/100 1/100", posted.get(0).getBtnId() + "/" + posted.get(0).getRequestCode() + " "
				+ posted.get(1).getBtnId() + "/" + posted.get(1).getRequestCode());
	}
}
