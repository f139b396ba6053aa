/*
 * Lists the provinces fetched from the server and opens ChoiceCityActivity for the one tapped.
 * init sends the city-list request and registers the click handler. onRequestSuccess parses the
 * reply into m_provinceList and builds the adapter from it, so a tap position indexes that list.
 * Each province carries its cities as the raw JSON array string, which travels to the next screen
 * inside the serialized ProvinceBean.
 */
package com.cyvalia.qh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyvalia.qh.R;
import com.cyvalia.qh.adapter.ProvinceAdapter;
import com.cyvalia.qh.bean.CityBean;
import com.cyvalia.qh.bean.ProvinceBean;
import com.cyvalia.qh.utils.NetUtils;
import com.cyvalia.qh.utils.UIHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择地区界面
 */
public class ChoiceAreaActivity extends BaseActivity
{
	@ViewInject(R.id.province_lv)//省份列表
	private ListView m_provinceListView;
	
	@ViewInject(R.id.current_position_tv)//当前位置
	private TextView m_currentPositionTV;
	
	/**
	 * Replaced on every parse; the click handler reads from it by position.
	 */
	private List<ProvinceBean> m_provinceList;//省份列表
	
	/**
	 * Rebuilt for each province while parsing, so after a parse it holds only the last province's
	 * cities.
	 */
	private List<CityBean>m_cityList;//城市列表
	
	private Intent mIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_area);
		ViewUtils.inject(this);
		init();
	}
	
	public void init()
	{
		setTopView("选择地区",R.drawable.arrow_left_icon,null);
		NetUtils.doGetCityList("org", this);//获取所有的省市
		m_provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) 
			{
				// arg2 is the row position, and it matches m_provinceList because the adapter is
				// built from that list.
				ProvinceBean provinceBean = m_provinceList.get(arg2);
				mIntent = new Intent(ChoiceAreaActivity.this, ChoiceCityActivity.class);
				Bundle bundle=new Bundle(); 
				bundle.putSerializable("provinceBean", provinceBean);
				mIntent.putExtras(bundle);
				startActivity(mIntent);
			}
		});
	}
	
	@OnClick(R.id.top_left_container)
	public void leftBtnClick(View v)
	{
		onBackPressed();
	}
	
	@Override
	public void onRequestFailure(HttpException httpException,
			String exceptionMsg) {
		super.onRequestFailure(httpException, exceptionMsg);
	}
	
	@Override
	public void onRequestSuccess(ResponseInfo<String> responseInfo) 
	{
		super.onRequestSuccess(responseInfo);
		Log.i("-----------------------------------",responseInfo.result);
		// The adapter is rebuilt after every such reply, even when showByResult found an error
		// code; in that case the list is empty and no rows show.
		if("10200".equals(mRequestID))//获取城市列表
		{
			showByResult(responseInfo.result);
			ProvinceAdapter adapter = new ProvinceAdapter(this, m_provinceList);
			m_provinceListView.setAdapter(adapter);
			UIHelp.setListViewHeightBasedOnChildren(m_provinceListView);
		}
	}
	
	public void showByResult(String json)
	{
		if(!TextUtils.isEmpty(json))
		{
			try {
				// A fresh list is made before the rescode check, so a failed reply clears the
				// provinces shown earlier.
				m_provinceList = new ArrayList<ProvinceBean>();
				JSONObject jsonObj = new JSONObject(json);
				String rescode = jsonObj.getString("rescode");
				// "list" is read only on success, so an error reply without one shows its resdes.
				if("0".equals(rescode))
				{
					JSONArray jsonArray = jsonObj.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++)
					{
						JSONObject jsObj = jsonArray.getJSONObject(i);
						ProvinceBean mProvinceBean = new ProvinceBean();
						mProvinceBean.setName(jsObj.getString("name"));
						mProvinceBean.setValue(jsObj.getString("value"));
						mProvinceBean.setPicUrl(jsObj.getString("picUrl"));
						mProvinceBean.setParentCode(jsObj.getString("parentcode"));
						JSONArray jsArray = jsObj.getJSONArray("list");
						m_cityList = new ArrayList<CityBean>();
						for (int j = 0; j < jsArray.length(); j++)
						{
							CityBean cityBean = new CityBean();
							JSONObject js = jsArray.getJSONObject(j);
							cityBean.setName(js.getString("name"));
							cityBean.setValue(js.getString("value"));
							cityBean.setPicUrl(js.getString("picUrl"));
							cityBean.setParentCode(js.getString("parentcode"));
							m_cityList.add(cityBean);//添加城市列表
						}
						// Cities go on as the unparsed JSON array string, and the CityBean objects
						// built above remain only in m_cityList.
						mProvinceBean.setCityString(jsArray.toString());//添加城市
						m_provinceList.add(mProvinceBean);//添加省份列表
					}
				}else
				{
					Toast.makeText(this, jsonObj.getString("resdes"), Toast.LENGTH_SHORT).show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
