// Stand-in for RxPermissions 2's headless fragment: sends permission requests and receives their answers.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissionsFragment extends Fragment {
	private final SparseArray<PublishSubject<Boolean>> m_pending = new SparseArray<PublishSubject<Boolean>>();
	private int m_lastCode;

	Observable<Boolean> request(String[] permissions) {
		// Fragment request codes must fit in 8 bits.
		m_lastCode = m_lastCode % 255 + 1;
		PublishSubject<Boolean> subject = PublishSubject.create();
		m_pending.put(m_lastCode, subject);
		requestPermissions(permissions, m_lastCode);
		return subject;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PublishSubject<Boolean> subject = m_pending.get(requestCode);
		if (subject == null) {
			return;
		}
		m_pending.remove(requestCode);
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		subject.onNext(granted);
		subject.onComplete();
	}
}
