// Stand-in for Baidu NaviParaOption: start and end of a route to navigate.
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {
	LatLng m_start;
	LatLng m_end;
	String m_startName;
	String m_endName;

	public NaviParaOption startPoint(LatLng start) {
		m_start = start;
		return this;
	}

	public NaviParaOption endPoint(LatLng end) {
		m_end = end;
		return this;
	}

	public NaviParaOption startName(String name) {
		m_startName = name;
		return this;
	}

	public NaviParaOption endName(String name) {
		m_endName = name;
		return this;
	}
}
