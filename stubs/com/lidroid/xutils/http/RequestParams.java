// Stand-in for xUtils 2 RequestParams: query-string and form-body parameters, URL-encoded in UTF-8.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {
	private final StringBuilder m_query = new StringBuilder();
	private final StringBuilder m_body = new StringBuilder();

	public void addQueryStringParameter(String name, String value) {
		append(m_query, name, value);
	}

	public void addBodyParameter(String name, String value) {
		append(m_body, name, value);
	}

	/** The encoded query parameters ("a=1&b=2"), or "" if there are none. */
	public String getQueryString() {
		return m_query.toString();
	}

	/** The encoded form body, or null if no body parameter was added. */
	public String getBody() {
		return m_body.length() == 0 ? null : m_body.toString();
	}

	private static void append(StringBuilder sb, String name, String value) {
		if (sb.length() > 0) {
			sb.append('&');
		}
		try {
			sb.append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
