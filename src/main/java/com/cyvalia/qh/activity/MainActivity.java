/*
 * Runs the app's main screen: nine fragments kept in one list and shown one at a time by index,
 * with a bottom bar of four tabs. Indices 0 and 4 belong to the map tab, 1 and 5 to 8 to the
 * charging tab, 2 to records and 3 to the personal center. onCreate injects the views, builds the
 * fragments, then sends a version check and, for an auto-login user, a personal-info request.
 * Every reply reaches onRequestSuccess and is routed by its txnCode. A successful personal-info
 * reply triggers a charge-record query and a charging-status query, whose results fill
 * OrderConstants and then decide which charging fragment checkSecondFragmentView shows.
 */
package com.cyvalia.qh.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyvalia.qh.OrderConstants;
import com.cyvalia.qh.OtherConstants;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.custom.dialog.UpdateDialog;
import com.cyvalia.qh.fragment.ChargeCompletedFragment;
import com.cyvalia.qh.fragment.ChargeRecordFragment;
import com.cyvalia.qh.fragment.ChargingExceptionFragment;
import com.cyvalia.qh.fragment.ChargingFragment;
import com.cyvalia.qh.fragment.MapFragment;
import com.cyvalia.qh.fragment.NoChargingFragment;
import com.cyvalia.qh.fragment.StationListFragment;
import com.cyvalia.qh.fragment.UserCenterFragment;
import com.cyvalia.qh.fragment.WaitChargeFragment;
import com.cyvalia.qh.utils.CommonData;
import com.cyvalia.qh.utils.CommonUtils;
import com.cyvalia.qh.utils.NetUtils;
import com.cyvalia.qh.utils.PhoneSystemTool;
import com.cyvalia.qh.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 * 底部4个功能模块切换对应的 Fragment
 */
public class MainActivity extends BaseActivity {

	/**
	 * Bottom-bar views are filled by ViewUtils.inject in onCreate and stay null until then, so
	 * nothing may touch them earlier.
	 */
	@ViewInject(R.id.map_layout)
	private LinearLayout m_mapLayout;
	@ViewInject(R.id.charging_layout)
	private LinearLayout m_chargingLayout;
	@ViewInject(R.id.charge_record_layout)
	private LinearLayout m_chargeRecordLayout;
	@ViewInject(R.id.personal_center_layout)
	private LinearLayout m_personalCenterLayout;
	@ViewInject(R.id.map_icon_iv)
	private ImageView m_mapIV;
	@ViewInject(R.id.charing_icon_iv)
	private ImageView m_chargingIV;
	@ViewInject(R.id.record_icon_iv)
	private ImageView m_chargeRecordIV;
	@ViewInject(R.id.personal_center_icon_iv)
	private ImageView m_personalCenterIV;
	@ViewInject(R.id.map_tv)
	private TextView m_mapTV;
	@ViewInject(R.id.charging_tv)
	private TextView m_chargingTV;
	@ViewInject(R.id.charge_record_tv)
	private TextView m_chargeRecordTV;
	@ViewInject(R.id.personal_center_tv)
	private TextView m_personalCenterTV;
	/**
	 * Badge that shows the unpaid-order count; doNoPayPaoPao sets it.
	 */
	@ViewInject(R.id.red_point_tv)
	private TextView m_redPointTV;
	/*
	 * 地图 与 StationListFragment 的切换
	 */
	public static boolean m_isMap = true;
	public static boolean m_isCharging = true;

	private NoChargingFragment m_noChargingFragment;
	private ChargeRecordFragment m_chargeRecordFragment;
	private MapFragment m_mapFragment;
	private UserCenterFragment m_userCenterFragment;
	// 站点列表
	private StationListFragment m_stationFragment;
	// 充电中
	private ChargingFragment m_chargingFragment;
	// 等待充电 ,充电完成 ,充电异常的 Fragment
	private WaitChargeFragment m_waitchaChargeFragment;
	private ChargeCompletedFragment m_chargeCompletedFragment;
	private ChargingExceptionFragment m_chargingExceptionFragment;
	
