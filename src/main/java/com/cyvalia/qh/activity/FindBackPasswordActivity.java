/*
 * Lets a user recover a password by phone: a valid number enables the send-code button, a
 * successful code request starts a 90-second resend countdown, and a verified code opens
 * ResetPasswordActivity with the phone number. Both requests pass this activity as the callback.
 * Replies come back through onRequestSuccess, which branches on the request ID from
 * getmRequestID(). The count field is shared by the phone watcher, the send click and the
 * countdown thread. userPhone, set by checkPhone, is both what gets sent and what is forwarded.
 */
package com.cyvalia.qh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.cyvalia.qh.utils.SharedPreferencesUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 找回密码
 * 
 */
public class FindBackPasswordActivity extends BaseActivity {

	private Intent mIntent;

	@ViewInject(R.id.find_phone_number_et)
	private EditText m_phoneNumberET;

	@ViewInject(R.id.find_code_et)
	private EditText m_codeET;

	@ViewInject(R.id.find_send_code_bt)
	private Button m_sendCheckCodeBtn;

	@ViewInject(R.id.find_submit_bt)
	private Button n_submitBtn;

	/**
	 * Both colours are read once in init and mark the send button as disabled (grey) or enabled
	 * (green).
	 */
	private int mDarkGreyColor = 0;
	private int mGreenColor = 0;
	private String userPhone = "";
	/**
	 * Seconds left before a resend is allowed: 90 means idle since the last send click, and 0 or
	 * less means the countdown has finished. It is volatile because the countdown thread loops on
	 * it while the UI thread decrements it.
	 */
	private volatile int count = 90;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_back_password);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		setTopView("找回密码", R.drawable.arrow_left_icon, null);
		mDarkGreyColor = getResources().getColor(R.color.bg_dark_grey);
		mGreenColor = getResources().getColor(R.color.tc_green);
		// The button stays disabled until the phone watcher sees a valid number.
		m_sendCheckCodeBtn.setEnabled(false);
		m_sendCheckCodeBtn.setBackgroundColor(mDarkGreyColor);
		m_phoneNumberET.addTextChangedListener(new OnPhoneTextChange());

	}

	@OnClick(R.id.top_left_image_iv)
	public void leftBtnClick(View v) {
		onBackPressed();
	}

	/**
	 * 发送验证码
	 * 
	 * @param v
	 */
	@OnClick(R.id.find_send_code_bt)
	public void dosendCheckCodeBtnClick(View v) {

		// checkPhone also copies the field text into userPhone, which is the value sent here.
		if (checkPhone()) {
			// Setting 90 gives the next countdown its start value, and the watcher treats 90 as
			// idle.
			count = 90;
			NetUtils.doGetCode(userPhone, "3", this);
		}
	}

	/**
	 * 完成
	 */
	@OnClick(R.id.find_submit_bt)
	public void doCompleteBtnClick(View v) {
		// The phone is checked again, so the verify request and the later reset screen both use
		// the number now in the field.
		if (checkPhone()) {

			String checkCode = m_codeET.getText().toString();
			if (TextUtils.isEmpty(checkCode)) {
				SharedPreferencesUtil.showMsg(this, "验证码不能为空");
				return;
			}

			NetUtils.doVerCode(userPhone, checkCode, "3", this);
		}
	}

	@Override
	public void onRequestFailure(HttpException httpException, String exceptionMsg) {
		super.onRequestFailure(httpException, exceptionMsg);
	}

	@Override
	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
		super.onRequestSuccess(responseInfo);

		// Only a rescode of "0" starts the countdown, and any other value shows the server's
		// resdes. A body that is not JSON, or that lacks rescode, is only logged.
		if ("10701".equals(getmRequestID())) {
			if (!TextUtils.isEmpty(responseInfo.result)) {
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					String rescode = jsonObj.getString("rescode");
					if ("0".equals(rescode)) {

						reSendcheckCode();
					} else {
						Toast.makeText(getApplicationContext(), jsonObj.getString("resdes"), Toast.LENGTH_SHORT)
						.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if ("10702".equals(getmRequestID())) {
			showByResult(responseInfo.result);
		}
	}

	/**
	 * Returns true only for a non-empty number that matches isMobileNO, and each failure shows its
	 * own message. userPhone is overwritten even when the check fails.
	 */
	private boolean checkPhone() {
		userPhone = m_phoneNumberET.getText().toString();

		if (TextUtils.isEmpty(userPhone)) {
			SharedPreferencesUtil.showMsg(this, "手机号码不能为空！");
			return false;
		} else if (!isMobileNO(userPhone)) {
			SharedPreferencesUtil.showMsg(this, "请填写有效手机号码！");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 验证手机
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits: 13x, 14x, 15 followed by any digit except 4, or 16x to 19x,
		// then eight more digits. For example, 13812345678 and 18112345678 match, while
		// 15412345678 does not.
		String regExp = "^((13[0-9])|(14[0-9])|(15[^4,\\D])|(1[6-9][0-9]))\\d{8}$";

		Pattern pat = Pattern.compile(regExp);
		Matcher mat = pat.matcher(mobiles);
		return mat.matches();

	}

	/**
	 * 开启线程进行验证码重新发送倒计时
	 */
	private void reSendcheckCode() {

		// A plain thread ticks once a second and posts every button change to the main thread,
		// where views must be touched. The loop tests count right after posting, before that
		// runnable may have run, so it can post one extra tick at 0. The count > 0 guard makes
		// that extra tick only re-apply the enabled state.
		new Thread() {
			@Override
			public void run() {

				try {
					do {
						sleep(1000);
						// The countdown ends with the screen.
						if (isFinishing()) {
							break;
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (count > 0) {
									m_sendCheckCodeBtn.setEnabled(false);
									// The pre-decrement shows the remaining time. Starting from
									// 90, the first tick shows 89, and the tick that takes count
									// to 0 re-enables the button.
									m_sendCheckCodeBtn.setText("重新发送(" + --count + ")");
									m_sendCheckCodeBtn.setBackgroundColor(mDarkGreyColor);
								}
								if (count <= 0) {
									m_sendCheckCodeBtn.setEnabled(true);
									m_sendCheckCodeBtn.setText("重新发送");
									m_sendCheckCodeBtn.setBackgroundColor(mGreenColor);
								}
							}
						});
					} while (count > 0);
				} catch (InterruptedException e) {
					// An interrupt ends the countdown early and leaves the button as it was on the
					// last tick.
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 验证码校验结果，成功后跳转到重置密码页面
	 * 
	 * @param json
	 */
	private void showByResult(String json) {
		if (!TextUtils.isEmpty(json)) {

			try {
				// Malformed JSON, or a missing rescode or resdes key, is caught and only logged,
				// so the user sees nothing.
				JSONObject jsonObj = new JSONObject(json);
				String rescode = jsonObj.getString("rescode");
				if ("0".equals(rescode)) {

					// userPhone is passed along so the reset screen knows which account to change.
					// A non-zero rescode shows the server's resdes.
					mIntent = new Intent(this, ResetPasswordActivity.class);
					mIntent.putExtra("userPhone", userPhone);
					startActivity(mIntent);

				} else {
					Toast.makeText(getApplicationContext(), jsonObj.getString("resdes"), Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 输入手机号码根据号码的正确于否来设置验证码按钮的状态
	 */
	public class OnPhoneTextChange implements TextWatcher {

		/**
		 * The parameter named count shadows the field, so the field is reached as
		 * FindBackPasswordActivity.this.count.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// This reads the field rather than s. The button tracks validity on every keystroke,
			// so it stays disabled while the number is incomplete or a resend countdown runs.
			if (isMobileNO(m_phoneNumberET.getText().toString()) && (FindBackPasswordActivity.this.count <= 0 || FindBackPasswordActivity.this.count == 90)) {
				m_sendCheckCodeBtn.setEnabled(true);
				m_sendCheckCodeBtn.setBackgroundColor(mGreenColor);
			} else {
				m_sendCheckCodeBtn.setEnabled(false);
				m_sendCheckCodeBtn.setBackgroundColor(mDarkGreyColor);
			}
		}

		/**
		 * Only onTextChanged acts; the other two callbacks are required by TextWatcher and do
		 * nothing.
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}
}
