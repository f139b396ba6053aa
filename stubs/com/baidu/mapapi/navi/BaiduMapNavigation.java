// Stand-in for Baidu BaiduMapNavigation: hands the route to the map app if it is installed, else answers that it is missing.
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class BaiduMapNavigation {
	private static final String MAP_APP = "com.baidu.BaiduMap";

	public static boolean openBaiduMapNavi(NaviParaOption option, Context context) {
		try {
			context.getPackageManager().getPackageInfo(MAP_APP, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new BaiduMapAppNotSupportNaviException("the map app " + MAP_APP + " is not installed");
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?origin="
				+ option.m_start.latitude + "," + option.m_start.longitude + "&destination="
				+ option.m_end.latitude + "," + option.m_end.longitude + "&mode=driving"));
		intent.setPackage(MAP_APP);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		return true;
	}
}
