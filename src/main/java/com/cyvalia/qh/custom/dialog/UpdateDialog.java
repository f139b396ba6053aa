/*
 * Shows a new-version prompt built from a map holding the download URL, a description and a force
 * flag. The download button fetches the APK to the external storage root and tracks progress in a
 * status-bar notification. It then hands the file to the package installer, but only after
 * checking its package name and signatures against the installed app. Control runs onClick, then
 * clearFile, then update, whose callback runs onStart, repeated onLoading, and then onSuccess with
 * openFile, or onFailure. The notification fields set in onStart are reused by the later
 * callbacks, all under id 0.
 */
package com.cyvalia.qh.custom.dialog;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.cyvalia.qh.Controller;
import com.cyvalia.qh.R;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

/**
 * 功能描述：版本更新确认框
 */
public class UpdateDialog extends BaseDialog implements View.OnClickListener
{
	private HttpHandler m_httpHandler;
	private static final String APK_FILE = "/qh.apk";
	
	private NotificationManager m_motificationManager; //通知
	private Notification m_notification;         //通知条消息
	private PendingIntent m_loadingIntent;       //等待状态页面
	
	private String url = "";
	private String des = "";
	private boolean isForce = false;
	private String from = "";
	private TextView desTv;
	
	public String m_appName = "充电之家";
	
