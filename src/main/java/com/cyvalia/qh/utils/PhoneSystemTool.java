package com.cyvalia.qh.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.cyvalia.qh.OtherConstants;

/**
 * Dialling the service number, the app's version name, and whether another app is installed.
 */
public class PhoneSystemTool {

	/** Opens the dialer with the service number the version check gave (OtherConstants.customServicePhone). */
	public static void dialNumber(Context ctx) {
		// ACTION_DIAL only fills in the number; the user still places the call, so no call
		// permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + OtherConstants.customServicePhone));
		if (!(ctx instanceof Activity)) {
			// Starting an activity from a context that is not an Activity needs this flag, else
			// the start throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	public static String getAppVersion(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static boolean isAvilible(Context ctx, String packageName) {
		try {
			ctx.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
