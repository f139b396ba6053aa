/*
 * Shows the personal center screen and keeps it current: on each resume it fills in the user's
 * name, masked phone and head picture when logged in, or clears the texts and hides the unread
 * marker when not. The click handlers open other activities, and several of them send the user to
 * login instead when no login or user id is present. When logged in, it asks the server for push
 * messages since the stored lastQueryTime and saves unseen ones to the database page by page.
 * After each reply it shows or hides the red marker from the database's unread count. m_pageNumber
 * carries the paging state from one request to the next and is reset to 1 after the last page.
 */
package com.cyvalia.qh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.activity.AboutActivity;
import com.cyvalia.qh.activity.ChangePasswordActivity;
import com.cyvalia.qh.activity.CooperationActivity;
import com.cyvalia.qh.activity.FavoriteActivity;
import com.cyvalia.qh.activity.FreeInstallActivity;
import com.cyvalia.qh.activity.LoginActivity;
import com.cyvalia.qh.activity.PersonalInfoActivity;
import com.cyvalia.qh.activity.PushMessageListActivity;
import com.cyvalia.qh.activity.WebViewActivity;
import com.cyvalia.qh.bean.PushMessageBean;
import com.cyvalia.qh.database.QHDBUtils;
import com.cyvalia.qh.utils.CommonUtils;
import com.cyvalia.qh.utils.NetUtils;
import com.cyvalia.qh.utils.PhoneSystemTool;
import com.cyvalia.qh.utils.SharedPreferencesUtil;
import com.cyvalia.qh.utils.StringUtils;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class UserCenterFragment extends BaseFragment {
	
    /**
     * Shared by every click handler; it holds only the most recently built intent.
     */
    private Intent mIntent;
    
	@ViewInject(R.id.headPic)
	private ImageView headPic;
	
	@ViewInject(R.id.userPhone)
	private TextView userPhone;
	
	
	@ViewInject(R.id.user_name_tv)
	private TextView userName;
	
	@ViewInject(R.id.red_paopao_iv)
	private ImageView redPaoPaoIV;
	
	@ViewInject(R.id.portrait_layout)
	private LinearLayout portraitLayout;
	
	@ViewInject(R.id.collection_layout)
	private LinearLayout collectionLayout;
	
	@ViewInject(R.id.login_or_register)
	private TextView login_or_register;
	
	@ViewInject(R.id.change_password_layout)
	private LinearLayout changePasswordLayout;
	
	@ViewInject(R.id.free_installation_layout)
	private LinearLayout freeInstallationLayout;
	
	@ViewInject(R.id.cooperation_layout)
	private LinearLayout cooperationLayout;
	
	@ViewInject(R.id.must_read_layout)
	private LinearLayout mustReadLayout;
	
	@ViewInject(R.id.about_layout)
	private LinearLayout aboutLayout;
	
	@ViewInject(R.id.coop_tel_bt)
	private Button dialPhoneBtn;
	
	/**
	 * Root view inflated in onCreateView and used both for view injection and for the top bar
	 * setup.
	 */
	private View m_fourView;
	
	//每日必读的Code
	private String CODE_2 = "2";
	/**
	 * Current page of the push-message query. It starts at 1, grows by one while the server
	 * reports more pages, and returns to 1 after the last page.
	 */
	private int m_pageNumber = 1;
	/**
	 * Page size sent as text with every push-message request.
	 */
	private int m_pageSize = 20;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		m_fourView = inflater.inflate(R.layout.fragment_usercenter, container,false);
		// Fills the @ViewInject fields and binds the @OnClick methods against the inflated view,
		// so it must run before onResume touches any field.
		ViewUtils.inject(this, m_fourView);
		
		setTopView(m_fourView, "个人中心", 0, R.drawable.message_icon);
		return m_fourView;
	}

	
	
	//推送消息列表点击事件
	@OnClick(R.id.top_right_btn)
	public void onRightBtnClick(View view){
		// Uses CommonUtils.hasLogin, while the portrait, collection and password handlers test the
		// user id instead.
		if (!CommonUtils.hasLogin()) {
			mIntent = new Intent(getActivity(), LoginActivity.class);
			startActivity(mIntent);
		} else {
			mIntent = new Intent(getActivity(), PushMessageListActivity.class);
			startActivity(mIntent);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so after returning from login or another screen the displayed user
		// data and marker match the current state.
		initViewData();
	}
	
	

	//头像~昵称点击事件
	@OnClick(R.id.portrait_layout)
	public void portraitLayoutClicl(View v){
		// TextUtils.isEmpty treats both a null and an empty user id as not logged in, and leads to
		// the login screen.
		if (!TextUtils.isEmpty(UserConstants.getUserId())) {
			mIntent = new Intent(getActivity(), PersonalInfoActivity.class);
			startActivity(mIntent);
		} else {
			mIntent = new Intent(getActivity(), LoginActivity.class);
			startActivity(mIntent);
		}
	}
	
	//我的收藏点击事件
	@OnClick(R.id.collection_layout)
	public void collectionLayoutClicl(View v){
		// Only a user id equal to the empty string leads to login here.
		if (!"".equals(UserConstants.getUserId())) {
			mIntent = new Intent(getActivity(), FavoriteActivity.class);
			startActivity(mIntent);
		} else {
			mIntent = new Intent(getActivity(), LoginActivity.class);
			startActivity(mIntent);
		}
	}
	
	//修改密码点击事件
	@OnClick(R.id.change_password_layout)
	public void changePasswordLayoutClicl(View v){
		if (!"".equals(UserConstants.getUserId())) {
			mIntent = new Intent(getActivity(), ChangePasswordActivity.class);
			startActivity(mIntent);
		} else {
			mIntent = new Intent(getActivity(), LoginActivity.class);
			startActivity(mIntent);
		}
	}
	
	//免费安装点击事件
	@OnClick(R.id.free_installation_layout)
	public void freeInstallationLayoutClicl(View v){
		mIntent = new Intent(getActivity(), FreeInstallActivity.class);
		startActivity(mIntent);
	}
	
	//运营合作点击事件
	@OnClick(R.id.cooperation_layout)
	public void cooperationLayoutClicl(View v){
		mIntent = new Intent(getActivity(), CooperationActivity.class);
		startActivity(mIntent);
	}
	
	//每日必读点击事件
	@OnClick(R.id.must_read_layout)
	public void mustReadLayoutClicl(View v){
		mIntent = new Intent(getActivity(), WebViewActivity.class);
		// Passes CODE_2 under the key "CODE"; what the web page shows is decided by
		// WebViewActivity.
		mIntent.putExtra("CODE", CODE_2);
		startActivity(mIntent);
	}
	
	//关于点击事件
	@OnClick(R.id.about_layout)
	public void aboutLayoutClicl(View v){
		mIntent = new Intent(getActivity(), AboutActivity.class);
		startActivity(mIntent);
	}
	
	//免费安装拨号
	@OnClick(R.id.coop_tel_bt)
	public void dialPhoneClick(View v){
		// Only the activity is passed, so the dialed number is chosen inside PhoneSystemTool.
		PhoneSystemTool.dialNumber(getActivity());
	}
	
	private void initViewData(){
		UserConstants.getUserId();
		
		//到达时判断是否登录,登录了就请求新的推送消息并且显示登录用户的头像，昵称，电话等信息
		if (!CommonUtils.hasLogin()) {
			userName.setText("");
			userPhone.setText("");
			// The logged-out branch still loads UserConstants.userPic into headPic, with the same
			// options as the logged-in branch.
			m_imageLoader.displayImage(UserConstants.userPic, headPic,imageDownloaderOps);
			login_or_register.setText("登录/注册");
			// When logged out, the marker is hidden without reading the database.
			redPaoPaoIV.setVisibility(View.GONE);
		} else {
			//请求新的新的推送消息列表
			sendNewMessageListRequest();
			
			userName.setText(UserConstants.getUserName());
			 
			String mobiles = UserConstants.getUserPhone();
			// Only the masked form from hiddenPhoneNumber is shown, never the raw number.
			userPhone.setText(StringUtils.hiddenPhoneNumber(mobiles));
			System.out.println(UserConstants.userPic);
			m_imageLoader.displayImage(UserConstants.userPic, headPic,imageDownloaderOps);
			login_or_register.setText("");
		} 
	}
	
	//------------------------------------------------取最新的推送消息-----------------------------------------------------
	private void sendNewMessageListRequest(){
		// When no time is stored, null is sent instead of a time; otherwise the stored text is
		// sent unchanged.
		String lastQueryTime = SharedPreferencesUtil.read(getActivity(), "lastQueryTime");
		if(!TextUtils.isEmpty(lastQueryTime)){
			// Page size and page number go as strings, and the fragment is the callback, so the
			// reply arrives in onRequestSuccess.
			NetUtils.doQueryPushMessageList(null, UserConstants.getUserId(),lastQueryTime, m_pageSize + "", m_pageNumber+"", UserCenterFragment.this);
		}else{
			NetUtils.doQueryPushMessageList(null, UserConstants.getUserId(),null, m_pageSize + "", m_pageNumber+"", UserCenterFragment.this);
		}
		
	}
	
	
	//重写父类请求失败的方法
	@Override
	public void onRequestFailure(HttpException httpException, String exceptionMsg) {
		super.onRequestFailure(httpException, exceptionMsg);
	}
	
	//重写家父类的请求成功的方法，并且判断是否是10512新的推送消息列表的交易类型，调后面借口进行操作
	@Override
	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
		super.onRequestSuccess(responseInfo);
		// Only replies whose mRequestID is "10512" are read as push-message lists; any other reply
		// stops after the base class handling.
		if ("10512".equals(mRequestID)) {
			doMessageListResponse(responseInfo.result);
		}
	}

	// -------------------最新PushMessage保存到数据库----------------------------
	private void doMessageListResponse(String json) {
		PushMessageBean pmb = null;
		// sendTime must match this pattern. A parse failure is caught per message, so that message
		// is still saved, only without a send time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			JSONObject jsonObject = new JSONObject(json);
			String totalPage = jsonObject.getString("totalPage");
			// totalPage is read before rescode, so a reply missing it throws to the outer catch
			// and saves nothing, while finally still refreshes the marker.
			int m_totalPage = Integer.parseInt(StringUtils.checkIntString(totalPage));
			
			/** 1、成功返回数据 */
			if ("0".equals(jsonObject.getString("rescode"))) {
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				if(jsonArray.length() >0){
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject messageObject = jsonArray.getJSONObject(i);
						pmb = new PushMessageBean();
						// getString throws when a key is missing, which ends the loop for the
						// remaining messages; messages saved before it stay in the database.
						pmb.setMessageID(checkString(messageObject.getString("pkOftpush")));
						pmb.setBrief(checkString(messageObject.getString("brief")));
						pmb.setTitle(checkString(messageObject.getString("title")));
						pmb.setContent(checkString(messageObject.getString("content")));
						
						try {
							if(!TextUtils.isEmpty(messageObject.getString("sendTime"))){
								pmb.setSendTime(sdf.parse(messageObject.getString("sendTime")));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// messageType and url are stored without checkString.
						pmb.setMessageType(messageObject.getString("messageType"));
						pmb.setUrl(messageObject.getString("url"));
						// New messages are stored as not deleted and unread, so they count in
						// getUnReadCount.
						pmb.setIsDelete("no");
						pmb.setIsRead("no");
						// Each saved row is tagged with the currently logged-in user id.
						pmb.setUserId(UserConstants.getUserId());
						//不使用重复的
						if(!QHDBUtils.isMessageExist(PushMessageBean.class, pmb.getMessageID())){
							QHDBUtils.saveMessge(pmb);
						}
					}
				}

				// Fetches page after page while more remain: with totalPage 3 and m_pageNumber 1,
				// pages 2 and 3 follow with the same query time, each reply re-entering this method.
				if(m_totalPage > m_pageNumber){
					m_pageNumber ++;
					sendNewMessageListRequest();
				}else{
					// The stored time is epoch milliseconds as text, written only after a successful
					// rescode of "0" on the last page, so a failed reply keeps the previous time.
					String lastQueryTime = System.currentTimeMillis()+"";
					SharedPreferencesUtil.write(getActivity(), "lastQueryTime", lastQueryTime);
					m_pageNumber = 1;
				}
				
			} else {
				// A non-zero rescode shows resdes, does not advance the page and keeps the
				// previous lastQueryTime.
				Toast.makeText(getActivity(), jsonObject.getString("resdes"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			//未查看的新消息
			doQueryUnreadMessage();
		}
	}
	
	/**
	 * 
	 * 查询未读消息，并相应设置消息图标
	 */

	public void doQueryUnreadMessage() {
		// Called from finally, so the marker is refreshed after every page, after a parse error
		// and after an error rescode. The count comes only from the database.
		long unReadCount = QHDBUtils.getUnReadCount();
		if(unReadCount>0 ){
			redPaoPaoIV.setVisibility(View.VISIBLE);
		}else{
			redPaoPaoIV.setVisibility(View.GONE);
		}
	}

	
}
