/*
 * Stores the raw string at construction and parses nothing until parse() is called.
 * getResultStatus() returns null before parse(), or when no resultStatus segment is found.
 */
package com.eldelix.activity.pay;

import android.text.TextUtils;

/**
 * 解析支付宝SDK返回的结果串：resultStatus={9000};memo={...};result={...}
 */
public class PayResultParser {
	private String rawResult;
	private String resultStatus;
	private String memo;
	private String result;

	public PayResultParser(String rawResult) {
		this.rawResult = rawResult;
	}

	/** 按“;”拆分各段，取出每段花括号里的值 */
	public void parse() {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part, "resultStatus");
			} else if (part.startsWith("memo")) {
				memo = valueOf(part, "memo");
			} else if (part.startsWith("result")) {
				result = valueOf(part, "result");
			}
		}
	}

	private String valueOf(String part, String key) {
		String prefix = key + "={";
		// lastIndexOf keeps any inner braces in the value. A segment lacking the "key={" prefix or
		// a closing brace after it gives ""; e.g. "resultStatus={9000}" gives "9000".
		int end = part.lastIndexOf("}");
		if (!part.startsWith(prefix) || end < prefix.length()) {
			return "";
		}
		return part.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
