/*
 * Static helpers for the store tests. beijing() sets the city, open status and coordinates in
 * MyApplication, which later requests read. rows() gets the data adapter behind a list, and
 * field() gathers one JSON value from each of its rows.
 */
package com.eldelix.activity.go_to_store;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.eldelix.base.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** Test helper: the rows a list shows and the position the in-store tests run at. */
public final class StoreRows {
	/** Beijing, near 国贸 (store 503 is nearest, then 501). */
	public static void beijing() {
		MyApplication.cityCode = "110100";
		MyApplication.openStatus = "0";
		MyApplication.longitude = "116.46";
		MyApplication.latitude = "39.91";
	}

	public static ListAdapter rows(Activity a, int listId) {
		// A list with header or footer views wraps its adapter in a HeaderViewListAdapter.
		// Unwrapping it makes getCount and getItem cover the data rows only.
		ListAdapter adapter = ((AdapterView<ListAdapter>) a.findViewById(listId)).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** One field of each row's JSON object. */
	public static List<String> field(Activity a, int listId, String key) {
		List<String> out = new ArrayList<String>();
		ListAdapter rows = rows(a, listId);
		for (int i = 0; i < rows.getCount(); i++) {
			out.add(((JSONObject) rows.getItem(i)).optString(key));
		}
		return out;
	}
}
