// Stand-in for Baidu BaiduMap: keeps overlays, map status and zoom limits, and calls the listeners back on the main thread as a map does.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private static final float MAX_ZOOM = 21;
	private static final float MIN_ZOOM = 4;

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		/** Newer form with the reason of the change; the stand-in calls the one-argument form. */
		default void onMapStatusChangeStart(MapStatus status, int reason) {
		}

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		/**
		 * This stub never calls it, as its map has no points of interest; the SDK calls it when a
		 * map POI is tapped.
		 */
		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng latLng);
	}

	private final MapView m_view;
	private final Handler m_main = new Handler(Looper.getMainLooper());
	private final List<Overlay> m_overlays = new ArrayList<Overlay>();
	private MapStatus m_status;
	private boolean m_loaded;
	/**
	 * Only stored and returned in this stub; the SDK draws a live traffic layer while it is on.
	 */
	private boolean m_trafficEnabled;
	private boolean m_myLocationEnabled;
	private MyLocationData m_myLocationData;
	private MyLocationConfiguration m_myLocationConfiguration;
	private OnMapLoadedCallback m_loadedCallback;
	private OnMapStatusChangeListener m_statusListener;
	private OnMapClickListener m_clickListener;
	private OnMarkerClickListener m_markerListener;
	private OnMapLongClickListener m_longClickListener;

	BaiduMap(MapView view, LatLng centre) {
		m_view = view;
		m_status = new MapStatus(12, centre);
	}

	public boolean isTrafficEnabled() {
		return m_trafficEnabled;
	}

	public void setTrafficEnabled(boolean enabled) {
		m_trafficEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return m_myLocationEnabled;
	}

	public void setMyLocationEnabled(boolean enabled) {
		m_myLocationEnabled = enabled;
		redraw();
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		m_loadedCallback = callback;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		m_statusListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		m_clickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		m_markerListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		m_longClickListener = listener;
	}

	public MapStatus getMapStatus() {
		return m_status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		apply(update);
	}

	// The stand-in does not animate: the map moves at once and reports the change as one step.
	public void animateMapStatus(MapStatusUpdate update) {
		apply(update);
	}

	public void setMyLocationData(MyLocationData data) {
		m_myLocationData = data;
		redraw();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		m_myLocationConfiguration = configuration;
		redraw();
	}

	public Projection getProjection() {
		return new Projection(m_status, m_view.getWidth(), m_view.getHeight());
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlay.m_map = this;
		m_overlays.add(overlay);
		redraw();
		return overlay;
	}

	public void clear() {
		for (Overlay o : m_overlays) {
			o.m_map = null;
		}
		m_overlays.clear();
		redraw();
	}

	void removeOverlay(Overlay overlay) {
		m_overlays.remove(overlay);
		redraw();
	}

	void redraw() {
		m_view.redraw();
	}

	private void apply(MapStatusUpdate update) {
		float zoom = Float.isNaN(update.m_zoom) ? m_status.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.m_zoom));
		m_status = new MapStatus(zoom, update.m_target != null ? update.m_target : m_status.target);
		final MapStatus status = m_status;
		redraw();
		m_main.post(new Runnable() {
			public void run() {
				if (m_statusListener != null) {
					m_statusListener.onMapStatusChangeStart(status);
					m_statusListener.onMapStatusChange(status);
					m_statusListener.onMapStatusChangeFinish(status);
				}
			}
		});
	}

	/** The map is loaded once its view has a size; the callback follows on the main thread. */
	void onSized() {
		if (m_loaded) {
			return;
		}
		m_loaded = true;
		m_main.post(new Runnable() {
			public void run() {
				if (m_loadedCallback != null) {
					m_loadedCallback.onMapLoaded();
				}
			}
		});
	}

	// Gestures from MapView: a drag moves the centre, a tap hits the top-most marker under it or the map.

	void dragStart() {
		if (m_statusListener != null) {
			m_statusListener.onMapStatusChangeStart(m_status);
		}
	}

	void dragBy(float dx, float dy) {
		Point centre = new Point(m_view.getWidth() / 2 + Math.round(dx), m_view.getHeight() / 2 + Math.round(dy));
		m_status = new MapStatus(m_status.zoom, getProjection().fromScreenLocation(centre));
		redraw();
		if (m_statusListener != null) {
			m_statusListener.onMapStatusChange(m_status);
		}
	}

	void dragEnd() {
		if (m_statusListener != null) {
			m_statusListener.onMapStatusChangeFinish(m_status);
		}
	}

	void tap(int x, int y) {
		Projection projection = getProjection();
		for (int i = m_overlays.size() - 1; i >= 0; i--) {
			if (m_overlays.get(i) instanceof Marker) {
				Marker m = (Marker) m_overlays.get(i);
				Point p = projection.toScreenLocation(m.m_position);
				Bitmap b = m.m_icon == null ? null : m.m_icon.m_bitmap;
				if (b != null && Math.abs(x - p.x) <= b.getWidth() / 2 && y <= p.y && y >= p.y - b.getHeight()) {
					if (m_markerListener != null) {
						m_markerListener.onMarkerClick(m);
					}
					return;
				}
			}
		}
		if (m_clickListener != null) {
			m_clickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
		}
	}

	void longPress(int x, int y) {
		if (m_longClickListener != null) {
			m_longClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point(x, y)));
		}
	}

	/**
	 * Only markers that have an icon are drawn here; any other Overlay subclass is kept but not
	 * shown, unlike the SDK, which draws every overlay kind.
	 */
	void draw(Canvas canvas, Paint paint) {
		Projection projection = getProjection();
		for (Overlay o : m_overlays) {
			if (o instanceof Marker && ((Marker) o).m_icon != null) {
				Marker m = (Marker) o;
				Point p = projection.toScreenLocation(m.m_position);
				Bitmap b = m.m_icon.m_bitmap;
				canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight(), paint);
			}
		}
		if (m_myLocationEnabled && m_myLocationData != null) {
			Point p = projection.toScreenLocation(new LatLng(m_myLocationData.latitude, m_myLocationData.longitude));
			BitmapDescriptor custom = m_myLocationConfiguration == null ? null : m_myLocationConfiguration.m_customMarker;
			if (custom != null) {
				canvas.drawBitmap(custom.m_bitmap, p.x - custom.m_bitmap.getWidth() / 2f,
						p.y - custom.m_bitmap.getHeight() / 2f, paint);
			} else {
				// A plain dot that ignores accuracy and direction, unlike the SDK's default
				// location icon with its accuracy circle.
				paint.setColor(0xFF3385FF);
				canvas.drawCircle(p.x, p.y, 8 * m_view.getResources().getDisplayMetrics().density, paint);
			}
		}
	}
}
