// Stand-in for Baidu BaiduMapAppNotSupportNaviException: the map app that would navigate is not installed.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
