// Stand-in for Baidu GeoCoder: a reverse lookup answers, on the main thread, with the point's own coordinates as its address.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class GeoCoder {
	private final Handler m_main = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener m_listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		m_listener = listener;
	}

	public void destroy() {
		m_listener = null;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.m_location == null ? null
				: String.format(Locale.US, "%.6f,%.6f", option.m_location.latitude, option.m_location.longitude));
		m_main.post(new Runnable() {
			public void run() {
				if (m_listener != null) {
					m_listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}
}
