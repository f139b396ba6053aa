/*
 * Gives the app's fragments one shared HTTP callback, a loading dialog, image display options and
 * title-bar setup. onCreate builds grc and the dialog. Subclasses receive results through the
 * overridable onRequestSuccess and onRequestFailure, which GeneralRequestCallBack calls before it
 * dismisses the dialog. Subclasses compare mRequestID to tell responses apart. onCreate must run
 * before any request starts, because the callback uses m_loadingDialog without a null check.
 */
package com.cyvalia.qh.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cyvalia.qh.MyApplication;
import com.cyvalia.qh.R;
import com.cyvalia.qh.custom.dialog.LoadingDialog;

public class BaseFragment extends Fragment {

    protected GeneralRequestCallBack grc = null;
    protected HttpException m_httpException = null;
    protected String m_exceptionMsg = "";
    /**
     * Empty until setmRequestID stores a value; subclasses compare it with fixed IDs to decide
     * which response parser runs.
     */
    protected String mRequestID = "";
    protected ResponseInfo<String> m_responseInfo;

    protected ImageLoader m_imageLoader = ImageLoader.getInstance();
    protected LoadingDialog m_loadingDialog = null;
    /**
     * When false, onStart shows no dialog, but onFailure and onSuccess still dismiss one that is
     * showing.
     */
    protected boolean m_isNeedLoadingDialog = true;
    /**
     * Shared display options: memory cache on, one placeholder drawable while loading, for empty
     * URIs and on failure, exact scaling, RGB_565 bitmaps, and corners rounded with radius 90.
     */
    protected DisplayImageOptions imageDownloaderOps = new DisplayImageOptions.Builder()
    .cacheInMemory(true)
    .showImageOnLoading(R.drawable.not_login_head_portrait)
    .showImageForEmptyUri(R.drawable.not_login_head_portrait)
    .showImageOnFail(R.drawable.not_login_head_portrait)
    .imageScaleType(ImageScaleType.EXACTLY)
    .bitmapConfig(Bitmap.Config.RGB_565)
    .displayer(new RoundedBitmapDisplayer(90))
    .build();
    
    /**
     * Non-static inner class, so each instance reads the enclosing fragment's dialog and flag and
     * forwards results to that fragment's overridable hooks.
     */
    public class GeneralRequestCallBack extends RequestCallBack<String> {
    	
    	@Override
		public void onStart() {
			super.onStart();
			// The isShowing check stops a second request, started while one is pending, from
			// showing the dialog again.
			if (m_isNeedLoadingDialog && !m_loadingDialog.isShowing())
			{
				m_loadingDialog.showLoading();
			}
		}
    	
		@Override
		public void onFailure(HttpException httpException, String exceptionMsg) {
			// The hook runs before the dismissal, so a subclass's toast or view change happens
			// while the dialog is still up.
			onRequestFailure(httpException, exceptionMsg);
			if (m_loadingDialog.isShowing())
			{
				m_loadingDialog.dismiss();
			}
		};
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			onRequestSuccess(responseInfo);
			if (m_loadingDialog.isShowing())
			{
				m_loadingDialog.dismiss();
			}
		}
	}
    
    public GeneralRequestCallBack getGrc() {
		return grc;
	}

	public void setGrc(GeneralRequestCallBack grc) {
		this.grc = grc;
	}
	
	public String getmRequestID() {
		return mRequestID;
	}

	public void setmRequestID(String mRequestID) {
		this.mRequestID = mRequestID;
	}


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than as a field initializer, so getGrc returns null until onCreate
        // has run.
        grc = new GeneralRequestCallBack();
        m_imageLoader.init(MyApplication.m_configuration);
        // Built in onCreate because it needs getActivity(), which a field initializer could not
        // use.
        m_loadingDialog = new LoadingDialog(getActivity());
    }
    
    /*
     * 可以继承重写
     */
    public void onRequestFailure(HttpException httpException, String exceptionMsg)
    {
    	Log.e(this.getClass().getName(), exceptionMsg.toString());
    	// Code 0 shows the fixed timeout message, any code of 400 or more shows the network
    	// message, and any other code, such as 302, shows the raw exceptionMsg.
    	if (httpException.getExceptionCode() == 0)
    	{
    		Toast.makeText(getActivity(), "请求超时", Toast.LENGTH_SHORT).show();
    	}
    	else if(httpException.getExceptionCode() >= 400)
    	{
    		
    		Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
    	}
    	else {
    		Toast.makeText(getActivity(), exceptionMsg, Toast.LENGTH_SHORT).show();
    	}
    }
    
    /**
     * 可以继承重写
     * @param responseInfo
     */
    public void onRequestSuccess(ResponseInfo<String> responseInfo)
    {
    	// The base version only logs the body, at error level; subclasses call super and then
    	// parse.
    	Log.e(this.getClass().getName(), responseInfo.result);
    }
    
    protected void setTopView(View v,String titleName,int leftDrawableID,String rightName)
    {
    	// A zero ID leaves the left button as the layout defines it.
    	if (leftDrawableID != 0)
    	{
    		v.findViewById(R.id.top_left_btn).setVisibility(View.VISIBLE);
    		((ImageButton)v.findViewById(R.id.top_left_btn)).setImageResource(R.drawable.arrow_left_icon);
    	}
    	// A null or empty rightName leaves the right text view untouched.
    	if (rightName != null && !"".equals(rightName))
    	{
    		v.findViewById(R.id.top_right_tv).setVisibility(View.VISIBLE);
    		((TextView)v.findViewById(R.id.top_right_tv)).setText(rightName);
    	}
		((TextView)v.findViewById(R.id.top_title)).setText(titleName);
    }
    
    /**
     * Icon variant: each nonzero drawable ID shows that button and sets its image, and the title
     * is set either way.
     */
    protected void setTopView(View v,String titleName,int leftDrawableID,int rightDrawableID)
    {
    	if (leftDrawableID != 0)
    	{
    		v.findViewById(R.id.top_left_btn).setVisibility(View.VISIBLE);
    		((ImageButton)v.findViewById(R.id.top_left_btn)).setImageResource(leftDrawableID);
    	}
    	if (rightDrawableID != 0)
    	{
    		v.findViewById(R.id.top_right_btn).setVisibility(View.VISIBLE);
    		((ImageButton)v.findViewById(R.id.top_right_btn)).setImageResource(rightDrawableID);
    	}
		((TextView)v.findViewById(R.id.top_title)).setText(titleName);
    }
    /**
     * Turns null into an empty string so that text views never receive null; any other value,
     * including an empty one, passes through unchanged.
     */
    protected String checkString(String str)
    {
    	if (str == null)
    	{
    		return "";
    	}
    	else{
    		return str;
    	}
    }
}
