/*
 * Shows one of two web pages in a WebView: the service agreement when the intent's CODE is "1",
 * and the help page otherwise.
 */
package com.cyvalia.qh.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyvalia.qh.R;
import com.cyvalia.qh.utils.CommonData;

/**
 * 网页页面：CODE "1" 服务协议，"2" 使用帮助
 */
public class WebViewActivity extends BaseActivity {
	@ViewInject(R.id.webview_wv)
	private WebView m_webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		ViewUtils.inject(this);
		// A missing CODE extra reads as null and falls to the help page.
		boolean isProtocol = "1".equals(getIntent().getStringExtra("CODE"));
		setTopView(isProtocol ? "服务协议" : "使用帮助", R.drawable.arrow_left_icon, null);
		// A plain WebViewClient keeps followed links inside this WebView instead of passing them
		// to a browser.
		m_webView.setWebViewClient(new WebViewClient());
		m_webView.loadUrl(isProtocol ? CommonData.URL_Server_Protocol : CommonData.URL_Help);
	}

	@OnClick(R.id.top_left_btn)
	public void leftBtnClick(View v) {
		onBackPressed();
	}
}
