package com.midevex.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
	}

	/**
	 * Casts without a check, so an id whose view is not a TextView throws ClassCastException.
	 */
	private static String text(OrderDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Gives the resource id the shown drawable was made from, read through its Robolectric shadow,
	 * or 0 when the icon is INVISIBLE or GONE, so a hidden icon matches neither mipmap.
	 */
	private static int statusIcon(OrderDetailActivity activity) {
		ImageView status = (ImageView) activity.findViewById(R.id.mImvStatus);
		return status.getVisibility() == View.VISIBLE ? shadowOf(status.getDrawable()).getCreatedFromResId() : 0;
	}

	@Test
	public void anUnpaidOrderIsPaidFromTheBalance() {
		// 小丽 (10004) charged 10.50 kWh at 1.60 on 南京东路 pile 8100202 and has not paid
		UserConstants.setUserId("10004");
		State.User user = StandInServer.state().users.get("10004");
		// Set so the payment below can come from the balance: 20.00 − 16.80 leaves the 3.20
		// checked at the end.
		user.balance = new BigDecimal("20.00");
		State.Order order = StandInServer.state().unpaid("10004");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", order.orderId);
		OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		// The assertions below need what the activity fetched, so its requests must finish first.
		AppTestSupport.awaitRequests();

		// 10.50 kWh × 1.60 yuan per kWh = 16.80, shown with two decimals.
		assertEquals("16.80元", text(activity, R.id.mTvMoney));
		assertEquals(order.orderId, text(activity, R.id.mTvOrderNum));
		assertEquals("1.60元/千瓦时", text(activity, R.id.mTvPrice));
		assertEquals("10.50度", text(activity, R.id.mTvEle));
		assertEquals("南京东路充电站", text(activity, R.id.station_name_tv));
		assertEquals("8100202", text(activity, R.id.pile_no_tv));
		assertEquals("交流7kW", text(activity, R.id.spec_tv));
		// The view with id status_tv is expected to hold the station address.
		assertEquals("上海市黄浦区南京东路300号", text(activity, R.id.status_tv));
		// This must match the activity's pattern and the JVM default time zone, or the times
		// differ.
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		assertEquals(time.format(new Date(order.start)), text(activity, R.id.mTvStartTime));
		assertEquals(time.format(new Date(order.end)), text(activity, R.id.mTvEndTime));
		assertEquals(R.mipmap.icon_un_pay, statusIcon(activity));

		activity.findViewById(R.id.mBtnPay).performClick();
		AppTestSupport.awaitRequests();

		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.mipmap.icon_already_pay, statusIcon(activity));
		assertEquals(View.GONE, activity.findViewById(R.id.mBtnPay).getVisibility());
		// "2" is also the status the Alipay PayTask stub sets when it marks an order paid.
		assertEquals("2", order.status);
		assertEquals("3.20", user.balance.toPlainString());
	}
}
