// Stand-in for Baidu Projection: Web-Mercator pixels of the map view around the current centre (256 px world at zoom 0).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
	private final double m_world;
	private final double m_centreX;
	private final double m_centreY;
	private final int m_width;
	private final int m_height;

	/**
	 * This is plain Web Mercator. Baidu's own map uses BD-09 coordinates, so its screen positions
	 * differ from these.
	 */
	Projection(MapStatus status, int width, int height) {
		m_world = 256 * Math.pow(2, status.zoom);
		m_centreX = x(status.target.longitude);
		m_centreY = y(status.target.latitude);
		m_width = width;
		m_height = height;
	}

	public LatLng fromScreenLocation(Point point) {
		double px = m_centreX + point.x - m_width / 2.0;
		double py = m_centreY + point.y - m_height / 2.0;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / m_world))));
		return new LatLng(lat, px / m_world * 360 - 180);
	}

	public Point toScreenLocation(LatLng latLng) {
		return new Point((int) Math.round(x(latLng.longitude) - m_centreX + m_width / 2.0),
				(int) Math.round(y(latLng.latitude) - m_centreY + m_height / 2.0));
	}

	private double x(double longitude) {
		return (longitude + 180) / 360 * m_world;
	}

	private double y(double latitude) {
		double rad = Math.toRadians(latitude);
		return (1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * m_world;
	}
}
