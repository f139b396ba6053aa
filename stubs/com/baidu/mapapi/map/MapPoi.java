// Stand-in for Baidu MapPoi: a point of interest; the stand-in map has none.
package com.baidu.mapapi.map;

public class MapPoi {
	private MapPoi() {
	}
}
