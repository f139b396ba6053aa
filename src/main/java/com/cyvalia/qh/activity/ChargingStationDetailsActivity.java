/*
 * Shows one charging station's details and its pile list, and lets a logged-in user mark the
 * station as a favorite or pick a pile. init reads the station from the launching intent and
 * requests its details. Every network reply comes back through onRequestSuccess, which routes on
 * the recorded request ID to one parser per reply type. The detail parser fills the views, sets
 * m_hasCollect and rebuilds m_pileList, which the pile click listener later indexes by position.
 * The scan button and pile clicks run the same login and order-state checks before acting, and the
 * charging-data reply is saved into OrderConstants before the screen finishes.
 */
package com.cyvalia.qh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.cyvalia.qh.Controller;
import com.cyvalia.qh.OrderConstants;
import com.cyvalia.qh.OtherConstants;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.adapter.ChargingPileAdapter;
import com.cyvalia.qh.bean.ChargingPileBean;
import com.cyvalia.qh.bean.ChargingStationBean;
import com.cyvalia.qh.utils.CommonUtils;
import com.cyvalia.qh.utils.NetUtils;
import com.cyvalia.qh.utils.UIHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充电站详情界面
 */
public class ChargingStationDetailsActivity extends BaseActivity
{
	@ViewInject(R.id.i_station_name_tv)//电站名称
	private TextView m_stationNameTV;
	
	@ViewInject(R.id.i_station_distance_tv)//电站距离
	private TextView m_stationDistanceTV;
	
	@ViewInject(R.id.free_address_et)//电站地址
	private TextView m_stationAddressTV;
	
	@ViewInject(R.id.station_busy_price_tv)//电站价格
	private TextView m_busyPriceTV;
	
	@ViewInject(R.id.station_busy_time_tv)//电站时间段
	private TextView m_busyTimeTV;
	
	@ViewInject(R.id.collection_tv)//是否已经收藏
	private TextView m_collectionTV;
	
	@ViewInject(R.id.station_pile_lv)//充电桩列表
	private ListView m_pileListView;
	
	@ViewInject(R.id.station_collect_iv)
	private ImageView m_stationCollectIV;
	
	/**
	 * Distance comes only from the intent's station bean, because the detail parser reads no
	 * distance field, so it is kept here until the reply arrives; it stays empty if the extra is
	 * missing.
	 */
	private String m_distince = ""; //电站距离
	
	@ViewInject(R.id.sweep_layout)//扫码按钮
	private LinearLayout m_sweepLayout;
	
	@ViewInject(R.id.collection_layout)//收藏按钮
	private LinearLayout m_collectionLayout;

	/**
	 * Mirrors the server's favorite flag and picks the op code sent on a favorite click: "1" when
	 * true, "0" when false. It is flipped only after the server confirms the operation.
	 */
	private boolean m_hasCollect = false;
	
	/**
	 * Station key from the intent, used for both the detail request and the favorite requests.
	 */
	private String m_pkStation;
	
	/**
	 * Rebuilt on each detail reply and handed to the adapter, so a pile click's position indexes
	 * straight into it.
	 */
	private List<ChargingPileBean> m_pileList; //充电桩集合
	
