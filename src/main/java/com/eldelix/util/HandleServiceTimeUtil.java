/*
 * Holds the parsed timetable in static arrays and in maps keyed by the day string. The picker
 * reads these tables, and the current_* fields record the slot chosen from them. getDayArray
 * rebuilds every table and clears the choice, so a selection from an earlier timetable never
 * survives a reload.
 */
package com.eldelix.util;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the service timetable (dayList of the service-time reply) for the time picker
 * (ActionSheetDialog): the days, each day's clocks with their bookable flag and traffic fee, and
 * the slot currently chosen.
 */
public class HandleServiceTimeUtil {
	/** 日期 (yyyy-MM-dd), sent with the order */
	public static String[] arr_old_days;
	/** 日期的显示文字, same order as arr_old_days */
	public static String[] arr_new_days;
	/** 日期 -> 时间段; a slot that cannot be booked ends with "不可约" */
	public static HashMap<String, String[]> map_day_Clocks = new HashMap<String, String[]>();
	/** 日期 -> 每个时间段是否可约 ("1" 可约) */
	public static HashMap<String, String[]> map_day_canService = new HashMap<String, String[]>();
	/** 日期 -> 每个时间段的交通费 */
	public static HashMap<String, String[]> map_day_trafficFee = new HashMap<String, String[]>();

	/**
	 * The chosen slot starts empty, except current_trafficFee, which starts at "0" so a fee is
	 * readable before any pick.
	 */
	public static String current_old_day = "";
	public static String current_new_day = "";
	public static String current_clock = "";
	public static String current_canService = "";
	public static String current_trafficFee = "0";

	/**
	 * Reads dayList [{day, dayText, timeList [{clock, canService, trafficFee}]}] and clears the
	 * chosen slot.
	 */
	public static void getDayArray(JSONObject json) {
		// A null json or a missing dayList gives empty arrays and maps.
		JSONArray days = json == null ? null : json.optJSONArray("dayList");
		int count = days == null ? 0 : days.length();
		arr_old_days = new String[count];
		arr_new_days = new String[count];
		map_day_Clocks = new HashMap<String, String[]>();
		map_day_canService = new HashMap<String, String[]>();
		map_day_trafficFee = new HashMap<String, String[]>();
		for (int i = 0; i < count; i++) {
			JSONObject day = days.optJSONObject(i);
			arr_old_days[i] = day.optString("day", "");
			// When dayText is absent, the display text falls back to the day string itself.
			arr_new_days[i] = day.optString("dayText", arr_old_days[i]);
			JSONArray times = day.optJSONArray("timeList");
			// A day with no times gets no map entries, so lookups for it return null even though
			// the day still appears in both arrays.
			if (times == null || times.length() == 0) {
				continue;
			}
			String[] clocks = new String[times.length()];
			String[] canService = new String[times.length()];
			String[] trafficFee = new String[times.length()];
			for (int j = 0; j < times.length(); j++) {
				JSONObject time = times.optJSONObject(j);
				canService[j] = time.optString("canService", "0");
				// Only the exact string "1" counts as bookable, and a missing canService reads as
				// "0". So clock "09:00" with canService "0" shows as "09:00 不可约".
				clocks[j] = "1".equals(canService[j]) ? time.optString("clock", "")
						: time.optString("clock", "") + " 不可约";
				// A missing fee reads as "0", the same default as current_trafficFee.
				trafficFee[j] = time.optString("trafficFee", "0");
			}
			map_day_Clocks.put(arr_old_days[i], clocks);
			map_day_canService.put(arr_old_days[i], canService);
			map_day_trafficFee.put(arr_old_days[i], trafficFee);
		}
		current_old_day = "";
		current_new_day = "";
		current_clock = "";
		current_canService = "";
		current_trafficFee = "0";
	}
}
