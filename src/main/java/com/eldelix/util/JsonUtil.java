/*
 * Static converters from org.json values to plain Java collections. The list and flat map
 * converters turn null input into empty results. JSon2Map_TwoLayerMap runs Json2Map2 on each inner
 * object and returns null on any failure.
 */
package com.eldelix.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/** Conversions between JSON and lists or maps. */
public class JsonUtil {

	/** The objects of the array in order; an empty list for null. */
	public static ArrayList<JSONObject> jsonArray2List(JSONArray array) {
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// optJSONObject gives null for entries that are not objects; those are skipped, so
				// the list can be shorter than the array.
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					list.add(item);
				}
			}
		}
		return list;
	}

	/** Each key with its value as text; an empty map for null. */
	public static HashMap<String, String> Json2Map2(JSONObject json) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (json != null) {
			for (Iterator<String> it = json.keys(); it.hasNext();) {
				String key = it.next();
				// optString renders values that are not strings as text, for example 3 becomes
				// "3".
				map.put(key, json.optString(key));
			}
		}
		return map;
	}

	/**
	 * Parses {"1.0":{"k":"v"},...} into a map of maps; null when the text is no JSON object.
	 */
	public static HashMap<String, HashMap<String, String>> JSon2Map_TwoLayerMap(String text) {
		try {
			JSONObject json = new JSONObject(text);
			HashMap<String, HashMap<String, String>> map = new HashMap<String, HashMap<String, String>>();
			for (Iterator<String> it = json.keys(); it.hasNext();) {
				String key = it.next();
				// A value that is not an object passes null to Json2Map2, so its key maps to an
				// empty map.
				map.put(key, Json2Map2(json.optJSONObject(key)));
			}
			return map;
		} catch (Exception e) {
			return null;
		}
	}
}
