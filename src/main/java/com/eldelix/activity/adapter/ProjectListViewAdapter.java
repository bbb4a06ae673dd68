/*
 * Lists service items as rows showing icon, name, duration, order count, providing store,
 * distance, a price and a struck-through market price, plus an appointment button. Rows come from
 * JSON objects appended by add(). getView reads fields with optString, defaulting to empty text,
 * and binds them through a ServiceHolder cached on each row view. Each bind attaches a fresh
 * AppointClickListener carrying the row position. When MyApplication.getLoginFlag() returns false,
 * a click opens LoginActivity. Otherwise it starts S_Apponitment_InStoreActivity with the row's
 * JSON text and TYPE 0.
 */
package com.eldelix.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.go_to_store.S_Apponitment_InStoreActivity;
import com.eldelix.activity.login.LoginActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.JsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 服务项_列表 */
public class ProjectListViewAdapter extends BaseAdapter {
	/**ListView的分组数据*/
	private List<JSONObject> group_child_Data;
	public Context mContext;	
	/**是否展开*/
	private boolean isExpand=false;
	View child_view;
	RelativeLayout im_bottom_up;
	/**ListView分组数据是否展开的集合*/
	private Map<Integer, Boolean> map_isExpand;
	/**
	 * listview适配器处理按钮事件封装内部类
	 */
	final class AppointClickListener implements OnClickListener {
		/**
		 * Row index captured at bind time; it indexes group_child_Data when the click fires, so it
		 * must still be a valid index then.
		 */
		private int position;
		public AppointClickListener(int position) {
			this.position = position;
		}

