/*
 * Backs the technician ListViews with a list of JSONObjects and draws one row per technician. The
 * fragments call clear and then add with each new result. getView reuses row views through a
 * ViewHolder and fills text from fields such as skillWorkerName, succeedOrderNum, distance and
 * evaluateNum. It also picks icons from skillGrade, isFullBelt and sex. A missing field is shown
 * as an empty string because every read uses optString with an empty default.
 */
package com.eldelix.activity.technician;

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

public class ListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Rows in display order; getItem and getView index it directly, so a position outside its size
	 * throws.
	 */
	private ArrayList<JSONObject> arrayList;
	@SuppressWarnings("unused")
	private Context mContext;
	
	/**
	 * The inflater is taken from the given context once and reused for every row.
	 */
	public ListViewAdapter(Context context){
		mContext = context;
		inflater = LayoutInflater.from(context);
		arrayList = new ArrayList<JSONObject>();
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
		// The id is simply the position, so ids change when the list is cleared and refilled.
		return position;
	}
	
	/**
	 * Appends one row and redraws at once.
	 */
	public void add(JSONObject jsonObject){
		arrayList.add(jsonObject);
		notifyDataSetChanged();
	}
	
	/**
	 * Copies each element of the given list into this adapter's own list, then notifies once at
	 * the end, so a result of 20 workers causes one redraw and not 20.
	 */
	public void add(ArrayList<JSONObject> arrayList){
		for(int i=0;i<arrayList.size();i++){
			JSONObject jsonObject = arrayList.get(i);
			this.arrayList.add(jsonObject);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * No notification here; callers follow clear with add, which redraws. Clear alone leaves the
	 * ListView unaware until the next change.
	 */
	public void clear(){
		arrayList.clear();
	}
	
	//当显示一个表项的时候执行
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row's data is fetched before the view is bound, so a bad position fails before any
		// inflation.
		final JSONObject jsonObject = arrayList.get(position);
		ViewHolder holder = null;
		//加载视图的时候执行
		if (convertView == null) {
			// A new row is inflated only when no recycled view is offered; its child views are
			// looked up once and cached in the holder tag.
			convertView = inflater.inflate(R.layout.activity_technician_list_listview_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView)convertView.findViewById(R.id.iv_icon);
			holder.fullBeltIcon = (ImageView)convertView.findViewById(R.id.iv_manzhong);
			holder.nameText = (TextView)convertView.findViewById(R.id.tv_technicianName);
			holder.orderCountText = (TextView)convertView.findViewById(R.id.tv_orderNumber);
			holder.levelText = (TextView)convertView.findViewById(R.id.tv_technicianLevel);
			holder.distanceText = (TextView)convertView.findViewById(R.id.tv_distance);
			holder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_dengji);
			holder.sexIcon = (ImageView) convertView.findViewById(R.id.iv_xingbie);
			holder.evaluateText = (TextView)convertView.findViewById(R.id.tv_pingjiatiaoshu);
			convertView.setTag(holder);
		}else{
			// A recycled view keeps its earlier content, so every field below is set again for
			// each row.
			holder = (ViewHolder)convertView.getTag();
		}
		String nanme = jsonObject.optString("skillWorkerName", "");
		String nameLog = "-----------------------skillWorkerName:"+nanme;
		//图片显示
		ImageLoader.getInstance().displayImage(jsonObject.optString("headIconUrl", ""), holder.icon);
		//名字
		holder.nameText.setText(jsonObject.optString("skillWorkerName", ""));
		//成交订单次数
		holder.orderCountText.setText("已成交"+jsonObject.optString("succeedOrderNum", "")+"单");
		//技能等级
		holder.levelText.setText(jsonObject.optString("workExperience", ""));
		//距离
		holder.distanceText.setText(jsonObject.optString("distance", "")+"km");
		//评价条数
		holder.evaluateText.setText(jsonObject.optString("evaluateNum", ""));
		
		
		
		//技艺级别处理
		//级别变换
		String levelString = jsonObject.optString("skillGrade", "");
		if(levelString != null){
			if(levelString.equals("特级")){
				// Level icons are set only for "特级" and "高级"; other grades clear the icon.
				holder.levelIcon.setBackgroundResource(R.drawable.icon_teji_3x);
			}else if(levelString != null && levelString.equals("高级")){
				holder.levelIcon.setBackgroundResource(R.drawable.icon_gaoji_3x);
			}else{
				holder.levelIcon.setBackgroundResource(0);
			}
		}
		
		//满钟状态处理
		String manzhongString = jsonObject.optString("isFullBelt","");
		// "1" and "2" choose the full-belt icon; any other value clears the icon.
		if(manzhongString != null && manzhongString.equals("1")){
			// Value "1" shows the icon_jinrimanzhong drawable and "2" shows icon_jinrikeyue.
			holder.fullBeltIcon.setImageResource(R.drawable.icon_jinrimanzhong_3x);
		}else if (manzhongString != null && manzhongString.equals("2")){
			holder.fullBeltIcon.setImageResource(R.drawable.icon_jinrikeyue_3x);
		}else{
			holder.fullBeltIcon.setImageDrawable(null);
		}
		//性别处理
		String xingbieString = jsonObject.optString("sex","");
		// Sex "男" and "女" pick the man and woman icons; no other value changes the icon on the
		// row.
		if(xingbieString != null && xingbieString.equals("男")){
			holder.sexIcon.setBackgroundResource(R.drawable.icon_man_3x);
		}else if(xingbieString != null && xingbieString.equals("女")){
			holder.sexIcon.setBackgroundResource(R.drawable.icon_women_3x);
		}
			
		return convertView;
	}
	
	final class ViewHolder {
		ImageView icon;
		ImageView levelIcon;
		ImageView fullBeltIcon;
		ImageView sexIcon;
		TextView nameText;
		TextView orderCountText;
		TextView levelText;
		TextView distanceText;
		TextView evaluateText;
	}
}
