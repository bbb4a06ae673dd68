/*
 * Backs a selectable list of service offerings stored as JSON objects. Each row shows a duration,
 * a minimum headcount, a name, an intro, a grade icon with its matching price, an image and a
 * selection mark. selectedItem records the single highlighted position, with -1 meaning none.
 * setSeclection changes it and redraws, so only that row shows the check icon and every other row
 * shows the empty circle. Items are appended through add and read back by position in getView,
 * which recycles rows through a ViewHolder2 tag.
 */
package com.eldelix.activity.technician.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelix.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class ServiceItemListAdapter2 extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<JSONObject> arrayList;
	private Context mContext;
	/**
	 * Position of the checked row. -1 matches no position, so no row starts checked. The field is
	 * package-private and so is readable from within the package.
	 */
	int selectedItem = -1;

	public ServiceItemListAdapter2(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		arrayList = new ArrayList<JSONObject>();
	}
	/**
	 * Accepts any int; a position past the end of the list leaves every row unchecked.
	 */
	public void setSeclection(int position){
		selectedItem = position;
		notifyDataSetChanged();
	}

	public void add(JSONObject object) {
		arrayList.add(object);
		notifyDataSetChanged();
	}

	/**
	 * Appends the whole batch and then notifies once.
	 */
	public void add(ArrayList<JSONObject> array) {
		for (int i = 0; i < array.size(); i++) {
			JSONObject object = array.get(i);
			arrayList.add(object);
		}
		notifyDataSetChanged();
	}

	/**
	 * Does not notify, so the displayed rows stay until the next notify call.
	 */
	public void clear() {
		arrayList.clear();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder;
		JSONObject object;
		object = arrayList.get(position);
		// With no view to recycle, the row is inflated and its lookups are cached in the tag. A
		// recycled view supplies its holder instead.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_technician_detail_fragment_service_listview_item3,
					null);
			holder = new ViewHolder2();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.gradeIcon = (ImageView) convertView
					.findViewById(R.id.iv_dengji);
			holder.selectIcon = (ImageView) convertView
					.findViewById(R.id.iv_xuanzhong);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_shijian);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_fuwuName);
			holder.introView = (TextView) convertView.findViewById(R.id.tv_jianjie);
			holder.limitView = (TextView) convertView
					.findViewById(R.id.tv_qiding);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.tv_jiage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		// Each value is shown with its unit suffix: servTime "60" shows "60分钟" and limitNu "2"
		// shows "2人起订". A missing key leaves only the suffix.
		holder.timeView.setText(object.optString("servTime", "")+"分钟");
		holder.limitView.setText(object.optString("limitNu", "")+"人起订");
		holder.nameView.setText(object.optString("servName", ""));
		holder.introView.setText(object.optString("servIntro", ""));

		// The grade chooses both the icon and which price field is shown: 特级 or 特级技师 shows
		// servPriceSepcial, and 高级 or 高级技师 shows servPriceHigh. Any other grade sets neither, so
		// the row keeps the icon and price it already had.
		String firstGrade  = object.optString("servSkillGrade", "");
		if(firstGrade.equalsIgnoreCase("特级")||firstGrade.equalsIgnoreCase("特级技师")){
			holder.gradeIcon.setImageResource(R.drawable.icon_teji_3x);
			holder.priceView.setText(object.optString("servPriceSepcial", "")+"元");
		}else if(firstGrade.equalsIgnoreCase("高级")||firstGrade.equalsIgnoreCase("高级技师")){
			holder.gradeIcon.setImageResource(R.drawable.icon_gaoji_3x);
			holder.priceView.setText(object.optString("servPriceHigh", "")+"元");
		}

		ImageLoader.getInstance().displayImage(
				object.optString("servImg", ""), holder.icon);
		
		// Both branches set a background, so a recycled row never carries another position's check
		// mark.
		if(selectedItem == position){
			holder.selectIcon.setBackgroundResource(R.drawable.icon_duigou_3x);
		}else{
			holder.selectIcon.setBackgroundResource(R.drawable.icon_baiyuan_3x);
		}

		return convertView;
	}

	static final class ViewHolder2 {
		ImageView icon;
		ImageView gradeIcon;
		ImageView selectIcon;
		

		TextView timeView;
		TextView nameView;
		TextView introView;
		TextView limitView;
		TextView priceView;
	}
}
