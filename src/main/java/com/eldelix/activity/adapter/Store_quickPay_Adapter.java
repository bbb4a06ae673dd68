/*
 * Lists quick-pay coupon options as rows showing the CUPON text and a checkbox, with selected_map
 * recording each row's checked state by position. The constructor and add() put a false entry in
 * the map for their rows. getView reads that entry to set the box, and the box's listener writes
 * changes back. The map is static, so all instances share it and each new instance replaces it.
 * The divider line is hidden on the last row only.
 */
package com.eldelix.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Store_quickPay_Adapter extends BaseAdapter {
	private List<JSONObject> list;
	public Context mContext;
	public static Map<Integer, Boolean> selected_map;//集合，用来保存复选框的状态
	private int selectionPosition= -1;  //初始化为没有选择的任何项
	public Store_quickPay_Adapter(Context mContext, List<JSONObject> groupData){
		this.mContext=mContext;
		this.list=groupData;
		selected_map = new HashMap<Integer, Boolean>();
		if(!CommonUtil.emptyListToString3(list)){
			for (int i = 0; i < list.size(); i++) {
				// Every initial row starts unchecked; rows appended via add() do as well.
				selected_map.put(i, false);
			}
		}
	}

	//将数据添加到List中
	public void add(List<JSONObject> addList) {
		for (int i = 0; i < addList.size(); i++) {
			JSONObject jsonObject=addList.get(i);
			// The key is list.size() taken before the append, which is exactly the new row's
			// index; e.g. with 2 rows the next one gets key 2.
			selected_map.put(list.size(), false);
			list.add(jsonObject);
		}
		notifyDataSetChanged();
	}

	//清空数据列表
	public void clear() {
		// selected_map keeps its entries; a later add() resets them to false at the reused
		// positions before getView reads them.
		list.clear();
	}
	
    public void setSelection(int position) {  
         
        // selectionPosition is only logged in getView, so this forces a redraw without changing
        // any checked state.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.store_quick_pay_item,null);
			holder = new CouponHolder();
			holder.text = (TextView) convertView.findViewById(R.id.tv_privilege);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cx_privilege);
			holder.divider=convertView.findViewById(R.id.view_privilege_line);
			convertView.setTag(holder);
		}else{
			holder = (CouponHolder) convertView.getTag();
		}
		JSONObject jsonObject=list.get(position);
		holder.text.setText(jsonObject.optString("CUPON"));
		CommonUtil.log("selectionPosition:"+selectionPosition);
		CommonUtil.log("position:"+position);
		// Unboxing needs a map entry for this position; a missing entry would make this line throw
		// a NullPointerException.
		boolean isSelected=selected_map.get(position);
		//复用的视图上先移除旧的监听，避免setChecked改写其他位置的状态
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(isSelected);
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				CommonUtil.log("快捷支付-------------position:"+position);
				// Writes to the row bound now; rebinding the recycled view swaps in a listener
				// with the new position.
				selected_map.put(position, isChecked);
			}
		});
		// Worked out on every bind because a recycled view may have been the last row before; e.g.
		// with 4 rows only position 3 hides its divider.
		if(position==list.size()-1){
		holder.divider.setVisibility(View.GONE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Cached as the row view's tag so rebinding reuses the looked-up views.
	 */
	static final class CouponHolder {
		private TextView text;
		private CheckBox checkBox; //复选框
		private View divider;

	}
}
