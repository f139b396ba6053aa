/*
 * Collects an application form and sends it, with the logged-in user's ID, through
 * NetUtils.doCooperation. The form holds the applicant type from a spinner, a name, a phone
 * number, an address and a description. Replies arrive in onRequestSuccess, and only request ID
 * 10510 is parsed; success closes the screen. A separate button hands off to PhoneSystemTool to
 * dial a number.
 */
package com.cyvalia.qh.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.utils.NetUtils;
import com.cyvalia.qh.utils.PhoneSystemTool;

import org.json.JSONObject;

/**
 * 免费安桩申请
 */
public class FreeInstallActivity extends BaseActivity {

	@ViewInject(R.id.free_drop_down_list_sp)
	private Spinner m_dropDownListSP;

	@ViewInject(R.id.free_name_et)
	private EditText m_nameET;

	@ViewInject(R.id.free_phone_number_et)
	private EditText m_phoneET;

	@ViewInject(R.id.free_address_et)
	private EditText m_addressET;

	@ViewInject(R.id.free_intention_et)
	private EditText m_intentionET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_install);
		ViewUtils.inject(this);
		setTopView("免费安桩", R.drawable.arrow_left_icon, null);
	}

	@OnClick(R.id.top_left_image_iv)
	public void leftBtnClick(View v) {
		onBackPressed();
	}

	@OnClick(R.id.free_bt)
	public void submitInfoClick(View v) {

		// The user ID comes from UserConstants, which a successful login fills in.
		String userIdString = UserConstants.getUserId();
		String applyTypeString = m_dropDownListSP.getSelectedItem().toString().trim();
		String nameString = m_nameET.getText().toString().trim();
		String phoneString = m_phoneET.getText().toString().trim();
		String addrString = m_addressET.getText().toString().trim();
		String explainString = m_intentionET.getText().toString().trim();
		// The spinner's label text is mapped to the code the request sends: 企业 gives 0, 机构 1, 个人 2
		// and 其他 3. Any other label leaves typeStr empty.
		String typeStr = "";
		if ("企业".equals(applyTypeString)) {
			typeStr = "0";
		} else if ("机构".equals(applyTypeString)) {
			typeStr = "1";
		} else if ("个人".equals(applyTypeString)) {
			typeStr = "2";
		} else if ("其他".equals(applyTypeString)) {
			typeStr = "3";
		}

		// Only the type is validated. The other fields are sent as trimmed text, whether empty or
		// not.
		if ("".equals(typeStr)) {
			Toast.makeText(getApplicationContext(), "请选择申请个体性质", Toast.LENGTH_SHORT).show();
		} else {
			// The first argument is a fixed "0", and this activity receives the reply as the
			// callback.
			NetUtils.doCooperation("0", userIdString, typeStr, nameString, addrString, phoneString, explainString,
					this);
		}
	}

	@OnClick(R.id.free_dial_phone_bt)
	public void dialPhoneClick(View v) {

		PhoneSystemTool.dialNumber(this);

	}

	@Override
	public void onRequestFailure(HttpException httpException, String exceptionMsg) {
		super.onRequestFailure(httpException, exceptionMsg);
	}

	@Override
	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
		super.onRequestSuccess(responseInfo);

		// Replies with any other request ID get only the base class handling.
		if ("10510".equals(mRequestID)) {
			showByResult(responseInfo.result);
		}
	}

	/**
	 * 提交后返回json字符串
	 * 
	 * @param json
	 */
	private void showByResult(String json) {
		if (!TextUtils.isEmpty(json)) {

			try {
				JSONObject jsonObj = new JSONObject(json);
				String rescode = jsonObj.getString("rescode");
				// Success shows a toast and finishes. Any other rescode shows a generic failure
				// message rather than the server's text, and a parse error is only logged.
				if ("0".equals(rescode)) {
					Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