	/**
	 * Read once at construction; clearFile, update and openFile all build the same path from this
	 * root plus APK_FILE.
	 */
	private String fileDownloadPath = Environment.getExternalStorageDirectory().getPath();
	public UpdateDialog(Context context,Map<String, Object> data)
	{
		super(context);
		Log.e("update", fileDownloadPath);
		this.setContentView(R.layout.dialog_update);

		findViewById(R.id.btn1).setOnClickListener(this);
		findViewById(R.id.btn2).setOnClickListener(this);
		desTv = (TextView) findViewById(R.id.content);
		// Neither the back key nor an outside touch closes the prompt; only the two buttons do.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		
		url = (String) data.get("downloadUrl");
		des = (String) data.get("des");
		String force = (String) data.get("isForce");
		from = (String) data.get("from");
		// Only the exact string "true" turns forcing on; null or any other text leaves it off, and
		// then neither button clears the activity stack.
		if("true".equals(force))
		{
			isForce = true;
		}
		else
		{
			isForce = false;
		}
		
		if(!TextUtils.isEmpty(des))
		{
			// Concatenating the Spanned from Html.fromHtml converts it to plain text, so tags are
			// stripped and no styling survives.
			desTv.setText("检测到新版本，是否升级？\n" + Html.fromHtml(des));
		}
		else
		{
			desTv.setText("检测到新版本，是否升级？");
		}
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn1:
				// Download button: the old file is removed before the new download writes to the
				// same path. Without mounted storage nothing is downloaded and a toast appears
				// instead.
				this.dismiss();
				if (isSDCARDMounted())
				{
					Log.e("update", fileDownloadPath + APK_FILE);
					clearFile();
					update(url, fileDownloadPath + APK_FILE);
					if (isForce)
					{
						Controller.getInstance().clearActivityStack();
					}
				}
				else
				{
					Toast.makeText(mContext, "SD卡未找到或已损坏", Toast.LENGTH_SHORT)
						 .show();
				}
				break;
			case R.id.btn2:
				this.dismiss();
				if (isForce)
				{
					Controller.getInstance().clearActivityStack();
				}
				break;

			default:
				break;
		}
	}
	
	public void update(String downloadUrl, String filePath) {
		final HttpUtils http = new HttpUtils();
		m_httpHandler = http.download(downloadUrl, filePath, true, true,

				new RequestCallBack<File>() {

					@Override
					public void onStart() {
						super.onStart();
						// The manager, pending intent and notification set here are used by every
						// later callback, so onStart has to run before them.
						m_motificationManager = (NotificationManager) mContext
								.getSystemService(Context.NOTIFICATION_SERVICE);
						long when = System.currentTimeMillis();
						m_loadingIntent = PendingIntent.getActivity(mContext, 0,
								new Intent(),
								PendingIntent.FLAG_ONE_SHOT);
						m_notification = new Notification(
								android.R.drawable.stat_sys_download, "开始下载",
								when);
						// The ongoing flag keeps the notice from being swiped away while the
						// download runs.
						m_notification.flags = Notification.FLAG_ONGOING_EVENT;
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

						super.onLoading(total, current, isUploading);
						// 文件大小，单位M，保留一位小数
						int sizeTenthsMB = ((int) (((float) (total >> 10) * 10 / 1024)));
						float sizeMB = ((float) sizeTenthsMB) / 10;
						CharSequence sizeTitle = m_appName + " [" + sizeMB + "M]";
						// Dividing as double avoids integer division, which would give 0 until the
						// end; for example, 750,000 of 1,500,000 gives 50.
						int percent = (int) ((double) current / total * 100);
						CharSequence progressText = "正在下载，已下载" + percent + "%";
						m_notification = Notification.Builder.recoverBuilder(mContext, m_notification).setContentTitle(sizeTitle)
								.setContentText(progressText).setContentIntent(m_loadingIntent).build();
						// Reposting under id 0 replaces the earlier notice instead of stacking new
						// ones.
						m_motificationManager.notify(0, m_notification);

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						m_notification = Notification.Builder.recoverBuilder(mContext, m_notification)
								.setContentTitle(m_appName).setContentText("下载失败")
								.setContentIntent(m_loadingIntent).build();
						// Assigning replaces the ongoing flag, so the failure notice clears when
						// tapped.
						m_notification.flags = Notification.FLAG_AUTO_CANCEL;
						m_motificationManager.notify(0, m_notification);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {

						m_notification.flags = Notification.FLAG_AUTO_CANCEL;
						m_notification.icon = android.R.drawable.stat_sys_download_done;
						CharSequence contentText = "下载完成";
						m_notification = Notification.Builder.recoverBuilder(mContext, m_notification)
								.setContentTitle(m_appName).setContentText(contentText)
								.setContentIntent(m_loadingIntent).build();
						m_motificationManager.notify(0, m_notification);
						// The finished notice is cancelled right after posting, so nothing stays
						// in the status bar when the installer opens.
						m_motificationManager.cancel(0);
						// 打开新下载的文件
						openFile(new File(fileDownloadPath + APK_FILE));
						
						

					}

				});
	}
	
	public void openFile(File file)
	{
		// only a package of this app, signed as this app, is handed to the installer
		if (!isSignedAsThisApp(file))
		{
			Toast.makeText(mContext, "安装包校验失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		// NEW_TASK is needed to start an activity from a context that is not an Activity, which
		// mContext may be.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		mContext.startActivity(intent);
	}
	
	private boolean isSignedAsThisApp(File file)
	{
		PackageManager pm = mContext.getPackageManager();
		// Reads the archive's signatures without installing it; this returns null if the file
		// cannot be parsed, which fails the check.
		PackageInfo apk = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
		try
		{
			PackageInfo own = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Requires the same package name and an equal, non-empty signature array, compared
			// element by element in order.
			return apk != null && own.packageName.equals(apk.packageName) && apk.signatures != null
					&& apk.signatures.length > 0 && Arrays.equals(own.signatures, apk.signatures);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// If the installed package cannot be looked up, the archive is rejected.
			return false;
		}
	}

	/**
	 * 判断SD卡是否被挂载
	 * 
	 * @return
	 */
	private boolean isSDCARDMounted()
	{
		String status = Environment.getExternalStorageState();

		// Only the fully mounted state counts; read-only or removed storage returns false.
		if (status.equals(Environment.MEDIA_MOUNTED))
			return true;
		return false;
	}

	/**
	 * 清除存放的文件
	 */
	private void clearFile()
	{
		File file = new File(fileDownloadPath + APK_FILE);
		if (file.exists())
		{
			// A plain file at the path is deleted. If the path is a directory, only its direct
			// children are deleted and the directory itself stays.
			if (file.isFile())
			{
				file.delete();
				return;
			}

			if (file.isDirectory())
			{
				File[] childFiles = file.listFiles();
				int len = childFiles.length;
				for (int i = 0; i < len; i++)
				{
					childFiles[i].delete();
				}
			}
		}
	}
}
