// Stand-in for Baidu PoiInfo: a point of interest in a search answer.
package com.baidu.mapapi.search.core;

public class PoiInfo {
	public String name;
}
