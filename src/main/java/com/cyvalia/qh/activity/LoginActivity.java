/*
 * Signs a user in with phone and password, then records the returned profile for use elsewhere.
 * The login click validates the fields through checkPhone, which fills userPhone and userPassword,
 * and sends them with NetUtils.doLogin, with this activity as the callback. On a successful reply
 * the profile goes into UserConstants, and the user ID is written to shared preferences and
 * registered as the JPush alias. Then the screen closes. The title bar's right button opens
 * registration, and a text link opens password recovery.
 */
package com.cyvalia.qh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.utils.NetUtils;
import com.cyvalia.qh.utils.SharedPreferencesUtil;

import java.util.Set;

import org.json.JSONObject;

/**
 * 登陆
 * 
 */
public class LoginActivity extends BaseActivity {
	private Intent mIntent;
	@ViewInject(R.id.user_phone_tv)
	private EditText m_phoneET;

	@ViewInject(R.id.login_password_et)
	private EditText m_passwordET;

	String userPhone = "";
	String userPassword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		setTopView("登录", R.drawable.arrow_left_icon, "注册");
	}

	@OnClick(R.id.top_left_image_iv)
	public void leftBtnClick(View v) {
		onBackPressed();
	}

	@OnClick(R.id.top_right_text_tv)
	public void rightBtnClick(View v) {
		mIntent = new Intent();
		mIntent.setClass(this, RegisteredActivity.class);
		// If a RegisteredActivity is already in the task, the activities above it are cleared
		// rather than a further copy being stacked on top.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
	}

	/**
	 * 登录
	 * 
	 * @param v
	 */
	@OnClick(R.id.login_btn)
	public void doLoginBtnClick(View v) {
		// checkPhone reads both fields, so userPassword is current by the time it is tested here.
		if (checkPhone()) {

			if (TextUtils.isEmpty(userPassword)) {
				SharedPreferencesUtil.showMsg(this, "密码不能为空");
			} else {

				NetUtils.doLogin(userPhone, userPassword, null, this);
			}
		}
	}

	/**
	 * 忘记密码
	 * 
	 * @param v
	 */
	@OnClick(R.id.done_forget_password_tv)
	public void doForgetPasswordClick(View v) {
		mIntent = new Intent();
		mIntent.setClass(this, FindBackPasswordActivity.class);
		startActivity(mIntent);
	}

	/**
	 * Any 11-character text starting with "1" passes, because the other characters are not
	 * checked; for example, "1abcdefghij" is accepted.
	 */
	private boolean checkPhone() {

		userPhone = m_phoneET.getText().toString();
		userPassword = m_passwordET.getText().toString();

		if (TextUtils.isEmpty(userPhone)) {
			SharedPreferencesUtil.showMsg(this, "手机号码不能为空！");
			return false;
		} else if (userPhone.subSequence(0, 1).equals("1") && userPhone.length() == 11) {
			return true;
		} else {
			SharedPreferencesUtil.showMsg(this, "请填写真实手机号码！");
			return false;
		}
	}

	@Override
	public void onRequestFailure(HttpException httpException, String exceptionMsg) {

		super.onRequestFailure(httpException, exceptionMsg);
	}

	@Override
	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
		super.onRequestSuccess(responseInfo);

		// Every reply is treated as a login response, with no request ID check; the login is this
		// screen's only request.
		doLoginResponse(responseInfo.result);
	}

	private void doLoginResponse(String json) {

		if (!TextUtils.isEmpty(json)) {

			try {
				JSONObject jsonObj = new JSONObject(json);

				String rescode = jsonObj.getString("rescode");
				
				// getString throws if any key is missing. In that case the fields set before it
				// stay set, the rest are skipped, and the screen does not close.
				if ("0".equals(rescode)) {

					UserConstants.setUserId(jsonObj.getString("userId"));
					UserConstants.setUserName(jsonObj.getString("userName"));
					UserConstants.setUserPic(jsonObj.getString("userPic"));
					UserConstants.setUserPhone(jsonObj.getString("userPhone"));
					UserConstants.setSex(jsonObj.getString("sex"));
					UserConstants.setProvince(jsonObj.getString("province"));
					UserConstants.setCity(jsonObj.getString("city"));
					UserConstants.setArea(jsonObj.getString("area"));
					UserConstants.setUserDesc(jsonObj.getString("userDesc"));

					// Only the user ID is written to shared preferences here.
					SharedPreferencesUtil.write(getApplicationContext(), "userId", UserConstants.getUserId());
					
					//注册别名
					JPushInterface.setAlias(getApplicationContext(), UserConstants.getUserId(), new TagAliasCallback() {
						
						// The callback can arrive after finish(), so it only logs: flag 0 on the
						// success path, any other flag on the failure path.
						@Override
						public void gotResult(int flag, String alias, Set<String> tags) {
								if (flag == 0) {
									Log.i("JPush", "-------------------------------->JPush别名注册成功");
								}else{
									Log.i("JPush", "-------------------------------->JPush别名注册失败");
								}
						}
					});

					finish();
					
				} else {
					// A non-zero rescode shows the server's resdes, while a parse error is only
					// logged.
					Toast.makeText(getApplicationContext(), jsonObj.getString("resdes"), Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
