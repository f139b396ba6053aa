// Stand-in for JPush JPushInterface: records the alias and answers success on the main thread; no messages are pushed.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
	private static volatile String s_alias;

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * This does nothing here, whereas JPush's init starts its push service.
	 */
	public static void init(Context context) {
	}

	/** An empty alias clears it. */
	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		s_alias = alias == null || alias.isEmpty() ? null : alias;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.gotResult(0, alias, null);
				}
			}
		});
	}

	/** For tests: the alias last set, or null if none or cleared. */
	public static String aliasForTests() {
		return s_alias;
	}
}
