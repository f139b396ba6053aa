/*
 * Holds app-wide constants and static settings: string keys grouped under ShowMsgActivity, the
 * WeChat app ID, two SDK flags, map coordinate data, server page URLs and a page size.
 */
package com.cyvalia.qh.utils;

public class CommonData {
	
	public static class ShowMsgActivity {
		public static final String SMessage = "showmsg_message";

		public static final String STitle = "showmsg_title";

		public static final String BAThumbData = "showmsg_thumb_data";
	}

	/**
	 * 微信开放平台的应用ID，申请到的ID，不能随便填写。
	 */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	
	/**
	 * Distinct values, so code receiving either flag can tell the two results apart.
	 */
	public static final int SDK_PAY_FLAG = 1;
	public static final int SDK_CHECK_FLAG = 2;
	
	/**
	 * 地图转换函数需要的数据
	 */
	public static String COOR_TYPE = "bd09ll";
	public static double CENT_X = 121.47929382324219;
	public static double CENT_Y = 31.238828659057617;
		
	/**
	 * The qh.server system property is read once, when the class loads, with a fixed fallback.
	 */
	public static String URL_Help = System.getProperty("qh.server", "http://203.0.113.10") + "/qh/app/down/help.html";
	public static String URL_Server_Protocol = System.getProperty("qh.server", "http://203.0.113.10") + "/qh/app/down/server_protocol.html";
	
	/**
	 * Not final, so other code can change it at runtime.
	 */
	public static int PAGE_SIZE = 10;
}
