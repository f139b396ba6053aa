/*
 * Starts Baidu Map driving navigation between two points given as text, after checking that the
 * app is installed. Note the parameter order: the station passes longitude first, the user
 * latitude first.
 */
package com.midevex.util

import android.app.Activity
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.navi.BaiduMapNavigation
import com.baidu.mapapi.navi.NaviParaOption
import com.cyvalia.qh.utils.PhoneSystemTool

object MapNavigator {
    /** Drives from the user's fix to the station in the Baidu Map app, when that app is installed. */
    fun startNavigation(activity: Activity, stationLongitude: String?, stationLatitude: String?, userLatitude: String?, userLongitude: String?) {
        if (!PhoneSystemTool.isAvilible(activity, "com.baidu.BaiduMap")) {
            ToastUtil.showToast(activity, "你还没有安装百度手机地图，无法调起导航，请先安装")
            return
        }
        // LatLng takes latitude first. Text that is null or not a number becomes 0.0, so a missing
        // fix yields a 0,0 point.
        val start = LatLng(userLatitude?.toDoubleOrNull() ?: 0.0, userLongitude?.toDoubleOrNull() ?: 0.0)
        val end = LatLng(stationLatitude?.toDoubleOrNull() ?: 0.0, stationLongitude?.toDoubleOrNull() ?: 0.0)
        BaiduMapNavigation.openBaiduMapNavi(NaviParaOption().startPoint(start).endPoint(end).startName("").endName(""), activity)
    }
}
