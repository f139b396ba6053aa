/*
 * Lets the user pick one city inside a province and saves that choice as their region on the
 * server. init reads the ProvinceBean from the "provinceBean" intent extra and turns its city JSON
 * string into the CityBean list behind the ListView. A tap stores the province and city codes and
 * names in fields, then sends the personal-info update with this activity as the callback. When
 * the "10504" reply reports success, showByResult copies the stored names into UserConstants and
 * returns to PersonalInfoActivity, so the names must be set before the request goes out.
 */
package com.cyvalia.qh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.adapter.CityAdapter;
import com.cyvalia.qh.bean.CityBean;
import com.cyvalia.qh.bean.ProvinceBean;
import com.cyvalia.qh.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceCityActivity extends BaseActivity {

	@ViewInject(R.id.city_list)
	private ListView m_cityListView;

	/**
	 * Read from the intent in init and used without a null check, so the activity must be started
	 * with the "provinceBean" extra.
	 */
	private ProvinceBean mProvinceBean;
	private List<CityBean> m_cityList;
	
	private Intent mIntent;
	/**
	 * Set on each tap: the two values are the codes sent to the server, and the two names are kept
	 * so showByResult can write them into UserConstants once the server accepts the change.
	 */
	private String m_provinceValue;
	private String m_cityValue;
	private String m_provinceName;
	private String m_cityName;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_city);
		ViewUtils.inject(this);
		// init fills m_cityList before the adapter is built on it.
		init();
		
		CityAdapter adapter = new CityAdapter(this, m_cityList);
		m_cityListView.setAdapter(adapter);
		m_cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				m_provinceValue = mProvinceBean.getValue();
				m_cityValue = m_cityList.get(position).getValue();
				m_provinceName = mProvinceBean.getName();
				m_cityName = m_cityList.get(position).getName();
				// Only the province and city codes are filled in and every other argument is null;
				// the reply comes back through onRequestSuccess or onRequestFailure on this
				// activity.
				NetUtils.doPerfectPersonalInfo(UserConstants.getUserId(), null, null, null, null, 
						m_provinceValue, m_cityValue, null, null, ChoiceCityActivity.this);	
			}
		});
	}

	private void init() {		
		setTopView("选择地区", R.drawable.arrow_left_icon, null);		
		m_cityList = new ArrayList<CityBean>();
		mProvinceBean = (ProvinceBean) getIntent().getSerializableExtra("provinceBean");
		String citySty = mProvinceBean.getCityString();	
		// A null or empty city string leaves the list empty.
		if (!TextUtils.isEmpty(citySty)) {
			try {
				// Each element must carry name, value, picUrl and parentcode; a missing key throws
				// and ends the loop, so with three cities where the second lacks picUrl only the
				// first is listed.
				JSONArray jsonArray =new JSONArray(citySty);				
				for (int i=0; i<jsonArray.length(); i++) {
					JSONObject js = jsonArray.getJSONObject(i);
					CityBean cityBean = new CityBean();
					cityBean.setName(js.getString("name"));
					cityBean.setValue(js.getString("value"));
					cityBean.setPicUrl(js.getString("picUrl"));
					cityBean.setParentCode(js.getString("parentcode"));
					m_cityList.add(cityBean);
				}			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@OnClick(R.id.top_left_iv)
	public void leftBtnClick(View v) {
		onBackPressed();
	}
	
	@Override
	public void onRequestFailure(HttpException httpException, String exceptionMsg) {
		super.onRequestFailure(httpException, exceptionMsg);
	}
	
	@Override
	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
		super.onRequestSuccess(responseInfo);
		// Only a reply whose request ID is "10504" is parsed here.
		if ("10504".equals(getmRequestID())) {
			showByResult(responseInfo.result);
		}
	}

	private void showByResult(String json) {
		if (!TextUtils.isEmpty(json)) {		
			try {
				JSONObject jsonObj = new JSONObject(json);
				String rescode = jsonObj.getString("rescode");
				// Any rescode other than "0" is ignored, with no message to the user.
				if ("0".equals(rescode)) {
					UserConstants.setProvince(m_provinceName);
					UserConstants.setCity(m_cityName);
					Toast.makeText(this, "地区修改成功", Toast.LENGTH_SHORT).show();
					mIntent = new Intent(getApplicationContext(), PersonalInfoActivity.class);
					// With FLAG_ACTIVITY_CLEAR_TOP, if PersonalInfoActivity is already in the
					// task, the activities above it, this one included, are closed and it comes to
					// the front.
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
