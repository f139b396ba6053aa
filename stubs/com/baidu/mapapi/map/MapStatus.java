// Stand-in for Baidu MapStatus: the map's centre and zoom level.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
	public final float zoom;
	public final LatLng target;

	MapStatus(float zoom, LatLng target) {
		this.zoom = zoom;
		this.target = target;
	}

	public static final class Builder {
		private float m_zoom = Float.NaN;

		public Builder zoom(float zoom) {
			m_zoom = zoom;
			return this;
		}

		/** Unset parts (here the centre) keep the map's current value when applied. */
		public MapStatus build() {
			return new MapStatus(m_zoom, null);
		}
	}
}
