/*
 * Shows the signed-in user's profile from UserConstants and lets the user change the head picture,
 * open the name, sex and area editors, or sign out. A tap on the head-picture row opens
 * SelectPicPopupWindow. Camera or gallery results reach onActivityResult, which passes the image
 * Uri to cropRawPhoto. The cropped Bitmap then comes back to onActivityResult, is Base64-encoded
 * and sent through NetUtils.doPerfectPersonalInfo. Network replies arrive in onRequestSuccess and
 * are routed by mRequestID: "10504" goes to showByResult, which may request the profile again, and
 * "10506" rewrites UserConstants and reloads the picture.
 */
package com.cyvalia.qh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyvalia.qh.OrderConstants;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.custom.window.SelectPicPopupWindow;
import com.cyvalia.qh.utils.NetUtils;
import com.cyvalia.qh.utils.SharedPreferencesUtil;
import com.cyvalia.qh.utils.StringUtils;

import java.io.File;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivity {
	@ViewInject(R.id.head_image_iv)
	private ImageView m_headImageIV;
	@ViewInject(R.id.user_name_tv)
	private TextView m_userNameTV;
	@ViewInject(R.id.user_sex_tv)
	private TextView m_userSexTV;
	@ViewInject(R.id.user_area_tv)
	private TextView m_userAreaTV;
	@ViewInject(R.id.user_phone_tv)
	private TextView m_userPhoneTV;
	@ViewInject(R.id.user_name_layout)
	private LinearLayout m_userNameLayout;
	@ViewInject(R.id.user_sex_layout)
	private LinearLayout m_userSexLayout;
	@ViewInject(R.id.user_area_layout)
	private LinearLayout m_userAreaLayout;
	@ViewInject(R.id.headpic_layout)
	private LinearLayout m_headPicLayout;
	@ViewInject(R.id.personal_exit_bt)
	private Button m_exitBtn;
	
	
	/* 头像文件 */
	private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";
	/* 请求码 */
	private static final int CODE_GALLERY_REQUEST = 160;
	/**
	 * Request codes let onActivityResult tell the gallery (160), camera (161) and crop (162)
	 * results apart.
	 */
	private static final int CODE_CAMERA_REQUEST = 161;
	private static final int CODE_RESULT_REQUEST = 162;
	/**
	 * Crop output size in pixels, sent as outputX/outputY; these are static and not final, so
	 * every instance shares them.
	 */
	private static int output_X = 320;
	private static int output_Y = 320;
	private SelectPicPopupWindow mPopupWindow;
	/**
	 * Holds the Base64 text of the most recently cropped head picture.
	 */
	private String m_base64String;
	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		// Must run after setContentView so the @ViewInject fields resolve, and before init(),
		// which uses them.
		ViewUtils.inject(this);
		setTopView("个人中心", R.drawable.arrow_left_icon, null);
		init();
	}

	@OnClick(R.id.top_view_left_btn)
	public void leftBtnClick(View v) {
		this.onBackPressed();
	}

	public void init() {
		m_userNameTV.setText(UserConstants.getUserName());
		String sexString = UserConstants.getSex();
		// Only "1" and "2" are mapped; any other value leaves the sex view with its layout text.
		if("1".equals(sexString)){
			m_userSexTV.setText("男");
		}
		if("2".equals(sexString)){
			m_userSexTV.setText("女");
		}
		String province = UserConstants.getProvince();
		String city = UserConstants.getCity();
		String areaString = UserConstants.getArea();
		// Produces "province.city.area", for example "A.B.C"; a null part appears as the text
		// "null" because of String.valueOf and append(String).
		m_userAreaTV.setText(new StringBuilder(String.valueOf(province)).append(".")
				.append(city).append(".").append(areaString).toString());
		String mobiles = UserConstants.getUserPhone();
		m_userPhoneTV.setText(StringUtils.hiddenPhoneNumber(mobiles));
		
		m_imageLoader.displayImage(UserConstants.userPic,
				m_headImageIV, imageDownloaderOps);
		
		m_headPicLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new popup is built on each tap and kept in mPopupWindow, because itemsOnClick
				// dismisses it through this field.
				mPopupWindow = new SelectPicPopupWindow(PersonalInfoActivity.this, itemsOnClick);
				mPopupWindow.showAtLocation((View) PersonalInfoActivity.this
						.findViewById(R.id.main_layout), Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}
	
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Relies on mPopupWindow having been set by the head-picture tap in init().
			mPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 判断存储卡是否可用，存储照片文件
				if (hasSdcard()) {
					// The camera is told to write to a fixed file in external storage, which the
					// camera branch of onActivityResult reads back. Without mounted storage, no
					// output path is passed.
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
							.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									IMAGE_FILE_NAME)));
				}
				startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
				break;
			case R.id.btn_pick_photo:
				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*");
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentFromGallery,
						CODE_GALLERY_REQUEST);
				break;
			}
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancel for any of the three request codes shows a toast and skips
		// super.onActivityResult.
		if (resultCode == RESULT_CANCELED){
			Toast.makeText(getApplication(), "取消", Toast.LENGTH_LONG).show();
		}else{
			switch (requestCode) {
			case CODE_GALLERY_REQUEST:
				// Any other non-cancel result from the gallery is ignored.
				if(resultCode == RESULT_OK){
					// The result intent is dereferenced without a null check, so a RESULT_OK reply
					// must carry data.
					Uri uri = intent.getData();
					cropRawPhoto(uri);
				}
				break;
			case CODE_CAMERA_REQUEST:
				// The camera branch does not check resultCode beyond "not cancelled". It crops
				// whatever is at the fixed temp path.
				if (hasSdcard()) {
					File tempFile = new File(Environment
							.getExternalStorageDirectory(), IMAGE_FILE_NAME);
					cropRawPhoto(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
				}

				break;
			case CODE_RESULT_REQUEST:
				if (intent != null && !"".equals(intent)) {
					Bundle bundle = intent.getExtras();
					// The Bitmap arrives in the "data" extra because cropRawPhoto sets return-data
					// to true.
					Bitmap photo = (Bitmap) bundle.get("data");
					// 头像转为Base64后上传
					m_base64String = StringUtils.Bitmap2Base64(photo);
					Log.i("base64",m_base64String);
					// Only the picture argument is filled and the other profile fields are passed
					// as null. The reply comes back through this activity's onRequestSuccess.
					NetUtils.doPerfectPersonalInfo(
							UserConstants.getUserId(), null,
							m_base64String, null, null, null, null, null, null,
							this);
					break;
				}
				// With no intent, the method returns here without calling super.onActivityResult.
				return;
			default:
				break;
			}

			// Reached for gallery, camera, successful crop and unknown request codes.
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
	@OnClick(R.id.user_name_layout)
	public void userNameClick(View v){
		mIntent = new Intent(getApplicationContext(), ModifynickNameActivity.class);
		startActivity(mIntent);
	}
	
	@OnClick(R.id.user_sex_layout)
	public void userSexClick(View v){
		mIntent = new Intent(getApplicationContext(), ModifyuserSexActivity.class);
		startActivity(mIntent);
	}
	
	@OnClick(R.id.user_area_layout)
	public void userAreaClick(View v){
		mIntent = new Intent(getApplicationContext(),ChoiceAreaActivity.class);
		startActivity(mIntent);
	}
	
	@OnClick(R.id.personal_exit_bt)
	public void exitClick(View v){
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle("温馨提示")
		.setCancelable(true)
		.setMessage("你真的确定要退出么？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				// Sign-out clears the in-memory user and order state, resets the order status flag
				// to "0", and removes the stored userId and lastQueryTime entries.
				UserConstants.clearAll();
				OrderConstants.clearAll();
				OrderConstants.setCurrentStatusFlag("0");
				SharedPreferencesUtil.delete(getApplicationContext(), "userId");
				SharedPreferencesUtil.delete(getApplicationContext(), "lastQueryTime");
				//解除JPush别名绑定
				JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
					
					@Override
					public void gotResult(int flag, String alias, Set<String> tags) {
						if (flag == 0) {
							Log.i("JPush", "-------------------------------->JPush别名反注册成功");
						} else {
							Log.i("JPush", "-------------------------------->JPush别名反注册失败");
						}
					}
				});
				finish();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		})
		.show();
	}

	/**
	 * 检查SDCard是否存在
	 * 
	 * @return
	 */
	private boolean hasSdcard() {
		// Only MEDIA_MOUNTED counts as available; read-only or any other state returns false.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	private void cropRawPhoto(Uri uri) {
		// Asks a crop activity for a 1:1 crop scaled to output_X by output_Y. The result is
		// returned as an in-memory Bitmap rather than a file, and the reply comes back under
		// CODE_RESULT_REQUEST.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", output_X);
		intent.putExtra("outputY", output_Y);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CODE_RESULT_REQUEST);
	}
	
	@Override
	public void onRequestFailure(HttpException httpException, String exceptionMsg) {
		super.onRequestFailure(httpException, exceptionMsg);
	}
	
	@Override
	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
	    super.onRequestSuccess(responseInfo);
	    // The reply is routed by the request id held in mRequestID; both checks are independent
	    // ifs.
	    if("10504".equals(mRequestID)){
	    	showByResult(responseInfo.result);
	    }
	    if("10506".equals(mRequestID)){
	    	reSetUserConstans(responseInfo.result);
	    	// Reloads only the picture from the refreshed userPic; the name, sex, area and phone
	    	// views keep the values set in init().
	    	m_imageLoader.displayImage(UserConstants.userPic,m_headImageIV, imageDownloaderOps);
	    }
	}
	
	public void showByResult(String json){
		if(!TextUtils.isEmpty(json)){
			try {
				JSONObject jsonObj = new JSONObject(json);
				// A missing rescode throws JSONException, which is caught and printed. A rescode
				// other than "0" is ignored without any message.
				String rescode = jsonObj.getString("rescode");
				if ("0".equals(rescode)) {
					Toast.makeText(this, "头像上传成功", Toast.LENGTH_SHORT).show();
					// Requests the profile again; a reply with id "10506" is then handled by
					// reSetUserConstans.
					NetUtils.doSeePersonalInfo(UserConstants.getUserId(), this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void reSetUserConstans(String json){
		// A null or empty reply is skipped, leaving UserConstants unchanged.
		if(!TextUtils.isEmpty(json)){
			try {
				JSONObject jsonObj = new JSONObject(json);
				String rescode = jsonObj.getString("rescode");
				// Fields are written only when rescode is "0". A missing key throws JSONException
				// partway through and leaves UserConstants partly rewritten.
				if("0".equals(rescode)){
					UserConstants.setUserId(jsonObj.getString("userId"));
					UserConstants.setUserName(jsonObj.getString("userName"));
					UserConstants.setUserPic(jsonObj.getString("userPic"));
					UserConstants.setUserPhone(jsonObj.getString("userPhone"));
					UserConstants.setSex(jsonObj.getString("sex"));
					UserConstants.setProvince(jsonObj.getString("province"));
					UserConstants.setCity(jsonObj.getString("city"));
					UserConstants.setArea(jsonObj.getString("area"));
					UserConstants.setUserDesc(jsonObj.getString("userDesc"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