		@Override
		public final void onClick(View v) {
			// Switching on the view id lets this listener serve the appointment button; any other
			// id does nothing.
			switch (v.getId()) {
			case R.id.btn_appoint://预约
				
				// When the flag is false the user gets a toast and the login screen, and the break
				// skips building the booking intent entirely.
				if(!MyApplication.getLoginFlag()){
					DialogUtils.showToastMsg(mContext,"你尚未登录,请登录!", Toast.LENGTH_SHORT);
					Intent toLoginIntent=new Intent();
					toLoginIntent.setClass(mContext, LoginActivity.class);
					mContext.startActivity(toLoginIntent);//打开一个Activity  不去管它什么时候结束
					break;
				}
				
				JSONObject  jsonObject2 =	group_child_Data.get(position);
				CommonUtil.log("品牌店铺去服务项详情jsonObject2.toString()："+jsonObject2.toString());
				CommonUtil.log("品牌店铺去服务项详情position："+position);
				// 跳转店铺--预约 
				Intent inStoreIntent=new Intent();
				inStoreIntent.setClass(mContext, S_Apponitment_InStoreActivity.class);
				Bundle  inStoreData=new Bundle();
				// The whole row object is passed as JSON text, so the target screen receives every
				// field of the item, not just those shown in the row.
				inStoreData.putString("jsonObject_serDetail",jsonObject2.toString());
				inStoreData.putInt("TYPE",0);  //来自服务项列表--预约
				inStoreIntent.putExtras(inStoreData);
				mContext.startActivity(inStoreIntent);//打开一个Activity  不去管它什么时候结束
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The adapter owns its list, which starts empty; add() is the only method that puts rows in
	 * it.
	 */
	public ProjectListViewAdapter(Context context) {
		this.mContext=context;
		group_child_Data=new ArrayList<JSONObject>();
	}	
	
	
	//将数据添加到list中
	public void add(List<JSONObject> addList) {
		for (int i = 0; i < addList.size(); i++) {
			JSONObject jsonObject=addList.get(i);
			group_child_Data.add(jsonObject);
		}
		notifyDataSetChanged();
	}

	//清空数据列表
	public void clear() {
		// Empties the rows without calling notifyDataSetChanged, so the screen changes only on a
		// later add() or an outside refresh.
		group_child_Data.clear();
	}

	@Override
	public int getCount() {
		return group_child_Data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return group_child_Data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int initialPosition, View convertView, ViewGroup parent) {
		final int position=initialPosition;//初始的位置
		ServiceHolder holder;
		if (convertView == null) {
			holder = new ServiceHolder();
			convertView = LayoutInflater.from(mContext).inflate(	R.layout.activity_project_list_listview_item, null);
			holder.icon=(ImageView) convertView.findViewById(R.id.iv_icon1);//服务图标

			holder.serviceName=(TextView) convertView.findViewById(R.id.tv_fuwuName);//服务名称
			holder.serviceTime=(TextView) convertView.findViewById(R.id.tv_serviceTime);//服务时长
			holder.orderNum=(TextView) convertView.findViewById(R.id.tv_orderNum);//预约人数
			holder.provider=(TextView) convertView.findViewById(R.id.tv_tigongdianpu);//提供店铺

			holder.price=(TextView) convertView.findViewById(R.id.tv_teji_jiage);//价格
			holder.oldPrice=(TextView) convertView.findViewById(R.id.tv_teji_oldJiage);//原价
			holder.distance=(TextView) convertView.findViewById(R.id.tv_distance);//距离

			holder.appointButton=(Button) convertView.findViewById(R.id.btn_appoint);//预约按钮
			holder.visitIcon=(ImageView) convertView.findViewById(R.id.iv_isVisit);
			convertView.setTag(holder);
		} else {
			holder = (ServiceHolder) convertView.getTag();
		}
		// Each read falls back to an empty string when the key is absent, so missing data shows as
		// bare units such as 分钟 or km rather than throwing.
		String servID=group_child_Data.get(position).optString("servID","");//服务code

		String iconUrl=group_child_Data.get(position).optString("servIcon","");//服务图片
		String serviceNameText=group_child_Data.get(position).optString("serviceName","");//服务名称
		String serviceTimeText=group_child_Data.get(position).optString("serviceTimeLong","");//服务时长
		String limitNu=group_child_Data.get(position).optString("limitNu","");//限制人数
		String orderNumText=group_child_Data.get(position).optString("orderNum","");//预约人数

		String minPrice=group_child_Data.get(position).optString("minServPrice","");//最低服务价格
		String maxPrice=group_child_Data.get(position).optString("maxServPrice","");//最高服务价格
		String defaultPrice=group_child_Data.get(position).optString("defaultServPrice","");//默认服务价格
		String marketPrice=group_child_Data.get(position).optString("marketPrice","");//门店原价

		String storeName=group_child_Data.get(position).optString("storeName","");//店铺名称
		String positionID=group_child_Data.get(position).optString("positionID","");//门店分类ID
		String positionName=group_child_Data.get(position).optString("positionName","");//门店分类名称

		String distanceText=group_child_Data.get(position).optString("distance","");//距离
		/**
		 * 将图片加载到图片控件上
		 */
		ImageLoader.getInstance().displayImage(iconUrl,holder.icon);
		holder.serviceName.setText(serviceNameText);

		holder.serviceTime.setText(serviceTimeText+"分钟");
		holder.orderNum.setText(orderNumText+"单");
		holder.provider.setText("由"+storeName+"提供");
		holder.distance.setText(distanceText+"km");
		String goHome = group_child_Data.get(position).optString("goHome","");//上门状态 0：到店1：上门2：门店+上门 
		CommonUtil.log("品牌店铺去服务项详情goHome："+goHome);
		// Each recognised goHome value puts its own icon to the right of the name with 5dp
		// spacing. An empty value clears the drawable. Any other non-empty value sets nothing, so
		// a recycled view keeps its previous icon.
		if(!TextUtils.isEmpty(goHome)){
			if("0".equals(goHome)){
				Drawable rightDrawable=mContext.getResources().getDrawable(R.drawable.icon_store);
				holder. serviceName.setCompoundDrawablesWithIntrinsicBounds(null,null,rightDrawable,null);
				holder. serviceName.setCompoundDrawablePadding(CommonUtil.dip2px(mContext, 5));//图片跟文字的距离
			}else if("1".equals(goHome)){
				Drawable rightDrawable=mContext.getResources().getDrawable(R.drawable.icon_door);
				holder. serviceName.setCompoundDrawablesWithIntrinsicBounds(null,null,rightDrawable,null);
				holder. serviceName.setCompoundDrawablePadding(CommonUtil.dip2px(mContext, 5));//图片跟文字的距离
			}else if("2".equals(goHome)){

				Drawable rightDrawable=mContext.getResources().getDrawable(R.drawable.icon_men_dian);
				holder. serviceName.setCompoundDrawablesWithIntrinsicBounds(null,null,rightDrawable,null);
				holder. serviceName.setCompoundDrawablePadding(CommonUtil.dip2px(mContext, 5));//图片跟文字的距离
			}
		}else{
			holder. serviceName.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
		}
		/**
		 * 判断是否有技师等级
		 */
		List<JSONObject> skillGradeList = null;
		// getJSONArray throws when skillGradeList is missing or not an array; the exception is
		// printed and skillGradeList stays null.
		try {
			skillGradeList=JsonUtil.jsonArray2List(group_child_Data.get(position).getJSONArray("skillGradeList"));
			CommonUtil.log("店铺详情：技师等级skillGradeList"+skillGradeList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		/**
		 * 有技师等级时显示起价，否则显示单价
		 */
		if(!CommonUtil.emptyListToString3(skillGradeList)){
			holder.price.setText(minPrice+"元起");
		}else{
			holder.price.setText(minPrice+"元");

		}
		holder.oldPrice.setText(marketPrice+"元");
		//中间的横线
		holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// A new listener on every bind replaces the old one, so a recycled row's button books the
		// item it now displays.
		holder.appointButton.setOnClickListener(new AppointClickListener(position));
		// Every row gets the same visit icon background, whatever its data.
		holder.visitIcon.setBackgroundResource(R.drawable.icon_daodian_tech);

		return convertView;
	}
	/**
	 * Cached as the row view's tag so recycled rows skip the findViewById lookups.
	 */
	static final class ServiceHolder {

		private ImageView icon;//服务图标

		private TextView serviceName;//服务名称
		private TextView serviceTime;//服务时长
		private TextView orderNum;//预约人数
		private TextView provider;//提供店铺

		private TextView price;//价格
		private TextView oldPrice;//原价
		private TextView distance;//距离

		private Button appointButton;//预约按钮
		private ImageView visitIcon;

	}


}