	private Intent mIntent;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_station_detail);
		ViewUtils.inject(this);
		init();
	}
	
	public void init()
	{
		setTopView("充电站详情",R.drawable.arrow_left_icon,null);
		ChargingStationBean csb = (ChargingStationBean) getIntent().getSerializableExtra("stationBean");
		if (csb != null)
		{
			m_distince = csb.getDistance();
		}
		ChargingStationBean stationBean = (ChargingStationBean)getIntent().getSerializableExtra("stationBean");
		// The station key must be read before either detail request below, since both send it.
		m_pkStation = stationBean.getPkStation();

		// A null user ID is sent when the user is not logged in; otherwise the current user's ID
		// goes with the request.
		if(!CommonUtils.isAutoLogin(m_context))
		{
			NetUtils.doGetChargingStationDetails(m_pkStation,null,this);
		}else
		{

			NetUtils.doGetChargingStationDetails(m_pkStation,UserConstants.getUserId(),this);

		}


	}
	
	@OnClick(R.id.top_left_container)
	public void leftBtnClick(View v)
	{
		onBackPressed();
	}
	
	@OnClick(R.id.sweep_layout)
	public void doSweeepClick(View v)
	{
		// Checks run in a fixed order: login, unpaid order, active charging order, pile already
		// connected. The scan screen opens only when all of them pass, and the pile click listener
		// repeats the same order.
		if (!CommonUtils.isAutoLogin(m_context)) {
			mIntent = new Intent(m_context, LoginActivity.class);
			startActivity(mIntent);
		}else {
			if (CommonUtils.hasNoPayOrder()) {
				noPayTips();
			}else if (CommonUtils.hasChargingOrder()) {
				Toast.makeText(m_context.getApplicationContext(), "当前账户已经有正在充电的订单，操作无效", Toast.LENGTH_LONG).show();
			}else if (CommonUtils.hasWaitCharge()) {
				Toast.makeText(m_context.getApplicationContext(), "当前账户已经连接了一个充电桩，操作无效", Toast.LENGTH_LONG).show();
			}else {
				mIntent = new Intent(m_context, SweepActivity.class);
				startActivity(mIntent);
			}
		}
	}

	/**
	 * Blocks further use while an order is unpaid and shows the amount from OrderConstants. The
	 * pay button closes this screen through Controller and opens the order record with the unpaid
	 * order ID; the other button only dismisses the dialog.
	 */
	private void noPayTips(){
		new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle("温馨提示")
				.setCancelable(true)
				.setMessage("尊敬的用户，系统检测到你上次充电未完成支付，"
						+ "待支付金额为"+OrderConstants.getNoPayOrderPaice()+ "元，只有完成支付，方可进行下一次的使用，"
						+ "谢谢！")
				.setPositiveButton("立刻支付", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						Controller.getInstance().finishActivity(ChargingStationDetailsActivity.class);
						Intent intent = new Intent(ChargingStationDetailsActivity.this,
								ChargeRecordInfoActivity.class);
						intent.putExtra("orderId", OrderConstants.getNoPayOrderId());
						startActivity(intent);
					}
				})
				.setNegativeButton("稍后支付", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				}).show();
	}

	@OnClick(R.id.collection_layout)
	public void doCollectionClick(View v)
	{
		String userIdString = UserConstants.getUserId();
		if(!CommonUtils.isAutoLogin(m_context))
		{
			mIntent = new Intent(this, LoginActivity.class);
			startActivity(mIntent);
		}else
		{
			// The op code follows the current state, and the label and icon change only in
			// doOperateFavoriteResponse once the reply succeeds.
			if(m_hasCollect)
			{
				NetUtils.doAddOrDeleteCollection(userIdString, m_pkStation, "1", this);
			}else
			{
				NetUtils.doAddOrDeleteCollection(userIdString, m_pkStation, "0", this);
			}
		}

	}
	
	@Override
	public void onRequestFailure(HttpException httpException,
			String exceptionMsg) {
		super.onRequestFailure(httpException, exceptionMsg);
	}
	
	@Override
	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
		super.onRequestSuccess(responseInfo);
		// Replies are told apart only by the value getmRequestID returns; any other ID gets
		// nothing beyond the base class handling.
		if("10202".equals(getmRequestID()))
		{
			doChargeStationDetailResponse(responseInfo.result);
		}else if("10508".equals(getmRequestID()))
		{
			doOperateFavoriteResponse(responseInfo.result);
		}else if("10303".equals(getmRequestID()))
		{
			doLockUserStakeResponse(responseInfo.result);
		}else if("10304".equals(getmRequestID()))
		{
			doQueryChargingDataResponse(responseInfo.result);
		}
	}
	
	/**
	 * On rescode 0 this stores the status and station and pile fields into OrderConstants, sets
	 * the shared intentFragmentIndex to "6" and finishes the screen. Any other code toasts resdes,
	 * and a missing key throws and is only logged.
	 */
	private void doQueryChargingDataResponse(String json) {
		if(!TextUtils.isEmpty(json))
		{
			try {
				JSONObject jsonObject = new JSONObject(json);
				String rescode = jsonObject.getString("rescode");
				if("0".equals(rescode))
				{
					String statusString = jsonObject.getString("status");
					OrderConstants.setCurrentStatusFlag(statusString);
					OrderConstants.setStatus(statusString);
					OrderConstants.setStationName(jsonObject.getString("stationName"));
					OrderConstants.setAddress(jsonObject.getString("address"));
					OrderConstants.setSpec(jsonObject.getString("spec"));
					OrderConstants.setStakeNo(jsonObject.getString("stakeNo"));
					OrderConstants.setStationNo(jsonObject.getString("stationNo"));
					OrderConstants.setPkStation(jsonObject.getString("pkStation"));
					OrderConstants.setPkStake(jsonObject.getString("pkStake"));
					OtherConstants.intentFragmentIndex = "6";
					finish();
				}else
				{
					Toast.makeText(getApplicationContext(), jsonObject.getString("resdes"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	
	//锁定充电桩
	private void doLockUserStakeResponse(String json)
	{
		// Only rescode 0 moves on, by querying the current user's charging status. Codes 2 and 3
		// get fixed messages, 4 shows the server's resdes in a dialog the user must acknowledge,
		// and any other code toasts resdes.
		if(!TextUtils.isEmpty(json))
		{
			try{
				JSONObject jsonObject = new JSONObject(json);
				String rescode = jsonObject.getString("rescode");
				if("0".equals(rescode))
				{
					NetUtils.doQueryChargingStatus(UserConstants.getUserId(), this);
				}else if("2".equals(rescode)){
					Toast.makeText(getApplicationContext(), "该桩已被其他人使用，请选择其他桩", Toast.LENGTH_SHORT).show();
				}else if("3".equals(rescode)){
					Toast.makeText(getApplicationContext(), "充电桩异常，请选择其他桩", Toast.LENGTH_SHORT).show();
				}else if("4".equals(rescode))
				{
					new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
					.setTitle("温馨提示")
					.setCancelable(true)
					.setMessage(jsonObject.getString("resdes"))
					.setPositiveButton("我知道了", new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
						}
					}
					)
					.show();
				}else{
					Toast.makeText(getApplicationContext(), jsonObject.getString("resdes"), Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private void doOperateFavoriteResponse(String json)
	{
		if(!TextUtils.isEmpty(json))
		{
			try{
				JSONObject jsonObject = new JSONObject(json);
				String rescode = jsonObject.getString("rescode");
				// The flag is flipped only on success, so a failed request leaves the label, the
				// icon and the next op code unchanged.
				if("0".equals(rescode))
				{
					//操作成功
					if(m_hasCollect)
					{
						//取消收藏
						m_collectionTV.setText("收藏");
						m_stationCollectIV.setImageResource(R.drawable.icon_no_favorite);
						m_hasCollect = !m_hasCollect;
					}else
					{
						//已收藏
						m_collectionTV.setText("已收藏");
						m_stationCollectIV.setImageResource(R.drawable.icon_favorite);
						m_hasCollect = !m_hasCollect;
					}
				}else{

					Toast.makeText(getApplicationContext(), jsonObject.getString("resdes"), Toast.LENGTH_SHORT).show();
				}

			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fills the header views and rebuilds the pile list from the reply. collectionFlag "0" marks
	 * the station as a favorite and "1" as not, while any other value leaves m_hasCollect as it
	 * was. m_pileList is replaced before rescode is checked, so an error reply leaves it empty.
	 * Only JSONException is caught, so a missing key stops parsing where it occurs.
	 */
	public void doChargeStationDetailResponse(String json)
	{
		if(!TextUtils.isEmpty(json))
		{
			try {
				m_pileList = new ArrayList<ChargingPileBean>();
				JSONObject jsonObj = new JSONObject(json);
				String rescode = jsonObj.getString("rescode");
				if("0".equals(rescode))
				{
					m_stationNameTV.setText(jsonObj.getString("stationName"));
					m_stationDistanceTV.setText(m_distince);
					m_stationAddressTV.setText(jsonObj.getString("address"));
					m_busyPriceTV.setText(jsonObj.getString("price"));
					if("0".equals(jsonObj.getString("collectionFlag")))
					{
						m_collectionTV.setText("已收藏");
						m_hasCollect = true;
						m_stationCollectIV.setImageResource(R.drawable.icon_favorite);
					}
					if("1".equals(jsonObj.getString("collectionFlag")))
					{
						m_collectionTV.setText("收藏");
						m_hasCollect = false;
					}

					// An empty "list" still leads to a new adapter with no rows, which replaces
					// any piles shown earlier.
					JSONArray jsonArray = jsonObj.getJSONArray("list");

					if(jsonArray.length()>0)
					{
						for(int i=0;i<jsonArray.length();i++)
						{
							JSONObject js = jsonArray.getJSONObject(i);
							ChargingPileBean pilebean = new ChargingPileBean();
							pilebean.setPkStation(js.getString("pkStation"));
							pilebean.setPkStake(js.getString("pkStake"));
							pilebean.setAddress(js.getString("address"));
							pilebean.setChargeStatus(js.getString("chargeStatus"));
							pilebean.setSpec(js.getString("spec"));
							pilebean.setStakeNo(js.getString("stakeNo"));
							m_pileList.add(pilebean);
						}

					}

					ChargingPileAdapter adapter = new ChargingPileAdapter(this, m_pileList,mListener);
					m_pileListView.setAdapter(adapter);
					UIHelp.setListViewHeightBasedOnChildren(m_pileListView);


				}else{

					Toast.makeText(getApplicationContext(), jsonObj.getString("resdes"), Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Called by the adapter with the row position. After the same checks as the scan button, it
	 * sends the chosen pile's keys with op "2", null for the two middle arguments, and the user's
	 * stored longitude and latitude.
	 */
	private ChargingPileAdapter.MyClickListener mListener = new ChargingPileAdapter.MyClickListener()
	{
		@Override
		public void myOnClick(int position, View v) 
		{
			if(!CommonUtils.isAutoLogin(m_context))
			{
				mIntent = new Intent(ChargingStationDetailsActivity.this, LoginActivity.class);
				startActivity(mIntent);			
			}else
			{
				if(CommonUtils.hasNoPayOrder())
				{
					noPayTips();
				}else if(CommonUtils.hasChargingOrder())
				{
					Toast.makeText(m_context, "当前账户已经有正在充电的订单，操作无效", Toast.LENGTH_LONG).show();
				}
				else if(CommonUtils.hasWaitCharge())
				{
					Toast.makeText(m_context, "当前账户已经连接了一个充电桩，操作无效", Toast.LENGTH_LONG).show();
				}
				else
				{
					// The position matches m_pileList because the adapter was built from that same
					// list.
					ChargingPileBean pileBean = m_pileList.get(position);
					NetUtils.doStartOrStopCharging(UserConstants.getUserId(), pileBean.getStakeNo(), pileBean.getPkStation(), pileBean.getPkStake(),
							"2", null, null, UserConstants.longtitude, UserConstants.latitude, ChargingStationDetailsActivity.this);

				}

			}
		}
	};
	
}
