/*
 * Lists technicians from JSON objects and fills each row with avatar, name, completed orders,
 * experience, distance, review count and icons for grade, availability and gender. Rows come in
 * through add, which appends one object or a batch and then refreshes; clear empties the list
 * without refreshing. getView reads every field with optString and an empty-string default, so a
 * missing key shows blank text rather than throwing. Avatars load through Universal Image Loader.
 */
package com.eldelix.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class Search_TechnicianListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<JSONObject> arrayList;

	private Context mContext;

	public Search_TechnicianListViewAdapter(Context context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.arrayList = new ArrayList<JSONObject>();
	}

	public void add(JSONObject nJsonObject) {// 传入一个JSONObject对象实例

		arrayList.add(nJsonObject);
		notifyDataSetChanged();
	}

	public void add(ArrayList<JSONObject> addList) {
		for (int i = 0; i < addList.size(); i++) {
			JSONObject nJsonObject = addList.get(i);
			arrayList.add(nJsonObject);
		}
		notifyDataSetChanged();
	}

	/**
	 * This does not notify the list, so the old rows stay on screen until the next add or another
	 * refresh.
	 */
	public void clear() {
		arrayList.clear();
	}

	@Override
	public int getCount() {// 总数量
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {// 获取某个position
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {// 获取某个ItemId
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JSONObject jsonObject = arrayList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_technician_list_listview_item, null);
			holder = new ViewHolder();
			//头像
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_icon);
			//满钟
			holder.fullBeltIcon = (ImageView) convertView.findViewById(R.id.iv_manzhong);
			//姓名
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_technicianName);
			//几单
			holder.orderText = (TextView) convertView.findViewById(R.id.tv_orderNumber);
			//等级
			holder.levelText = (TextView) convertView.findViewById(R.id.tv_technicianLevel);
			//距离
			holder.distanceText = (TextView) convertView.findViewById(R.id.tv_distance);
			//等级图标
			holder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_dengji);
			//性别图标
			holder.genderIcon = (ImageView) convertView.findViewById(R.id.iv_xingbie);
			//评价条数
			holder.reviewText = (TextView) convertView.findViewById(R.id.tv_pingjiatiaoshu);
			//是否上门
			holder.visitIcon = (ImageView) convertView.findViewById(R.id.iv_isVisit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// This log runs on every bind, so it fires again each time a row scrolls back into view.
		CommonUtil.log("-----------------------skillWorkerName:"+jsonObject.optString("skillWorkerName", ""));
		//头像
		ImageLoader.getInstance().displayImage(jsonObject.optString("headIconUrl", ""), holder.avatar);
		//名字
		holder.nameText.setText(jsonObject.optString("skillWorkerName", ""));
		//几单
		holder.orderText.setText("已成交"+jsonObject.optString("succeedOrderNum", "")+"单");
		//几年经验
		holder.levelText.setText(jsonObject.optString("workExperience", ""));
		//距离
		holder.distanceText.setText(jsonObject.optString("distance", "")+"km");
		
		// evaluateNum is shown bare, while the lines above wrap their values: e.g. succeedOrderNum
		// 12 reads 已成交12单 and distance 3.5 reads 3.5km.
		holder.reviewText.setText(jsonObject.optString("evaluateNum", ""));
		
		//等级
		String skillGrade = jsonObject.optString("skillGrade", "");
		// Grades other than these two set no icon, so the view keeps whatever background it
		// already had.
		if(skillGrade != null && skillGrade.equals("特级")){
			holder.levelIcon.setBackgroundResource(R.drawable.icon_teji_3x);
		}else if(skillGrade != null && skillGrade.equals("高级")){
			holder.levelIcon.setBackgroundResource(R.drawable.icon_gaoji_3x);
		}
		
		//是否满钟
		String fullBelt = jsonObject.optString("isFullBelt", "");
		// The values 1 and 2 choose between two availability images; any other value leaves the
		// current image.
		if(fullBelt != null && fullBelt.equals("1")){
			holder.fullBeltIcon.setImageResource(R.drawable.icon_jinrimanzhong_3x);
		}else if(fullBelt != null && fullBelt.equals("2")){
			holder.fullBeltIcon.setImageResource(R.drawable.icon_jinrikeyue_3x);
		}
		
		//男女图标
		String sex = jsonObject.optString("sex", "");
		// 男 picks the man icon and 女 the woman icon; any other value changes nothing.
		if(sex !=null && sex.equals("男")){
			holder.genderIcon.setBackgroundResource(R.drawable.icon_man_3x);
		}else if(sex != null && sex.equals("女")){
			holder.genderIcon.setBackgroundResource(R.drawable.icon_women_3x);
		}
		
		//是否上门
		holder.visitIcon.setImageResource(R.drawable.icon_daodian_tech);
		
		return convertView;
	}

	static final class ViewHolder {
		ImageView avatar;//头像
		ImageView fullBeltIcon;//满钟图标
		TextView nameText;//姓名
		TextView orderText;//几单
		TextView levelText;//几年经验
		TextView distanceText;//距离
		ImageView levelIcon;//等级
		ImageView genderIcon;//性别
		TextView reviewText;//评价条数
		ImageView visitIcon;//是否上门
	}

}
