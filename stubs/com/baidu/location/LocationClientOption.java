// Stand-in for Baidu LocationClientOption: the options a location request is made with.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	private boolean m_openGps;
	private boolean m_ignoreKillProcess = true;
	private LocationMode m_locationMode = LocationMode.Hight_Accuracy;
	private String m_coorType = "gcj02";

	public boolean isOpenGps() {
		return m_openGps;
	}

	public void setOpenGps(boolean openGps) {
		m_openGps = openGps;
	}

	public void setIgnoreKillProcess(boolean ignore) {
		m_ignoreKillProcess = ignore;
	}

	public LocationMode getLocationMode() {
		return m_locationMode;
	}

	public void setLocationMode(LocationMode mode) {
		m_locationMode = mode;
	}

	public String getCoorType() {
		return m_coorType;
	}

	public void setCoorType(String coorType) {
		m_coorType = coorType;
	}
}
