/*
 * Displays a push message as a web page: the bean from the "messageInfo" extra supplies the URL
 * loaded into the WebView. Links followed inside the page stay in the same WebView through
 * DetailWebViewClient. A stored message with the same pk_id is marked read when the screen opens.
 * The title bar's right button deletes the stored message and closes the screen.
 */
package com.cyvalia.qh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyvalia.qh.R;
import com.cyvalia.qh.bean.PushMessageBean;
import com.cyvalia.qh.database.QHDBUtils;

/**
 * 消息详情web页面
 */
public class MessageDetailWebActivity extends BaseActivity {
	@ViewInject(R.id.message_info_webview)
	private WebView wv_messageInfoWebView;

	private PushMessageBean pmb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail_webview);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		super.setTopView("消息详情", R.drawable.arrow_left_icon, R.drawable.delete_icon);

		Intent intent = getIntent();
		pmb = (PushMessageBean) intent.getExtras().getSerializable("messageInfo");

		wv_messageInfoWebView.loadUrl(pmb.getUrl());

		// 跟webView的属性相关,如果要显示网页中的js页面这是必须设置的
		WebSettings localWebSettings = wv_messageInfoWebView.getSettings();
		localWebSettings.setJavaScriptEnabled(true);
		wv_messageInfoWebView.requestFocus();// 使界面获得响应事件(如点击屏幕时)
		wv_messageInfoWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Without a WebViewClient, a clicked link would be handed to the system to open instead of
		// loading in this view.
		wv_messageInfoWebView.setWebViewClient(new DetailWebViewClient());

		// The message is looked up by pk_id so only a stored message gets its isRead column set to
		// "yes".
		boolean isMessageExist = QHDBUtils.isMessageExist(PushMessageBean.class, pmb.getPk_id());
		// 将该消息设置为已读
		if (isMessageExist == true) {
			pmb.setIsRead("yes");
			QHDBUtils.updateMessage(pmb, "isRead");
		}
	}

	@OnClick(R.id.activity_title_left_btn)
	public void leftBtnClick(View v) {
		onBackPressed();
	}

	/**
	 * 删除消息
	 * 
	 * @param v
	 */
	@OnClick(R.id.activity_title_right_btn2)
	public void rightBtnClick(View v) {
		// Deletes by pk_id with no confirmation step, then finishes the activity whether or not a
		// stored row existed.
		QHDBUtils.deleteMessage(PushMessageBean.class, pmb.getPk_id());
		MessageDetailWebActivity.this.finish();
	}

	/**
	 * 在当前WebView中加载页面内跳转的链接
	 */
	class DetailWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView the navigation was handled, and the URL is loaded
			// in this same view.
			view.loadUrl(url);
			return true;
		}
	}
}
