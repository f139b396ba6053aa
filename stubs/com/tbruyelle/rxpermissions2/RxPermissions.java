// Stand-in for RxPermissions 2: checks the permissions, asks for the missing ones, emits whether all are granted.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class RxPermissions {
	private static final String TAG = "RxPermissions";
	private final FragmentActivity m_activity;

	public RxPermissions(FragmentActivity activity) {
		m_activity = activity;
	}

	public Observable<Boolean> request(final String... permissions) {
		return Observable.defer(new Callable<ObservableSource<Boolean>>() {
			public ObservableSource<Boolean> call() {
				List<String> missing = new ArrayList<String>();
				for (String p : permissions) {
					if (ContextCompat.checkSelfPermission(m_activity, p) != PackageManager.PERMISSION_GRANTED) {
						missing.add(p);
					}
				}
				return missing.isEmpty() ? Observable.just(true)
						: fragment().request(missing.toArray(new String[missing.size()]));
			}
		});
	}

	// The answer to a permission request reaches a fragment; a headless one is added for that.
	private RxPermissionsFragment fragment() {
		FragmentManager fm = m_activity.getSupportFragmentManager();
		RxPermissionsFragment f = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
		if (f == null) {
			f = new RxPermissionsFragment();
			fm.beginTransaction().add(f, TAG).commitNow();
		}
		return f;
	}
}
