/*
 * Lets the user edit their nickname. The field is filled in from UserConstants, and confirm sends
 * the trimmed text to the server through NetUtils.doPerfectPersonalInfo, with this activity
 * receiving the callbacks. On a success response for request id "10504" whose JSON rescode is "0",
 * the sent name is stored locally and PersonalInfoActivity is brought forward with
 * FLAG_ACTIVITY_CLEAR_TOP. m_sentName carries the value from the click to the later response.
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
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.utils.NetUtils;

import org.json.JSONObject;

/**
 * 修改昵称
 */
public class ModifynickNameActivity extends BaseActivity {
	private Intent mIntent;
	@ViewInject(R.id.confirm_bt)
	private Button m_confirmBtn;
	@ViewInject(R.id.nickname_et)
	private EditText m_nickNameET;
	/* the name sent with the pending request */
	private String m_sentName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_nickname);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 初始化UI
	 */
	public void init() {
		setTopView("修改昵称", R.drawable.arrow_left_icon, null);
		m_nickNameET.setText(UserConstants.getUserName());
		// Puts the cursor after the filled-in name; a five-character name puts it at index 5.
		m_nickNameET.setSelection(UserConstants.getUserName().length());
	}

	@OnClick(R.id.activity_title_left_btn)
	public void leftBtnClick(View v) {
		onBackPressed();
	}

	@OnClick(R.id.confirm_bt)
	public void modifyNicknameClick(View v) {
		String userId = UserConstants.getUserId();
		String userName = m_nickNameET.getText().toString().trim();
		// Each click overwrites this value, so if two requests are in flight the name from the
		// later click is the one stored.
		m_sentName = userName;
		// Only the nickname argument is set; the other profile fields go as null. An empty trimmed
		// string is sent as it is.
		NetUtils.doPerfectPersonalInfo(userId, userName, null, null, null, null, null, null, null, this);
	}

	@Override
	public void onRequestFailure(HttpException error, String msg) {
		super.onRequestFailure(error, msg);
	}

	@Override
	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
		super.onRequestSuccess(responseInfo);
		// Responses are matched on the base class's current request id; any other id gets only the
		// base handling.
		if ("10504".equals(getmRequestID())) {
			showByResult(responseInfo.result);
		}
	}

	/**
	 * 根据返回结果展示数据
	 * 
	 * @param result
	 */
	private void showByResult(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject mjResponse = new JSONObject(result);
				// getString throws when rescode is absent, and the catch below swallows it, so
				// nothing is shown or saved.
				String rescode = mjResponse.getString("rescode");

				// Any rescode other than "0" leaves local state unchanged and shows no message.
				if ("0".equals(rescode)) {
					Toast.makeText(this, "昵称修改成功", Toast.LENGTH_SHORT).show();
					// Stores the name that was sent, not an edit made while the request was pending.
					UserConstants.setUserName(m_sentName);
					mIntent = new Intent(getApplicationContext(), PersonalInfoActivity.class);
					// With CLEAR_TOP, an existing PersonalInfoActivity in the task is brought
					// forward and the activities above it, this one included, are finished.
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
