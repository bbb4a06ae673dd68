/*
 * Immutable holder of one parsed reply. The two code getters return the same value under different
 * names, and so do the three JSON getters, so a task may call whichever it likes.
 */
package com.eldelix.net.http;

import org.json.JSONObject;

/**
 * One reply of the backend: {"code":0,"message":"...", payload keys at top level}. The reply
 * object is never null; code -99999 means the server could not be reached.
 */
public final class HttpResult {
	private final int code;
	private final String message;
	private final JSONObject json;

	public HttpResult(int code, String message, JSONObject json) {
		this.code = code;
		this.message = message;
		this.json = json;
	}

	public int getResultCode() {
		return code;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public JSONObject getJson() {
		return json;
	}

	public JSONObject getData() {
		return json;
	}

	public JSONObject getResult() {
		return json;
	}
}
