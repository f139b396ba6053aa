/*
 * Opens WebViewActivity both directly with a CODE extra and through the agreement link on the
 * registration screen. Each time it checks the page title and that the web view's last loaded URL
 * is the qh.server system property followed by the page's path.
 */
package com.cyvalia.qh.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
	}

	@Test
	public void helpAndTheServiceAgreementLoadTheirPagesFromTheServer() {
		// help, as the user centre's and the pile-number screen's rows open it
		shows(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("CODE", "2"), "使用帮助", "/qh/app/down/help.html");
		// the service agreement, from the registration screen
		RegisteredActivity register = AppTestSupport.launch(RegisteredActivity.class);
		register.findViewById(R.id.server_protocol_tv).performClick();
		shows(shadowOf(register).getNextStartedActivity(), "服务协议", "/qh/app/down/server_protocol.html");
	}

	private static void shows(Intent intent, String title, String path) {
		// setup takes the activity through create, start and resume, so the page load has been
		// asked for before its URL is read.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals(title, ((TextView) page.findViewById(R.id.top_title)).getText().toString());
		String url = shadowOf((WebView) page.findViewById(R.id.webview_wv)).getLastLoadedUrl();
		// The base is taken from the qh.server system property at run time, so the test fixes only
		// the path.
		assertEquals(System.getProperty("qh.server") + path, url);
	}
}
