/*
 * Keeps one PopupWindow per activity, holding a ListView of the four sort names. Picking a row
 * highlights it, passes its index and name to the latest callback and closes the window. A tap on
 * the empty area only closes the window. The labels are read again from resources on every show,
 * and the highlight is reset to defaultID after the window appears.
 */
package com.eldelix.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.bean.HandleSortType_Interface;

/**
 * Process-wide singleton that shows the store list's four sort entries (推荐, 离我最近, 评价最高,
 * 订单最多) as a full-screen popup dropped below an anchor view, like ProjectFilterPopWindows. The
 * position handed to the callback indexes this order.
 */
public class StorePopWindows {

	private static StorePopWindows instance;
	public PopupWindow mPopupWindow = null;
	private Activity mContext;
	/**
	 * Built together with the window, so it always belongs to the current mPopupWindow.
	 */
	private MyAdapter adapter;
	/**
	 * Replaced on every show. The item listener built for an earlier show reads this field, so it
	 * calls the newest callback.
	 */
	private HandleSortType_Interface mhHandleSortType_Interface;

	private int[] sortType_arr_ID = {R.string.tuijian, R.string.near_fromMine, R.string.appraise_high, R.string.order_more};
	/**
	 * Filled from sortType_arr_ID on each show. The adapter's count is this length, so it must
	 * match sortType_arr_ID.
	 */
	private String[] sortType_arr = new String[4];

	public static StorePopWindows getInstance() {
		if (instance == null) {
			synchronized (StorePopWindows.class) {
				if (instance == null) {
					instance = new StorePopWindows();
				}
			}
		}
		return instance;
	}

	public void showPupupWindow(Activity context, View view, TextView mtextView, HandleSortType_Interface mhHandleSortType_Interface, int defaultID) {
		// Stored before the rebuild check, so a reused window also reports to this call's
		// callback.
		this.mhHandleSortType_Interface = mhHandleSortType_Interface;
		// Built again for another activity, since the old window belongs to the old one.
		if (mPopupWindow == null || mContext != context) {
			mContext = context;
			View showPupWindow = LayoutInflater.from(mContext).inflate(R.layout.store_pop, null);
			mPopupWindow = new PopupWindow(showPupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The background drawable, together with touchable and focusable, lets the window take
			// touches and key events such as back.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setTouchable(true);
			mPopupWindow.setFocusable(true);
			ListView listView = (ListView) showPupWindow.findViewById(R.id.store_service_sortType_lv);
			adapter = new MyAdapter();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					adapter.setSelecttion(position);
					// A null callback is allowed: the row is still highlighted and the window
					// still closes.
					if (StorePopWindows.this.mhHandleSortType_Interface != null) {
						StorePopWindows.this.mhHandleSortType_Interface.callBack(position, sortType_arr[position]);
					}
					mPopupWindow.dismiss();
				}
			});
			((LinearLayout) showPupWindow.findViewById(R.id.pop_area_empty)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
		}
		// Reading the labels again on each show makes them follow the resources of the current
		// activity.
		for (int i = 0; i < sortType_arr_ID.length; i++) {
			sortType_arr[i] = mContext.getResources().getString(sortType_arr_ID[i]);
		}
		mPopupWindow.showAsDropDown(view, 0, 0);
		// A defaultID outside 0..3, such as -1, highlights nothing.
		adapter.setSelecttion(defaultID);
	}

	class MyAdapter extends BaseAdapter {
		/**
		 * -1 means that no row is highlighted.
		 */
		private int index = -1;

		private void setSelecttion(int index) {
			this.index = index;
			// notifyDataSetChanged makes the list redraw its rows with the new highlight.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return sortType_arr.length;
		}

		@Override
		public Object getItem(int position) {
			return sortType_arr[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are always inflated anew instead of reusing convertView, so each row gets its
			// text and background set from scratch.
			View mView = LayoutInflater.from(mContext).inflate(R.layout.sort_type_lv_item, null);
			TextView tv_sortTypeName = (TextView) mView.findViewById(R.id.tv_sortTypeName);
			tv_sortTypeName.setText(sortType_arr[position]);
			// Only the row at index gets the checked background; every other row is set to white,
			// which clears any earlier highlight.
			tv_sortTypeName.setBackgroundColor(mContext.getResources().getColor(
					index == position ? R.color.pop_checked_bg : R.color.white));
			return mView;
		}
	}
}
