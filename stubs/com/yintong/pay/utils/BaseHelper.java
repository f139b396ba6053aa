// Stand-in for the LianLian demo BaseHelper: parses a payment answer.
package com.yintong.pay.utils;

import org.json.JSONObject;

public class BaseHelper {
	/** The JSON object in str, or an empty one if str is not JSON. */
	public static JSONObject string2JSON(String str) {
		try {
			return new JSONObject(str);
		} catch (Exception e) {
			return new JSONObject();
		}
	}
}
