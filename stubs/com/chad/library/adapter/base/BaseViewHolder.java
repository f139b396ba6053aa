// Stand-in for BaseRecyclerViewAdapterHelper 2 BaseViewHolder: caches a row's views and registers child clicks.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
	private final SparseArray<View> m_views = new SparseArray<View>();
	BaseQuickAdapter<?, ?> m_adapter;

	public BaseViewHolder(View view) {
		super(view);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = m_views.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			m_views.put(viewId, view);
		}
		return (T) view;
	}

	/** A click on this child goes to the adapter's OnItemChildClickListener with the item's data position. */
	public BaseViewHolder addOnClickListener(int viewId) {
		getView(viewId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaseQuickAdapter.OnItemChildClickListener l = m_adapter.getOnItemChildClickListener();
				if (l != null) {
					l.onItemChildClick(m_adapter, v, getLayoutPosition() - m_adapter.getHeaderLayoutCount());
				}
			}
		});
		return this;
	}
}
