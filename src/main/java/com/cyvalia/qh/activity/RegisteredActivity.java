package com.cyvalia.qh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyvalia.qh.R;
import com.cyvalia.qh.utils.NetUtils;
import com.cyvalia.qh.utils.SharedPreferencesUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 注册
 */
public class RegisteredActivity extends BaseActivity {

	/*手机号输入框*/
	@ViewInject(R.id.registered_phone_number_et)
	private EditText m_phoneET;
	
	/*验证码输入框*/
	@ViewInject(R.id.registered_code_et)
	private EditText m_codeET;
	
	/*重新发送验证码按钮*/
	@ViewInject(R.id.registered_send_code_bt)
	private Button m_sendCheckCodeBtn;
	
	/*同意协议CheckBox*/
	@ViewInject(R.id.agreement_cb)
	private CheckBox m_agreementCB; 
	
	/*完成提交按钮*/
	@ViewInject(R.id.registered_submit_bt)
	private Button m_submitBtn;
	
	/*服务条款查看*/
	@ViewInject(R.id.server_protocol_tv)
	private TextView m_serverProtocolTV;

	/*协议参数*/
	private String CODE_1 = "1";
	
	/*灰色*/
	private int mDarkGreyColor = 0;
	/*绿色*/
	private int mGreenColor = 0;
	
	private Intent mIntent;
	
	/*用户输入的手机号码*/
	private String userPhone = "";
	
	/*验证码按钮倒计时*/
	private volatile int count = 90;
	
	public static RegisteredActivity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This static reference lets other screens reach this activity; onDestroy clears it.
		instance = this;
		setContentView(R.layout.activity_registered);
		ViewUtils.inject(this);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	public void init() {
		setTopView("注册", R.drawable.arrow_left_icon, null);
		mDarkGreyColor = getResources().getColor(R.color.bg_dark_grey);
		mGreenColor = getResources().getColor(R.color.tc_green);
		// The agreement box starts checked, and submitting with it unchecked is stopped with a
		// toast.
		m_agreementCB.setChecked(true);
		m_sendCheckCodeBtn.setEnabled(false);
		m_sendCheckCodeBtn.setBackgroundColor(mDarkGreyColor);
		m_phoneET.addTextChangedListener(new OnPhoneTextChange());
	}
	
	/**
	 * 左上角返回按钮点击事件
	 */
	@OnClick(R.id.back_btn)
	public void leftBtnClick(View v) {
		onBackPressed();
	}
	
	/**
	 * 发送验证码按钮点击事件
	 * @param v
	 */
	@OnClick(R.id.registered_send_code_bt)
	public void dosendCheckCodeBtnClick(View v) {
		if (checkPhone()) {
			// The countdown is reset before the request, so a second send after the timer ends
			// starts again from 90.
			count = 90;
			NetUtils.doGetCode(userPhone, "0", this);
		}
	}

	/**
	 * 查看服务协议点击事件
	 * 
	 * @param v
	 */
	@OnClick(R.id.server_protocol_tv)
	public void serverProtocolClick(View v) {
		//协议参数为1
		mIntent = new Intent(this, WebViewActivity.class);
		mIntent.putExtra("CODE", CODE_1);
		startActivity(mIntent);

	}
	
	/**
	 * 完成提交按钮点击事件
	 * 
	 * @param v
	 */
	@OnClick(R.id.registered_submit_bt)
	public void doCompleteBtnClick(View v) {
		if(!m_agreementCB.isChecked()) {
			Toast.makeText(getApplicationContext(), "请阅读并勾选服务协议", Toast.LENGTH_SHORT).show();
			return;
		}
		if (checkPhone()) {
			String checkCode = m_codeET.getText().toString();
			if(TextUtils.isEmpty(checkCode)) {
				SharedPreferencesUtil.showMsg(this, "验证码不能为空");
				return;
			}else {
				NetUtils.doVerCode(userPhone,checkCode,"0",this);
			}
		}
	}

	@Override
	public void onRequestFailure(HttpException httpException, String exceptionMsg) {
		super.onRequestFailure(httpException, exceptionMsg);
	}

