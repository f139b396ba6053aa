// Stand-in for Baidu ReverseGeoCodeResult: the address found for a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
	private final String m_address;

	ReverseGeoCodeResult(String address) {
		m_address = address;
		error = address == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
	}

	public String getAddress() {
		return m_address;
	}

	/** The stand-in knows no points of interest. */
	public List<PoiInfo> getPoiList() {
		return null;
	}
}
