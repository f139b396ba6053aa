/*
 * Lets the signed-in user change the password. On submit, checkNewPassword trims all three fields
 * and accepts only a new password of 6 to 20 characters that matches its repeat. Only then does
 * NetUtils.doChangePassword send the user ID and the three strings. showByResult reads the reply:
 * rescode "0" shows a success toast and leaves the screen, and any other code shows the server's
 * "resdes" text. The old password is never checked locally.
 */
package com.cyvalia.qh.activity;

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
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码页面
 * 
 */
public class ChangePasswordActivity extends BaseActivity {
	@ViewInject(R.id.old_password_et)
	private EditText m_oldPasswordET;
	@ViewInject(R.id.new_password_et)
	private EditText m_newPasswordET;
	@ViewInject(R.id.re_new_password_et)
	private EditText m_reNewPasswordET;
	@ViewInject(R.id.ensure_bt)
	private Button m_determineBtn;
	
	private String m_oldPasswordStr = "";
	private String m_newPasswordStr = "";
	private String m_reNewPasswordStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitvity_change_password);
		ViewUtils.inject(this);
		setTopView("修改密码", R.drawable.arrow_left_icon, null);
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
	 * Fills the three string fields that doDetermineClick sends. For example, "  abc123 " is
	 * trimmed to "abc123" (6 characters), which passes.
	 */
	private boolean checkNewPassword() {
		boolean isValid = false;
		m_oldPasswordStr = m_oldPasswordET.getText().toString().trim();
		m_newPasswordStr = m_newPasswordET.getText().toString().trim();
		m_reNewPasswordStr = m_reNewPasswordET.getText().toString().trim();
		// Only the new password's length is checked: 5 or 21 characters are refused.
		if (m_newPasswordStr.length() < 6 || m_newPasswordStr.length() > 20) {
			Toast.makeText(this, "密码长度为6——20个字符", Toast.LENGTH_SHORT).show();
		} else {
			if (m_newPasswordStr.equals(m_reNewPasswordStr)) {
				isValid = true;
			} else {
				Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
				// After a mismatch both new-password fields are cleared and the old password is
				// kept.
				m_reNewPasswordET.setText("");
				m_newPasswordET.setText("");
			}
		}
		return isValid;
		
	}
	
	/**
	 * 提交
	 * @param v
	 */
	@OnClick(R.id.ensure_bt)
	public void doDetermineClick(View v) {
		if (checkNewPassword()) {
			// Uses the trimmed values stored by checkNewPassword, so validation has to run before
			// this call.
			NetUtils.doChangePassword(UserConstants.getUserId(), m_oldPasswordStr, m_newPasswordStr, m_reNewPasswordStr, this);
		}
	}
	
	@Override
	public void onRequestFailure(HttpException httpException, String exceptionMsg) {
		super.onRequestFailure(httpException, exceptionMsg);
	}

	@Override
	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
		super.onRequestSuccess(responseInfo);
		// The screen closes after a successful change; a refusal keeps it open with the input.
		showByResult(responseInfo.result);
	}
	
	/**
	 * An empty reply is ignored. A JSONException, such as a missing "resdes", is only printed.
	 */
	public void showByResult(String json) {
		if (!TextUtils.isEmpty(json)) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(json);
				String rescode = jsonObj.getString("rescode");
				if ("0".equals(rescode)) {
					Toast.makeText(this, "密码修改成功", Toast.LENGTH_SHORT).show();
					onBackPressed();
				} else {
					Toast.makeText(this, jsonObj.getString("resdes"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
