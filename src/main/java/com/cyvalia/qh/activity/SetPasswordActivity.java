/*
 * Second registration step: sets a password for the phone number from the "userPhone" extra,
 * registers, then logs in with the same credentials. A register click runs checkPassword, which
 * stores the trimmed passwords, then doRegistered; replies come back through onRequestSuccess and
 * are routed by request ID. A "10501" reply goes to showByResult, which on success starts doLogin.
 * The "10502" reply goes to doLoginResponse, which fills UserConstants, saves the user id, sets
 * the JPush alias and finishes the login and registration screens. passwordEtString must hold the
 * checked password until the login request is sent.
 */
package com.cyvalia.qh.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyvalia.qh.Controller;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.utils.NetUtils;
import com.cyvalia.qh.utils.SharedPreferencesUtil;

import java.util.Set;

import org.json.JSONObject;

/**
 * 注册设置密码
 *
 */
public class SetPasswordActivity extends BaseActivity{

	/*第一次输入的密码*/
	@ViewInject(R.id.login_password_et)
	private EditText passwordEt;
	
	/*第二次输入的密码*/
	@ViewInject(R.id.rePassword)
	private EditText rePasswordEt;
	
	/*注册按钮*/
	@ViewInject(R.id.register_btn)
	private Button registerBtn;
	
	/*上个页面传递过来的手机号码*/
	private String userPhone = "";
	
	/*两次密码输入*/
	private String passwordEtString = "";
	private String rePasswordEtString = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		ViewUtils.inject(this);
		init();
	}
	
	private void init() {
		setTopView("设置密码", R.drawable.arrow_left_icon, null);
		userPhone = getIntent().getStringExtra("userPhone");
	}
	
	@OnClick(R.id.back_btn)
	public void leftBtnClick(View v) {
		onBackPressed();
	}
	
	
	/**
	 * 校验密码
	 * @return
	 */
	private boolean checkPassword() {
		boolean result = false;
		passwordEtString = passwordEt.getText().toString().trim();
		rePasswordEtString = rePasswordEt.getText().toString().trim();
		// The limit applies to trimmed text, so leading or trailing spaces neither count nor reach
		// the server; 6 to 20 characters pass.
		if(passwordEtString.length() < 6 || passwordEtString.length() > 20) {
			Toast.makeText(this, "密码长度为6—20个字符", Toast.LENGTH_SHORT).show();
		}else {
			if(!passwordEtString.equals(rePasswordEtString)) {
				Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
			}else {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 注册点击事件
	 * @param v
	 */
	@OnClick(R.id.register_btn)
	public void doRegisterClick(View v) {
		if(checkPassword()) {
			// Only the first password is sent; checkPassword has already proved it equal to the
			// second.
			NetUtils.doRegistered(userPhone, passwordEtString,this);
		}
	}
	
	
	@Override
	public void onRequestFailure(HttpException httpException, String exceptionMsg) {
		super.onRequestFailure(httpException, exceptionMsg);
	}

	@Override
	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
		super.onRequestSuccess(responseInfo);
		// Registration and the login that follows it both answer here, so the request ID decides
		// which handler parses the body.
		if("10501".equals(getmRequestID())) {//注册响应
			showByResult(responseInfo.result);
		}else if("10502".equals(getmRequestID())) {//注册并登陆
			doLoginResponse(responseInfo.result);
		}
	}
	
	/**
	 * 注册登陆
	 */
	private void doLoginResponse(String json) {
		if(!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String rescode = jsonObj.getString("rescode");
				if("0".equals(rescode)) {
					//赋值
					UserConstants.setUserId(jsonObj.getString("userId"));
					UserConstants.setUserName(jsonObj.getString("userName"));
					UserConstants.setUserPic(jsonObj.getString("userPic"));
					UserConstants.setUserPhone(jsonObj.getString("userPhone"));
					UserConstants.setSex(jsonObj.getString("sex"));
					UserConstants.setProvince(jsonObj.getString("province"));
					UserConstants.setCity(jsonObj.getString("city"));
					UserConstants.setArea(jsonObj.getString("area"));
					UserConstants.setUserDesc(jsonObj.getString("userDesc"));

					//保存用户id在sharedpreferences中
					SharedPreferencesUtil.write(getApplicationContext(), "userId", UserConstants.getUserId());
					//JPush注册别名
					JPushInterface.setAlias(getApplicationContext(), UserConstants.getUserId(), new TagAliasCallback() {
						@Override
						public void gotResult(int flag, String alias, Set<String> tags) {
							if(flag == 0) {
								Log.i("JPush", "-------------------------------->JPush别名注册成功");
							}else{
								Log.i("JPush", "-------------------------------->JPush别名注册失败");
							}
						}
					});

					// Controller is asked to finish the login, registration and this screen once
					// the user is logged in.
					Controller.getInstance().finishActivity(LoginActivity.class);
					Controller.getInstance().finishActivity(RegisteredActivity.class);
					Controller.getInstance().finishActivity(SetPasswordActivity.class);
				}else {
					Toast.makeText(getApplicationContext(), jsonObj.getString("resdes"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 服务器返回结果处理
	 * @param json
	 */
	private void showByResult(String json) {
		if(!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String rescode = jsonObj.getString("rescode");
				if("0".equals(rescode)) {
					Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
					// Logs in with the password kept by checkPassword; the third argument is
					// passed as null.
					NetUtils.doLogin(userPhone, passwordEtString, null, this);
				}else {
					// Unlike the login reply, a failed registration shows a fixed message instead
					// of the server's resdes.
					Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
