/*
 * Shows the signed-in user's push messages. Each onResume starts at page 1 and asks the server for
 * messages newer than the stored query time. Each page the server returns is saved to the local
 * database, and the next page is requested until totalPage is reached. The list is then reloaded
 * from the database and shown. Pull-down repeats the server fetch, while pull-up only reads the
 * next database page. m_pageNumber is shared by server paging and database paging. Taps mark a
 * message read and open its detail screen, long presses delete it, and the right button marks all
 * unread messages read.
 */
package com.cyvalia.qh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.adapter.MessageListAdapter;
import com.cyvalia.qh.bean.PushMessageBean;
import com.cyvalia.qh.database.QHDBUtils;
import com.cyvalia.qh.utils.NetUtils;
import com.cyvalia.qh.utils.SharedPreferencesUtil;
import com.cyvalia.qh.utils.StringUtils;
import com.cyvalia.qh.utils.UIHelp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushMessageListActivity extends BaseActivity {
	@ViewInject(R.id.m_message_lv)
	private PullToRefreshListView m_messageListView;
	@ViewInject(R.id.message_empty_layout)
	private LinearLayout m_emptyLayout;
	@ViewInject(R.id.message_empty_tv)
	private TextView m_emptyTV;
	private MessageListAdapter m_messListAdapter;
	private List<PushMessageBean> m_messageList;
	
	/**
	 * 1-based page counter, used both for the server request and for the database query.
	 */
	private int m_pageNumber = 1;
	private int m_pageSize = 20;
	/**
	 * Page count reported by the latest server response; it decides whether another page is
	 * requested.
	 */
	private int m_totalPage = 0;
	private Intent mIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		ViewUtils.inject(this);
		setTopView("消息", R.drawable.arrow_left_icon, "标记为已读");
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	private void init() {
		m_pageNumber = 1;
		// The list the adapter shows is kept until the answer rebuilds it, so a tap before it
		// arrives, or after a failed request, still finds its row.
		if (m_messageList == null) {
			m_messageList = new ArrayList<PushMessageBean>();
		}
		sendNewMessageListRequest();
		m_messageListView.setEmptyView(m_emptyLayout);
        UIHelp.setDrawableTop(m_emptyTV);
        m_messageListView.setMode(PullToRefreshBase.Mode.BOTH);
        m_messageListView.setOnRefreshListener(new MessageOnRefreshListener2());
        m_messageListView.setOnItemClickListener(new MessageOnClickListener());
        m_messageListView.getRefreshableView().setOnItemLongClickListener(new MessageOnItemLongClickListener());
		
	}
	@OnClick(R.id.left_btn)
	public void onLeftClick(View view){
		onBackPressed();
	}
	/**
	 * Built afresh on each right-button tap with only the unread beans in m_messageList; the
	 * dialog callback reads it later, when the user confirms.
	 */
	private List<PushMessageBean> newList;
	@OnClick(R.id.right_btn)
	public void onRightBtnClick(View view){
		newList = new ArrayList<PushMessageBean>();
		for (PushMessageBean messageBean : m_messageList) {
			// Read state is the string "no" or "yes", not a boolean.
			if("no".equals(messageBean.getIsRead())){
				newList.add(messageBean);
			}
		}
		if(newList.size()>0){
			new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("温馨提示").setCancelable(true).setMessage("你确定要将所有消息标记为已读吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					boolean flag;
					// Each bean is flagged "yes" in memory for its database update; if an update
					// fails the loop stops and that item goes back to unread, while earlier items
					// stay updated.
					for (PushMessageBean pmb : newList) {
						pmb.setIsRead("yes");
						flag = QHDBUtils.updateMessage(pmb,"isRead");
						if(!flag){
							pmb.setIsRead("no");
							Toast.makeText(getApplicationContext(), "全部标记为已读失败，请稍后重试", Toast.LENGTH_SHORT).show();
							break;
						}
						m_messListAdapter.notifyDataSetChanged();
					}
					
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			}).show();
		}else{
			Toast.makeText(getApplicationContext(), "没有未读的信息哦！亲", Toast.LENGTH_SHORT).show();
		}
		
	}
	private void sendNewMessageListRequest() {
		// The stored value is the millisecond string written after the last page arrives; when it
		// is absent or empty, null is sent in its place.
		String lastQueryTime = SharedPreferencesUtil.read(m_context, "lastQueryTime");
		if(!TextUtils.isEmpty(lastQueryTime)){
			NetUtils.doQueryPushMessageList(null, UserConstants.getUserId(), lastQueryTime,String.valueOf(m_pageSize),String.valueOf(m_pageNumber) , this);
			
		}else{
			NetUtils.doQueryPushMessageList(null, UserConstants.getUserId(), null,String.valueOf(m_pageSize),String.valueOf(m_pageNumber) , this);
		}
	}
	
	
	public void onRequestFailure(HttpException httpException, String exceptionMsg) {
		super.onRequestFailure(httpException, exceptionMsg);
	}
	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
		super.onRequestSuccess(responseInfo);
		// Only answers to request "10512", the push-message query, are handled here.
		if("10512".equals(mRequestID)){
			doMessageListResponse(responseInfo.result);
		}
		
	}

	private void doMessageListResponse(String json){
		// Parses the server's sendTime text, for example "2020-01-02 03:04:05", into a Date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


		try {
			JSONObject jsonObject = new JSONObject(json);
			// A missing key makes getString throw; the catch below absorbs it, and the finally
			// block still ends the refresh indicator.
			String totalPage = jsonObject.getString("totalPage");
			m_totalPage = Integer.parseInt(StringUtils.checkIntString(totalPage));
			if("0".equals(jsonObject.getString("rescode"))){
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				if(jsonArray.length()>0){
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject messageObject = jsonArray.getJSONObject(i);
						PushMessageBean pmb = new PushMessageBean();
						pmb.setMessageID(checkString(messageObject.getString("pkOftpush")));
						pmb.setBrief(checkString(messageObject.getString("brief")));
						pmb.setTitle(checkString(messageObject.getString("title")));
						pmb.setContent(checkString(messageObject.getString("content")));
						try {
							// A bad or empty sendTime only leaves sendTime unset and does not drop
							// the message.
							if(!TextUtils.isEmpty(messageObject.getString("sendTime"))){
								pmb.setSendTime(sdf.parse(messageObject.getString("sendTime")));
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						pmb.setMessageType(messageObject.getString("messageType"));
						pmb.setUrl(messageObject.getString("url"));
						// Server rows carry no local state, so each starts not deleted and unread
						// and is tied to the current user.
						pmb.setIsDelete("no");
						pmb.setIsRead("no");
						pmb.setUserId(UserConstants.getUserId());
						// Rows whose message ID is already stored are skipped, so a message the
						// user already read or changed keeps its local state.
						boolean isExists = QHDBUtils.isMessageExist(PushMessageBean.class, pmb.getMessageID());
						if(!isExists){
							QHDBUtils.saveMessge(pmb);
						}
					}
				}
				
				// While the server reports more pages, the next page is requested right away with the
				// same query time; after the last page the time is stored and the list starts at page 1.
				if(m_totalPage>m_pageNumber){
					// For example, with totalPage 3, the answers to pages 1 and 2 each trigger the
					// next request, and only the page-3 answer stores the time.
					m_pageNumber++;
					sendNewMessageListRequest();
					return;
				}
				// The query time is the device clock in milliseconds, written as a decimal string.
				String lastQueryTime = String.valueOf(System.currentTimeMillis());
				SharedPreferencesUtil.write(m_context, "lastQueryTime", lastQueryTime);
				m_pageNumber = 1;
				
			}else{
				Toast.makeText(m_context, jsonObject.getString("resdes"), Toast.LENGTH_SHORT).show();
			}	
			// Reached also when rescode is not "0", so cached messages are still shown after an
			// error; the list object is replaced, and a new adapter is bound to it.
			m_messageList = QHDBUtils.findMessageByCondition(m_pageSize, m_pageNumber, UserConstants.getUserId());
			m_messListAdapter = new MessageListAdapter(this, m_messageList);
			m_messageListView.setAdapter(m_messListAdapter);


		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Runs even on the early return while pages are chained, and after a parse failure, so
			// the pull indicator never stays spinning.
			m_messageListView.onRefreshComplete();
		}
		
	}
	
	class MessageOnClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long itemId) {
			// list positions are offset by one for the pull-to-refresh header
			PushMessageBean pmb = m_messageList.get(position-1);
			if("no".equals(pmb.getIsRead())){
				m_messageList.get(position-1).setIsRead("yes");
				pmb.setIsRead("yes");
				QHDBUtils.updateMessage(pmb, "isRead");
				m_messListAdapter.notifyDataSetChanged();
			}
			mIntent = new Intent();
			// An empty url opens the native detail screen; any url opens the web detail screen.
			if(TextUtils.isEmpty(pmb.getUrl()))
				mIntent.setClass(PushMessageListActivity.this, MessageDetailNativeActivity.class);
			else
				mIntent.setClass(PushMessageListActivity.this, MessageDetailWebActivity.class);
			Bundle bundle = new Bundle();
			// The whole bean is passed under "messageInfo", so the detail screen needs no database
			// lookup.
			bundle.putSerializable("messageInfo", pmb);
			mIntent.putExtras(bundle);
			startActivity(mIntent);
		}
		
	}
	
	class MessageOnRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ListView>{

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			m_pageNumber = 1;
			// Clearing the list and notifying the adapter shows the empty view until the server
			// answer rebuilds the list.
			m_messageList.clear();
			if (m_messListAdapter != null) {
				m_messListAdapter.notifyDataSetChanged();
			}
			sendNewMessageListRequest();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up never calls the server; it only reads the next page of already stored
			// messages.
			m_pageNumber++;
			List<PushMessageBean> newMessageList = QHDBUtils.findMessageByCondition(m_pageSize, m_pageNumber, UserConstants.getUserId());
			if(newMessageList.size()>0){
				m_messageList.addAll(newMessageList);
				m_messListAdapter.notifyDataSetChanged();
				m_messageListView.onRefreshComplete();
			}else{
				// With nothing more to show, the short delay task ends the refresh, so the footer
				// indicator stays visible briefly instead of vanishing at once.
				new RefreshMessageListData().execute();
				Toast.makeText(m_context, "没有更多消息了亲", Toast.LENGTH_SHORT).show();
			}
			
		}
		
	}
	
	
	 /**
	  * Exists only to wait about one second off the UI thread; it always returns null, and
	  * onPostExecute ends the refresh on the UI thread.
	  */
	 private class RefreshMessageListData extends AsyncTask<Void, Void, List<PushMessageBean>>{

	        @Override
	        protected List<PushMessageBean> doInBackground(Void... params) {
	            try {
	                Thread.sleep(1000);
	            } catch (InterruptedException e) {
	                e.printStackTrace();
	            }
	            return null;
	        }
	        @Override
	        protected void onPostExecute(List<PushMessageBean> result) {
	        	super.onPostExecute(result);
	        	
	            m_messageListView.onRefreshComplete();
	        }
	    }
	 
	 
	class MessageOnItemLongClickListener implements AdapterView.OnItemLongClickListener{

		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view,
				int position, long itemId) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);  
	        // A 50 ms vibration confirms the long press.
	        vibrator.vibrate(50);  
			// The row index and IDs are captured now, so the dialog callback acts on the row that
			// was pressed even if it runs later.
			final int realPosition = position-1;
			final String messageID = m_messageList.get(realPosition).getMessageID();
			final long pk_id = m_messageList.get(realPosition).getPk_id();
			new AlertDialog.Builder(PushMessageListActivity.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("温馨提示").setCancelable(true).setMessage("你确定要删除此消息吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The row is deleted from the database by pk_id and then removed from the list
					// at the captured index, only if the message ID is still stored.
					boolean isExists = QHDBUtils.isMessageExist(PushMessageBean.class, messageID);
					if(isExists){
						QHDBUtils.deleteMessage(PushMessageBean.class, pk_id);
						m_messageList.remove(realPosition);
						m_messListAdapter.notifyDataSetChanged();
					}
					
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			}).show();
			// Returning true consumes the long press, so the item click listener does not also
			// fire.
			return true;
		}
		
	}
}
