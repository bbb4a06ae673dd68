/*
 * Shows service categories as grid cells, each with the positionName text and an icon loaded from
 * the positionHomeIcon URL through Universal Image Loader's shared ImageLoader. The adapter owns a
 * list that starts empty. add() extends it and refreshes, while clear() empties it without
 * refreshing. Cell views are recycled through a CategoryHolder stored as each view's tag.
 */
package com.eldelix.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

/** 服务项_分类 */
public class ProjectSort_girview_Adapter extends BaseAdapter{
	private ArrayList<JSONObject> arrayList;
	Context mContext;

	public ProjectSort_girview_Adapter(Context context) {
		this.mContext=context;
		arrayList=new ArrayList<JSONObject>();
	}

	/**
	 * No notifyDataSetChanged here, so the grid keeps showing old cells until the next add() or an
	 * outside refresh.
	 */
	public void clear(){
		arrayList.clear();
	}

	public void add(ArrayList<JSONObject> addList){
		for (int j = 0; j < addList.size(); j++) {
			JSONObject object=addList.get(j);
			arrayList.add(object);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryHolder holder;
		if(convertView==null){
			holder=new CategoryHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.projectsort_list_girdview_item, null);
			holder.container=(LinearLayout) convertView.findViewById(R.id.ll_view);
			holder.icon=(ImageView) convertView.findViewById(R.id.iv_icon1);
			holder.name=(TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}else{
			holder=(CategoryHolder) convertView.getTag();
		}

		// optString without a default returns an empty string for a missing key, so a category
		// lacking a name or icon shows blank text and is given an empty image URL.
		holder.name.setText(arrayList.get(position).optString("positionName"));

		ImageLoader.getInstance().displayImage(arrayList.get(position).optString("positionHomeIcon"),holder.icon);
		return convertView;
	}

	static final class CategoryHolder{
		LinearLayout container;
		ImageView icon;//分类图标
		TextView name;//分类名称
	}
	@Override
	public int getCount() {
		// Zero when CommonUtil.emptyListToString2 returns null for the list, otherwise its size.
		return  CommonUtil.emptyListToString2(arrayList)==null?0 : arrayList.size();
	}
	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
}