	/**
	 * List position is the tab index used everywhere in this class; initFragment fixes the order
	 * as 0 map, 1 no charging, 2 records, 3 user center, 4 station list, 5 charging, 6 waiting, 7
	 * completed, 8 exception, and setSelecteTab, resumeData and checkSecondFragmentView rely on
	 * those positions.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	// 当前状态
	public int m_currentIndex;
	//中间跳转的Intent
	private Intent mIntent;
	/**
	 * Set only when this activity sends the update request, and compared with the server's version
	 * in doCheckUpdateResponse.
	 */
	private String m_versionCode;
	/**
	 * Each flag is set by a first tap or back press and cleared by its delayed handler below; a
	 * second action counts only while the flag is still set.
	 */
	private boolean m_exitFlag = false;
	private boolean m_oneFgChange = false;
	private boolean m_threeIconHasClick = false;

	/**
	 * Each handler ignores the message content and only clears its one flag, so any delayed
	 * message sent to it closes that window.
	 */
	Handler changeFgHandler = new Handler() {
		public void handleMessage(Message message) {
			m_oneFgChange = false;
		}
	};
	Handler toTopHandler = new Handler() {
		public void handleMessage(Message message) {
			m_threeIconHasClick = false;
		}
	};
	Handler exitHandler = new Handler() {
		public void handleMessage(Message message) {
			m_exitFlag = false;
		}
	};
	
	/**
	 * Injection must come before initFragment, because setSelecteTab(0) there already recolors the
	 * injected bottom-bar views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		initFragment();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.resumeData();
	}

	/**
	 * While setSelecteTab(0) runs, m_currentIndex is still its default 0, so the outgoing fragment
	 * and the target are both the map.
	 */
	private void initFragment() {
		// 初始化 碎片
		m_mapFragment = new MapFragment();
		m_noChargingFragment = new NoChargingFragment();
		m_chargeRecordFragment = new ChargeRecordFragment();
		m_userCenterFragment = new UserCenterFragment();
		m_stationFragment = new StationListFragment();
		m_chargingFragment = new ChargingFragment();
		m_waitchaChargeFragment = new WaitChargeFragment();
		m_chargeCompletedFragment = new ChargeCompletedFragment();
		m_chargingExceptionFragment = new ChargingExceptionFragment();
		// 加入碎片
		mFragmentList.add(m_mapFragment);
		mFragmentList.add(m_noChargingFragment);
		mFragmentList.add(m_chargeRecordFragment);
		mFragmentList.add(m_userCenterFragment);
		mFragmentList.add(m_stationFragment);
		mFragmentList.add(m_chargingFragment);
		mFragmentList.add(m_waitchaChargeFragment);
		mFragmentList.add(m_chargeCompletedFragment);
		mFragmentList.add(m_chargingExceptionFragment);

		setSelecteTab(0);
	}

	/**
	 * 初始化数据：版本检测、自动登录
	 */
	private void initData() {
		// OtherConstants.hasUpdateNoticed is set right after the request is sent, not when the
		// reply arrives.
		if(!CommonUtils.hasNoticedUpdate()){
			m_versionCode = PhoneSystemTool.getAppVersion(m_context);
			NetUtils.doVersionUpdate(m_versionCode,"N0", this);
			OtherConstants.hasUpdateNoticed = true;
		}
		// A stored session is restored only when auto-login is on and no user id is held in
		// memory; a missing or empty saved id skips the request.
		if (CommonUtils.isAutoLogin(this.getApplicationContext()) && TextUtils.isEmpty(UserConstants.getUserId())) {
			String userId = SharedPreferencesUtil.read(this.getApplicationContext(), "userId");
			if (userId != null && !"".equals(userId))
				NetUtils.doSeePersonalInfo(userId, this);
		}
	}
	
