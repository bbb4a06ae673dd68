/*
 * Shows stores as list rows built from JSON objects, each with store details and an expandable
 * panel that lists at most three services from the row's "servList" array. Each row's open or
 * closed state is kept by position in map_isExpand, which the add methods reset or extend. getView
 * caches each row's service list in child_data and rebuilds the panel when the row is open. The
 * expand and collapse listeners change the map and the panel views directly, without calling
 * notifyDataSetChanged. Taps open the store detail, the service detail, the booking screen, or the
 * login screen.
 */
package com.eldelix.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.go_to_store.S201_StoreDetail_Aty;
import com.eldelix.activity.go_to_store.S_Apponitment_InStoreActivity;
import com.eldelix.activity.go_to_store.S_ServiceDetail_InStore;
import com.eldelix.activity.login.LoginActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.JsonUtil;
import com.eldelix.util.Toast_Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "UseValueOf" })
public class Shop_Group_GoToStoreAdapter_Test extends BaseAdapter {
	// Used both to inflate the row and service layouts and to start every activity launched from
	// this adapter.
	public Context mContext;
	// Store rows in display order; a row's index here is the position that every map and listener
	// in this class uses as its key.
	private List<JSONObject> group_child_Data;
	
	// Keys are row positions. getView and both listeners unbox get(position) straight to boolean,
	// so every position they touch needs an entry, which only the add methods create.
	private Map<Integer, Boolean> map_isExpand;//记录所有GroupView的展开状态
	// Filled by getView on each bind and read by addChild, so a row's panel can only be built
	// after that row has been bound at least once.
	private Map<Integer,List<JSONObject>> child_data =new HashMap<Integer, List<JSONObject>>();
	// Holds the list addChild read most recently; each ServiceItemClickListener keeps its own
	// reference to that list along with an index into it.
	List<JSONObject> child_list =null;
	// Overwritten on each pass of addChild's loop, so it only refers to the service view currently
	// being built.
	View child_view;
	RelativeLayout im_bottom_up;
	// The row list starts empty and map_isExpand stays null until an add method is called.
	public Shop_Group_GoToStoreAdapter_Test(Context mContext) {
		this.mContext = mContext;
		this.group_child_Data = new ArrayList<JSONObject>();
	}
	// Appends the rows, then rebuilds the whole state map with every position closed, so rows that
	// were open before are closed again. For example, 10 rows with row 2 open plus 5 new rows
	// gives 15 entries, all false.
	public void add(List<JSONObject> group_child_Data) {
			for (int i = 0; i < group_child_Data.size(); i++) {
				JSONObject jsonObject = group_child_Data.get(i);
				this.group_child_Data.add(jsonObject);
			}
			CommonUtil.log("add----------Shop_Group_GoToStoreAdapter------group_child_Data大小"+this.group_child_Data.size());
			//初始化收缩   
			this.map_isExpand = new HashMap<Integer, Boolean>();   
			for (int i = 0; i < this.group_child_Data.size(); i++) {   
			    this.map_isExpand.put(i, false);   
			}   
			CommonUtil.log("add-----------Shop_Group_GoToStoreAdapter---------map_isExpand"+map_isExpand);
			notifyDataSetChanged();
	}
	// With type 1 this behaves like add(List) and closes every row. Any other type keeps the
	// existing states and adds entries only for the new positions, which requires the map to exist
	// already from an earlier add call.
	public void add(List<JSONObject> group_child_Data,int type) {
		for (int i = 0; i < group_child_Data.size(); i++) {
			JSONObject jsonObject = group_child_Data.get(i);
			this.group_child_Data.add(jsonObject);
		}
		CommonUtil.log("add----------Shop_Group_GoToStoreAdapter------group_child_Data大小"+this.group_child_Data.size());
		//初始化收缩  
		if(type==1) {
			this.map_isExpand = new HashMap<Integer, Boolean>();
			for (int i = 0; i < this.group_child_Data.size(); i++) {   
			    this.map_isExpand.put(i, false);   
			}  
		} else {
			if(!CommonUtil.emptyListToString3(group_child_Data)) {
				// 只初始化新追加的项
				for (int i = this.group_child_Data.size()-group_child_Data.size(); i < this.group_child_Data.size(); i++) {   
				    this.map_isExpand.put(i, false);   
				}
			}
		}
		CommonUtil.log("add-----------Shop_Group_GoToStoreAdapter---------map_isExpand"+map_isExpand);
		notifyDataSetChanged();
}

	// Empties only the rows. map_isExpand and child_data keep their old entries, and the list view
	// is not notified, so the caller must add data or refresh it.
	public void clear() {
		this.group_child_Data.clear();
	}

	public int getCount() {
		return this.group_child_Data.size();
	}

