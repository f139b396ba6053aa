// Stand-in for Baidu BDLocation: a location fix (no address part, since no caller asks for one).
package com.baidu.location;

public class BDLocation {
	private final double m_latitude;
	private final double m_longitude;

	BDLocation(double latitude, double longitude) {
		m_latitude = latitude;
		m_longitude = longitude;
	}

	public double getLatitude() {
		return m_latitude;
	}

	public double getLongitude() {
		return m_longitude;
	}

	public String getProvince() {
		return null;
	}
}