	/**
	 * On every resume, a non-map index keeps dash_board visible, and a logged-in user on a
	 * charging index gets the charging view re-evaluated.
	 */
	private void resumeData(){
		if(m_currentIndex != 0){
			LinearLayout dashBoard = (LinearLayout) findViewById(R.id.dash_board);
			dashBoard.setVisibility(View.VISIBLE);
		}
		if(CommonUtils.hasLogin()){
			if(m_currentIndex== 1||m_currentIndex== 5||m_currentIndex== 6||m_currentIndex== 7||m_currentIndex== 8)
				this.checkSecondFragmentView();
			else if(!TextUtils.isEmpty(OtherConstants.intentFragmentIndex)){
					this.setSelecteTab(Integer.parseInt(OtherConstants.intentFragmentIndex));
					OtherConstants.intentFragmentIndex = "";
			}
		}
	}
	/**
	 * Picks the charging-tab fragment by fixed priority: charging order 5, then waiting 6, then
	 * unpaid 7, then exception 8, else 1. For example, a charging order plus an unpaid order still
	 * shows 5.
	 */
	private void checkSecondFragmentView(){
		int index;
		if(CommonUtils.hasChargingOrder()){
			index = 5;
		}else if(CommonUtils.hasWaitCharge()){
			index = 6;
		}else if(CommonUtils.hasNoPayOrder()){
			index = 7;
		}else if(CommonUtils.hasException()){
			index = 8;
		}else{
			index = 1;
		}
			this.setSelecteTab(index);
	}
	
	/**
	 * 地图与站点列表的切换
	 * 
	 * @param isMap
	 */
	public void exchangeMapList(boolean isMap) {
		m_isMap = isMap;
		if (m_isMap) {
			setSelecteTab(0);
		} else {
			setSelecteTab(4);
		}
	}

	// 充电页面逻辑视图切换
	public void exchangeChargingView(int intentFragmentIndex) {
		// The index goes straight into the fragment list, so it must be 0 to 8 or get throws.
		setSelecteTab(intentFragmentIndex);
	}
	
	/**
	 * FragmentTab切换
	 */
	@OnClick(R.id.map_layout)
	public void doTab1Click(View v) {

		// A second tap on the map tab within one second, while the map or the list is showing,
		// toggles between them and closes the window. A single tap only arms the one-second window.
		if (m_currentIndex == 0 || m_currentIndex == 4) {
			if (m_oneFgChange) {
				m_oneFgChange = false;
				m_isMap = (m_isMap ? false : true);
				if (m_isMap) {
					setSelecteTab(0);
				} else {
					setSelecteTab(4);
				}
			} else {
				m_oneFgChange = true;
				// After 1000 ms the handler clears the flag, so a slower second tap arms the
				// window again instead of toggling.
				changeFgHandler.sendEmptyMessageDelayed(0, 1000);
			}
		} else {
			// From any other tab, the map tab reopens whichever of map or list was last shown.
			if (m_isMap) {
				setSelecteTab(0);
			} else {
				setSelecteTab(4);
			}

		}
	}
	
	@OnClick(R.id.charging_layout)
	public void doTab2Click(View v) {
		// The charging tab needs a login; without one, LoginActivity opens and the current tab
		// stays.
		if(!CommonUtils.hasLogin()){
			mIntent = new Intent(this,LoginActivity.class);
			this.startActivity(mIntent);
		}
		else
			this.checkSecondFragmentView();
	}
	@OnClick(R.id.charge_record_layout)
	public void doTab3Click(View v) {
		if(!CommonUtils.hasLogin()){
			mIntent = new Intent(this,LoginActivity.class);
			this.startActivity(mIntent);
		} else{
			// Same one-second double-tap pattern as the map tab, but a second tap on an already
			// open records tab scrolls its list to the top.
			if (m_currentIndex == 2) {
				if (m_threeIconHasClick) {
					this.m_threeIconHasClick = false;
					this.scrollToTop();
				} else {
					this.m_threeIconHasClick = true;
					this.toTopHandler.sendEmptyMessageDelayed(0, 1000);
				}
			} else {
				setSelecteTab(2);
			}
		}
	}
	
