// Stand-in for Baidu Marker: an icon at a point, with the caller's extra info.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	final LatLng m_position;
	BitmapDescriptor m_icon;
	private final Bundle m_extraInfo;

	Marker(LatLng position, BitmapDescriptor icon, Bundle extraInfo) {
		m_position = position;
		m_icon = icon;
		m_extraInfo = extraInfo;
	}

	public void setIcon(BitmapDescriptor icon) {
		m_icon = icon;
		if (m_map != null) {
			m_map.redraw();
		}
	}

	public Bundle getExtraInfo() {
		return m_extraInfo;
	}

	public LatLng getPosition() {
		return m_position;
	}
}
