/*
 * Adapts a list of technician JSON objects to rows showing photo, name, completed orders,
 * experience, distance, review count, grade and gender, with a check icon on the selected row.
 * Tapping a row's photo marks that row, records it on the hosting
 * Select_ServiceTechnicianList_Activity_Store2 and opens a detail dialog. Confirming in the dialog
 * sends the row as a JSON string to one of three static callbacks, chosen by the view code given
 * to add. It then closes the dialog and finishes the hosting screen, while the cancel icon only
 * closes the dialog.
 */
package com.eldelix.activity.select_service_technician;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.base.MyApplication;
import com.eldelix.activity.go_to_store.S_Apponitment_Store_OnlyVisitActivity;
import com.eldelix.fragment.Appoint_FragmentStore;
import com.eldelix.fragment.Appoint_FragmentVisit;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 选择服务技师界面适配器
 * 
 * 
 */
public class SelectTechnical_ListViewAdapter_store2 extends BaseAdapter {
	/**
	 * View code from the last add(list, view) call. DialogClickListener uses 1002, 1003 or 1005 to
	 * pick the callback, and any other value delivers nothing.
	 */
	private int appoint_view;
	/**
	 * Position of the selected row, or -1 when none is selected; getView compares it with each
	 * row's position.
	 */
	private int clickTemp = -1;
	private LayoutInflater inflater;
	private ArrayList<JSONObject> arrayList;
	private Context mContext;
	private Dialog dia;

	public SelectTechnical_ListViewAdapter_store2(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		arrayList = new ArrayList<JSONObject>();

	}

