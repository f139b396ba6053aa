// Stand-in for xUtils 2 HttpException: code 0 when no HTTP answer came, else the HTTP status.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private final int m_exceptionCode;

	public HttpException(Throwable cause) {
		super(cause);
		m_exceptionCode = 0;
	}

	public HttpException(int exceptionCode, String message) {
		super(message);
		m_exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return m_exceptionCode;
	}
}
