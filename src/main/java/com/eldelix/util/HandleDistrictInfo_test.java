/*
 * Turns a parsed list of area objects into static lookup tables keyed by area name. initData
 * replaces every table on each call, so readers see only the latest list and must run after it.
 */
package com.eldelix.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 把 cms/getAreaDistrictList 的 areaList（每个区 areaCode/areaName 带 districtList 商圈
 * districtCode/districtName）整理成区域弹窗用的名称数组；每个区的商圈第一项是"全部"（编码为空）。
 */
public class HandleDistrictInfo_test {
	/** 区名，按回复顺序 */
	public static String[] mAreaNames = new String[0];
	/** 区名 -> 区编码 */
	public static Map<String, String> mAreaCodesMap = new HashMap<String, String>();
	/** 区名 -> 商圈名（首项"全部"） */
	public static Map<String, String[]> mDistrictNamesMap = new HashMap<String, String[]>();
	/** 区名 -> 商圈编码（与商圈名一一对应） */
	public static Map<String, String[]> mDistrictCodesMap = new HashMap<String, String[]>();

	public static void initData(ArrayList<JSONObject> areaList) {
		// A null list counts as empty: mAreaNames gets length 0 and every map is empty.
		int size = areaList == null ? 0 : areaList.size();
		mAreaNames = new String[size];
		mAreaCodesMap = new HashMap<String, String>();
		mDistrictNamesMap = new HashMap<String, String[]>();
		mDistrictCodesMap = new HashMap<String, String[]>();
		for (int i = 0; i < size; i++) {
			JSONObject area = areaList.get(i);
			String areaName = area.optString("areaName", "");
			mAreaNames[i] = areaName;
			// When two areas share a name, both stay in mAreaNames, but the later area's code and
			// districts replace the earlier map entries.
			mAreaCodesMap.put(areaName, area.optString("areaCode", ""));
			JSONArray districts = area.optJSONArray("districtList");
			int count = districts == null ? 0 : districts.length();
			// One extra slot holds the leading entry, so an area with 3 districts gets arrays of
			// length 4, with district j at j + 1. A missing districtList gives arrays of length 1.
			String[] names = new String[count + 1];
			String[] codes = new String[count + 1];
			names[0] = "全部";
			codes[0] = "";
			for (int j = 0; j < count; j++) {
				JSONObject district = districts.optJSONObject(j);
				names[j + 1] = district.optString("districtName", "");
				codes[j + 1] = district.optString("districtCode", "");
			}
			mDistrictNamesMap.put(areaName, names);
			mDistrictCodesMap.put(areaName, codes);
		}
	}
}
