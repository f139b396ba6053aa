/*
 * A full-width popup offers two photo-source buttons. Both go to the caller's listener, which
 * tells them apart by view id. The cancel button, or a release above the menu panel, dismisses it.
 */
package com.cyvalia.qh.custom.window;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cyvalia.qh.R;

/**
 * 功能描述：选择头像来源（拍照 / 相册）的弹出窗口
 */
public class SelectPicPopupWindow extends PopupWindow
{
	private View m_menuView;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick)
	{
		super(context);
		// Inflated with no parent, so the root's layout params are not applied. Width and height
		// are set on the window below instead.
		m_menuView = context.getLayoutInflater().inflate(R.layout.alert_dialog, null);
		m_menuView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		m_menuView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		m_menuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// A touch above the menu closes the window.
		m_menuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// pop_layout's top is read at each touch, so it follows the current layout. A
				// release at y 100 with top 400 dismisses; one at y 500 does not.
				int top = m_menuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < top) {
					dismiss();
				}
				return true;
			}
		});
		setContentView(m_menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup receive key events such as back while it is shown.
		setFocusable(true);
		setAnimationStyle(R.style.popWindow_animation);
		// The fill is black at alpha 0xb0, about 69% opaque, which dims the content behind the
		// menu.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
