/*
 * Shows a dialog pinned to the bottom-left of the window with two wheel pickers, one for service
 * days and one for that day's clock slots, reading every list from static fields of
 * HandleServiceTimeUtil_list. builder() inflates the layout, fills the day wheel, picks a default
 * day and slot, attaches listeners and returns this, so it must run before setTitle,
 * setCancelable, setCanceledOnTouchOutside or show, which use the views and dialog it creates. The
 * current selection is kept in shared static fields (current_old_day, current_new_day,
 * current_clock, current_canService, current_trafficFee) that the wheel listener and helpers
 * rewrite and showServiceTime reads. Confirm hands the two built time strings to the callback only
 * when the selected slot's flag is "1".
 */
package com.eldelix.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.bean.ChooseServiceTime_Inteface;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.HandleServiceTimeUtil_list;
import com.eldelix.util.Toast_Util;
import com.eldelix.wheel.adapters.ArrayWheelAdapter;
import com.eldelix.wheel.adapters.ListWheelAdapter;
import com.eldelix.wheel.widgets.OnWheelChangedListener;
import com.eldelix.wheel.widgets.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog_List {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView tv_dialog_cancel;
	private TextView tv_dialog_confirm;
	private ScrollView sLayout_content;
	private LinearLayout lLayout_content;
	/**
	 * Created on the first addSheetItem call; items keep insertion order and duplicates are
	 * allowed.
	 */
	private List<SheetItem> sheetItemList;
	private Display display;

	private WheelView day_wheelView;
	private WheelView clock_wheelView;
	private TextView tv_current_time;
	private boolean showTitle = false;

	private ChooseServiceTime_Inteface chooseServiceTime_Inteface;

	@SuppressWarnings("deprecation")
	public ActionSheetDialog_List(Context context) {
		this.context = context;
		// 获取手机屏幕
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Kept so builder can stretch the dialog content to at least the screen width.
		display = windowManager.getDefaultDisplay();
	}

	@SuppressWarnings("deprecation")
	public ActionSheetDialog_List(Context context,ChooseServiceTime_Inteface chooseServiceTimeInteface) {
		this.context = context;
		// 获取手机屏幕
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		// Only this constructor sets the callback that the confirm button calls.
		chooseServiceTime_Inteface = chooseServiceTimeInteface;
	}

	/**
	 * Each call inflates a new view and creates a new Dialog, replacing the ones held in the
	 * fields.
	 */
	public ActionSheetDialog_List builder() {
		// 填充对话框的布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.service_time_sheetdialog, null);
		// 设置View最小宽度为屏幕宽度
		view.setMinimumWidth(display.getWidth());

		// 获取自定义View
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		day_wheelView = (WheelView) view.findViewById(R.id.id_day);
		clock_wheelView = (WheelView) view.findViewById(R.id.id_clock);
		tv_current_time = (TextView) view.findViewById(R.id.tv_current_time);
		tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
		tv_dialog_confirm = (TextView) view
				.findViewById(R.id.tv_dialog_confirm);
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		// 将布局设置给Dialog
		dialog.setContentView(view);
		//  获取当前Activity所在的窗体
		Window dialogWindow = dialog.getWindow();
		// 设置Dialog从窗体底部弹出
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		// 获得窗体的属性
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;// 设置x坐标
		lp.y = 0;// 设置y坐标
		// 将属性设置给窗体
		dialogWindow.setAttributes(lp);

		// Wheels are filled and the default day and slot chosen before setListener runs, so those
		// initial setCurrentItem calls happen before MyOnWheelChangedListener is registered.
		setDataToWheelView();

		setListener();

		// 取消选择
		tv_dialog_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 确定选择
		tv_dialog_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the flag last stored in the shared field rather than asking the wheel, so
				// it reflects whichever slot a listener or judgeCanServiceOfClock visited last.
				if ("1".equals(HandleServiceTimeUtil_list.current_canService)) {
					// Both strings were last rebuilt by showServiceTime from the shared current_*
					// fields.
					chooseServiceTime_Inteface.refreshDataOfAppointView(
							serviceTime_old, serviceTime_new);
					dialog.dismiss();
				} else {
					Toast_Util.showToastAtBottom(context,
							"该时间不可约，请选择其他时间");
				}
			}
		});

		// Default set here; a later setCanceledOnTouchOutside call overrides it.
		dialog.setCanceledOnTouchOutside(false);
		return this;
	}

	private void setListener() {

		day_wheelView.addChangingListener(new MyOnWheelChangedListener());
		clock_wheelView.addChangingListener(new MyOnWheelChangedListener());

	}

	/**
	 * One class serves both wheels and tells them apart by comparing the wheel reference.
	 */
	class MyOnWheelChangedListener implements OnWheelChangedListener {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {

			if (wheel == day_wheelView) {// 切换天
				// A day change swaps the clock adapter and moves to the first bookable slot of the
				// new day.
				updateDay();
			} else if (wheel == clock_wheelView) {// 切换钟点
				// 选择钟点马上改updateday里面的currentClock
				HandleServiceTimeUtil_list.current_clock = HandleServiceTimeUtil_list.map_day_Clocks
						.get(HandleServiceTimeUtil_list.current_old_day).get(
								newValue);
				// The clock, availability and fee lists of a day are parallel, so newValue indexes
				// all three; for example, newValue 2 takes element 2 of each list for
				// current_old_day.
				HandleServiceTimeUtil_list.current_canService = HandleServiceTimeUtil_list.map_day_canService
						.get(HandleServiceTimeUtil_list.current_old_day).get(
								newValue);
				HandleServiceTimeUtil_list.current_trafficFee = HandleServiceTimeUtil_list.map_day_trafficFee
						.get(HandleServiceTimeUtil_list.current_old_day).get(
								newValue);
			}
			// Runs for either wheel so the label always matches the shared fields.
			showServiceTime();
		}
	}

	private String serviceTime_old = "";// 用于提交到服务器
	private String serviceTime_new = "";// 前端展示

	/**
	 * Joins the day, a space and the trimmed clock text with the "不可约" marker removed; old-day and
	 * new-day variants differ only in the day part, and the label shows the old-day one.
	 */
	private void showServiceTime() {

		serviceTime_old = HandleServiceTimeUtil_list.current_old_day + " "
				+ HandleServiceTimeUtil_list.current_clock.trim().replace("不可约", "");
		serviceTime_new = HandleServiceTimeUtil_list.current_new_day + " "
				+ HandleServiceTimeUtil_list.current_clock.trim().replace("不可约", "");

		tv_current_time.setText(serviceTime_old);
	}

	// 改变days里面的数据
	private void updateDay() {
		// arr_old_days and arr_new_days are parallel, so one wheel index picks the matching entry
		// in each.
		int pCurrent = day_wheelView.getCurrentItem();
		HandleServiceTimeUtil_list.current_old_day = HandleServiceTimeUtil_list.arr_old_days[pCurrent];
		HandleServiceTimeUtil_list.current_new_day = HandleServiceTimeUtil_list.arr_new_days[pCurrent];

		if (HandleServiceTimeUtil_list.current_new_day != null) {
			List<String> arr_clocks = HandleServiceTimeUtil_list.map_day_Clocks
					.get(HandleServiceTimeUtil_list.current_old_day);
			List<String> arr_canService = HandleServiceTimeUtil_list.map_day_canService
					.get(HandleServiceTimeUtil_list.current_old_day);
			List<String> arr_trafficFee = HandleServiceTimeUtil_list.map_day_trafficFee
					.get(HandleServiceTimeUtil_list.current_old_day);
			CommonUtil.log("arr_clocks:"+arr_clocks);
			ListWheelAdapter<String> clock_wheelViewadapter = new ListWheelAdapter<String>(
					context, arr_clocks);// 首次进界面 日期和时间
			// Setting a new adapter replaces every clock entry with the selected day's slots.
			clock_wheelView.setViewAdapter(clock_wheelViewadapter);
			judgeCanServiceOfClock(arr_clocks, arr_canService, arr_trafficFee);

		}
	}

	// 判断是否可约
	private void judgeCanServiceOfClock(List<String> arr_clock,
			List<String> arr_canService, List<String> arr_trafficFee) {
		// Each visited slot overwrites canService and trafficFee; with flags ["0","0","1"] the
		// wheel moves to 2 and current_clock becomes slot 2, but if no flag is "1" the fields keep
		// the last slot's values and current_clock stays as before, so confirm then shows the
		// toast.
		for (int i = 0; i < arr_clock.size(); i++) {
			String canService = arr_canService.get(i);
			String trafficFee = arr_trafficFee.get(i);
			HandleServiceTimeUtil_list.current_canService = canService;
			HandleServiceTimeUtil_list.current_trafficFee = trafficFee;
			if ("1".equals(canService)) {
				clock_wheelView.setCurrentItem(i);
				HandleServiceTimeUtil_list.current_clock =arr_clock.get(i);
				break;
			}
		}

	}

	// 设置数据
	private void setDataToWheelView() {
		// The wheel displays arr_new_days labels, while every map lookup is keyed by arr_old_days
		// at the same index.
		if (HandleServiceTimeUtil_list.arr_old_days != null) {
			CommonUtil.log("HandleServiceTimeUtil_list_list.arr_new_days:" + HandleServiceTimeUtil_list.arr_new_days);
			day_wheelView.setViewAdapter(new ArrayWheelAdapter<String>(
					context, HandleServiceTimeUtil_list.arr_new_days));// 首次进界面 日期和时间

		}

		day_wheelView.setVisibleItems(5); // 设置可见条目数量
		clock_wheelView.setVisibleItems(5); // 设置可见条目数量
		judgeCanAppoint();
	}

	// 设置当前默认选择哪一天，以及当前哪一个钟点可约
	// 判断日期有没有可约 的时间 默认为判断四天
	private void judgeCanAppoint() {
		// Checks only the first four days, so arr_old_days needs at least four entries; the first
		// day whose fee list passes the emptyListToString3 check and is non-empty gets selected.
		String currentDay_old;// 当前判断的天
		// 默认判断四天
		for (int i = 0; i < 4; i++) {
			currentDay_old = HandleServiceTimeUtil_list.arr_old_days[i];
			HandleServiceTimeUtil_list.current_old_day = currentDay_old;
			List<String> arr_clocks =HandleServiceTimeUtil_list.map_day_Clocks
					.get(currentDay_old);
			List<String> arr_canService = HandleServiceTimeUtil_list.map_day_canService
					.get(currentDay_old);
			List<String> arr_trafficFee = HandleServiceTimeUtil_list.map_day_trafficFee
					.get(currentDay_old);

			if (!CommonUtil.emptyListToString3(arr_trafficFee)) {
				if (arr_trafficFee.size() == 0) {
					continue;
				}
				day_wheelView.setCurrentItem(i);// 选中第一个有数据的日期
				break;
			}
		}

		// updateDay re-reads the day from the wheel's current item, overwriting the
		// current_old_day set in the loop, and must run before showServiceTime, which reads the
		// current_clock it chooses.
		updateDay();
		showServiceTime();
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 * @return
	 */
	public ActionSheetDialog_List setTitle(String title) {
		// txt_title exists only after builder, so calling this first fails.
		showTitle = true;
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
		return this;
	}

	/**
	 * 设置是否可以按返回键取消
	 * 
	 * @param cancel
	 * @return
	 */
	public ActionSheetDialog_List setCancelable(boolean cancel) {
		// Uses the dialog created in builder.
		dialog.setCancelable(cancel);
		return this;
	}

	/**
	 * 设置是否可以取消
	 * 
	 * @param cancel
	 * @return
	 */
	public ActionSheetDialog_List setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog_List addSheetItem(String strItem,
			SheetItemColor color, OnSheetItemClickListener listener) {
		if (sheetItemList == null) {
			sheetItemList = new ArrayList<SheetItem>();
		}
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	/**
	 * 显示本地dialog
	 */
	public void show() {

		dialog.show();
	}

	/**
	 * Holds an item's text, color and click listener.
	 */
	public class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		public SheetItem(String name, SheetItemColor color,
				OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	public enum SheetItemColor {
		/**
		 * Each constant stores a hex color string, returned by getName.
		 */
		Blue("#037BFF"), Red("#FD4A2E");

		private String name;

		private SheetItemColor(String name) {
			this.name = name;
		}

		public final String getName() {
			return name;
		}

		/**
		 * Enum constants are single shared instances, so a change here is seen by every user of
		 * that color.
		 */
		public final void setName(String name) {
			this.name = name;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}
}
