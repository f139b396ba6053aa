// Stand-in for Baidu MapView: a FrameLayout whose child 0 draws the map and child 1 is the logo ImageView; it turns touches into map gestures.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;

public class MapView extends android.widget.FrameLayout {
	private final BaiduMap m_map;
	private final View m_surface;
	private final GestureDetector m_gestures;
	private boolean m_dragging;

	/**
	 * Only the layout-inflation constructor is offered, whereas Baidu's MapView can also be built
	 * from a Context alone.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The map opens at the device's location fix (the property LocationClient reports).
		double[] fix = LocationClient.fix();
		m_map = new BaiduMap(this, new LatLng(fix[0], fix[1]));
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_surface = new View(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				canvas.drawColor(0xFFF5F3F0);
				m_map.draw(canvas, paint);
			}
		};
		addView(m_surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable logo = new GradientDrawable();
		logo.setColor(0xFF3385FF);
		logo.setSize(Math.round(64 * density), Math.round(20 * density));
		ImageView logoView = new ImageView(context);
		logoView.setImageDrawable(logo);
		addView(logoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.START));
		m_gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				m_map.tap(Math.round(e.getX()), Math.round(e.getY()));
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				m_map.longPress(Math.round(e.getX()), Math.round(e.getY()));
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (!m_dragging) {
					m_dragging = true;
					m_map.dragStart();
				}
				m_map.dragBy(dx, dy);
				return true;
			}
		});
	}

	public BaiduMap getMap() {
		return m_map;
	}

	// The stand-in draws no scale or zoom controls, so these have nothing to show or place.
	public void showScaleControl(boolean show) {
	}

	public void showZoomControls(boolean show) {
	}

	public void setScaleControlPosition(Point position) {
	}

	// Nothing renders in the background, so there is nothing to pause or resume.
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		m_map.clear();
	}

	void redraw() {
		m_surface.invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			m_map.onSized();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = m_gestures.onTouchEvent(event);
		int action = event.getActionMasked();
		if (m_dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			m_dragging = false;
			m_map.dragEnd();
		}
		return handled;
	}
}
