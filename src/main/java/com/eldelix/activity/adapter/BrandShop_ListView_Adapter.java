/*
 * Shows brand shops as list rows, each with the brand name from brandName and an image loaded from
 * the brandIndexImg URL through Universal Image Loader's shared ImageLoader. Data starts empty:
 * add() appends a batch and refreshes, and clear() empties the list without refreshing. The image
 * size is set once for each inflated row, based on the screen width.
 */
package com.eldelix.activity.adapter;

import android.app.Activity;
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

/** 品牌店铺  适配器*/
public class BrandShop_ListView_Adapter extends BaseAdapter {
	private ArrayList<JSONObject> arrayList;
	Activity mContext;

	public BrandShop_ListView_Adapter(Activity context) {
		this.mContext=context;
		arrayList=new ArrayList<JSONObject>();
	}

	/**
	 * Does not call notifyDataSetChanged; the list on screen updates only after a later add() or
	 * an outside refresh.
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
		ShopHolder holder;
		if(convertView==null){
			holder=new ShopHolder();
			convertView=LayoutInflater.from(mContext).inflate(
					R.layout.aty_shop_list_listview_item, null);
			holder.icon=(ImageView) convertView.findViewById(R.id.img_shop_griview_item_shopIcon);
			holder.name=(TextView) convertView.findViewById(R.id.tv_shopName);
			
			// Sizing happens only when a row is inflated, so recycled rows keep it; initScreen
			// runs first because the math below reads CommonUtil.WIDTH_SCREEN.
			CommonUtil.initScreen(mContext);//获取屏幕的宽高
			ViewGroup.LayoutParams linearParams =holder.icon.getLayoutParams(); //取控件当前的布局参数
			// Width is screen width minus 10dp and height is half of that; e.g. a 1080px screen
			// where dip2px gives 30px yields 1050px by 525px.
			linearParams.height =(CommonUtil.WIDTH_SCREEN-CommonUtil.dip2px(mContext, 10))/2;// 控件的高设为宽的一半
			linearParams.width = CommonUtil.WIDTH_SCREEN-CommonUtil.dip2px(mContext, 10);// 控件的宽设为屏幕宽度减去10dp
			holder.icon.setLayoutParams(linearParams);
			convertView.setTag(holder);
		}else{
			holder=(ShopHolder) convertView.getTag();
		}

		holder.name.setText(arrayList.get(position).optString("brandName"));
		ImageLoader.getInstance().displayImage(arrayList.get(position).optString("brandIndexImg"),holder.icon);
		return convertView;
	}

	static final class ShopHolder{
		ImageView icon;//品牌图片
		TextView name;//品牌名称
	}


	@Override
	public int getCount() {
		// Reports zero rows when CommonUtil.emptyListToString2 returns null for the list,
		// otherwise the list size.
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
