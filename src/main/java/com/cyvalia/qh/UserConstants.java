/*
 * Holds the signed-in user's profile and current location as process-wide static strings that any
 * screen can read or replace. Each of the twelve fields has a plain static getter and setter, and
 * the fields are also public. Every field starts as the empty string, and clearAll returns all of
 * them to that state in one call.
 */
package com.cyvalia.qh;

/**
 * All state is static, so the user data is shared process-wide and a second setUserId overwrites
 * the first.
 */
public class UserConstants {
    /*********************
     * 微信登录后返回的用户主要信息
     ***********************************/
    public static String userId = "";
    public static String userName = "";
    public static String state = "";
    public static String userPic = "";
    public static String userPhone = "";
    public static String sex = "";
    public static String province = "";
    public static String city = "";
    public static String area = "";
    public static String userDesc = "";
    // 用户当前的位置经纬度
    public static String longtitude = "";
    /**
     * Both coordinates are kept as text, so callers must parse them before any numeric use. The
     * empty string is their unset state.
     */
    public static String latitude = "";
    
    /**
     * Accessors read and write the static field directly, without validation. Passing null to a
     * setter stores null in place of the empty default.
     */
    public static String getUserId() {
        return userId;
    }
    
    public static void setUserId(String userId) {
        UserConstants.userId = userId;
    }
    
    public static String getUserName() {
        return userName;
    }
    
    public static void setUserName(String userName) {
        UserConstants.userName = userName;
    }
    
    public static String getState() {
        return state;
    }
    
    public static void setState(String state) {
        UserConstants.state = state;
    }
    
    public static String getUserPic() {
        return userPic;
    }
    
    public static void setUserPic(String userPic) {
        UserConstants.userPic = userPic;
    }
    
    public static String getUserPhone() {
        return userPhone;
    }
    
    public static void setUserPhone(String userPhone) {
        UserConstants.userPhone = userPhone;
    }
    
    public static String getSex() {
        return sex;
    }
    
    public static void setSex(String sex) {
        UserConstants.sex = sex;
    }
    
    public static String getProvince() {
        return province;
    }
    
    public static void setProvince(String province) {
        UserConstants.province = province;
    }
    
    public static String getCity() {
        return city;
    }
    
    public static void setCity(String city) {
        UserConstants.city = city;
    }
    
    public static String getArea() {
        return area;
    }
    
    public static void setArea(String area) {
        UserConstants.area = area;
    }
    
    public static String getUserDesc() {
        return userDesc;
    }
    
    public static void setUserDesc(String userDesc) {
        UserConstants.userDesc = userDesc;
    }
    
    public static String getLongtitude() {
        return longtitude;
    }
    
    public static void setLongtitude(String longtitude) {
        UserConstants.longtitude = longtitude;
    }
    
    public static String getLatitude() {
        return latitude;
    }
    
    public static void setLatitude(String latitude) {
        UserConstants.latitude = latitude;
    }
    
    /**
     * 清除所有保存的用户信息
     */
    public static void clearAll() {
        // Covers all twelve fields, the location pair included, so after this call a reader cannot
        // tell a cleared field from one that was never set.
        userId = "";
        userName = "";
        state = "";
        userPic = "";
        userPhone = "";
        sex = "";
        province = "";
        city = "";
        area = "";
        userDesc = "";
        longtitude = "";
        latitude = "";
    }
}
