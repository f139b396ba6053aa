/*
 * Declares the custom permission name string, JPUSH_MESSAGE, under the app's package namespace.
 */
package com.cyvalia.qh;

public final class Manifest {
	public static final class permission {
		/** 自定义用于应用接收自定义消息广播机制权限
		*/
		public static final String JPUSH_MESSAGE = "com.cyvalia.qh.permission.JPUSH_MESSAGE"; //这里com.royal.qh是你自己应用的包名
	}
}
