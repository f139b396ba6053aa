package com.alipay;

/**
 * The result string of PayTask.pay, "resultStatus={9000};memo={...};result={...}", read into the
 * two parts the app uses (an absent part reads as "").
 */
public class PayResult {
	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			int open = part.indexOf("={");
			// A part without "={" or without a closing "}" is skipped, so its field keeps "".
			if (open < 0 || !part.endsWith("}")) {
				continue;
			}
			String key = part.substring(0, open).trim();
			// Drops "={" and the last "}": "resultStatus={9000}" gives "9000".
			String value = part.substring(open + 2, part.length() - 1);
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("result".equals(key)) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
