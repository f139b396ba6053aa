/*
 * Reads, writes and deletes string values in one private preferences file, and also shows short
 * toasts.
 */
package com.cyvalia.qh.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * The app's stored strings ("userId", "lastQueryTime") in one preferences file; a missing key reads
 * as "".
 */
public class SharedPreferencesUtil {
	private static final String FILE_NAME = "qh";

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String read(Context ctx, String key) {
		return prefs(ctx).getString(key, "");
	}

	public static void write(Context ctx, String key, String value) {
		// commit() writes synchronously, so a read right after sees the value; it blocks the
		// calling thread until the write is done.
		prefs(ctx).edit().putString(key, value).commit();
	}

	public static void delete(Context ctx, String key) {
		prefs(ctx).edit().remove(key).commit();
	}

	public static void showMsg(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}
}
