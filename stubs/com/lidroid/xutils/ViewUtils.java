// Stand-in for xUtils 2 ViewUtils: injects @ViewInject fields and @OnClick / @OnTouch methods by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	private interface Finder {
		View find(int id);
	}

	public static void inject(final Activity activity) {
		injectObject(activity, new Finder() {
			public View find(int id) {
				return activity.findViewById(id);
			}
		});
	}

	public static void inject(Object handler, final View view) {
		injectObject(handler, new Finder() {
			public View find(int id) {
				return view.findViewById(id);
			}
		});
	}

	// The class and its own superclasses are scanned; framework classes carry no annotations.
	private static void injectObject(Object handler, Finder finder) {
		for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject vi = field.getAnnotation(ViewInject.class);
				if (vi == null) {
					continue;
				}
				View view = finder.find(vi.value());
				// A missing view or a field of another type is left as it is.
				if (view != null && field.getType().isInstance(view)) {
					try {
						field.setAccessible(true);
						field.set(handler, view);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
			for (Method method : c.getDeclaredMethods()) {
				OnClick click = method.getAnnotation(OnClick.class);
				if (click != null) {
					for (int id : click.value()) {
						View view = finder.find(id);
						if (view != null) {
							view.setOnClickListener(new Listener(handler, method));
						}
					}
				}
				OnTouch touch = method.getAnnotation(OnTouch.class);
				if (touch != null) {
					for (int id : touch.value()) {
						View view = finder.find(id);
						if (view != null) {
							view.setOnTouchListener(new Listener(handler, method));
						}
					}
				}
			}
		}
	}

	private static boolean isFramework(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.");
	}

	private static class Listener implements View.OnClickListener, View.OnTouchListener {
		private final Object m_handler;
		private final Method m_method;

		Listener(Object handler, Method method) {
			m_handler = handler;
			m_method = method;
			method.setAccessible(true);
		}

		public void onClick(View v) {
			call(v);
		}

		public boolean onTouch(View v, MotionEvent event) {
			Object result = call(v, event);
			return result instanceof Boolean && (Boolean) result;
		}

		private Object call(Object... args) {
			try {
				return m_method.invoke(m_handler, args);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
