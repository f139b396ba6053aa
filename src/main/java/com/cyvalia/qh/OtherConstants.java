/*
 * Holds app-wide static values shared between screens: integer ids 0 to 8 naming the main
 * fragments, a one-time update-notice flag, the fragment to open on entering MainActivity, a
 * support phone number and the currently selected charging station.
 */
package com.cyvalia.qh;

import com.cyvalia.qh.bean.ChargingStationBean;

/**
 * 其它常量类
 */
public class OtherConstants {
    public static boolean hasUpdateNoticed = false; // 判断是否更新过，一旦更新过就不再提示
    /**
     * Nine consecutive ids, 0 through 8, none repeated.
     */
    public static final int MAP_FRAGMENT = 0;
    public static final int NO_CHARGING_FRAGMENT = 1;
    public static final int CHARGE_RECORD_FRAGMENT = 2;
    public static final int USER_CENTER_FRAGMENT = 3;
    public static final int STATION_LIST_FRAGMENT = 4;
    public static final int CHARGING_FRAGMENT = 5;
    public static final int WAIT_CHARGE_FRAGMENT = 6;
    public static final int CHARGE_COMPLETED_FRAGMENT = 7;
    public static final int CHARGING_EXCEPTION = 8;
    
    // 用于标识进入MainActivity时跳转到相应的首页
    public static String intentFragmentIndex = "";
    public static String customServicePhone = "000-00000000";
    
    // 当前选定的充电站对象
    public static ChargingStationBean selectStationBean = null;
    
}
