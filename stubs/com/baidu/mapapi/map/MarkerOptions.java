// Stand-in for Baidu MarkerOptions: position, icon, animation and extra info of a marker.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
	public enum MarkerAnimateType {
		none, grow
	}

	private LatLng m_position;
	private BitmapDescriptor m_icon;
	private Bundle m_extraInfo;

	public MarkerOptions position(LatLng position) {
		m_position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		m_icon = icon;
		return this;
	}

	// The stand-in map draws markers without animation.
	public MarkerOptions animateType(MarkerAnimateType type) {
		return this;
	}

	public MarkerOptions extraInfo(Bundle extraInfo) {
		m_extraInfo = extraInfo;
		return this;
	}

	@Override
	Overlay createOverlay() {
		return new Marker(m_position, m_icon, m_extraInfo);
	}
}
