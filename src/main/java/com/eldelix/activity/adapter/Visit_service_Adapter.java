/*
 * Lists services in rows that each carry an appointment button. add appends rows and records a
 * false expansion flag per row in map_isExpand. getView reuses row views through ServiceViewHolder
 * and binds a fresh AppointClickListener for the row position. The listener sends a logged-in user
 * to the in-store appointment screen, or anyone else to the login screen.
 */
package com.eldelix.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.go_to_store.S_Apponitment_InStoreActivity;
import com.eldelix.activity.login.LoginActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.Toast_Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Visit_service_Adapter extends BaseAdapter {
	/**
	 * Rows in display order; getCount and getItem read directly from it.
	 */
	private List<JSONObject> list;// 组item
	/**用于记录是否被展开，true表示展开，false反之*/  
    private Map<Integer, Boolean> map_isExpand;  
	private boolean isExpand = false;  
	public Context mContext;
	View child_view;
	RelativeLayout im_bottom_up;
	
	public Visit_service_Adapter(Context context) {
		this.mContext = context;
		list = new ArrayList<JSONObject>();
	}
	
	public void add(List<JSONObject> jsonar){
			//在这里存入数据，用于展开和折叠，每一组（每一个item）对应一个boolean值，origin为false。  
			if(null==map_isExpand){
				// The map is made on the first add and kept afterwards, so later adds write into
				// the same map.
				map_isExpand = new HashMap<Integer, Boolean>();
			}
		for (int i = 0; i < jsonar.size(); i++) {
			JSONObject jsonobj = jsonar.get(i);
			list.add(jsonobj);
			// Keys come from i within this batch, not from the row's place in list: after a first
			// add of 3 rows, a second add of 2 writes keys 0 and 1 again while list grows to 5.
			map_isExpand.put(i, false);  
		}
		notifyDataSetChanged();
	}
	
	/**清楚已有数据*/
	public void clear(){
		// The redraw runs right away so the view shows the empty list.
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ServiceViewHolder holder = null;
		// A new row view is inflated once and its child views are cached in the holder on the
		// view's tag; recycled views take the holder back from the tag.
		if (convertView == null) {
			holder = new ServiceViewHolder();  
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_service_list_listview_item2, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_fuwuName);
			holder.serviceTimeText = (TextView) convertView.findViewById(R.id.tv_serviceTime);
			holder.orderNumText = (TextView) convertView.findViewById(R.id.tv_orderNum);
			holder.introText = (TextView) convertView.findViewById(R.id.tv_jianjie);
			holder.specialPriceText = (TextView) convertView.findViewById(R.id.tv_teji_jiage);
			holder.premiumPriceText = (TextView) convertView.findViewById(R.id.tv_gaoji_jiage);
			/**预约按钮*/
			holder.appointButton = (Button) convertView.findViewById(R.id.btn_appoint);
			convertView.setTag(holder);
		}else {
			holder = (ServiceViewHolder) convertView.getTag();
		}
		// A new listener per bind keeps a recycled row's button tied to the position now shown.
		holder.appointButton.setOnClickListener(new AppointClickListener(position));
		return convertView;
	}
	
	static final class ServiceViewHolder {
		/**服务名*/
		private TextView nameText;
		/**服务时间*/
		private TextView serviceTimeText;
		/**订单*/
		private TextView orderNumText;
		/**简介*/
		private TextView introText;
		/**特价*/
		private TextView specialPriceText;
		/**高价*/
		private TextView premiumPriceText;
		/**预约*/
		private Button appointButton;
	}
	
	
	final class AppointClickListener implements View.OnClickListener {
		private int position;
		public AppointClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_appoint://去预约
				if (MyApplication.getLoginFlag()) {//判断是否登陆
					// The toast reports the clicked row position, and the appointment screen is
					// opened with no extras.
					Toast_Util.showToast(mContext, "去预约:item:"+position);
					Intent intent =new Intent();
					intent.setClass(mContext, S_Apponitment_InStoreActivity.class);
					mContext.startActivity(intent);
				}else {
					// Without login, a short message is shown and the login screen is opened
					// instead.
					DialogUtils.showToastMsg(mContext, "你尚未登录,请登录!", Toast.LENGTH_SHORT);
					Intent intent=new Intent();
					intent.setClass(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	}
}
