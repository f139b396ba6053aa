// Stand-in for Baidu LocationClient: each start / requestLocation reports, on the main thread, the fix in the property qh.location ("lat,lng").
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final String DEFAULT_FIX = "31.238828659057617,121.47929382324219";
	private final Handler m_main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> m_listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption m_option = new LocationClientOption();
	private boolean m_started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		m_listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		m_listeners.remove(listener);
	}

	public LocationClientOption getLocOption() {
		return m_option;
	}

	public void setLocOption(LocationClientOption option) {
		m_option = option;
	}

	public void start() {
		m_started = true;
		report();
	}

	public void stop() {
		m_started = false;
	}

	/** 0 when a fix is on its way, 1 when the client has not been started. */
	public int requestLocation() {
		if (!m_started) {
			return 1;
		}
		report();
		return 0;
	}

	/** The fix the property qh.location gives ("lat,lng"), or the default: {latitude, longitude}. */
	public static double[] fix() {
		String[] fix = System.getProperty("qh.location", DEFAULT_FIX).split(",");
		return new double[] { Double.parseDouble(fix[0].trim()), Double.parseDouble(fix[1].trim()) };
	}

	private void report() {
		double[] fix = fix();
		final BDLocation location = new BDLocation(fix[0], fix[1]);
		m_main.post(new Runnable() {
			public void run() {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(m_listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}
}