	/**
	 * Setting stackFromBottom on and then off leaves it off; each change requests a new layout,
	 * and the list ends up anchored to its top.
	 */
	public void scrollToTop() {
		ListView mList = m_chargeRecordFragment.recordListView
				.getRefreshableView();
		if (!mList.isStackFromBottom()) {
			mList.setStackFromBottom(true);
		}
		mList.setStackFromBottom(false);
	}
	
	
	/**
	 * Unlike the charging and records tabs, the personal center opens without a login check.
	 */
	@OnClick(R.id.personal_center_layout)
	public void doTab4Click(View v) {
		setSelecteTab(3);
	}
	
	/**
	 * 获取当前显示的Fragment
	 */
	private Fragment getCurrentFragment() {
		return mFragmentList.get(m_currentIndex);
	}

	/**
	 * 显示某个位置的Fragment
	 */
	private void showTab(int idx) {
		// Uses one transaction per fragment, each committed on its own; every fragment except idx
		// is hidden.
		for (int i = 0; i < mFragmentList.size(); i++) {
			Fragment fragment = mFragmentList.get(i);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			if (idx == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
		m_currentIndex = idx;
		
		// Index 0 leaves dash_board as it is; every other index forces it visible.
		if(m_currentIndex != 0){
			LinearLayout dashBoard = (LinearLayout) findViewById(R.id.dash_board);
			dashBoard.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 重置底部布局背景颜色、图片等
	 */
	private void resetBottomLayout() {

		// Re-enables all four tabs, since setSelecteTab disables the charging and personal tabs
		// while they are active and a disabled view does not deliver clicks.
		m_mapLayout.setEnabled(true);
		m_chargingLayout.setEnabled(true);
		m_chargeRecordLayout.setEnabled(true);
		m_personalCenterLayout.setEnabled(true);

		int noActiveColor = getResources().getColor(R.color.tc_grey);
		m_mapTV.setTextColor(noActiveColor);
		m_chargingTV.setTextColor(noActiveColor);
		m_chargeRecordTV.setTextColor(noActiveColor);
		m_personalCenterTV.setTextColor(noActiveColor);

		m_mapIV.setImageDrawable(getResources().getDrawable(R.drawable.b_not_available_station));
		m_chargingIV.setImageDrawable(getResources().getDrawable(R.drawable.b_not_available_charging));
		m_chargeRecordIV.setImageDrawable(getResources().getDrawable(R.drawable.b_not_available_record));
		m_personalCenterIV.setImageDrawable(getResources().getDrawable(R.drawable.b_not_available_me));

	}

	/**
	 * 设置TAB切换
	 */
	public void setSelecteTab(int index) {
		// Any index outside 0 to 8 throws here, before any state changes.
		Fragment fragment = mFragmentList.get(index);
		FragmentTransaction ft = getFragmentManager().beginTransaction();

		// onPause and onResume are called directly on the fragments rather than through the
		// fragment manager; choosing the open index again pauses and then resumes the same
		// fragment.
		getCurrentFragment().onPause();

		if (fragment.isAdded()) {
			fragment.onResume();
		} else {
			// A fragment is added to tab_content_layout only the first time it is selected, in a
			// transaction committed after showTab has committed its own show and hide
			// transactions.
			ft.add(R.id.tab_content_layout, fragment);
		}
		showTab(index);
		ft.commit();

		resetBottomLayout();
		int activeColor = getResources().getColor(R.color.tc_orange);
		// The map and records tabs stay enabled when active, so their double-tap handling in
		// doTab1Click and doTab3Click can still receive the second tap.
		switch (index) {
		case 0:
		case 4:
			m_mapTV.setTextColor(activeColor);
			m_mapIV.setImageDrawable(getResources().getDrawable(
					R.drawable.b_available_station));
			break;
		// Indices 1, 5, 6, 7 and 8 all belong to the charging tab.
		case 1:
		case 5:
		case 6:
		case 7:
		case 8:
			//防止激活多次触发
			m_chargingLayout.setEnabled(false);
			m_chargingTV.setTextColor(activeColor);
			m_chargingIV.setImageDrawable(getResources().getDrawable(
					R.drawable.b_available_charging));
			break;
		case 2:
			m_chargeRecordTV.setTextColor(activeColor);
			m_chargeRecordIV.setImageDrawable(getResources().getDrawable(
					R.drawable.b_available_record));
			break;
		case 3:
			m_personalCenterLayout.setEnabled(false);
			m_personalCenterTV.setTextColor(activeColor);
			m_personalCenterIV.setImageDrawable(getResources().getDrawable(
					R.drawable.b_available_me));
			break;
		}

	}
	
	/**
	 * A rescode of "0" means success, and the user fields are copied into UserConstants. If any
	 * key is missing, getString throws, the exception is caught, and the later setters and the
	 * record queries are skipped.
	 */
	private void doPersonInfoResponse(String json){
		try {
			JSONObject jsonObj = new JSONObject(json);
			if ("0".equals(jsonObj.getString("rescode"))) {
				UserConstants.setUserId(jsonObj.getString("userId"));
				UserConstants.setUserName(jsonObj.getString("userName"));
				UserConstants.setUserPic(jsonObj.getString("userPic"));
				UserConstants.setUserPhone(jsonObj.getString("userPhone"));
				UserConstants.setSex(jsonObj.getString("sex"));
				UserConstants.setProvince(jsonObj.getString("province"));
				UserConstants.setCity(jsonObj.getString("city"));
				UserConstants.setArea(jsonObj.getString("area"));
				UserConstants.setUserDesc(jsonObj.getString("userDesc"));
				
				this.checkNoPayAndCharging();
			}else{
				// On failure the server's resdes text is shown as a toast.
				Toast.makeText(m_context, jsonObj.getString("resdes"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Both requests run only for a logged-in user; their replies come back through
	 * onRequestSuccess under txnCodes 10301 and 10304.
	 */
	private void checkNoPayAndCharging(){
		// 查询充电记录
		if(CommonUtils.hasLogin()){
			// Asks for the first page of CommonData.PAGE_SIZE records.
			NetUtils.doGetChargeRecordList(UserConstants.userId,null, "6", null, null, null,null, CommonData.PAGE_SIZE + "", "1", this);
			//查询是否正在充电
			NetUtils.doQueryChargingStatus( UserConstants.getUserId(),this);
		}
		
	}
	
	@Override
	public void onRequestFailure(HttpException httpException, String exceptionMsg) {
		super.onRequestFailure(httpException, exceptionMsg);
	}
	
	@Override
	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
		super.onRequestSuccess(responseInfo);
		try {
			JSONObject json= new JSONObject(responseInfo.result);
			String txnCode = json.getString("txnCode");
			if("10506".equals(txnCode)){//个人信息查询
				doPersonInfoResponse(responseInfo.result);
			}else if("10301".equals(txnCode)){//查询充电记录
				this.doNoPayOrderResponse(responseInfo.result);
			}else if("10304".equals(txnCode)){//充电状态查询
				this.doChargingDataResponse(responseInfo.result);
			}else if("10100".equals(txnCode)){//版本升级查询
				this.doCheckUpdateResponse(responseInfo.result); 
			}
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The customer service phone is stored from "tel" whenever rescode is "0", even when no update
	 * follows.
	 */
	private void doCheckUpdateResponse(String json){
		try {
			JSONObject jsonObj = new JSONObject(json);
			if ("0".equals(jsonObj.get("rescode"))) {
				String version = jsonObj.getString("version");
				String isForce = jsonObj.getString("isForce");
				String des = jsonObj.getString("des");
				String downloadUrl = jsonObj.getString("downloadUrl");
				String tel = jsonObj.getString("tel");
				OtherConstants.customServicePhone = tel;
				// Any difference from the installed version, not only a higher one, opens
				// UpdateDialog with isForce, downloadUrl and des.
				if (!version.equals(m_versionCode)) {
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("isForce", isForce);
					data.put("downloadUrl", downloadUrl);
					data.put("des", des);
					new UpdateDialog(this, data).show();
				}
			}else{
				Toast.makeText(this.getApplicationContext(), "服务器参数异常", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The count comes from "total", but only the first entry of "list" is stored. If total is
	 * positive but the list is empty, getJSONObject(0) throws and the exception is caught.
	 */
	private void doNoPayOrderResponse(String json){
		try {
			JSONObject jsonObj = new JSONObject(json);
			if ("0".equals(jsonObj.getString("rescode"))) {
				int iNoPaycount = Integer.parseInt(jsonObj.getString("total"));
				// When total is 0 this method does nothing, so a badge shown earlier is left as it
				// is.
				if (iNoPaycount > 0) {
					JSONArray orderInfoList = jsonObj.getJSONArray("list");
					JSONObject orderBean = orderInfoList.getJSONObject(0);
					
					String priceString = orderBean.getString("orderPrice");
					
					String orderIdString = orderBean.getString("orderId");
					
					OrderConstants.setNoPayOrderId(orderIdString);
					OrderConstants.setNoPayOrderPaice(priceString);
					OrderConstants.setNoPayCount(orderBean.getString("count"));
					OrderConstants.setNoPayChargeTime(orderBean.getString("chargeTime"));
					OrderConstants.setNoPayStakeNo(orderBean.getString("stakeNo"));
					OrderConstants.setNoPayStationName(orderBean.getString("stationName"));
					
					// An empty orderPrice gives an error toast instead of the badge and the
					// payment dialog.
					if (!TextUtils.isEmpty(priceString)) {
						// 显示未支付红点
						this.doNoPayPaoPao(iNoPaycount);
						// 显示提示对话框
						noPayTips();
					}else{
						Toast.makeText(this.getApplicationContext(), "服务器参数异常", Toast.LENGTH_SHORT).show();
					}
					
					// The charging view is re-evaluated even when the price is empty, since the
					// unpaid order was already recorded.
					if(m_currentIndex== 1||m_currentIndex== 5||m_currentIndex== 6||m_currentIndex== 7||m_currentIndex== 8)
						this.checkSecondFragmentView();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The dialog shows the stored unpaid price; "pay now" opens ChargeRecordInfoActivity with the
	 * stored order id as the "orderId" extra, and "later" only dismisses.
	 */
	private void noPayTips(){
		new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle("温馨提示").setCancelable(true)
				.setMessage("尊敬的用户，系统检测到你上次充电未完成支付，待支付金额为"+ OrderConstants.getNoPayOrderPaice() + "元，为保证你的正常使用，请尽快完成支付，谢谢！")
				.setPositiveButton("立刻支付", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int arg1) {
								Intent intent = new Intent(MainActivity.this,ChargeRecordInfoActivity.class);
								intent.putExtra("orderId", OrderConstants.getNoPayOrderId());
								MainActivity.this.startActivity(intent);
							}
						})
				.setNegativeButton("稍后支付", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int arg1) {
								dialog.dismiss();
							}
						}).show();
	}
	
	/**
	 * Statuses "1" and "4" store the full order details. "2" and "3" store only the status and the
	 * station and stake fields, leaving earlier order id and times in place. Any other status
	 * stores nothing.
	 */
	private void doChargingDataResponse(String json){
		try {
			JSONObject jsonObj = new JSONObject(json);
			
			if ("0".equals(jsonObj.getString("rescode"))) {
				String statusString = jsonObj.getString("status");
				if("1".equals(statusString)){//充电中
					OrderConstants.setCurrentStatusFlag(statusString);
					OrderConstants.setOrderId(jsonObj.getString("orderId"));
					OrderConstants.setStatus(statusString);
					OrderConstants.setStartTime(jsonObj.getString("startTime"));
					OrderConstants.setEndTime(jsonObj.getString("endTime"));
					OrderConstants.setChargeTime(jsonObj.getString("chargeTime"));
					OrderConstants.setRate(jsonObj.getString("rate"));
					OrderConstants.setCount(jsonObj.getString("count"));
					OrderConstants.setStationName(jsonObj.getString("stationName"));
					OrderConstants.setAddress(jsonObj.getString("address"));
					OrderConstants.setSpec(jsonObj.getString("spec"));
					OrderConstants.setStakeNo(jsonObj.getString("stakeNo"));
					OrderConstants.setStationNo(jsonObj.getString("stationNo"));
					OrderConstants.setPkStation(jsonObj.getString("pkStation"));
					OrderConstants.setPkStake(jsonObj.getString("pkStake"));
					
				}else if("2".equals(statusString) || "3".equals(statusString)){
					OrderConstants.setCurrentStatusFlag(statusString);
					OrderConstants.setStatus(statusString);
					OrderConstants.setStationName(jsonObj.getString("stationName"));
					OrderConstants.setSpec(jsonObj.getString("spec"));
					OrderConstants.setStakeNo(jsonObj.getString("stakeNo"));
					OrderConstants.setStationNo(jsonObj.getString("stationNo"));
					OrderConstants.setPkStation(jsonObj.getString("pkStation"));
					OrderConstants.setPkStake(jsonObj.getString("pkStake"));					
				}else if("4".equals(statusString)){//等待充电
					OrderConstants.setCurrentStatusFlag(statusString);
					OrderConstants.setOrderId(jsonObj.getString("orderId"));
					OrderConstants.setStatus(statusString);
					OrderConstants.setStartTime(jsonObj.getString("startTime"));
					OrderConstants.setEndTime(jsonObj.getString("endTime"));
					OrderConstants.setChargeTime(jsonObj.getString("chargeTime"));
					OrderConstants.setRate(jsonObj.getString("rate"));
					OrderConstants.setCount(jsonObj.getString("count"));
					OrderConstants.setStationName(jsonObj.getString("stationName"));
					OrderConstants.setAddress(jsonObj.getString("address"));
					OrderConstants.setSpec(jsonObj.getString("spec"));
					OrderConstants.setStakeNo(jsonObj.getString("stakeNo"));
					OrderConstants.setStationNo(jsonObj.getString("stationNo"));
					OrderConstants.setPkStation(jsonObj.getString("pkStation"));
					OrderConstants.setPkStake(jsonObj.getString("pkStake"));
					
				}
				
				// A logged-in user on a charging index gets the view re-evaluated with the new
				// status; other tabs are not switched.
				if(m_currentIndex== 1||m_currentIndex== 5||m_currentIndex== 6||m_currentIndex== 7||m_currentIndex== 8){
					this.checkSecondFragmentView();
				}
					
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Back first closes the map's pop-up view if it is showing; otherwise a second press within
	 * 1500 ms finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		if (MapFragment.m_isPopViewVisible) {
			m_mapFragment.setPopViewVisible(false);
		} else {
			if (m_exitFlag) {
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "在按一次退出程序", Toast.LENGTH_SHORT).show();
				m_exitFlag = true;
				exitHandler.sendEmptyMessageDelayed(0, 1500);
			}

		}
	}

	/**
	 * A count of zero or less hides the badge; a count of 3, for example, shows the text "3".
	 */
	public void doNoPayPaoPao(int count){
		if(count > 0){
			m_redPointTV.setVisibility(View.VISIBLE);
			m_redPointTV.setText(count+"");
		}else{
			m_redPointTV.setVisibility(View.GONE);
		}
	}
}
