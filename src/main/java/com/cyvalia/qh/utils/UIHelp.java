package com.cyvalia.qh.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Layout helpers for the list screens.
 */
public class UIHelp {

	/** Sizes a ListView that sits in a ScrollView to the height of all its rows. */
	public static void setListViewHeightBasedOnChildren(ListView lv) {
		ListAdapter adapter = lv.getAdapter();
		if (adapter == null) {
			return;
		}
		// Before layout the width is 0, so rows are measured unbounded; after it, at most the
		// list's width.
		int width = View.MeasureSpec.makeMeasureSpec(lv.getWidth(), lv.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, lv);
			item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		// Dividers sit only between rows: three rows of 50 with divider 2 give 154; no rows give
		// 0.
		params.height = height + lv.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		lv.setLayoutParams(params);
	}

	/** Shows the picture of an "empty list" text above its words. */
	public static void setDrawableTop(TextView tv) {
		// Takes the first set drawable of left, top, right, bottom; the others are dropped.
		for (Drawable d : tv.getCompoundDrawables()) {
			if (d != null) {
				tv.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
				return;
			}
		}
	}
}