	@Override
	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
		super.onRequestSuccess(responseInfo);
		// Request ID 10701 is the code send and 10702 is the code check; both are tested with
		// independent ifs because the request ID picks one handler per response.
		if ("10701".equals(getmRequestID())) {
			if(!TextUtils.isEmpty(responseInfo.result)) {
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					String rescode = jsonObj.getString("rescode");
					if("0".equals(rescode)) {
						reSendcheckCode();
					}else {
						Toast.makeText(getApplicationContext(), jsonObj.getString("resdes"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if("10702".equals(getmRequestID())) {
			showByResult(responseInfo.result);
		}
	}

	private boolean checkPhone() {
		userPhone = m_phoneET.getText().toString();
		if (TextUtils.isEmpty(userPhone)) {
			SharedPreferencesUtil.showMsg(this, "手机号码不能为空！");
			return false;
		} else {
			if (isMobileNO(userPhone)) {
				return true;
			} else {
				SharedPreferencesUtil.showMsg(this, "请填写有效手机号码！");
				return false;
			}
		}
	}

	public static boolean isMobileNO(String mobiles) {
		// This accepts 11 digits whose prefix is 13x, 14x, 15x (not 154) or 16x to 19x; for example
		// "13812345678" and "14712345678" match. Inside the class the comma in [^4,\D] is a
		// literal character, not a separator.
		String regExp = "^((13[0-9])|(14[0-9])|(15[^4,\\D])|(1[6-9][0-9]))\\d{8}$";
		Pattern pat = Pattern.compile(regExp);
		Matcher mat = pat.matcher(mobiles);
		return mat.matches();
	}
	
	/**
	 * This starts the resend countdown only after the server accepts the code request (rescode
	 * "0"), so a rejected request leaves the button as the text watcher set it.
	 */
	private void reSendcheckCode() {
		new Thread() {
			public void run() {
				try {
					while (true) {
						sleep(1000);
						// The countdown ends with the screen.
						if (isFinishing()) {
							break;
						}
						runOnUiThread(new Runnable() {
							public void run() {
								// The check and the decrement both run on the UI thread, so the
								// worker thread only paces the ticks; starting from 90 the button
								// shows 89 down to 1 and re-enables in the tick that reaches 0.
								if (count > 0) {
									m_sendCheckCodeBtn.setEnabled(false);
									m_sendCheckCodeBtn.setText("重新发送(" + (--count) + ")");
									m_sendCheckCodeBtn.setBackgroundColor(mDarkGreyColor);
								}
								if (count <= 0) {
									m_sendCheckCodeBtn.setEnabled(true);
									m_sendCheckCodeBtn.setText("重新发送");
									m_sendCheckCodeBtn.setBackgroundColor(mGreenColor);
								}
							}
						});
						// This reads count off the UI thread, so the loop may post one more tick
						// after count reaches 0; that extra tick re-applies the enabled state.
						if (count <= 0) {
							break;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * 服务器返回结果的状态处理
	 */
	private void showByResult(String json) {
		if(!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String rescode = jsonObj.getString("rescode");
				if("0".equals(rescode)) {
					mIntent = new Intent(this,SetPasswordActivity.class);
					// userPhone was stored by the last checkPhone() call, so it is the number that
					// was checked, not a later edit of the field.
					mIntent.putExtra("userPhone", userPhone);
					startActivity(mIntent);
					finish();
				}else {
					Toast.makeText(getApplicationContext(), jsonObj.getString("resdes"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 手机号码输入改变事件
	 */
	public class OnPhoneTextChange implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// This reads the field rather than s, and it runs on every keystroke, so the send
			// button is enabled only while the whole field is a valid number and no resend
			// countdown is running.
			if(isMobileNO(m_phoneET.getText().toString()) && (RegisteredActivity.this.count <= 0 || RegisteredActivity.this.count == 90)) {
				m_sendCheckCodeBtn.setEnabled(true);
				m_sendCheckCodeBtn.setBackgroundColor(mGreenColor);
			}else {
				m_sendCheckCodeBtn.setEnabled(false);
				m_sendCheckCodeBtn.setBackgroundColor(mDarkGreyColor);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}
}
