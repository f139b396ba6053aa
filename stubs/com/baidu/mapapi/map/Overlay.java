// Stand-in for Baidu Overlay: something added to a BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {
	BaiduMap m_map;

	public void remove() {
		if (m_map != null) {
			m_map.removeOverlay(this);
			m_map = null;
		}
	}
}
