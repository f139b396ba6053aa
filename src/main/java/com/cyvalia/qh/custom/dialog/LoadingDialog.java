/*
 * Builds a modal loading dialog from the dialog_process layout. Its text line can be changed
 * through setContent, and its frame animation is started by a handler message queued in the
 * constructor.
 */
package com.cyvalia.qh.custom.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvalia.qh.R;

/**
 * 功能描述：正在加载等待窗口
 */
public class LoadingDialog extends BaseDialog
{

	private TextView contentTv;


	public LoadingDialog(Context context) {
		super(context);
		setContentView(R.layout.dialog_process);
		contentTv = (TextView) findViewById(R.id.progress_dialog_content);

		/**
		 * 延迟发送消息，启动加载动画
		 */
		handler.sendEmptyMessageDelayed(0, 500);
		// Touches outside the dialog do not close it; showLoading and dismissLoading only forward
		// to show and dismiss.
		setCanceledOnTouchOutside(false);
	}

	public void setContent(String content) {
		this.contentTv.setText(content);
	}

	/**
	 * Created as a field initializer, so it exists before the constructor body queues its message.
	 * That single message fires 500 ms later whether or not the dialog is showing, and later shows
	 * do not resend it.
	 */
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			ImageView iv = (ImageView) findViewById(R.id.progress_dialog_loading);
			// The loading image's background must be an AnimationDrawable, or this cast throws.
			AnimationDrawable animationDrawable = (AnimationDrawable) iv
					.getBackground();
			animationDrawable.start();
		}

	};

	public void showLoading() {
		this.show();
	}

	public void dismissLoading() {
		this.dismiss();
	}
}
