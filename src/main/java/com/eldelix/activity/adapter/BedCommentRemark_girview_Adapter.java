/*
 * Binds a list of JSON remark objects to checkbox rows, each labelled with its remarkName, and
 * records each row's checked state in selected_map, keyed by position. The constructor puts false
 * in the map for each initial index. getView reads the map to set each box and installs a listener
 * that writes changes back, so code reading the public selected_map sees which remarks are ticked.
 * The map is static, so all instances share it, and each new instance replaces it.
 */
package com.eldelix.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.eldelix.R;
import com.eldelix.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BedCommentRemark_girview_Adapter extends BaseAdapter{
	private List<JSONObject> list;
	public Context mContext;
	public static Map<Integer, Boolean> selected_map;//集合，用来保存复选框的状态
	private int selectionPosition= -1;  //初始化为没有选择的任何项

	/**
	 * groupData is kept by reference, so add() and clear() change the caller's own list too.
	 */
	public BedCommentRemark_girview_Adapter(Context mContext, List<JSONObject> groupData){
		this.mContext=mContext;
		this.list=groupData;
		selected_map = new HashMap<Integer, Boolean>();
		// Pre-filling runs only when CommonUtil.emptyListToString3 returns false; e.g. three
		// initial remarks give keys 0, 1 and 2, each mapped to false.
		if(!CommonUtil.emptyListToString3(list)){
			for (int i = 0; i < list.size(); i++) {
				selected_map.put(i, false);
			}
		}
	}

	//将数据添加到List中
	public void add(List<JSONObject> addList) {
		for (int i = 0; i < addList.size(); i++) {
			JSONObject jsonObject=addList.get(i);
			list.add(jsonObject);
		}
		notifyDataSetChanged();
	}

	//清空数据列表
	public void clear() {
		// Only the data list is emptied and no refresh is triggered; selected_map keeps its
		// entries, so rows later added at the same positions show those old checked states.
		list.clear();
	}

	public void setSelection(int position) {

		// selectionPosition is only logged in getView, so this triggers a redraw without changing
		// which boxes are checked.
		this.selectionPosition = position;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bed_comment_item,null);
			holder = new CouponHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cx_privilege);
			convertView.setTag(holder);
		}else{
			holder = (CouponHolder) convertView.getTag();
		}
		
		CommonUtil.log("selectionPosition:"+selectionPosition);
		CommonUtil.log("position:"+position);
		String remarkName =list.get(position).optString("remarkName","");
		holder.checkBox.setText(remarkName);
		// A position with no map entry, such as a row appended through add(), shows unchecked.
		boolean isSelected=Boolean.TRUE.equals(selected_map.get(position));
		//复用的视图上先移除旧的监听，避免setChecked改写其他位置的状态
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(isSelected);
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				CommonUtil.log("-------------position:"+position);
				// position is the row this view was bound to; rebinding a recycled view replaces
				// this listener, so the box always writes to the row it currently shows.
				selected_map.put(position, isChecked);
			}
		});
		
		
		return convertView;
	}

	static final class CouponHolder {
		private CheckBox checkBox; //复选框		
	}
}
