/*
 * Tests the launcher. It runs under MyApplication and shows only one fragment, a MapFragment, and
 * with a stored user id it logs that user in and takes the service phone from StandInServer's
 * answers. The second test has StandInServer report version 1.1 and checks that the update dialog
 * appears. The downloaded qh.apk is opened for install only when its signatures match those
 * ShadowPackageManager gives the installed app.
 */
package com.cyvalia.qh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;

import com.cyvalia.qh.AppTestSupport;
import com.cyvalia.qh.MyApplication;
import com.cyvalia.qh.OtherConstants;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.custom.dialog.UpdateDialog;
import com.cyvalia.qh.fragment.MapFragment;
import com.cyvalia.qh.utils.SharedPreferencesUtil;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.freshProcess();
	}

	@Test
	public void launcherStartsThroughMyApplicationAndShowsItsMapTab() {
		// a user who logged in before: the launcher logs in again from the stored id (10506)
		SharedPreferencesUtil.write(RuntimeEnvironment.getApplication(), "userId", "10001");
		MainActivity main = AppTestSupport.launch(MainActivity.class);

		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertEquals(0, main.m_currentIndex);
		// The loop fails on a second visible fragment, and the check after it fails if none is
		// visible or the visible one is not the map.
		Fragment shown = null;
		for (Fragment f : main.getFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				assertEquals(null, shown);
				shown = f;
			}
		}
		assertTrue(shown instanceof MapFragment);
		assertTrue(AppTestSupport.visibleTexts(main.getWindow().getDecorView()).contains("充电站"));
		// the start-up requests were answered: version check (10100) and auto-login (10506)
		assertEquals(server.StandInServer.state().tel, OtherConstants.customServicePhone);
		assertEquals("10001", UserConstants.getUserId());
		assertEquals("小明", UserConstants.getUserName());
	}

	@Test
	public void newerVersionOffersTheUpdateWhoseDownloadIsOpenedOnlyWhenSignedAsTheApp() {
		server.StandInServer.state().version = "1.1";
		// External storage is reported mounted before the launch; the package is expected as
		// qh.apk in the storage root.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = AppTestSupport.launch(MainActivity.class);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof UpdateDialog && dialog.isShowing());
		assertTrue(AppTestSupport.visibleTexts(dialog.getWindow().getDecorView()).toString().contains("检测到新版本，是否升级？"));
		File apk = new File(Environment.getExternalStorageDirectory(), "qh.apk");
		ShadowPackageManager pm = shadowOf(main.getPackageManager());
		// The installed app gets one signature and the archive a different one, so the first
		// download click must start no activity and show 安装包校验失败.
		Signature key = new Signature("0a0b0c");
		pm.getInternalMutablePackageInfo(main.getPackageName()).signatures = new Signature[] { key };
		PackageInfo archive = new PackageInfo();
		archive.packageName = main.getPackageName();
		archive.signatures = new Signature[] { new Signature("0d0e0f") };
		pm.setPackageArchiveInfo(apk.getPath(), archive);
		dialog.findViewById(R.id.btn1).performClick();
		AppTestSupport.awaitRequests();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("安装包校验失败", ShadowToast.getTextOfLatestToast());

		// The archive info is given the app's own signature, and the same dialog's button is
		// pressed again. The install intent must carry the package MIME type and point at that
		// file, which by now is non-empty.
		archive.signatures = new Signature[] { key };
		dialog.findViewById(R.id.btn1).performClick();
		AppTestSupport.awaitRequests();
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(apk.length() > 0);
		assertEquals(apk, new File(install.getData().getPath()));
	}
}
