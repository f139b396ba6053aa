// Stand-in for Baidu BitmapDescriptor: the image of a marker.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	final Bitmap m_bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		m_bitmap = bitmap;
	}
}
