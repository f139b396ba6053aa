/*
 * Shows a push message passed in the launching intent under "messageInfo", with its title,
 * formatted send time and content, and marks it read in the local database when a row with its
 * pk_id exists. The title bar's left button goes back. The right button opens a confirmation
 * dialog whose positive choice deletes the stored message and closes the screen. The bean read in
 * init is kept in m_pmb and reused by the delete handler, so init must run before any click can
 * act.
 */
package com.cyvalia.qh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyvalia.qh.R;
import com.cyvalia.qh.bean.PushMessageBean;
import com.cyvalia.qh.database.QHDBUtils;

import java.text.SimpleDateFormat;

/**
 * 消息详情（本地展示）
 */
public class MessageDetailNativeActivity extends BaseActivity {
	@ViewInject(R.id.message_detail_timne_tv)
	private TextView m_dateTV;
	@ViewInject(R.id.message_detail_title_tv)
	private TextView m_titleTV;
	@ViewInject(R.id.message_detail_content_tv)
	private TextView m_contentTV;

	private PushMessageBean m_pmb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail_native);
		// Injection must follow setContentView so the annotated views and click handlers bind to
		// the inflated layout, and must come before init, which writes to those views.
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		super.setTopView("消息详情", R.drawable.arrow_left_icon, R.drawable.delete_icon);

		Intent intent = getIntent();
		// Assumes the intent carries extras holding a serializable PushMessageBean; getExtras
		// returns null when the intent has no extras.
		m_pmb = (PushMessageBean) intent.getExtras().getSerializable("messageInfo");
		m_titleTV.setText(m_pmb.getTitle());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Send time is optional; when it is null the date view keeps whatever text the layout
		// gives it.
		if (m_pmb.getSendTime() != null) {
			m_dateTV.setText(sdf.format(m_pmb.getSendTime()));
		}
		m_contentTV.setText(m_pmb.getContent());
		//将该消息设置为已读
		boolean isMessageExist = QHDBUtils.isMessageExist(PushMessageBean.class, m_pmb.getPk_id());
		// Only a message already stored is updated, and only its isRead column is written, set to
		// "yes".
		if (isMessageExist == true) {
			m_pmb.setIsRead("yes");
			QHDBUtils.updateMessage(m_pmb, "isRead");
		}
	}

	@OnClick(R.id.activity_title_left_btn)
	public void leftBtnClick(View v) {
		onBackPressed();
	}

	/**
	 * 删除消息
	 * 
	 * @param v
	 */
	@OnClick(R.id.activity_title_right_btn2)
	public void rightBtnClick(View v) {
		new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("温馨提示").setCancelable(true).setMessage("你确定要删除此消息吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// 数据库存在此消息
				boolean isMessageExist = QHDBUtils.isMessageExist(PushMessageBean.class, m_pmb.getPk_id());
				// When no stored row matches, the dialog closes but the activity stays open.
				if (isMessageExist == true) {
					QHDBUtils.deleteMessage(PushMessageBean.class, m_pmb.getPk_id());
					MessageDetailNativeActivity.this.finish();
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Cancel only dismisses the dialog and leaves the message untouched.
				arg0.dismiss();
			}
		}).show();
	}
}
