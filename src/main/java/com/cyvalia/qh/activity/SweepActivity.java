/*
 * Scans a charging pile's QR label with the camera and turns it into a lock request, then a
 * charging-status query. SurfaceCallback opens the camera and the decode handler once the preview
 * surface exists and releases both when it goes away, so m_camera and m_handler are null outside
 * that span. handleDecode sends a valid pile key as request 10303, and onRequestSuccess uses
 * mRequestID to tell the lock reply from the 10304 status reply. A status reply with rescode "0"
 * fills OrderConstants, sets tab index "6" and finishes; any other reply restarts decoding while
 * the handler exists.
 */
package com.cyvalia.qh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.google.zxing.decoding.CaptureActivityHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyvalia.qh.OrderConstants;
import com.cyvalia.qh.OtherConstants;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.utils.NetUtils;
import com.cyvalia.qh.utils.StringUtils;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 扫码：the pile's QR label locks the pile (10303); its charging status (10304) then opens the
 * wait tab.
 */
public class SweepActivity extends BaseActivity {
	@ViewInject(R.id.surface_view)
	private SurfaceView m_surfaceView;
	@ViewInject(R.id.flash_tv)
	private TextView m_flashTV;
	private Camera m_camera;
	private CaptureActivityHandler m_handler;
	private boolean m_isFlashOn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while the user aims the camera at the label.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_capture);
		ViewUtils.inject(this);
		setTopView("扫一扫", R.drawable.arrow_left_icon, "使用帮助");
		// Nothing opens the camera here; that waits for SurfaceCallback.surfaceCreated, because
		// the preview needs a live surface.
		m_surfaceView.getHolder().addCallback(new SurfaceCallback());
	}

	@Override
	public Handler getHandler() {
		// Null before surfaceCreated succeeds, after surfaceDestroyed, or when the camera failed
		// to open.
		return m_handler;
	}

	/** A decoded label: only a label that StringUtils.checkString accepts is sent as a lock. */
	public void handleDecode(Result result) {
		String pkStake = StringUtils.checkString(result.getText());
		// TextUtils.isEmpty covers both null and "", so either counts as a rejected label.
		if (TextUtils.isEmpty(pkStake)) {
			Toast.makeText(getApplicationContext(), "无效的二维码，请扫描充电桩上的二维码", Toast.LENGTH_SHORT).show();
			// Decoding restarts at once, so the user can scan another label without leaving the
			// screen.
			m_handler.restartPreviewAndDecode();
		} else {
			// The reply arrives in onRequestSuccess and is handled there as the 10303 branch.
			NetUtils.doStartOrStopCharging(UserConstants.getUserId(), null, null, pkStake, "2", null, null, UserConstants.longtitude, UserConstants.latitude, this);
		}
	}

	@OnClick(R.id.top_left_btn)
	public void leftBtnClick(View v) {
		onBackPressed();
	}

	@OnClick(R.id.top_right_tv)
	public void rightBtnClick(View v) {
		Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
		// WebViewActivity treats any CODE other than "1" as the help page.
		intent.putExtra("CODE", "2");
		startActivity(intent);
	}

	@OnClick(R.id.manual_bt)
	public void manualBtnClick(View v) {
		startActivity(new Intent(getApplicationContext(), PutinNumActivity.class));
		// Finishing destroys the surface, which releases the camera through surfaceDestroyed.
		finish();
	}

	@OnClick(R.id.flash_layout)
	public void flashClick(View v) {
		// With no open camera there is no flash, and the flag and label stay unchanged.
		if (m_camera == null) {
			return;
		}
		m_isFlashOn = !m_isFlashOn;
		Camera.Parameters parameters = m_camera.getParameters();
		// The flag flips first, so the mode and label follow the new state: off becomes
		// FLASH_MODE_TORCH with the label "关闭闪光灯".
		parameters.setFlashMode(m_isFlashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		m_camera.setParameters(parameters);
		m_flashTV.setText(m_isFlashOn ? "关闭闪光灯" : "打开闪光灯");
	}

	@Override
	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
		super.onRequestSuccess(responseInfo);
		try {
			JSONObject jsonObj = new JSONObject(responseInfo.result);
			String rescode = jsonObj.getString("rescode");
			if ("10303".equals(mRequestID)) {
				if ("0".equals(rescode)) {
					// The lock succeeded, so the status is queried. The return skips the restart
					// below, and the scanner stays idle while that reply is pending.
					NetUtils.doQueryChargingStatus(UserConstants.getUserId(), this);
					return;
				} else if ("2".equals(rescode)) {
					Toast.makeText(getApplicationContext(), "该桩已被其他人使用，请选择其他桩", Toast.LENGTH_SHORT).show();
				} else if ("3".equals(rescode)) {
					Toast.makeText(getApplicationContext(), "充电桩异常，请选择其他桩", Toast.LENGTH_SHORT).show();
				} else if ("4".equals(rescode)) {
					// Only rescode "4" shows the server's resdes in a dialog. Other unknown codes
					// show it as a toast.
					new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("温馨提示").setCancelable(true)
							.setMessage(jsonObj.getString("resdes"))
							.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int arg1) {
									dialog.dismiss();
								}
							}).show();
				} else {
					Toast.makeText(getApplicationContext(), jsonObj.getString("resdes"), Toast.LENGTH_SHORT).show();
				}
			} else if ("10304".equals(mRequestID)) {
				if ("0".equals(rescode)) {
					String statusString = jsonObj.getString("status");
					// The same status string is stored both as the current status flag and as the
					// status.
					OrderConstants.setCurrentStatusFlag(statusString);
					OrderConstants.setStatus(statusString);
					OrderConstants.setStationName(jsonObj.getString("stationName"));
					OrderConstants.setAddress(jsonObj.getString("address"));
					OrderConstants.setSpec(jsonObj.getString("spec"));
					OrderConstants.setStakeNo(jsonObj.getString("stakeNo"));
					OrderConstants.setStationNo(jsonObj.getString("stationNo"));
					OrderConstants.setPkStation(jsonObj.getString("pkStation"));
					OrderConstants.setPkStake(jsonObj.getString("pkStake"));
					// Only the tab index is left in OtherConstants, the same field openProgramTab
					// sets in the Kotlin BaseActivity. This screen itself just finishes.
					OtherConstants.intentFragmentIndex = "6";
					finish();
					return;
				}
				Toast.makeText(getApplicationContext(), jsonObj.getString("resdes"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// A missing key throws here and control falls to the restart below. For example, a
			// 10304 reply without "stationName" leaves the status fields set but the later ones
			// untouched, and scanning resumes.
			e.printStackTrace();
		}
		// The pile was not locked: scan again.
		if (m_handler != null) {
			m_handler.restartPreviewAndDecode();
		}
	}

	private class SurfaceCallback implements SurfaceHolder.Callback {

		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// Camera.open() returns null on a device without a back-facing camera. The next
				// call then throws a NullPointerException, which the RuntimeException branch
				// catches.
				m_camera = Camera.open();
				m_camera.setDisplayOrientation(90);
				m_camera.setPreviewDisplay(holder);
				m_camera.startPreview();
				// The handler is created only after the preview has started. If any earlier step
				// throws, m_handler stays null and nothing is decoded.
				m_handler = new CaptureActivityHandler(SweepActivity.this, m_camera);
			} catch (IOException | RuntimeException e) {
				Log.e("SweepActivity", "camera: " + e);
				Toast.makeText(getApplicationContext(), "无法打开相机", Toast.LENGTH_SHORT).show();
			}
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			// The handler quits before the camera is released. Both fields are nulled so
			// getHandler and flashClick see that nothing is open.
			if (m_handler != null) {
				m_handler.quit();
				m_handler = null;
			}
			if (m_camera != null) {
				m_camera.stopPreview();
				m_camera.release();
				m_camera = null;
			}
		}
	}
}
