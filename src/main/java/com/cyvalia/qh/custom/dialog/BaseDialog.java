package com.cyvalia.qh.custom.dialog;

import android.app.Dialog;
import android.content.Context;

import com.cyvalia.qh.R;

/**
 * 功能描述：对话框基类 (the app's dialog theme; keeps the context for toasts and intents)
 */
public class BaseDialog extends Dialog
{
	protected Context mContext;

	public BaseDialog(Context context)
	{
		// Every subclass gets Theme_Dialog; this constructor takes no other theme.
		super(context, R.style.Theme_Dialog);
		mContext = context;
	}
}