	/**
	 * 点击是否显示选中图标
	 * 
	 * @param position
	 */
	public void setSeclection(int position) {
		clickTemp = position;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends one row without touching appoint_view, so a list filled only this way keeps the
	 * field's default code 0.
	 */
	public void add(JSONObject object) {
		arrayList.add(object);
		this.notifyDataSetChanged();
	}

	/**
	 * Appends in order and notifies once after the whole batch. Rows already present are kept, so
	 * call clear first to replace the list.
	 */
	public void add(ArrayList<JSONObject> array, int view) {
		appoint_view = view;
		for (int i = 0; i < array.size(); i++) {
			JSONObject serviceXS = array.get(i);
			arrayList.add(serviceXS);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Does not notify the list view, so the screen refreshes only on the next add or selection
	 * change.
	 */
	public void clear() {
		arrayList.clear();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arrayList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	static final class ViewHolder {
		ImageView selectIcon, icon, fullBadge, genderIcon, visitIcon;
		TextView nameText, orderCountText, levelText, distanceText, gradeText,
				evaluateText;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		JSONObject serviceXS = arrayList.get(position);
		ViewHolder holder;
		// Inflates the row layout only when no recycled view is given; a recycled row reuses the
		// ViewHolder stored in its tag instead of looking its views up again.
		if (convertView == null) {
			convertView = (View) inflater.inflate(
					R.layout.activity_appoint_select_technician_list_listview_item_store,
					null);
			holder = new ViewHolder();
			holder.selectIcon = (ImageView) convertView
					.findViewById(R.id.iv_select_xuanzhong);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.fullBadge = (ImageView) convertView
					.findViewById(R.id.iv_manzhong);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_technicianName);
			holder.orderCountText = (TextView) convertView
					.findViewById(R.id.tv_orderNumber);
			holder.levelText = (TextView) convertView
					.findViewById(R.id.tv_technicianLevel);
			holder.distanceText = (TextView) convertView
					.findViewById(R.id.tv_distance);
			holder.gradeText = (TextView) convertView
					.findViewById(R.id.iv_dengji);
			holder.genderIcon = (ImageView) convertView
					.findViewById(R.id.iv_xingbie);
			holder.evaluateText = (TextView) convertView
					.findViewById(R.id.tv_pingjiatiaoshu);
			holder.visitIcon = (ImageView) convertView
					.findViewById(R.id.iv_appoint_select_isVisit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommonUtil
				.log("-----------------------skillWorkerName:"
						+ serviceXS.optString("skillWorkerName", ""));
		ImageLoader.getInstance().displayImage(serviceXS.optString("skillWorkerIcon", ""),
				holder.icon);
		holder.nameText.setText(serviceXS.optString("skillWorkerName", ""));
		holder.orderCountText.setText("已成交"
				+ serviceXS.optString("succeedOrderNum", "") + "单");
		holder.levelText.setText(serviceXS.optString("experience", "") + "年工作经验");
		holder.distanceText.setText(serviceXS.optString("distance", "") + "km");
		holder.evaluateText.setText(serviceXS.optString("evaluateNum", ""));
		// 设置技师等级
		String grade = serviceXS.optString("skillGrade", "");
		// Strips "技师" from the grade, so a value such as "高级技师" shows as "高级".
		holder.gradeText.setText((grade.replace("技师", "")));
		// 设置是否满职位
		holder.fullBadge.setImageResource(R.drawable.icon_jinrikeyue_3x);
		// 设置性别
		String sex = serviceXS.optString("sex", "");
		if (sex != null && sex.equals("男")) {
			holder.genderIcon.setBackgroundResource(R.drawable.icon_man_3x);
		} else if (sex != null && sex.equals("女")) {
			holder.genderIcon.setBackgroundResource(R.drawable.icon_women_3x);
		}
		// 设置选中图标
		if (clickTemp == position) {
			holder.selectIcon.setBackgroundResource(R.drawable.icon_duigou_3x);
		} else {
			holder.selectIcon.setBackgroundResource(R.drawable.icon_baiyuan_3x);
		}
		// Each bind creates a new listener that captures this row's position, so a recycled view
		// opens the technician it now shows.
		holder.icon.setOnClickListener(new TechnicianClickListener(position));
		holder.visitIcon.setBackgroundResource(R.drawable.icon_daodian_tech);

		return convertView;
	}

	final class TechnicianClickListener implements OnClickListener {

		private int position;

		public TechnicianClickListener(int position) {
			this.position = position;
		}

		@Override
		public final void onClick(View v) {
			// Marks the row and the screen's pick before the dialog opens, even if the user later
			// cancels.
			setSeclection(position);
			// mContext must be a Select_ServiceTechnicianList_Activity_Store2, because the pick is
			// stored on its selectedTechnical field; any other context makes this cast throw
			// ClassCastException.
			JSONObject skillObject = arrayList.get(position);
			((Select_ServiceTechnicianList_Activity_Store2) mContext).selectedTechnical = skillObject;
			dia = new Dialog(mContext, R.style.my_dialog);
			View dialogView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_start_dialog, null);
			ImageView back = (ImageView) dialogView
					.findViewById(R.id.im_select_dialog_cancel);
			TextView nameText = (TextView) dialogView
					.findViewById(R.id.tv_technicianName);
			TextView orderCountText = (TextView) dialogView
					.findViewById(R.id.tv_orderNumber);
			TextView distanceText = (TextView) dialogView
					.findViewById(R.id.tv_distance);
			TextView experienceText = (TextView) dialogView
					.findViewById(R.id.tv_jingyan);
			TextView evaluateText = (TextView) dialogView
					.findViewById(R.id.tv_pinglunshu);
			ImageView icon = (ImageView) dialogView.findViewById(R.id.iv_icon);
			dialogView.findViewById(R.id.iv_dengji);
			ImageView sex = (ImageView) dialogView.findViewById(R.id.iv_xingbie);
			TextView gradeText = (TextView) dialogView
					.findViewById(R.id.tv_dengji);
			TextView seletSkillButton = (TextView) dialogView
					.findViewById(R.id.tv_select_tech);
			dia.setContentView(dialogView);
			dia.show();
			DialogUtils.adjustDialogSize(mContext, dia);

			if (skillObject != null) {
				ImageLoader.getInstance().displayImage(
						skillObject.optString("skillWorkerIcon", ""), icon);
				nameText.setText(skillObject.optString("skillWorkerName", ""));
				orderCountText.setText("已成交"
						+ skillObject.optString("succeedOrderNum", "") + "单");
				distanceText.setText("距您"
						+ skillObject.optString("distance", "") + "km");
				// The distance line is shown only when MyApplication.latitude is non-empty.
				if (!TextUtils.isEmpty(MyApplication.latitude)) {
					distanceText.setVisibility(View.VISIBLE);
				} else {
					distanceText.setVisibility(View.GONE);
				}
				// The dialog's experience text comes from the "into" field, not from "experience"
				// as in the list row.
				experienceText.setText(skillObject.optString("into", ""));
				evaluateText.setText(skillObject.optString("evaluateNum", ""));
				String sexText = skillObject.optString("sex", "");
				if (sexText != null && sexText.equals("男")) {
					sex.setBackgroundResource(R.drawable.icon_man_3x);
				} else if (sexText != null && sexText.equals("女")) {
					sex.setBackgroundResource(R.drawable.icon_women_3x);
				}
				gradeText.setText(skillObject.optString("skillGrade", "")
						.replace("技师", ""));
			}

			// The cancel listener uses the one-argument constructor, which leaves position at 0;
			// the cancel path never reads it.
			back.setOnClickListener(new DialogClickListener(dia));
			seletSkillButton.setOnClickListener(new DialogClickListener(
					position, dia));
		}

	}

	final class DialogClickListener implements OnClickListener {
		private int position;
		private Dialog dialog;

		public DialogClickListener(Dialog dialog) {
			this.dialog = dialog;
		}

		public DialogClickListener(int index, Dialog dialog) {
			this.position = index;
			this.dialog = dialog;
		}

		@Override
		public final void onClick(View v) {
			// Dispatches on the clicked view's id, so one class serves both the confirm text and
			// the cancel icon.
			switch (v.getId()) {
			case R.id.tv_select_tech:
				// The selected row is passed on as its JSON string. A null callback is skipped,
				// but the dialog still closes and the list screen still finishes.
				String temp = arrayList.get(position).toString();
				switch (appoint_view) {
				case 1002:
					if (Appoint_FragmentVisit.appoint_SelectTechnian_DialogInterface != null) {
						Appoint_FragmentVisit.appoint_SelectTechnian_DialogInterface
								.recallSelectedTechnican(temp);
					}
					break;
				case 1003:
					if (Appoint_FragmentStore.appoint_SelectTechnian_DialogInterface != null) {
						Appoint_FragmentStore.appoint_SelectTechnian_DialogInterface
								.recallSelectedTechnican(temp);
					}
					break;
				case 1005:
					if (S_Apponitment_Store_OnlyVisitActivity.callBackSelectTechnician != null) {
						S_Apponitment_Store_OnlyVisitActivity.callBackSelectTechnician
								.recallSelectedTechnican(temp);
					}
					break;
				default:
					break;
				}
				dialog.cancel();
				// currentActivity is a static reference to the technician list screen; it is
				// finished only when it is set and not already finishing.
				if (Select_ServiceTechnicianList_Activity_Store2.currentActivity != null
						&& !Select_ServiceTechnicianList_Activity_Store2.currentActivity
								.isFinishing()) {
					Select_ServiceTechnicianList_Activity_Store2.currentActivity
							.finish();
				}

				break;
			case R.id.im_select_dialog_cancel:
				dialog.cancel();
				break;
			default:
				break;
			}
		}

	}

}
