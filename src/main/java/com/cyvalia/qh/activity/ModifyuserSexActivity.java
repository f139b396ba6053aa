/*
 * Lets the user pick male or female and send the choice to the server. isChecked holds the choice
 * (true for male), and the two image views mirror it: clean blanks both, then the chosen one gets
 * the selected icon. The submit handler maps isChecked to "1" or "2" in m_sex and sends it through
 * NetUtils.doPerfectPersonalInfo. On a "10504" response with rescode "0", it stores m_sex in
 * UserConstants and returns to PersonalInfoActivity.
 */
package com.cyvalia.qh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * 修改性别
 */
public class ModifyuserSexActivity extends BaseActivity {
	private Intent mIntent;
	@ViewInject(R.id.sex_male_iv)
	private ImageView m_maleIV;
	@ViewInject(R.id.sex_female_iv)
	private ImageView m_femaleIV;

	@ViewInject(R.id.sex_male_layout)
	private LinearLayout m_maleLayout;
	@ViewInject(R.id.sex_female_layout)
	private LinearLayout m_femaleLayout;

	/**
	 * True means male is selected; every selection path keeps it in step with the icons.
	 */
	boolean isChecked = false;
	private String m_sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_usersex);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 初始化
	 */
	public void init() {
		setTopView("修改性别", R.drawable.arrow_left_icon, null);
		// Both icons are blanked first so that only one shows the selected drawable.
		clean();
		String sexString = UserConstants.getSex();
		// Any stored value other than "1", including null or empty, preselects female.
		if ("1".equals(sexString)) {
			m_maleIV.setImageResource(R.drawable.selected_method);
			isChecked = true;
		} else {
			m_femaleIV.setImageResource(R.drawable.selected_method);
			isChecked = false;
		}
	}

	@OnClick(R.id.sex_male_layout)
	public void maleClick(View v) {
		clean();
		m_maleIV.setImageResource(R.drawable.selected_method);
		isChecked = true;
	}

	@OnClick(R.id.sex_female_layout)
	public void femaleClick(View v) {
		clean();
		m_femaleIV.setImageResource(R.drawable.selected_method);
		isChecked = false;
	}

	@OnClick(R.id.activity_title_left_btn)
	public void leftBtnClick(View v) {
		onBackPressed();
	}

	/**
	 * The choice is read when the button is clicked, so the option tapped last is the one sent.
	 */
	@OnClick(2131099744)
	public void modifySexClick(View v) {
		// 1：男，2：女
		if (isChecked == true) {
			m_sex = "1";
		} else {
			m_sex = "2";
		}
		// The sex value is the fifth argument; every argument except user id and sex is null.
		NetUtils.doPerfectPersonalInfo(UserConstants.getUserId(), null, null, null, m_sex, null, null, null, null, this);
	}

	/**
	 * Resets both icons to the blank drawable; each selection path calls it before marking one
	 * option.
	 */
	public void clean() {
		m_maleIV.setImageResource(R.drawable.blank);
		m_femaleIV.setImageResource(R.drawable.blank);
	}

	@Override
	public void onRequestFailure(HttpException error, String msg) {
		super.onRequestFailure(error, msg);
	}

	@Override
	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
		super.onRequestSuccess(responseInfo);
		// Only responses for request id "10504" are parsed; other ids get only the base handling.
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
				// A missing rescode throws here and is swallowed by the catch, so nothing is
				// saved.
				String rescode = mjResponse.getString("rescode");
				if ("0".equals(rescode)) {
					Toast.makeText(this, "性别修改成功", Toast.LENGTH_SHORT).show();
					// m_sex holds the value from the most recent submit, and that is what is
					// stored locally.
					UserConstants.setSex(m_sex);
					mIntent = new Intent(getApplicationContext(), PersonalInfoActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
