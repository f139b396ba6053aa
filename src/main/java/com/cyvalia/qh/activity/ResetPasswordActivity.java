/*
 * Lets a user set a new password for the phone number passed in the "userPhone" extra, then
 * returns to the login screen. A click on the confirm button runs checkPassword, which fills the
 * two password fields that doFindBack then sends. The server reply comes back through
 * onRequestSuccess into showByResult. There rescode "0" opens LoginActivity with
 * FLAG_ACTIVITY_CLEAR_TOP, and any other code shows the server's resdes text.
 */
package com.cyvalia.qh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyvalia.qh.R;
import com.cyvalia.qh.utils.NetUtils;

import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity{

	/*第一次输入的密码*/
	@ViewInject(R.id.new_password_et)
	private EditText m_newPasswordET;
	
	/*第二次输入的密码*/
	@ViewInject(R.id.re_new_password_et)
	private EditText m_reNewPasswordET;
	
	/*确认按钮*/
	@ViewInject(R.id.ensure_bt)
	private Button m_ensureBtn;
	
	/*上个页面传递过来的手机号码*/
	private String m_userPhoneStr;
	
	/*所输入的密码*/
	private String newPasswordString = "";
	private String renewPasswordString = "";
	
	private Intent mIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		ViewUtils.inject(this);
		init();
	}
	
	public void init() {
		setTopView("重置密码", R.drawable.arrow_left_icon, null);
		mIntent = getIntent();
		m_userPhoneStr = mIntent.getStringExtra("userPhone");
	}
	
	@OnClick(R.id.back_btn)
	public void leftBtnClick(View v) {
		onBackPressed();
	}
	
	/**
	 * 校验密码
	 * 
	 * @return
	 */
	private boolean checkPassword() {
		boolean result = false;
		newPasswordString = m_newPasswordET.getText().toString().trim();
		renewPasswordString = m_reNewPasswordET.getText().toString().trim();
		// Length is measured after trim, so "  abc12  " counts as 5 characters and is rejected, as
		// is any 21-character entry; the match check runs only once the length passes.
		if (newPasswordString.length() < 6 || newPasswordString.length() > 20) {
			Toast.makeText(this, "密码长度为6—20个字符", Toast.LENGTH_SHORT).show();
		} else {
			if (!newPasswordString.equals(renewPasswordString)) {
				Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 完成按钮点击事件
	 * 
	 * @param v
	 */
	@OnClick(R.id.ensure_bt)
	public void determineBtnClick(View v) {
		if (checkPassword()) {
			// Both strings come from the checkPassword call just made, so they are already trimmed
			// and equal.
			NetUtils.doFindBack(m_userPhoneStr, newPasswordString, renewPasswordString, this);
		}
	}
	
	@Override
	public void onRequestFailure(HttpException httpException, String exceptionMsg) {
		super.onRequestFailure(httpException, exceptionMsg);
	}

	@Override
	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
		super.onRequestSuccess(responseInfo);
		// Every successful response is handled here without looking at the request ID.
		showByResult(responseInfo.result);
	}
	
	/**
	 * 服务器返回结果的处理
	 * @param json
	 */
	private void showByResult(String json) {
		// An empty body does nothing, and a body that is not JSON or lacks rescode or resdes is
		// caught and only printed, so the user sees no message.
		if(!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String rescode = jsonObj.getString("rescode");
				if("0".equals(rescode)) {
					Toast.makeText(this, "密码重置成功", Toast.LENGTH_SHORT).show();
					mIntent = new Intent(this, LoginActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //启动新的Activity后，清除中间所有的Activity
					startActivity(mIntent);
				}else {
					Toast.makeText(this, jsonObj.getString("resdes"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
