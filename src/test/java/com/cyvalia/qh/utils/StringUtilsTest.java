/*
 * Checks StringUtils.checkString against labels built by label: only an intact label yields its
 * pile code, and every altered or bare input yields an empty string.
 */
package com.cyvalia.qh.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

	private static final String URL = "http://203.0.113.10/qh/app/down/download.html?a=";

	/** The pile code the QR label carries: md5 halves around pkStake, then the digit-sum check digit. */
	static String label(String pkStake) {
		String md5 = MD5Util.string2MD5(pkStake);
		// The check digit is the digit sum mod 10; for 1000001 the sum is 2, so that label ends in
		// 2.
		int sum = 0;
		for (char c : pkStake.toCharArray()) {
			sum += c - '0';
		}
		// The pile code sits between the first 16 characters of its MD5 and the rest of the hash.
		return URL + md5.substring(0, 16) + pkStake + md5.substring(16) + (sum % 10);
	}

	@Test
	public void checkStringAcceptsOnlyAnIntactLabel() {
		assertEquals("1000001", StringUtils.checkString(label("1000001")));
		// Swapping in 1000002 mismatches both the MD5 halves and the check digit, which would be
		// 3.
		assertEquals("", StringUtils.checkString(label("1000001").replace("1000001", "1000002")));
		String wrongCheck = label("1000001");
		// Only the final check digit changes, from 2 to 0.
		assertEquals("", StringUtils.checkString(wrongCheck.substring(0, wrongCheck.length() - 1) + "0"));
		// The same label on a different host is refused.
		assertEquals("", StringUtils.checkString(label("1000001").replace("203.0.113.10", "example.org")));
		assertEquals("", StringUtils.checkString("1000001"));
	}
}
