/*
 * Shows a charging session that waits for the gun to be plugged in. While the fragment is visible
 * it polls the charging status every 2 seconds, and each successful status reply updates
 * OrderConstants and the screen. Status "2" keeps waiting; status "3" stops polling and enables
 * the start button; status "4" or an error rescode switches MainActivity to the exception view.
 * Start sends reqType "0", and cancel sends "3" after a confirm dialog; a successful reply
 * switches MainActivity to the charging or the no-charging view. Polling starts in onCreateView,
 * onResume and when the fragment is shown, and stops when it is hidden, paused, ready or started.
 */
package com.cyvalia.qh.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.cyvalia.qh.activity.MainActivity;
import com.cyvalia.qh.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充电中等待插枪
 */
public class WaitChargeFragment extends BaseFragment {
	
    @ViewInject(R.id.station_name_tv)
    private TextView stationNameTV;
	
    @ViewInject(R.id.pile_no_tv)
    private TextView spileNOTV;
    
    @ViewInject(R.id.spec_tv)
    private TextView specTV;
    
    @ViewInject(R.id.status_tv)
    private TextView statusTV;
    
    @ViewInject(R.id.wait_gun_insert_layout)
    private LinearLayout waitGunInsertLayout;
    
    @ViewInject(R.id.ready_ok_layout)
    private LinearLayout readyOkLayout;
    
    @ViewInject(R.id.start_charge_btn)
    private Button startChargeBtn;
    
    /**
     * Cast in onCreate, so the host activity must be a MainActivity or a ClassCastException
     * follows.
     */
    private MainActivity m_mainActivity;
	
    /**
     * Created with the fragment, so the posted poll runs on the thread that built it.
     */
    Handler handler = new Handler();
     
     
    /**
     * Reschedules itself before sending, so a poll follows every 2 seconds until removeCallbacks
     * is called. It also clears m_isNeedLoadingDialog before each status request.
     */
    Runnable updateChargingDataHandler = new Runnable() {  
        @Override  
        public void run() {  
            handler.postDelayed(this, 2000);//call again after 2 seconds    
            m_isNeedLoadingDialog = false;
            NetUtils.doQueryChargingStatus(UserConstants.getUserId(),WaitChargeFragment.this);
        }  
    }; 
	
	private View m_sevenView;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts with the loading-dialog flag off, which matches the silent polling.
		m_isNeedLoadingDialog = false;
		m_mainActivity = (MainActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_sevenView = inflater.inflate(R.layout.fragment_wait_charge, container,
				false);
		ViewUtils.inject(this, m_sevenView);
		setTopView(m_sevenView, "正在充电", 0, "取消充电");
		// It is safe to call this here as well as in onResume, because initTask removes any
		// pending run before posting.
		initTask();
		return m_sevenView;
	}
	
