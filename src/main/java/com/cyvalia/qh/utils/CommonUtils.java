/*
 * Answers login and order-state questions from stored preferences and from static fields of
 * UserConstants, OrderConstants and OtherConstants, keeping no state of its own.
 */
package com.cyvalia.qh.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cyvalia.qh.OrderConstants;
import com.cyvalia.qh.OtherConstants;
import com.cyvalia.qh.UserConstants;

public class CommonUtils {
	
	/**
	 * Reads the userId saved in SharedPreferences, whereas hasLogin reads the one held in
	 * UserConstants.
	 */
	public static boolean isAutoLogin(Context context){
		// isEmpty treats a missing value as not logged in.
		String userId = SharedPreferencesUtil.read(context, "userId");
		if (TextUtils.isEmpty(userId)) {
			return false;
		}else {
			return true;
		}
	} 
	
	public static boolean hasLogin(){
		return !TextUtils.isEmpty(UserConstants.getUserId());
	}
	
	public static boolean hasChargingOrder(){
		// The status flag checks compare against fixed codes: "1" charging, "2" or "3" waiting,
		// "4" exception; a null flag yields false.
		return "1".equals(OrderConstants.currentStatusFlag);
	}
	
	public static boolean hasNoPayOrder(){
		String noPayOrderId = OrderConstants.getNoPayOrderId();
		return !TextUtils.isEmpty(noPayOrderId);
	}
	
	public static boolean hasWaitCharge(){
		return "2".equals(OrderConstants.currentStatusFlag) || "3".equals(OrderConstants.currentStatusFlag);
	}
	
	public static boolean hasNoticedUpdate(){
		return OtherConstants.hasUpdateNoticed;
	}
	
	public static boolean hasException(){
		return "4".equals(OrderConstants.currentStatusFlag);
	}
}
