// Stand-in for Android-PullToRefresh PullToRefreshBase: wraps a scrollable view; pulling it past its start or end refreshes.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Tracks the vertical drag itself. A pull begins once the drag passes the touch slop, the mode
 * allows that direction, and the wrapped view cannot scroll further that way; releasing after at
 * least 60 dp starts a refresh. Unlike the library, the content does not follow the finger and no
 * indicator shows until release.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T m_refreshableView;
	final FrameLayout m_wrapper;
	private final int m_touchSlop;
	private final float m_pullDistance;
	private Mode m_mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> m_listener;
	private boolean m_refreshing;
	private boolean m_pulling;
	private float m_downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		m_refreshableView = createRefreshableView(context, attrs);
		m_wrapper = new FrameLayout(context);
		m_wrapper.addView(m_refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(m_wrapper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		m_touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		m_pullDistance = 60 * getResources().getDisplayMetrics().density;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Shows or hides the indicator at the start (fromStart) or the end of the view. */
	abstract void showRefreshing(boolean fromStart, boolean show);

	public final T getRefreshableView() {
		return m_refreshableView;
	}

	public final void setMode(Mode mode) {
		m_mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		m_listener = listener;
	}

	public final void onRefreshComplete() {
		m_refreshing = false;
		showRefreshing(true, false);
		showRefreshing(false, false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return track(ev) || (ev.getActionMasked() == MotionEvent.ACTION_DOWN && m_mode != Mode.DISABLED);
	}

	private boolean track(MotionEvent ev) {
		float dy = ev.getY() - m_downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			m_downY = ev.getY();
			m_pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!m_pulling && !m_refreshing && Math.abs(dy) > m_touchSlop) {
				m_pulling = dy > 0 ? canPull(true) : canPull(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			boolean pulled = m_pulling;
			if (pulled && Math.abs(dy) >= m_pullDistance) {
				refresh(dy > 0);
			}
			m_pulling = false;
			return pulled;
		case MotionEvent.ACTION_CANCEL:
			m_pulling = false;
			break;
		}
		return m_pulling;
	}

	private boolean canPull(boolean fromStart) {
		boolean allowed = m_mode == Mode.BOTH || m_mode == (fromStart ? Mode.PULL_FROM_START : Mode.PULL_FROM_END);
		return allowed && !m_refreshableView.canScrollVertically(fromStart ? -1 : 1);
	}

	private void refresh(boolean fromStart) {
		m_refreshing = true;
		showRefreshing(fromStart, true);
		if (m_listener != null) {
			if (fromStart) {
				m_listener.onPullDownToRefresh(this);
			} else {
				m_listener.onPullUpToRefresh(this);
			}
		}
	}
}
