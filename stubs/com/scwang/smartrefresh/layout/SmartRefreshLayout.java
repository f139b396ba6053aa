// Stand-in for SmartRefreshLayout: holds its content child; pulling the content past its top refreshes, past its end loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
	private final int m_touchSlop;
	private final float m_pullDistance;
	private OnRefreshListener m_refreshListener;
	private OnLoadMoreListener m_loadMoreListener;
	private boolean m_enableLoadMore = true;
	private boolean m_noMoreData;
	private boolean m_busy;
	private boolean m_pulling;
	private float m_downY;

	public SmartRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		m_pullDistance = 60 * getResources().getDisplayMetrics().density;
	}

	public void setEnableLoadMore(boolean enabled) {
		m_enableLoadMore = enabled;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		m_refreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		m_loadMoreListener = listener;
	}

	public void finishRefresh() {
		m_busy = false;
	}

	public void finishLoadMore() {
		m_busy = false;
	}

	public void finishLoadMoreWithNoMoreData() {
		m_busy = false;
		m_noMoreData = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return track(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
	}

	private boolean track(MotionEvent ev) {
		float dy = ev.getY() - m_downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			m_downY = ev.getY();
			m_pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!m_pulling && !m_busy && Math.abs(dy) > m_touchSlop) {
				m_pulling = canPull(dy > 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			boolean pulled = m_pulling;
			m_pulling = false;
			if (pulled && Math.abs(dy) >= m_pullDistance) {
				m_busy = true;
				if (dy > 0) {
					m_noMoreData = false;
					m_refreshListener.onRefresh(this);
				} else {
					m_loadMoreListener.onLoadMore(this);
				}
			}
			return pulled;
		case MotionEvent.ACTION_CANCEL:
			m_pulling = false;
			break;
		}
		return m_pulling;
	}

	private boolean canPull(boolean down) {
		View content = getChildCount() > 0 ? getChildAt(0) : null;
		boolean wanted = down ? m_refreshListener != null
				: m_enableLoadMore && !m_noMoreData && m_loadMoreListener != null;
		return wanted && (content == null || !content.canScrollVertically(down ? -1 : 1));
	}
}
