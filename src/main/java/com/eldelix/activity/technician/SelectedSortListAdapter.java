/*
 * Draws the options of the sort pickers, marking the option chosen for the sort that is currently
 * open. Which selection counts is decided by the static TechnicianList.currentSelectSort: 0 uses
 * selectOrderItem, 1 selectDistanceItem and 2 selectLevelItem. Each row is reset to the plain
 * colour with no tick mark and is then highlighted only if its position matches.
 */
package com.eldelix.activity.technician;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelix.R;

import java.util.ArrayList;

/**
 * 选择排序适配类
 */
public class SelectedSortListAdapter extends ArrayAdapter<String> {
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<String> arrayList;
	
	public SelectedSortListAdapter(Context context, ArrayList<String> arrayList) {
		// A resource id of 0 is passed because getView inflates its own layout.
		super(context, 0, arrayList);
		this.mContext = context;
		// The same list is kept here for getView, so changes made to it by the caller show on the
		// next redraw.
		this.arrayList = arrayList;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The option text for this row is read from the list by position.
		String sortName = arrayList.get(position);
		
		ViewHolder holder = null;
		
		if (convertView == null) {
			// Views are created only when no recycled row exists; the holder caches the text and
			// tick views.
			convertView = inflater.inflate(R.layout.activity_technician_list_select_listview_item, null);
			holder = new ViewHolder();
			holder.sortNameText = (TextView)convertView.findViewById(R.id.tv_sortName);
			holder.markIcon = (ImageView)convertView.findViewById(R.id.iv_mark);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		//获取颜色选中使用的
		holder.sortNameText.setTextColor(mContext.getResources().getColorStateList(R.color.select_sort_text_color));
		//获取view中的控件并绑定数据
		holder.sortNameText.setText(sortName);
		// Reset before the check below, since a recycled row may still carry the tick and colour
		// of another position.
		holder.markIcon.setVisibility(View.GONE);
		
		//判断当前选中的是否为 综合 距离 级别 排序
		switch (TechnicianList.currentSelectSort) {
			// For example, with currentSelectSort 1 and selectDistanceItem 0, only row 0 gets the
			// tick and the selected text colour.
			case 0:{
				if(TechnicianList.selectOrderItem == position){
					holder.markIcon.setVisibility(View.VISIBLE);
					holder.sortNameText.setTextColor(mContext.getResources().getColorStateList(R.color.select_sort_text_s_color));
				}
				break;
			}
			case 1:{
				if(TechnicianList.selectDistanceItem == position){
					holder.markIcon.setVisibility(View.VISIBLE);
					holder.sortNameText.setTextColor(mContext.getResources().getColorStateList(R.color.select_sort_text_s_color));
				}
				break;
			}
			case 2:{
				if(TechnicianList.selectLevelItem == position){
					holder.markIcon.setVisibility(View.VISIBLE);
					holder.sortNameText.setTextColor(mContext.getResources().getColorStateList(R.color.select_sort_text_s_color));
				}
				break;
			}
		}
		
		// If currentSelectSort is not 0, 1 or 2, no row is marked.
		return convertView;
	}
	
	/**
	 * 显示控件样式
	 */
	final class ViewHolder {
		//级别文字
		TextView sortNameText;
		//打勾标记
		ImageView markIcon;
	}
}
