/*
 * Lets the user type a charging stake number while a camera preview runs behind the input. Confirm
 * sends a charging request with that number, type "2" and the user's coordinates. When that answer
 * (request "10303") reports success, a charging-status query follows. The status answer (request
 * "10304") copies the order fields into OrderConstants and closes the screen. The camera opens
 * when the preview surface is created and is released when it is destroyed, and isPreview tracks
 * whether a preview is running.
 */
package com.cyvalia.qh.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.cyvalia.qh.utils.NetUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PutinNumActivity extends BaseActivity {
	@ViewInject(R.id.surfaceview)
	private SurfaceView m_surfaceView;
	@ViewInject(R.id.back_sweep_bt)
	private Button m_backSweepBtn;
	@ViewInject(R.id.ensure_bt)
	private Button m_ensureBtn;
	@ViewInject(R.id.putin_number_et)
	private EditText m_putinNumberET;
	private Camera mCamera;
	/**
	 * True only while a camera preview has been started and not yet released.
	 */
	private boolean isPreview = false;
	/**
	 * Sent to the help web page as its "CODE" extra.
	 */
	private String CODE_2 = "2";
	private Intent mIntent;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while the camera preview is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_putin_number);
		ViewUtils.inject(this);
		init();
	}

	public void init() {
		//此处设置标题名称
		setTopView("输入编号",R.drawable.arrow_left_icon,"使用帮助");
		m_surfaceView.getHolder().setFixedSize(800, 480);// 设置固定分辨率
		m_surfaceView.getHolder().addCallback(new SurfaceCallback());
		// Push buffers were required for camera preview on older Android versions; newer versions
		// set the type themselves.
		m_surfaceView.getHolder().setType(
				SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	@OnClick(R.id.left_btn)
	public void leftBtnClick(View v){
		onBackPressed();
	}
	@OnClick(R.id.right_btn)
	public void rightBtnClick(View v){
		mIntent = new Intent(getApplicationContext(),WebViewActivity.class);
		mIntent.putExtra("CODE", CODE_2);
		startActivity(mIntent);
		
	}
	@OnClick(R.id.ensure_bt)
	public void determineBtnClick(View v){
		String stakeNo = m_putinNumberET.getText().toString();
		// The typed number is the only stake identifier; the two nulls after it and the type "2"
		// fill the parameters this entry mode leaves unused.
		NetUtils.doStartOrStopCharging(UserConstants.getUserId(),stakeNo, null, null, "2", null, null, UserConstants.longtitude, UserConstants.latitude, this);
	}
	@OnClick(R.id.back_sweep_bt)
	public void backSweepBtnClick(View v){
		mIntent = new Intent(getApplicationContext(),SweepActivity.class);
		startActivity(mIntent);
		// Finishing here means Back from the scan screen does not return to this one.
		finish();
	}
    
    public void onRequestFailure(HttpException httpException, String exceptionMsg) {
    	super.onRequestFailure(httpException, exceptionMsg);
    }
    
    public void onRequestSuccess(ResponseInfo<String> responseInfo) {
    	super.onRequestSuccess(responseInfo);
    	if("10303".equals(mRequestID)){
    		showByResult(responseInfo.result);
    	}	
    	//查询充电状态
		if("10304".equals(mRequestID)){
			queryStatusResult(responseInfo.result);
		}
    }
    
    public void showByResult(String json){
    	if(!TextUtils.isEmpty(json)){
			try {
				JSONObject jsonObj = new JSONObject(json);
				String rescode = jsonObj.getString("rescode");
				// The server description is always shown first; codes 0, 1 and 2 add their own
				// message, and any other code leaves the screen open.
				Toast.makeText(this, jsonObj.getString("resdes"), Toast.LENGTH_SHORT).show();
				
				if("0".equals(rescode)){
					Toast.makeText(this, "锁定成功", Toast.LENGTH_SHORT).show();
					// The answer to this query comes back as request "10304" and is handled by
					// queryStatusResult.
					NetUtils.doQueryChargingStatus(UserConstants.getUserId(), PutinNumActivity.this);
				}
				
				if("1".equals(rescode)){
					Toast.makeText(this, "锁定失败", Toast.LENGTH_SHORT).show();
					// Codes 1 and 2 close the screen, while code 0 keeps it open until the status
					// answer arrives.
					finish();
				}
				
				if("2".equals(rescode)){
					Toast.makeText(this, "该桩已被占用", Toast.LENGTH_SHORT).show();
					finish();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
    
    
    public void queryStatusResult(String json){
    	if(!TextUtils.isEmpty(json)){
			try {
				JSONObject jsonObj = new JSONObject(json);
				String rescode = jsonObj.getString("rescode");
				if("0".equals(rescode)){
					// The same status value is written both as the current status flag and as the
					// order status.
					OrderConstants.setCurrentStatusFlag(jsonObj.getString("status"));
					// Each field is required; a missing key throws before the later setters run,
					// so the catch leaves the screen open with the earlier fields already set.
					OrderConstants.setOrderId(jsonObj.getString("orderId"));
					OrderConstants.setStatus(jsonObj.getString("status"));
					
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
					// Set before finish(), so whatever reads this index after the screen closes
					// sees "6".
					OtherConstants.intentFragmentIndex = "6";
					finish();
				}else{
					Toast.makeText(this, jsonObj.getString("resdes"), Toast.LENGTH_SHORT).show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
	
	private class SurfaceCallback implements SurfaceHolder.Callback {

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		public void surfaceCreated(SurfaceHolder holder) {
			// isPreview guards against opening the camera a second time if the surface is created
			// again while a preview is still running. A camera that is in use or refused leaves
			// mCamera null, and the number can still be typed.
			if (!isPreview) {
				try {
					mCamera = Camera.open();
				} catch (RuntimeException e) {
					Log.e("RuntimeException", e.toString());
				}
			}
			if (mCamera != null && !isPreview) {
				try {
					// The preview is rotated 90 degrees to show upright on a portrait screen.
					mCamera.setDisplayOrientation(90);
					mCamera.setPreviewDisplay(m_surfaceView.getHolder());
					mCamera.startPreview();
				} catch (IOException e) {
					Log.e("IOException", e.toString());
				}
				isPreview = true;
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			// Releasing the camera lets other apps open it, and resetting isPreview lets the next
			// surfaceCreated open it again.
			if (mCamera != null) {
				if (isPreview)
					mCamera.stopPreview();
				mCamera.release();
				mCamera = null;
				isPreview = false;
			}
		}
	}
}
