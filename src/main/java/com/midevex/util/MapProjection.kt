package com.midevex.util

import android.graphics.Point
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.model.LatLng

object MapProjection {
    /** Corner 0 is the north-east corner of the map view, any other the south-west one. */
    fun getCornerLatLng(corner: Int, mapView: MapView): LatLng? {
        // In screen pixels x grows to the right and y downward, so (right, 0) is the top-right and
        // (0, bottom) the bottom-left.
        val point = if (corner == 0) Point(mapView.right, 0) else Point(0, mapView.bottom)
        // Null while the map has no projection yet.
        return mapView.map.projection?.fromScreenLocation(point)
    }
}
