// Stand-in for BaseRecyclerViewAdapterHelper 2 BaseQuickAdapter: one row layout per item, an optional header row and empty view.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Lays out an optional header row, then one row per data item inflated from the one layout and
 * filled by convert; while the data list is empty and an empty view is set, that view is the only
 * row. Unlike the library, whose addData notifies only the inserted range, setNewData, replaceData
 * and addData here all call notifyDataSetChanged.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
	private static final int ITEM = 0;
	private static final int HEADER = 1;
	private static final int EMPTY = 2;

	public interface OnItemClickListener {
		void onItemClick(BaseQuickAdapter adapter, View view, int position);
	}

	public interface OnItemChildClickListener {
		void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
	}

	private final int m_layoutResId;
	private List<T> m_data;
	private FrameLayout m_headerLayout;
	private FrameLayout m_emptyLayout;
	private OnItemClickListener m_onItemClickListener;
	private OnItemChildClickListener m_onItemChildClickListener;

	public BaseQuickAdapter(int layoutResId) {
		this(layoutResId, null);
	}

	public BaseQuickAdapter(int layoutResId, List<T> data) {
		m_layoutResId = layoutResId;
		m_data = data == null ? new ArrayList<T>() : data;
	}

	protected abstract void convert(K helper, T item);

	public void bindToRecyclerView(RecyclerView recyclerView) {
		recyclerView.setAdapter(this);
	}

	public void setHeaderView(View header) {
		m_headerLayout = wrap(header, ViewGroup.LayoutParams.WRAP_CONTENT);
		notifyDataSetChanged();
	}

	/** Shown as the only row while there is no data. */
	public void setEmptyView(View emptyView) {
		m_emptyLayout = wrap(emptyView, ViewGroup.LayoutParams.MATCH_PARENT);
		notifyDataSetChanged();
	}

	public List<T> getData() {
		return m_data;
	}

	public T getItem(int position) {
		return position >= 0 && position < m_data.size() ? m_data.get(position) : null;
	}

	public void setNewData(List<T> data) {
		m_data = data == null ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	public void replaceData(Collection<? extends T> data) {
		if (data != m_data) {
			m_data.clear();
			m_data.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void addData(Collection<? extends T> newData) {
		m_data.addAll(newData);
		notifyDataSetChanged();
	}

	// This adapter has no load-more row of its own, so there is nothing to turn off.
	public void disableLoadMoreIfNotFullPage() {
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		m_onItemClickListener = listener;
	}

	public OnItemClickListener getOnItemClickListener() {
		return m_onItemClickListener;
	}

	public void setOnItemChildClickListener(OnItemChildClickListener listener) {
		m_onItemChildClickListener = listener;
	}

	public OnItemChildClickListener getOnItemChildClickListener() {
		return m_onItemChildClickListener;
	}

	int getHeaderLayoutCount() {
		return m_headerLayout == null ? 0 : 1;
	}

	private boolean showsEmpty() {
		return m_data.isEmpty() && m_emptyLayout != null;
	}

	@Override
	public int getItemCount() {
		return showsEmpty() ? 1 : getHeaderLayoutCount() + m_data.size();
	}

	@Override
	public int getItemViewType(int position) {
		return showsEmpty() ? EMPTY : position < getHeaderLayoutCount() ? HEADER : ITEM;
	}

	@SuppressWarnings("unchecked")
	@Override
	public K onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		if (viewType == ITEM) {
			view = LayoutInflater.from(parent.getContext()).inflate(m_layoutResId, parent, false);
		} else {
			view = viewType == HEADER ? m_headerLayout : m_emptyLayout;
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}
		final BaseViewHolder holder = new BaseViewHolder(view);
		holder.m_adapter = this;
		if (viewType == ITEM) {
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (m_onItemClickListener != null) {
						m_onItemClickListener.onItemClick(BaseQuickAdapter.this, v,
								holder.getLayoutPosition() - getHeaderLayoutCount());
					}
				}
			});
		}
		return (K) holder;
	}

	@Override
	public void onBindViewHolder(K holder, int position) {
		if (getItemViewType(position) == ITEM) {
			convert(holder, m_data.get(position - getHeaderLayoutCount()));
		}
	}

	private static FrameLayout wrap(View view, int height) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		FrameLayout layout = new FrameLayout(view.getContext());
		layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		layout.addView(view);
		return layout;
	}
}
