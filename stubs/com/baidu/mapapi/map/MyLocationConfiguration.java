// Stand-in for Baidu MyLocationConfiguration: how the user's position is shown (a custom marker or the default dot).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL
	}

	final BitmapDescriptor m_customMarker;

	/**
	 * Mode and enableDirection are ignored here. In Baidu's SDK, enableDirection turns the user
	 * marker with the heading.
	 */
	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		m_customMarker = customMarker;
	}
}
