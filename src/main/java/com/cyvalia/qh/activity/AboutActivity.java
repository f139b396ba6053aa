/*
 * Shows the installed app version and lets the user check for an update or open the feedback
 * screen. onCreate binds the annotated views, then init reads the installed version code and
 * displays it. Tapping the update row passes the version and this activity to NetUtils. The reply
 * arrives in onRequestSuccess, which parses it only while the request ID is "10100". A server
 * version equal to the local one gives a toast, and any other version opens UpdateDialog.
 */
package com.cyvalia.qh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyvalia.qh.R;
import com.cyvalia.qh.custom.dialog.UpdateDialog;
import com.cyvalia.qh.utils.NetUtils;
import com.cyvalia.qh.utils.PhoneSystemTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 关于页面
 * 
 */
public class AboutActivity extends BaseActivity {
	private Intent mIntent;
	/**检查本地版本*/
	private String m_versionCode;
	/**检查服务器返回结果*/
	private String m_version;
	private String m_isForce;
	private String m_des;
	private String m_downloadUrl;

	// 检查更新
	@ViewInject(R.id.check_update_layout)
	private View m_checkUpdateLayout = null;
	// 意见反馈
	@ViewInject(R.id.feed_back_layout)
	private View m_feedbackLayout = null;
	/* 版本号 */
	@ViewInject(R.id.version_tv)
	private TextView m_versionTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Injection has to follow setContentView so the annotated fields find their views;
		// m_versionTV is read in init right after.
		ViewUtils.inject(this);
		init();
	}

	public void init() {
		setTopView("关于", R.drawable.arrow_left_icon, null);
		// Kept as a string because doCheckUpdateResponse compares it with the server's "version"
		// string; version code 12 becomes "12".
		m_versionCode = String.valueOf(PhoneSystemTool.getAppVersion(m_context));
		m_versionTV.setText("V "+m_versionCode);
	}

	/**
	 * 返回键
	 * 
	 * @param v
	 */
	@OnClick(R.id.top_left_btn)
	public void leftBtnClick(View v) {
		onBackPressed();

	}

	/**
	 * 检查更新
	 * 
	 * @param v
	 */
	@OnClick(R.id.check_update_layout)
	public void checkUpdateClick(View v) {
		NetUtils.doVersionUpdate(m_versionCode, "N0", this);
	}
	
	/**
	 * 意见反馈
	 * @param v
	 */
	@OnClick(R.id.feed_back_layout)
	public void feedbackClick(View v) {
		mIntent = new Intent(getApplicationContext(), FeedbackActivity.class);
		startActivity(mIntent);
	}

	@Override
	public void onRequestFailure(HttpException httpException, String exceptionMsg) {
		super.onRequestFailure(httpException, exceptionMsg);
	}

	@Override
	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
		super.onRequestSuccess(responseInfo);
		// Only a reply for request ID "10100" is treated as an update check; any other reply is
		// just logged by the base class.
		if ("10100".equals(getmRequestID())) {
			doCheckUpdateResponse(responseInfo.result);
		}
	}
	
	/**
	 * An empty reply does nothing. A missing key throws inside the try, so no toast or dialog
	 * appears.
	 */
	public void doCheckUpdateResponse(String json) {
		if (!TextUtils.isEmpty(json)) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(json);
				String rescode = jsonObj.getString("rescode");
				if ("0".equals(rescode)) {
					m_version = jsonObj.getString("version");
					m_isForce = jsonObj.getString("isForce");
					m_des = jsonObj.getString("des");
					m_downloadUrl = jsonObj.getString("downloadUrl");
					// This is text equality, not numeric order: a local "12" against a server "11"
					// still opens the update dialog.
					if (m_version.equals(m_versionCode)) {
						Toast.makeText(this, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
					} else {
						//非最新版本
						Map<String, Object>data=new HashMap<String, Object>();
						// UpdateDialog reads these three entries; isForce is passed exactly as the
						// server sent it.
						data.put("isForce", m_isForce);
						data.put("downloadUrl", m_downloadUrl);
						data.put("des", m_des);
						UpdateDialog updateDialog = new UpdateDialog(this, data);
						updateDialog.show();
					}
				} else {
					// Any rescode other than "0", for example "1", is reported as a failed check.
					Toast.makeText(getApplicationContext(), "检查更新失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

}
