/*
 * Keeps one popup with two lists. Tapping an area fills the district list from
 * HandleDistrictInfo_test's maps, which are keyed by area name; tapping a district closes the
 * popup and calls back. The window and its listeners are built once per activity and kept. Each
 * show rebuilds only the area adapter and clears the district list and the current area.
 * mCurrentAreaName is the state the two click listeners share: the area list sets it and the
 * district list reads it.
 */
package com.eldelix.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.activity.adapter.Address_ChildAdapter;
import com.eldelix.activity.adapter.Address_GroupAdapter;
import com.eldelix.bean.HandleAreaDistric_Interface;

/**
 * Process-wide singleton popup for picking an area and then one of its districts, dropped below an
 * anchor view. The names come from HandleDistrictInfo_test, filled before each show; picking a
 * district hands (areaCode, areaName, districtCode, districtName) to the callback, where the
 * first district "全部" has an empty code.
 */
public class AreaDistrictPopWindows {

	private static AreaDistrictPopWindows instance;
	public PopupWindow mPopupWindow = null;
	private Activity mContext;
	private ListView groupListView, childListView;
	private Address_GroupAdapter groupAdapter;
	private Address_ChildAdapter childAdapter;
	private String mCurrentAreaName;
	private HandleAreaDistric_Interface callback;

	/**
	 * Creates the instance on first use. The second null check, inside the lock, stops two threads
	 * that both passed the first check from each creating one.
	 */
	public static AreaDistrictPopWindows getInstance() {
		if (instance == null) {
			synchronized (AreaDistrictPopWindows.class) {
				if (instance == null) {
					instance = new AreaDistrictPopWindows();
				}
			}
		}
		return instance;
	}

	public void showPupupWindow(Activity context, View view, TextView mtextView, HandleAreaDistric_Interface callback) {
		// Replaced on every show, so only the latest caller hears about a pick.
		this.callback = callback;
		// Built again for another activity, since the old window belongs to the old one.
		if (mPopupWindow == null || mContext != context) {
			mContext = context;
			View popView = LayoutInflater.from(mContext).inflate(R.layout.addressl_list_layout, null);
			mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// A background drawable is set so that touching outside the window can dismiss it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setTouchable(true);
			mPopupWindow.setFocusable(true);
			groupListView = (ListView) popView.findViewById(R.id.listView_group);
			childListView = (ListView) popView.findViewById(R.id.listView_child);
			childAdapter = new Address_ChildAdapter(mContext);
			childListView.setAdapter(childAdapter);
			((LinearLayout) popView.findViewById(R.id.pop_area_empty)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes the popup without calling the callback.
					mPopupWindow.dismiss();
				}
			});
			groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Marks the tapped area row as selected.
					groupAdapter.changeSelected(position);
					// The position indexes mAreaNames, the same array the area adapter shows, so
					// the name matches the tapped row.
					mCurrentAreaName = HandleDistrictInfo_test.mAreaNames[position];
					childAdapter.setChildData(HandleDistrictInfo_test.mDistrictNamesMap.get(mCurrentAreaName));
					childAdapter.notifyDataSetChanged();
				}
			});
			childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					String areaCode = HandleDistrictInfo_test.mAreaCodesMap.get(mCurrentAreaName);
					// The district code and name arrays for an area are indexed alike, so one
					// position picks a matching pair; the area code comes from the same area name.
					String districtCode = HandleDistrictInfo_test.mDistrictCodesMap.get(mCurrentAreaName)[position];
					String districtName = HandleDistrictInfo_test.mDistrictNamesMap.get(mCurrentAreaName)[position];
					// The popup is dismissed before the callback runs.
					mPopupWindow.dismiss();
					if (AreaDistrictPopWindows.this.callback != null) {
						AreaDistrictPopWindows.this.callback.callBack(areaCode, mCurrentAreaName, districtCode, districtName);
					}
				}
			});
		}
		// The area list may have changed since the last show, so the adapters are refilled.
		groupAdapter = new Address_GroupAdapter(mContext, HandleDistrictInfo_test.mAreaNames);
		groupListView.setAdapter(groupAdapter);
		// Cleared so that a district can only be picked after an area has been tapped during this
		// show.
		mCurrentAreaName = null;
		childAdapter.setChildData(null);
		childAdapter.notifyDataSetChanged();
		// Drops the popup directly below the anchor view with no offset.
		mPopupWindow.showAsDropDown(view, 0, 0);
	}
}
