// Stand-in for xUtils 2 HttpUtils: requests over HttpURLConnection on worker threads, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request posts onStart to the main thread, runs on one of three daemon worker threads, then
 * posts onSuccess or onFailure back to the main thread. download also posts onLoading at most once
 * a second while reading, and once more at the end. Unlike the library, a failed request is never
 * retried.
 */
public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});
	private static final AtomicInteger s_pending = new AtomicInteger();
	private static volatile boolean s_offline;

	private int m_connectTimeout = 15000;
	// configTimeout leaves the read timeout as it is.
	private final int m_readTimeout = 15000;

	public HttpUtils configTimeout(int timeout) {
		m_connectTimeout = timeout;
		return this;
	}

	/** For tests: requests sent whose onSuccess/onFailure has not yet run on the main thread. */
	public static int pendingForTests() {
		return s_pending.get();
	}

	/** For tests: while offline, every request fails as it does with no network. */
	public static void offlineForTests(boolean offline) {
		s_offline = offline;
	}

	@SuppressWarnings("unchecked")
	public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		String query = params == null ? "" : params.getQueryString();
		final String fullUrl = query.isEmpty() ? url : url + (url.indexOf('?') < 0 ? '?' : '&') + query;
		final String body = params == null ? null : params.getBody();
		return execute(callBack, new Work<T>() {
			public T run(Handler main, RequestCallBack<T> cb) throws Exception {
				HttpURLConnection conn = open(fullUrl, method.name());
				try {
					if (method == HttpRequest.HttpMethod.POST) {
						byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
						conn.setDoOutput(true);
						// A fixed length also keeps the connection from sending a POST twice.
						conn.setFixedLengthStreamingMode(bytes.length);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(bytes);
						out.close();
					}
					check(conn);
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream result = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						result.write(buf, 0, n);
					}
					in.close();
					return (T) result.toString("UTF-8");
				} finally {
					conn.disconnect();
				}
			}
		});
	}

	// The target is written afresh; with autoRename a Content-Disposition file name renames it.
	public HttpHandler<File> download(final String url, final String target, boolean autoResume,
			final boolean autoRename, RequestCallBack<File> callBack) {
		return execute(callBack, new Work<File>() {
			public File run(Handler main, final RequestCallBack<File> cb) throws Exception {
				HttpURLConnection conn = open(url, "GET");
				try {
					check(conn);
					final long total = conn.getContentLength();
					File file = new File(target);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					long current = 0;
					long last = 0;
					byte[] buf = new byte[8192];
					try {
						for (int n; (n = in.read(buf)) > 0;) {
							out.write(buf, 0, n);
							current += n;
							long now = System.currentTimeMillis();
							if (now - last >= 1000) {
								last = now;
								postLoading(main, cb, total, current);
							}
						}
					} finally {
						out.close();
						in.close();
					}
					postLoading(main, cb, total, current);
					String name = fileName(conn.getHeaderField("Content-Disposition"));
					if (autoRename && name != null) {
						File renamed = new File(file.getParentFile(), name);
						if (file.renameTo(renamed)) {
							file = renamed;
						}
					}
					return file;
				} finally {
					conn.disconnect();
				}
			}
		});
	}

	private interface Work<T> {
		T run(Handler main, RequestCallBack<T> cb) throws Exception;
	}

	private <T> HttpHandler<T> execute(final RequestCallBack<T> cb, final Work<T> work) {
		final Handler main = new Handler(Looper.getMainLooper());
		s_pending.incrementAndGet();
		main.post(new Runnable() {
			public void run() {
				cb.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			public void run() {
				T result = null;
				HttpException error = null;
				try {
					result = work.run(main, cb);
				} catch (HttpException e) {
					error = e;
				} catch (Throwable e) {
					error = new HttpException(e);
				}
				final T r = result;
				final HttpException err = error;
				main.post(new Runnable() {
					public void run() {
						try {
							if (err == null) {
								cb.onSuccess(new ResponseInfo<T>(r));
							} else {
								cb.onFailure(err, err.getMessage());
							}
						} finally {
							s_pending.decrementAndGet();
						}
					}
				});
			}
		});
		return new HttpHandler<T>();
	}

	private HttpURLConnection open(String url, String method) throws Exception {
		if (s_offline) {
			throw new java.net.ConnectException("Network is unreachable");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(m_connectTimeout);
		conn.setReadTimeout(m_readTimeout);
		conn.setUseCaches(false);
		return conn;
	}

	private static void check(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		if (code >= 300) {
			String message = conn.getResponseMessage();
			throw new HttpException(code, message != null ? message : String.valueOf(code));
		}
	}

	private static <T> void postLoading(Handler main, final RequestCallBack<T> cb, final long total, final long current) {
		main.post(new Runnable() {
			public void run() {
				cb.onLoading(total, current, false);
			}
		});
	}

	private static String fileName(String disposition) {
		if (disposition == null) {
			return null;
		}
		Matcher m = Pattern.compile("filename=\"?([^\";]+)\"?").matcher(disposition);
		return m.find() ? new File(m.group(1).trim()).getName() : null;
	}
}
