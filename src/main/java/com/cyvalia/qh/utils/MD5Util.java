/*
 * Produces the MD5 of a string in hex.
 */
package com.cyvalia.qh.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string as 32 lower-case hex digits.
 */
public class MD5Util {

	public static String string2MD5(String in) {
		try {
			// UTF-8 bytes make the same text hash alike on every device; null input throws
			// NullPointerException.
			byte[] digest = MessageDigest.getInstance("MD5").digest(in.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// & 0xff turns byte -1 into 255 ("ff"), and %02x pads 10 to "0a", so output is
				// always 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
