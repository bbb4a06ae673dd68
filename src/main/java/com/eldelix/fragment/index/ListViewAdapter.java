/*
 * Turns a list of JSON city records into rows for an Android list view. Callers append records
 * through add, which refreshes the view. getView reuses row views through a holder stored as the
 * view tag, fills in the city name and service area, and shows a mark when the name equals the
 * city saved under SELECTED_CITY in shared preferences.
 */
package com.eldelix.fragment.index;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.util.CommonUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class ListViewAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	/**
	 * Row position i shows element i of this list.
	 */
	private ArrayList<JSONObject> arrayList;
	private Context mContext;

	public ListViewAdapter(Context context){
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		arrayList = new ArrayList<JSONObject>();
	}
	/**
	 * 添加一条数据并刷新
	 */
	public void add(JSONObject jsonObject){
		arrayList.add(jsonObject);
		notifyDataSetChanged();
	}

	/**
	 * 添加多条数据并刷新
	 * 
	 * @param objects
	 */
	public void add(ArrayList<JSONObject> objects) {
		for (int i = 0; i < objects.size(); i++) {
			JSONObject jsonObject = objects.get(i);
			arrayList.add(jsonObject);
		}
		// Refreshes once after all records are appended, not once per record.
		notifyDataSetChanged();
	}
	/**
	 * 清空数据
	 */
	public void clear(){
		// Does not notify, so the view updates only on a later add or notify.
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
		// The ids are positions, so a record's id changes when earlier records move.
		return position;
	}
	static final class  ViewHolder{
		TextView cityName, serviceArea; //城市名称, 服务范围
		ImageView cityMark;				//当前选中城市标示图
		ImageView newMark;				//新开城市标示图
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		JSONObject object = arrayList.get(position);
		// A null convertView means a new row is inflated and its holder attached; otherwise the
		// recycled row's holder is reused.
		if (convertView==null) {
			convertView = inflater.inflate(R.layout.activity_select_city_listview_item, null);
			holder = new ViewHolder();
			holder.cityName = (TextView) convertView.findViewById(R.id.tv_cityName);
			holder.serviceArea = (TextView) convertView.findViewById(R.id.tv_serviceArea);
			holder.cityMark = (ImageView) convertView.findViewById(R.id.iv_citymark);
			holder.newMark = (ImageView) convertView.findViewById(R.id.im_city_new);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		//城市名称
		holder.cityName.setText(object.optString("cityName", ""));
		//服务范围
		holder.serviceArea.setText("服务范围："+object.optString("servcieArea", ""));
		//已选中的城市显示标示
		String cityName = CommonUtil.getStringOfSharedPreferences(mContext, "SELECTED_CITY", "");
		// An empty saved city marks no row.
		if (!TextUtils.isEmpty(cityName) && cityName.equals(object.optString("cityName", "") )) {
			holder.cityMark.setVisibility(View.VISIBLE);
		}else {
			// Resets recycled rows that were marked before.
			holder.cityMark.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
