package com.cyvalia.qh;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities (BaseActivity adds and removes them) so that one of them, or all, can
 * be finished from anywhere.
 */
public class Controller {
	private static final Controller m_instance = new Controller();
	private final List<Context> m_cxtList = new ArrayList<Context>();
	private Context m_currentActivity;

	public static Controller getInstance() {
		return m_instance;
	}

	public List<Context> getCxtList() {
		return m_cxtList;
	}

	public void setCurrentActivity(Context ctx) {
		m_currentActivity = ctx;
	}

	public void finishActivity(Class<?> cls) {
		// A copy is walked, so m_cxtList may change while activities finish without breaking the
		// loop.
		for (Context ctx : new ArrayList<Context>(m_cxtList)) {
			// Exact class match: an activity of a subclass of cls is not finished.
			if (ctx.getClass() == cls) {
				((Activity) ctx).finish();
			}
		}
	}

	public void clearActivityStack() {
		for (Context ctx : new ArrayList<Context>(m_cxtList)) {
			((Activity) ctx).finish();
		}
	}
}
