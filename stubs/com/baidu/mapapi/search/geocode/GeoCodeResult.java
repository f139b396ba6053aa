// Stand-in for Baidu GeoCodeResult: the answer to an address lookup (the stand-in geocoder only answers reverse lookups).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