	public Object getItem(int position) {
		return this.group_child_Data.get(position);
	}

	// The position doubles as the id, so ids follow the list order rather than identifying stores.
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// A new row is inflated and its holder stored in the tag only when no recycled view is
		// passed in; otherwise the holder is read back from the recycled view's tag.
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.expandable_listview_group_item_shop_test, null);

			holder.ivShopIcon = (ImageView) convertView.findViewById(R.id.iv_shop_icon);
			holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
			holder.tvShopAddress = (TextView) convertView
					.findViewById(R.id.tv_shop_address);
			holder.tvShopScore = (TextView) convertView
					.findViewById(R.id.tv_shop_pingfen);
			holder.tvShopOrderNum = (TextView) convertView
					.findViewById(R.id.tv_shop_orderNum);
			holder.tvShopDistance = (TextView) convertView
					.findViewById(R.id.tv_shop_distance);
			holder.tvWorkTime = (TextView) convertView
					.findViewById(R.id.tv_groupItem_workTime);
			holder.layoutAddChild = (RelativeLayout) convertView.findViewById(R.id.layout_addChild);
			holder.ivExpand = (ImageView) convertView
					.findViewById(R.id.iv_groupItem_expand);
			holder.layoutChildContainer = (LinearLayout) convertView.findViewById(R.id.layout_child_container);
			holder.layoutShop = (RelativeLayout) convertView.findViewById(R.id.layout_shop);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		String storeID = group_child_Data.get(position).optString("storeID", "");
		String storeName = group_child_Data.get(position).optString(
				"stroeName", "");
		String storeScore = group_child_Data.get(position).optString(
				"storeScore", "");
		String storeAddress = group_child_Data.get(position).optString(
				"storeAddress", "");
		String workingTime_s = group_child_Data.get(position).optString(
				"workingTime_s", "");
		String workingTime_e = group_child_Data.get(position).optString(
				"workingTime_e", "");
		String distance = group_child_Data.get(position).optString("distance",
				"");
		final String storeLogoUrl = group_child_Data.get(position).optString("storeLogoImg",
				"");
		String storeOrderNum = group_child_Data.get(position).optString(
				"orderNum", "");
		ImageLoader.getInstance().displayImage(storeLogoUrl,
				holder.ivShopIcon);
		holder.tvShopName.setText(storeName);
		holder.tvShopAddress.setText(storeAddress);
		holder.tvShopScore.setText("" + storeScore + "分");
		holder.tvShopOrderNum.setText("" + storeOrderNum + "单");
		// The distance is only shown once a latitude is known, but its text is set either way.
		if(!TextUtils.isEmpty(MyApplication.latitude)){
			holder.tvShopDistance.setVisibility(View.VISIBLE);
		}else {
			holder.tvShopDistance.setVisibility(View.GONE);
		}
		holder.tvShopDistance.setText("" + distance + "km");
		holder.tvWorkTime.setText("" + workingTime_s + "-" + workingTime_e);
		
		try {
			
			// Child rows are re-cached from servList on every bind; a row without servList logs
			// the exception and drops any older cache entry for that position.
			JSONArray servList_jsonArray = group_child_Data.get(position).getJSONArray("servList");
			CommonUtil.log("servList_jsonArray"+servList_jsonArray);
			List<JSONObject> servList_list = JsonUtil.jsonArray2List(servList_jsonArray);
			child_data.put(position, servList_list);
		} catch (JSONException e2) {
			e2.printStackTrace();
			child_data.remove(position);
		}
		
		CommonUtil.log("map_isExpand:"+map_isExpand);
		CommonUtil.log("group_child_Data大小:"+group_child_Data.size());
		// Open or closed state is restored only after an add call has filled the map. The
		// container is emptied first because a recycled view may still hold another row's service
		// views.
		if(map_isExpand!=null&&map_isExpand.size()!=0) {
			boolean isExpand =map_isExpand.get(position);
			CommonUtil.log("isExpand:"+isExpand);
			holder.layoutChildContainer.removeAllViews();
			if(isExpand){
				// addChild reads the service list that was cached into child_data a few lines
				// above for this same position.
				addChild(holder.layoutChildContainer, holder.ivExpand, position, storeID);
				holder.ivExpand.setImageResource(R.drawable.icon_xialakuangup_3x);
				holder.layoutChildContainer.setVisibility(View.VISIBLE);
			}else{
				holder.layoutChildContainer.setVisibility(View.GONE);
				holder.ivExpand.setImageResource(R.drawable.icon_xialakuang_3x);
			}
		}
		// A new listener is attached on each bind, capturing this position and this holder's
		// views, so a recycled row never acts on its earlier position.
		holder.layoutAddChild.setOnClickListener(new GroupExpandListener(position,holder.layoutChildContainer,holder.ivExpand,storeID));
		//门店详情
		holder.layoutShop.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The store ID is read again from the list when the row is tapped, rather than
				// captured when it was bound.
				String storeID = group_child_Data.get(position).optString("storeID", "");
				Intent intent = new Intent();
				intent.setClass(mContext, S201_StoreDetail_Aty.class);
				intent.putExtra("storeID", storeID);
				mContext.startActivity(intent);
			}
			
		});
		return convertView;
	}
	static final class GroupViewHolder {
		public ImageView ivExpand;
		private ImageView ivShopIcon;
		private TextView tvShopName;
		private TextView tvShopAddress;
		private TextView tvShopScore;
		private TextView tvShopOrderNum;
		private TextView tvShopDistance;
		private TextView tvWorkTime;
		private LinearLayout layoutChildContainer;
		private RelativeLayout layoutShop,layoutAddChild;
	}
	// Toggles one row's panel from the expand area: it flips the stored state and rebuilds or
	// hides the panel in place.
	final class GroupExpandListener implements OnClickListener{
		private int position;
		private LinearLayout container;
		private ImageView expandIcon;
		private String shopID;

		public GroupExpandListener(int position, LinearLayout container, ImageView expandIcon,String shopID) {
			super();
			this.position = position;
			this.container = container;
			this.expandIcon = expandIcon;
			this.shopID = shopID;
		}
		@Override
		public void onClick(View v) {
			//根据位置去map中获取状态    
			 CommonUtil.log("-------------------------店铺isChecked------------------------"+ map_isExpand.get(position));
			 boolean isExpand =map_isExpand.get(this.position);
			 // Clearing before both branches means opening a row always rebuilds its panel from
			 // child_data instead of appending to views already there.
			 container.removeAllViews();
			 if(!isExpand){//展开
				addChild(container, expandIcon, this.position,shopID);
				map_isExpand.put(this.position, true); 
				container.setVisibility(View.VISIBLE);
				expandIcon.setImageResource(R.drawable.icon_xialakuangup_3x);
			}else{
				map_isExpand.put(this.position, false); 
				container.setVisibility(View.GONE);
				expandIcon.setImageResource(R.drawable.icon_xialakuang_3x);
			}
		}
	}

	//添加Child View
	private void addChild(LinearLayout container,ImageView expandIcon,
			final int position,final String storeId){
		// Builds the panel for one row from child_data, capped at three service views. The last
		// one carries the collapse control, and each view and its booking button get a
		// ServiceItemClickListener.
		container.removeAllViews();
		child_list = child_data.get(position);
		if(CommonUtil.emptyListToString2(child_list)!=null) {
				//控制未展开state时的iteml数量
				int size =child_list.size();
				// Caps the panel at three services: a row with 5 services shows indices 0, 1 and
				// 2, and a row with 2 shows both.
				if (size > 3) {
					size=3;
				}

			for(int j=0;j<size;j++){
				View item = LayoutInflater.from(mContext).inflate(R.layout.expandable_listview_child_item_shop2, null);
				child_view =item.findViewById(R.id.layout_child_item2);
				ImageView iv_fuwuName_Icon =(ImageView) child_view .findViewById(R.id.iv_fuwuName_Icon);
				TextView tv_fuwuName =(TextView) child_view .findViewById(R.id.tv_fuwuName);
				TextView tv_teji_jiage =(TextView) child_view .findViewById(R.id.tv_teji_jiage);
				TextView tv_teji_jiage3 =(TextView) child_view .findViewById(R.id.tv_teji_jiage3);
				Button btn_appoint =(Button) child_view .findViewById(R.id.btn_appoint);
				RelativeLayout im_bottom_up =(RelativeLayout) child_view .findViewById(R.id.im_bottom_up);
				View  bottom_child_line =child_view.findViewById(R.id.bottom_child_line);
				
				String servIcon = child_list.get(j).optString("servIcon","");
				String servID = child_list.get(j).optString("servID","");
				String serviceName = child_list.get(j).optString("serviceName","");
				String serviceTimeLong= child_list.get(j).optString("serviceTimeLong","");
				String limitNu = child_list.get(j).optString("limitNu","");
				String orderNum = child_list.get(j).optString("orderNum","");
				String minServPrice = child_list.get(j).optString("minServPrice","");
				String maxServPrice = child_list.get(j).optString("maxServPrice","");
				String defaultServPrice = child_list.get(j).optString("defaultServPrice","");
				String intro = child_list.get(j).optString("intro","");
				String positionID = child_list.get(j).optString("positionID","");
				String positionName = child_list.get(j).optString("positionName","");
				String positionIcon = child_list.get(j).optString("positionIcon","");
				ImageLoader.getInstance().displayImage(positionIcon,
						iv_fuwuName_Icon);
				
				tv_fuwuName.setText(serviceName);
				
				List<JSONObject> skillGradeList =null;
				try {
					// If skillGradeList is absent, the exception is logged and the list stays
					// null.
					skillGradeList = JsonUtil.jsonArray2List(child_list.get(j).getJSONArray("skillGradeList"));
					CommonUtil.log("店铺列表：技师等级skillGradeList"+skillGradeList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if(!CommonUtil.emptyListToString3(skillGradeList)) {
					tv_teji_jiage3.setVisibility(View.VISIBLE);
				} else {
					tv_teji_jiage3.setVisibility(View.GONE);
				}
				tv_teji_jiage.setText(minServPrice);
				// Only the last service shown gets the divider and collapse button; with size 3
				// that is j == 2.
				if(j==size-1){
					//最后一项
					bottom_child_line.setVisibility(View.VISIBLE);
					im_bottom_up.setVisibility(View.VISIBLE);
				}
				else{
					bottom_child_line.setVisibility(View.GONE);
					im_bottom_up.setVisibility(View.GONE);
				}				
				// Collapsing here hides the views and marks the row collapsed in the map.
				im_bottom_up.setOnClickListener(new ChildCollapseListener(position, container, expandIcon));
				// The service view and its booking button share one listener type, which picks its
				// action from the id of the clicked view.
				child_view.setOnClickListener(new ServiceItemClickListener(mContext,j,child_list,storeId));
				btn_appoint.setOnClickListener(new ServiceItemClickListener(mContext,j,child_list,storeId));
				container.addView(child_view);
			}
		}
	}
	//消Group项
	final class ChildCollapseListener implements View.OnClickListener{
		private int position;
		private LinearLayout container;
		private ImageView expandIcon;
		
		public ChildCollapseListener(int position, LinearLayout container, ImageView expandIcon) {
			super();
			this.position = position;
			this.container = container;
			this.expandIcon = expandIcon;
		}

		public void onClick(View v) {
			switch (v.getId()) {
			// Only clicks on the collapse button are handled; any other view id falls through and
			// does nothing.
			case R.id.im_bottom_up:
				CommonUtil.log("layout_child_container-------------------------------------------");
				if(container!=null){
					container.removeAllViews();
					container.setVisibility(View.GONE);
				}
				if(expandIcon!=null){
					expandIcon.setImageResource(R.drawable.icon_xialakuang_3x);
				}
				// The row is marked closed even when the container or icon reference is null, so
				// the next bind still shows it closed.
				map_isExpand.put(position, false);
				break;
			}
		}
	}
	              
	//服务项列表的点击方式
	final class ServiceItemClickListener implements View.OnClickListener{
		
		private int position;
		private List<JSONObject> items;
		private Context context;
		private String storeId;

		public ServiceItemClickListener(Context context,int position,
					List<JSONObject> items,String storeId) {
			super();
			this.position = position;
			this.items=items;
			this.context=context;
			this.storeId = storeId;
		}
		

		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.layout_child_item2:
				//跳转详情页面
				String servId =items.get(position).optString("servID", "");
				
				CommonUtil.log("品牌店铺去服务项详情servID："+servId);
				CommonUtil.log("品牌店铺去服务项详情storeID："+storeId);
				// Service detail needs both IDs; if either is empty a toast is shown instead.
				if(!TextUtils.isEmpty(servId)&&!TextUtils.isEmpty(storeId)){
					Intent i =new Intent();
					i.setClass(context, S_ServiceDetail_InStore.class);
					i.putExtra("servID", servId);
					i.putExtra("storeID", storeId);
					context.startActivity(i);
				}else {
					Toast_Util.showToast(this.context, "服务信息有误");
				}
				
				break;
			case R.id.btn_appoint:
				//马上预约
				if(MyApplication.getLoginFlag()){
					JSONObject jsonObject2 = items.get(position);
					CommonUtil.log("品牌店铺去服务项详情jsonObject2.toString()："+jsonObject2.toString());
					CommonUtil.log("品牌店铺去服务项详情position："+position);
					Intent i =new Intent();
					Bundle bundle = new Bundle();
					i.setClass(context, S_Apponitment_InStoreActivity.class);
					bundle.putString("jsonObject_serDetail",jsonObject2.toString());
					bundle.putInt("TYPE", 0);//门店
					i.putExtras(bundle);
					context.startActivity(i);
					
				} else {
					// When not logged in, a message is shown and the login screen is opened in
					// place of the booking screen.
					DialogUtils.showToastMsg(context, "你尚未登录,请登录!", Toast.LENGTH_SHORT);
					Intent intent = new Intent();
					intent.setClass(context, LoginActivity.class);
					context.startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	}
}
