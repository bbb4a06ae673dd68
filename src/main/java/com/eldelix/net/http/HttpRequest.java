/*
 * Builds the form body once in the constructor by URL-encoding every key and value, and sends it
 * in execute over a new HttpURLConnection on each call. execute never throws. An I/O failure
 * becomes code -99999 and any other failure, such as a reply that is not JSON, becomes -1; both
 * come with an empty JSONObject, so callers only branch on the code.
 */
package com.eldelix.net.http;

import android.content.Context;

import com.eldelix.R;
import com.eldelix.util.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * POSTs form-encoded parameters to the backend (the serviceBaseUrl resource plus the path) and
 * reads its JSON reply.
 */
public final class HttpRequest {
	private final String url;
	private final String body;

	public HttpRequest(String path, Map<String, String> params, Context context) {
		this.url = context.getString(R.string.serviceBaseUrl) + path;
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				append(sb, e.getKey(), e.getValue());
			}
		}
		this.body = sb.toString();
	}

	public HttpRequest(String path, JSONObject params, Context context) {
		this(path, toMap(params), context);
	}

	private static HashMap<String, String> toMap(JSONObject json) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (json != null) {
			for (Iterator<String> it = json.keys(); it.hasNext();) {
				String key = it.next();
				// optString gives each value's string form; a nested object becomes its JSON text.
				map.put(key, json.optString(key));
			}
		}
		return map;
	}

	private static void append(StringBuilder sb, String key, String value) {
		try {
			// Every pair except the first is preceded by '&', so {a=1, b="x y"} gives "a=1&b=x+y".
			// Pair order follows the map's iteration order.
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public HttpResult execute() {
		HttpURLConnection conn = null;
		try {
			CommonUtil.log("request " + url + "?" + body);
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows 10 seconds to connect and 20 seconds to read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// A 4xx or 5xx reply is read from the error stream, so a JSON error body still reaches
			// the caller with its own code.
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// Reading stops at end of stream. A null stream leaves the buffer empty, which then
			// fails to parse and gives -1.
			for (int n; in != null && (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			JSONObject json = new JSONObject(buf.toString("UTF-8"));
			// A reply without a "code" key counts as -1.
			return new HttpResult(json.optInt("code", -1), json.optString("message", ""), json);
		} catch (java.io.IOException e) {
			return new HttpResult(-99999, "", new JSONObject());
		} catch (Exception e) {
			return new HttpResult(-1, "", new JSONObject());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
