// Stand-in for Baidu MyLocationData: the user's position shown on the map.
package com.baidu.mapapi.map;

public class MyLocationData {
	public final double latitude;
	public final double longitude;
	/**
	 * Never drawn by this stub's map; the SDK shows it as a circle around the position.
	 */
	public final float accuracy;
	public final float direction;

	MyLocationData(Builder b) {
		latitude = b.m_latitude;
		longitude = b.m_longitude;
		accuracy = b.m_accuracy;
		direction = b.m_direction;
	}

	public static class Builder {
		private double m_latitude;
		private double m_longitude;
		private float m_accuracy;
		private float m_direction;

		public Builder latitude(double latitude) {
			m_latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			m_longitude = longitude;
			return this;
		}

		public Builder accuracy(float accuracy) {
			m_accuracy = accuracy;
			return this;
		}

		public Builder direction(float direction) {
			m_direction = direction;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}
