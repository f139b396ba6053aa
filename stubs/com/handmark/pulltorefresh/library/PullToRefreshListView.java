// Stand-in for Android-PullToRefresh PullToRefreshListView: a ListView whose first row is the header holding the refresh indicator.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * The list gets a centred ProgressBar in a header row and another in a footer row, and each stays
 * hidden except while refreshing from its end. Unlike the library's loading rows, they show no
 * text or icon.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private ProgressBar m_headerProgress;
	private ProgressBar m_footerProgress;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context, attrs);
		list.setId(android.R.id.list);
		m_headerProgress = new ProgressBar(context);
		m_footerProgress = new ProgressBar(context);
		list.addHeaderView(frame(context, m_headerProgress), null, false);
		list.addFooterView(frame(context, m_footerProgress), null, false);
		return list;
	}

	private static View frame(Context context, ProgressBar progress) {
		FrameLayout frame = new FrameLayout(context);
		progress.setVisibility(View.GONE);
		frame.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return frame;
	}

	@Override
	void showRefreshing(boolean fromStart, boolean show) {
		(fromStart ? m_headerProgress : m_footerProgress).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	// The empty view moves beside the list, so it can be pulled as well.
	public final void setEmptyView(View emptyView) {
		ViewParent parent = emptyView.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(emptyView);
		}
		m_wrapper.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		getRefreshableView().setEmptyView(emptyView);
	}
}
