// Stand-in for Baidu MapStatusUpdate: a change of centre and/or zoom (null / NaN keep the current value).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	final LatLng m_target;
	final float m_zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		m_target = target;
		m_zoom = zoom;
	}
}
