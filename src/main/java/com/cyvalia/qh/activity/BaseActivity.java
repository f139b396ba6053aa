/*
 * Common base for the activities: each instance gets one request callback, a loading dialog and an
 * entry in Controller's context list during onCreate. onDestroy removes that entry again.
 * GeneralRequestCallBack shows the loading dialog when a request starts and passes failures and
 * successes to onRequestFailure and onRequestSuccess, which subclasses override. It dismisses the
 * dialog after those handlers run. mRequestID lets a subclass tell which request a reply belongs
 * to. The setTopView overloads fill in the shared title bar.
 */
package com.cyvalia.qh.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.decoding.CaptureActivityHandler;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cyvalia.qh.Controller;
import com.cyvalia.qh.MyApplication;
import com.cyvalia.qh.R;
import com.cyvalia.qh.custom.dialog.LoadingDialog;

public class BaseActivity extends Activity {
	protected ResponseInfo<String> m_responseInfo;
	protected GeneralRequestCallBack grc = null;
	protected HttpException m_httpException = null;
	protected String m_exceptionMsg = "";
	/** 请求ID，用于控制多请求 */
	protected String mRequestID = "";
	protected ImageLoader m_imageLoader = ImageLoader.getInstance();
	protected LoadingDialog m_loadingDialog = null;
	/** 是否需要显示加载动画 */
	protected boolean m_isNeedLoadingDialog = true;
	protected Context m_context = null;
	protected Controller m_controller = null;
	
	/**
	 * Round-corner options for images: in-memory caching, one placeholder for loading, empty URI
	 * and failure, and RGB_565 to use 2 bytes per pixel.
	 */
	protected DisplayImageOptions imageDownloaderOps = new DisplayImageOptions.Builder().cacheInMemory(true)
			.showImageOnLoading(R.drawable.not_login_head_portrait)
			.showImageForEmptyUri(R.drawable.not_login_head_portrait)// 不存在的URI
																		// 所要显示的图片
			.showImageOnFail(R.drawable.not_login_head_portrait).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(90)).build();

	private CaptureActivityHandler handler;

	public Handler getHandler() {
		return handler;
	}

	public GeneralRequestCallBack getGrc() {
		return grc;
	}

	public void setGrc(GeneralRequestCallBack grc) {
		this.grc = grc;
	}

	public String getmRequestID() {
		return mRequestID;
	}

	public void setmRequestID(String mRequestID) {
		this.mRequestID = mRequestID;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses call super.onCreate first, so m_context, grc and the dialog exist before
		// their own setup, such as AboutActivity.init.
		init();
		setupRequest();
	}

	private void setupRequest() {

	}

	private void init() {
		grc = new GeneralRequestCallBack();
		m_imageLoader.init(MyApplication.m_configuration);
		m_loadingDialog = new LoadingDialog(this);
		m_context = this;
		m_controller = Controller.getInstance();
		// Paired with the removal in onDestroy, so the list holds the activities that have been
		// created and not yet destroyed.
		m_controller.getCxtList().add(m_context);
		m_controller.setCurrentActivity(m_context);
	}

	/**
	 * 加载失败 根据错误类型优化提示 子类可以重写此方法
	 */
	public void onRequestFailure(HttpException httpException, String exceptionMsg) {
		Log.e("NetRequest", "exception------------------------>" + exceptionMsg.toString());
		// Code 0 is shown as a timeout, any code of 400 or more (for example 404) as a network
		// error, and codes 1 to 399 show the raw message.
		if (httpException.getExceptionCode() == 0) {
			Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
		} else if (httpException.getExceptionCode() >= 400) {
			Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), exceptionMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 成功回调，子类可以重写此方法
	 * 
	 * @param responseInfo
	 */
	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
		Log.e("NetRequest", "result------------------------>" + responseInfo.result);
		Log.e("NetRequest", "<------------------------net request success------------------------>");
	}

	/**
	 * 开始请求
	 */
	private void onRequestStart() {
		Log.e("NetRequest", "<------------------------net request start------------------------>");
	}

	/**
	 * 对httpUtils接口重写
	 * 
	 */
	public class GeneralRequestCallBack extends RequestCallBack<String> {
		@Override
		public void onStart() {
			super.onStart();
			onRequestStart();
			// The isShowing check stops a second request from showing the dialog again while it is
			// already up.
			if (m_isNeedLoadingDialog && !m_loadingDialog.isShowing()) {
				m_loadingDialog.showLoading();
			}
		}

		@Override
		public void onFailure(HttpException httpException, String exceptionMsg) {
			// The subclass handler runs before the dialog is dismissed, so the dialog stays
			// visible while the reply is handled.
			onRequestFailure(httpException, exceptionMsg);
			if (m_loadingDialog.isShowing()) {
				m_loadingDialog.dismiss();
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			onRequestSuccess(responseInfo);
			if (m_loadingDialog.isShowing()) {
				m_loadingDialog.dismiss();
			}
		}
	}

	/**
	 * 设置顶部按钮标题
	 * 
	 * @param titleName
	 *            标题名
	 * @param leftDrawableID
	 *            leftBtnID不为0 设置为可见，并且更改左侧按钮为给出的ID
	 * @param rightName
	 *            rightName不为空 设置为可见，并且更改右侧文字为给出的内容
	 */
	protected void setTopView(String titleName, int leftDrawableID, String rightName) {
		// With 0 the left button keeps its visibility from the layout.
		if (leftDrawableID != 0) {
			findViewById(R.id.top_left_btn).setVisibility(View.VISIBLE);
			((ImageButton) findViewById(R.id.top_left_btn)).setImageResource(R.drawable.arrow_left_icon);
		}
		// A null or empty rightName leaves top_right_tv untouched.
		if (rightName != null && !"".equals(rightName)) {
			findViewById(R.id.top_right_tv).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.top_right_tv)).setText(rightName);
		}
		((TextView) findViewById(R.id.top_title)).setText(titleName);
	}

	/**
	 * 设置顶部按钮标题
	 * 
	 * @param titleName
	 *            标题名
	 * @param leftDrawableID
	 *            leftBtnID不为0 设置为可见，并且更改左侧按钮为给出的ID
	 * @param rightDrawableID
	 *            rightDrawableID不为0 设置为可见，并且更改右侧按钮为给出的ID
	 */
	protected void setTopView(String titleName, int leftDrawableID, int rightDrawableID) {
		if (leftDrawableID != 0) {
			findViewById(R.id.top_left_btn).setVisibility(View.VISIBLE);
			((ImageButton) findViewById(R.id.top_left_btn)).setImageResource(R.drawable.arrow_left_icon);
		}
		// With 0 the right image button keeps its visibility from the layout.
		if (rightDrawableID != 0) {
			findViewById(R.id.top_right_btn).setVisibility(View.VISIBLE);
			((ImageButton) findViewById(R.id.top_right_btn)).setImageResource(rightDrawableID);
		}
		((TextView) findViewById(R.id.top_title)).setText(titleName);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry added in init, keeping Controller's list limited to live activities.
		m_controller.getCxtList().remove(m_context);
	}
	
	/**
	 * Turns null into "" and returns any other string unchanged.
	 */
	protected String checkString(String str) {
		if (str == null) {
			return "";
		}
		return str;
	}

}