	@Override  
    public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
        if (!hidden) {  
            initTask();  
        } else {  
        	if (updateChargingDataHandler != null) {  
                handler.removeCallbacks(updateChargingDataHandler);  
            }  
        }  
    }  
	
	public void initTask() {  
        // Removed first, since onCreateView, onResume and onHiddenChanged may each start it.
        handler.removeCallbacks(updateChargingDataHandler);
        // The first poll comes after 50 ms and the next ones every 2000 ms.
        handler.postDelayed(updateChargingDataHandler, 50);  
    } 
	
	@OnClick(R.id.top_right_tv)
	public void doCancelChargeClick(View v){
		// The request is sent only on confirm. The negative button and back, since the dialog is
		// cancelable, just close it.
		new AlertDialog.Builder(getActivity(),AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("温馨提示").setCancelable(true).setMessage("你确定要取消充电吗？\n取消后，我们将断开你和当前充电桩的连接").setPositiveButton("确定取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {

				// reqType "3"：取消充电
				NetUtils.doStartOrStopCharging(UserConstants.getUserId(),OrderConstants.getStakeNo(),OrderConstants.getPkStation(), OrderConstants.getPkStake(), "3", OrderConstants.getOrderId(),null, null, null, WaitChargeFragment.this);
			}
		}).setNegativeButton("我点错了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		}).show();
		
	}
	
	/**
	 * The start button is enabled only after status "3", and unlike cancel this request passes no
	 * order id.
	 */
	@OnClick(R.id.start_charge_btn)
	public void doStartClick(View v){
		// reqType "0"：开始充电
		NetUtils.doStartOrStopCharging(UserConstants.getUserId(),OrderConstants.getStakeNo(),OrderConstants.getPkStation(), OrderConstants.getPkStake(), "0", null,"", null, null, this);
	}
	
	@Override
	public void onRequestFailure(HttpException httpException, String exceptionMsg) {
		super.onRequestFailure(httpException, exceptionMsg);
	}
	
	@Override
	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
		super.onRequestSuccess(responseInfo);
		try {
			String jsonString = responseInfo.result;
			// Dispatch is by the txnCode in the reply body; a reply without it throws and is only
			// logged.
			String txnCode =  new JSONObject(jsonString).getString("txnCode");
			
			if ("10303".equals(txnCode)) {
				doStartOrCancelChargeResponse(jsonString);
			}else if ("10304".equals(txnCode)) {
				doChargingDataResponse(jsonString);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	public void doChargingDataResponse(String json){
		try {
			JSONObject jsonObj = new JSONObject(json);
			String rescode=jsonObj.getString("rescode");
			if("0".equals(rescode)){
				// Status is stored both as the current flag and as status, and setComponentData
				// branches on the latter.
				OrderConstants.setCurrentStatusFlag(jsonObj.getString("status"));
				OrderConstants.setStatus(jsonObj.getString("status"));
				OrderConstants.setStationName(jsonObj.getString("stationName"));
				OrderConstants.setAddress(jsonObj.getString("address"));
				OrderConstants.setSpec(jsonObj.getString("spec"));
				OrderConstants.setStakeNo(jsonObj.getString("stakeNo"));
				OrderConstants.setStationNo(jsonObj.getString("stationNo"));
				OrderConstants.setPkStation(jsonObj.getString("pkStation"));
				OrderConstants.setPkStake(jsonObj.getString("pkStake"));
				setComponentData();
			}else {
				// Any non-zero rescode from a status poll moves MainActivity to the exception
				// view.
				m_mainActivity.exchangeChargingView(OtherConstants.CHARGING_EXCEPTION);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setComponentData() {
		stationNameTV.setText(OrderConstants.getStationName());
		spileNOTV.setText(OrderConstants.getStakeNo());
		specTV.setText(OrderConstants.getSpec());
		// For example, status "2" shows the waiting layout, disables start and leaves polling
		// running, so the next reply may move on to "3".
		if ("2".equals(OrderConstants.getStatus())) {
			OrderConstants.setCurrentStatusFlag("2");
			statusTV.setText("待插枪");
			waitGunInsertLayout.setVisibility(View.VISIBLE);
			readyOkLayout.setVisibility(View.GONE);
			startChargeBtn.setEnabled(false);
		}else if ("3".equals(OrderConstants.getStatus())) {
			OrderConstants.setCurrentStatusFlag("3");
			statusTV.setText("准备就绪");
			readyOkLayout.setVisibility(View.VISIBLE);
			waitGunInsertLayout.setVisibility(View.GONE);
			startChargeBtn.setEnabled(true);
			// On "3" polling stops until initTask runs again. mRequestID is set to "10304", and
			// the loading-dialog flag that each poll had cleared is turned back on.
			if (updateChargingDataHandler != null) {  
                handler.removeCallbacks(updateChargingDataHandler); 
                mRequestID = "10304";
                m_isNeedLoadingDialog = true;
            }   
		}else if ("4".equals(OrderConstants.getStatus())) {
			// Status "4" moves to the exception view; any other status only updates the three
			// texts.
			m_mainActivity.exchangeChargingView(OtherConstants.CHARGING_EXCEPTION);
		}
		
	}
	
	
	public void doStartOrCancelChargeResponse(String json){
		// An empty reply body is ignored.
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				String rescode = jsonObj.getString("rescode");
				if("0".equals(rescode)){
					String reqType = jsonObj.getString("reqType");
					// reqType is read from the reply, so the branch follows the server's echo
					// rather than the button that was pressed.
					MainActivity mainActivity = (MainActivity) getActivity();
					// 1、启动充电,"0"开始 "3"结束充电
					if ("0".equals(reqType)) {
						// Sets flag "1" and stops polling before MainActivity shows the charging
						// view.
						OrderConstants.setCurrentStatusFlag("1");
						if (updateChargingDataHandler != null) {  
			                handler.removeCallbacks(updateChargingDataHandler);  
			            }  
						mainActivity.exchangeChargingView(OtherConstants.CHARGING_FRAGMENT);
						
					// 2、取消充电
					}else if("3".equals(reqType)){
						// Sets flag "0" and clears the stored charging data before the no-charging
						// view is shown; the toast uses the application context.
						OrderConstants.setCurrentStatusFlag("0");
						OrderConstants.clearChargingData();
						Toast.makeText(getActivity().getApplicationContext(), "取消连接成功", Toast.LENGTH_LONG).show();
						mainActivity.exchangeChargingView(OtherConstants.NO_CHARGING_FRAGMENT);
					}
					
				}else {
					// On failure resdes is shown and the view stays as it is; any running poll
					// continues.
					Toast.makeText(getActivity().getApplicationContext(), jsonObj.getString("resdes"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onPause() {
		// Also stops polling when paused, since onHiddenChanged is not called when the activity
		// leaves the screen; onResume starts it again.
		super.onPause();
		if (updateChargingDataHandler != null) {  
            handler.removeCallbacks(updateChargingDataHandler);
        }   
	}

	@Override
	public void onResume() {
		super.onResume();
		// While hidden, onHiddenChanged starts polling when the fragment is shown.
		if (!isHidden()) {
			initTask();
		}
	}

}
