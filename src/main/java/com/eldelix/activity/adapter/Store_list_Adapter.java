/*
 * Shows a store's list as JSON-backed rows, either service items (tag 1) or technicians (tag 2),
 * and always reports at least four rows, padding short lists with footer-only rows. Callers feed
 * rows through one of two add methods: one appends, the other replaces the rows and resets the
 * per-row expand flags that technician rows read. Each technician row can expand in place to show
 * up to three of its services, parsed from the row's JSON into childData and built by addChild.
 * Clicks on services, technicians and appoint buttons check the login flag where needed and open a
 * detail or appointment activity chosen from the item's goHome code, passing the item's JSON
 * along.
 */
package com.eldelix.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.eldelix.activity.go_to_store.S_Apponitment_InStoreActivity;
import com.eldelix.activity.go_to_store.S_Apponitment_InStoreAndVisitActivity;
import com.eldelix.activity.go_to_store.S_Apponitment_Store_OnlyVisitActivity;
import com.eldelix.activity.go_to_store.S_ServiceDetail_InStore;
import com.eldelix.activity.go_to_store.TechnicianDetailStore;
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

/**
 * Rows are rebuilt on every getView call, so the only state kept between binds lives in the fields
 * below: the rows, the tag, the footer flag and the per-row expand map.
 */
public class Store_list_Adapter extends BaseAdapter{

	private View techView;
	/**
	 * Backing rows for the adapter. The three-argument add appends to it, and the four-argument
	 * add clears it and refills it.
	 */
	private List<JSONObject> list;
	public Context mContext ;
	private View serviceView;
	/**
	 * Maps a technician row's position to that technician's services parsed from skillServList.
	 * getView writes an entry each time it binds a row, and addChild reads it to build the
	 * expanded part.
	 */
	private Map<Integer,List<JSONObject>> childData = new HashMap<Integer, List<JSONObject>>();
	/**
	 * Holds whichever child view addChild inflated last; each loop pass overwrites it.
	 */
	View childView;
	RelativeLayout bottomUpLayout;
	/**
	 * Scratch copy of the current row's expand flag, read from map_isExpand while binding a
	 * technician row.
	 */
	private boolean isExpand = false;
	/**
	 * Expanded state per row position. Only the four-argument add creates it, with one false entry
	 * per row. ExpandClickListener and the collapse bar in ChildClickListener update it.
	 */
	private Map<Integer, Boolean> map_isExpand;
	/**
	 * Chooses the row type: 1 binds service rows, 2 binds technician rows. For any other value
	 * getView inflates nothing and returns convertView unchanged.
	 */
	private int tag = 1;
	/**
	 * The footer on row index 3 is shown only when this is false; it is checked both on padding
	 * rows and on the fourth real row.
	 */
	private boolean isShowTab;
	
	/**
	 * The context is used for every inflation and every startActivity call, including those made
	 * from the inner listeners. The list starts empty, so getCount reports four padding rows until
	 * data arrives.
	 */
	public Store_list_Adapter(Context mContext) {
		super();
		this.mContext = mContext;
		list = new ArrayList<JSONObject>();
	}
	
	/**
	 * Appends rows to the existing ones and stores the new tag and footer flag. It does not touch
	 * map_isExpand. For example, 2 existing rows plus 3 new ones give 5 rows.
	 */
	public void add(List<JSONObject> list,int tag,boolean isShowTab){
		this.tag = tag;
		this.isShowTab = isShowTab;
		CommonUtil.log("Store_list_Adapter"+"------------------------------"+"isShowTab:"+isShowTab);
		CommonUtil.log("Store_list_Adapter"+"------------------------------"+"arrayList:"+list);
		// Rows are copied only when CommonUtil.emptyListToString3 does not flag the input.
		// notifyDataSetChanged runs either way, so a new tag or footer flag is still redrawn with
		// no new rows.
		if (!CommonUtil.emptyListToString3(list)) {
			for (int i = 0; i < list.size(); i++) {
				JSONObject jsonObject = list.get(i);
				this.list.add(jsonObject);
			}

		}
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces all rows with the new list and takes the tag and footer flag from its arguments. It
	 * then rebuilds the expand map so every row starts collapsed.
	 */
	public void add(List<JSONObject> array_groupItem, int tag_fragment, boolean isHasMore, int position){

		this.tag = tag_fragment;
		this.isShowTab = isHasMore;
		// Clearing first turns this into a replace, not an append. If the new list is flagged as
		// empty, the adapter ends up with no rows and map_isExpand keeps its previous instance.
		clear();
		if (!CommonUtil.emptyListToString3(array_groupItem)) {
			for (int i = 0; i < array_groupItem.size(); i++) {
				JSONObject jsonObject = array_groupItem.get(i);
				list.add(jsonObject);
			}

			CommonUtil.log("add----------------list大小"+list.size());
			// The map is rebuilt after the rows are copied, so its keys 0..size-1 line up with
			// list indices. For 3 rows it holds {0=false, 1=false, 2=false}.
			map_isExpand = new HashMap<Integer, Boolean>();
			for (int i = 0; i < list.size(); i++) {
				map_isExpand.put(i,false);
			}
			CommonUtil.log("add--------------------map_isExpand"+map_isExpand);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Empties only the rows. It does not notify the view, and it leaves childData and map_isExpand
	 * as they were.
	 */
	public void clear(){
		list.clear();
	}
	/**
	 * Never reports fewer than four rows, so short lists get padding rows that getView fills with
	 * footer layouts. With 2 rows the count is 4, and positions 2 and 3 are padding; with 6 rows
	 * the count is 6.
	 */
	@Override
	public int getCount() {
		return list.size()>=4 ? list.size():4;

	}

	/**
	 * Returns null for padding positions past the real rows. With 2 rows, position 3 gives null
	 * because 3 > 2-1.
	 */
	@Override
	public Object getItem(int position) {
		CommonUtil.log("position:"+position);
		CommonUtil.log("list.size():"+list.size());
		Object result = (position>list.size()-1)? null:list.get(position);
		return result;
	}

	/**
	 * Uses the row position as its id, so ids are not stable across add calls.
	 */
	@Override
	public long getItemId(int arg0) {
		
		return arg0;
	}
	
	
	/**
	 * Has three paths: a real row in a list shorter than four, a padding row, or a real row in a
	 * list of four or more. Each path first inflates a new layout for the current tag and then
	 * fills it from list.get(position).
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		CommonUtil.log("StoreList"+"-----------------------"+"convertView======" + convertView);
		// A new holder is made on every call and is not stored as the view's tag, so it only saves
		// lookups within this call.
		ViewHolder holder = new ViewHolder();
		// With fewer than four rows, positions at or after list.size() are the padding that
		// getCount adds; only lower positions are bound from JSON.
		if (list.size() < 4) {
			
			if (position < list.size()) {
				
				// The first switch inflates the layout for the tag and looks up its views. The
				// second switch below fills those views.
				switch (tag) {
				case 1:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.activity_service_list_listview_item2, null);
					holder.iv_serviceIcon = (ImageView) convertView.findViewById(R.id.iv_icon1);
					holder.tv_serviceName = (TextView) convertView.findViewById(R.id.tv_fuwuName);
					holder.tv_serviceTime = (TextView) convertView.findViewById(R.id.tv_serviceTime);
					holder.tv_orderNum = (TextView) convertView.findViewById(R.id.tv_orderNum);
					holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_jianjie);
					holder.tv_price = (TextView) convertView.findViewById(R.id.tv_teji_jiage);
					holder.tv_highPrice = (TextView) convertView.findViewById(R.id.tv_gaoji_jiage);
					holder.tv_oldPrice = (TextView) convertView.findViewById(R.id.tv_teji_oldJiage);
					holder.btn_appoint = (Button) convertView.findViewById(R.id.btn_appoint);
					holder.iv_isVisit = (ImageView) convertView.findViewById(R.id.iv_isVisit);
					holder.iv_store = (ImageView) convertView.findViewById(R.id.iv_fuwuName_store);
					holder.iv_visit = (ImageView) convertView.findViewById(R.id.iv_fuwuName_visit);
					
					break;
				case 2:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.expandable_listview_group_item_tech_test, null);
					holder.iv_techIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
					
					holder.iv_fullBelt = (ImageView) convertView.findViewById(R.id.iv_manzhong);
					holder.tv_techName = (TextView) convertView.findViewById(R.id.tv_technicianName);
					holder.tv_techLevel = (TextView) convertView.findViewById(R.id.iv_technicianLevel);
					holder.iv_techSex = (ImageView) convertView.findViewById(R.id.iv_technicianSex);
					holder.tv_experience = (TextView) convertView.findViewById(R.id.tv_jingyan);
					holder.tv_techIntro = (TextView) convertView.findViewById(R.id.tv_technicianJianjie);
					holder.tv_techOrderNum = (TextView) convertView.findViewById(R.id.tv_orderNum);
					holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
					holder.tv_shopName = (TextView) convertView.findViewById(R.id.tv_shopName);
					holder.layout_addChild = (RelativeLayout) convertView.findViewById(R.id.layout_addChild);
					holder.iv_expand = (ImageView) convertView.findViewById(R.id.iv_groupItem_expand);
					holder.layout_tech = (LinearLayout) convertView.findViewById(R.id.layout_tech);
					holder.layout_childContainer = (LinearLayout) convertView.findViewById(R.id.layout_tech_child_container);
					holder.iv_techVisit = (ImageView) convertView.findViewById(R.id.iv_nearTech_isVisit);
					
					break;

				default:
					break;
				}
				
				switch (tag) {
				case 1:

					JSONObject jsonObject1 = list.get(position);
					String servID = jsonObject1.optString("servID", "");
					String servIcon = jsonObject1.optString("servIcon", "");
					String serviceName = jsonObject1.optString("serviceName", "");
					String serviceTime = jsonObject1.optString("serviceTimeLong", "");
					String limitNu = jsonObject1.optString("limitNu", "");
					String orderNum_store = jsonObject1.optString("orderNum", "");
					String minServPrice_store = jsonObject1.optString("minServPrice", "");
					String maxServPrice_store = jsonObject1.optString("maxServPrice", "");
					String defaultServPrice_store = jsonObject1.optString("defaultServPrice", "");
					String marketPrice_store = jsonObject1.optString("marketPrice", "");
					String intro = jsonObject1.optString("intro", "");
					String positionID = jsonObject1.optString("positionID", "");
					String positionName = jsonObject1.optString("positionName", "");
					String goHome = jsonObject1.optString("goHome", "");//0:店铺；1:上门;2:门店和上门都可以；
					CommonUtil.log("品牌店铺去服务项详情goHome：" + goHome);
					// goHome chooses an icon for the right end of the service name, with a 5dp
					// gap: 0 store only, 1 home visit, 2 both. An empty value removes all compound
					// drawables. Any other non-empty value leaves whatever the inflated layout
					// had.
					if (!TextUtils.isEmpty(goHome)) {
						if ("0".equals(goHome)) {
							// 0.店铺:在店铺的服务项
							holder.tv_serviceName.setCompoundDrawablesWithIntrinsicBounds(null, null,mContext.getResources().getDrawable(R.drawable.icon_store), null); 
							holder.tv_serviceName.setCompoundDrawablePadding(CommonUtil.dip2px(mContext, 5));
							
						}else if ("1".equals(goHome)) {
							// 1.上门：可上门的服务项
							holder.tv_serviceName.setCompoundDrawablesWithIntrinsicBounds(null, null,mContext.getResources().getDrawable(R.drawable.icon_door), null); 
							holder.tv_serviceName.setCompoundDrawablePadding(CommonUtil.dip2px(mContext, 5));
							
						}else if ("2".equals(goHome)) {
							// 2.门店和上门都可以
							holder.tv_serviceName.setCompoundDrawablesWithIntrinsicBounds(null, null,mContext.getResources().getDrawable(R.drawable.icon_men_dian), null); 
							holder.tv_serviceName.setCompoundDrawablePadding(CommonUtil.dip2px(mContext, 5));
						}
					}else {
						holder.tv_serviceName.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);         
					}
					ImageLoader.getInstance().displayImage(servIcon, holder.iv_serviceIcon);
					holder.tv_serviceName.setText(serviceName);
					// Adds the minute and order-count units to the raw strings. For example,
					// serviceTimeLong "60" shows as "60分钟".
					holder.tv_serviceTime.setText(serviceTime + "分钟");
					holder.tv_orderNum.setText(orderNum_store + "单");
					holder.tv_intro.setText(intro);

					// If skillGradeList is missing, the JSONException is caught and the list stays
					// null. The price suffix then depends on how CommonUtil.emptyListToString3
					// treats that null.
					List<JSONObject> jsonArray2List = null;
					try {
						jsonArray2List = JsonUtil.jsonArray2List(list.get(position).getJSONArray("skillGradeList"));
						CommonUtil.log("店铺详情：技师等级skillGradeList"+jsonArray2List);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// When grade data is present, the minimum price gets the "from" suffix. For
					// example, minServPrice "88" shows "88元起"; otherwise it shows "88元".
					if (!CommonUtil.emptyListToString3(jsonArray2List)) {
						
						holder.tv_price.setText(minServPrice_store + "元起");
					}else {
						holder.tv_price.setText(minServPrice_store + "元");
					}
						// The market price is shown with a strike-through line as the old price.
						holder.tv_oldPrice.setText(marketPrice_store+"元");
						holder.tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

					// The listener stores only the position and reads the row from list when
					// clicked, so it sees whatever the adapter holds at that moment.
					holder.btn_appoint.setOnClickListener(new AppointClickListener(position));
					holder.iv_isVisit.setBackgroundResource(R.drawable.icon_daodian_tech);

					break;
					
				case 2:

					JSONObject jsonObject = list.get(position);
					String skillWorkerIcon = jsonObject.optString("skillWorkerIcon", "");
					String succeedOrderNum = jsonObject.optString("succeedOrderNum", "");
					final String experience = jsonObject.optString("experience", "");
					String skillGradeName = jsonObject.optString("skillGradeName", "");
					String distance = jsonObject.optString("distance", "");
					String into = jsonObject.optString("into", "");
					final String skillWorkerId = jsonObject.optString("skillWorkerID", "");
					final String skillWorkerName = jsonObject.optString("skillWorkerName", "");
					final String storeName = jsonObject.optString("storeName", "");
					final String storeId = jsonObject.optString("storeID", "");
					String sex = jsonObject.optString("sex", "");
					String isFullBelt = jsonObject.optString("isFullBelt", "");
					
					ImageLoader.getInstance().displayImage(skillWorkerIcon, holder.iv_techIcon);
					holder.tv_techName.setText(skillWorkerName);
					// The order count gets a prefix and suffix, and the grade is wrapped in
					// full-width brackets. For example, succeedOrderNum "12" shows "已成交12单", and
					// grade "A" shows "（A）".
					holder.tv_techOrderNum.setText("已成交"+succeedOrderNum+"单");
					holder.tv_techLevel.setText("（"+skillGradeName+"）");
					holder.tv_distance.setText(distance+"km");
					holder.tv_techIntro.setText(into);
					holder.tv_shopName.setText(storeName);
					
					if (TextUtils.isEmpty(experience)) {
						holder.tv_experience.setText("");
					}else {
						holder.tv_experience.setText(jsonObject.optString("experience", ""));
					}
					
					// Distance is shown only when MyApplication.latitude is non-empty; otherwise
					// its view is hidden.
					if (!TextUtils.isEmpty(MyApplication.latitude)) {
						holder.tv_distance.setVisibility(View.VISIBLE);
					}else {
						holder.tv_distance.setVisibility(View.GONE);
					}
					
					// Only the two listed sex values set a badge; any other value keeps the
					// layout's default background.
					if (sex != null && sex.equals("男")) {
						holder.iv_techSex.setBackgroundResource(R.drawable.icon_man_3x);
					}else if(sex != null && sex.equals("女")){
						holder.iv_techSex.setBackgroundResource(R.drawable.icon_women_3x);
					}
					CommonUtil.log("身边技师：isFullBelt："+isFullBelt);
					// isFullBelt "1" and "2" each pick a different badge; other values leave the
					// image as inflated.
					if (isFullBelt != null && isFullBelt.equals("1")) {
						holder.iv_fullBelt.setImageResource(R.drawable.icon_jinrimanzhong_3x);
					}else if(isFullBelt != null && isFullBelt.equals("2")){
						holder.iv_fullBelt.setImageResource(R.drawable.icon_jinrikeyue_3x);
					}
					//技师服务项列表
					JSONArray servList_jsonArray;
					// Rebuilds this row's childData entry on each bind, so later expands use
					// current data. If skillServList is missing, the exception is caught and any
					// earlier entry for this position stays.
					try {
						servList_jsonArray = list.get(position).getJSONArray("skillServList");
						CommonUtil.log("servList_jsonArray"+servList_jsonArray);
						childData.put(position, JsonUtil.jsonArray2List(servList_jsonArray));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
					//展开收起效果
					CommonUtil.log("map_isExpand:" + map_isExpand +"----position:"+position);
					isExpand = map_isExpand.get(position);
					CommonUtil.log("isExpand:"+isExpand);
					
					// Because the row view is new, any expanded children must be rebuilt. The
					// container is cleared, then filled by addChild and shown only when the map
					// marks this position expanded.
					if (map_isExpand != null && map_isExpand.size() != 0) {
						isExpand = map_isExpand.get(position);
						holder.layout_childContainer.removeAllViews();
						if (isExpand) {
							addChild(holder.layout_childContainer,holder.iv_expand,position,skillWorkerId,skillWorkerName,skillGradeName,storeId);

							holder.iv_expand.setImageResource(R.drawable.icon_xialakuangup_3x);

							holder.layout_childContainer.setVisibility(View.VISIBLE);
						}else {
							holder.iv_expand.setImageResource(R.drawable.icon_xialakuang_3x);

							holder.layout_childContainer.setVisibility(View.GONE);
						}
					}
					

					// Passes this row's own container, arrow and worker fields. addChild later
					// attaches the worker fields to each service's appointment data.
					holder.layout_addChild.setOnClickListener(new ExpandClickListener(position,holder.layout_childContainer,holder.iv_expand,skillWorkerId,skillWorkerName,skillGradeName,storeId));
					holder.iv_techVisit.setBackgroundResource(R.drawable.icon_daodian_tech);
					// Tapping the technician block opens TechnicianDetailStore with the
					// skillWorkerID under the "skillWorker" extra. The row is read from list at
					// click time.
					holder.layout_tech.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							JSONObject jsonObject = list.get(position);

							String skillWorkerId = jsonObject.optString("skillWorkerID", "");
							CommonUtil.log("店铺详情技师Id:" + skillWorkerId);
							
							Intent intent = new Intent();
							intent.setClass(mContext, TechnicianDetailStore.class);
							intent.putExtra("skillWorker",skillWorkerId);
							mContext.startActivity(intent);
						}
					});

					break;

				default:
					break;
				}
				
				
			}else {
				// 不足4项时用尾部布局补齐
				switch (tag) {
				case 1:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.activity_service_list_listview_item2_storedetail_footer, null);
					LinearLayout footer1 = (LinearLayout) convertView.findViewById(R.id.service_tab_footer);
					if (list.size() < 4) {
						if (position == 3) {
							CommonUtil.log("Store_list_Adapter"+"------------------"+"if (position == 3) {"+"------------"+"isShowTab:"+isShowTab);
							if (!isShowTab) {
								footer1.setVisibility(View.VISIBLE);
							}else {
								footer1.setVisibility(View.GONE);
							}
						}else {

							footer1.setVisibility(View.GONE);
						}
					}
					
					break;
				case 2:
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.store_technician_list_listview_item_footer, null);
					LinearLayout footer = (LinearLayout) convertView.findViewById(R.id.tech_tab_footer);
					if (list.size() < 4) {
						if (position == 3) {
							CommonUtil.log("Store_list_Adapter"+"------------------"+"if (position == 3) {"+"------------"+"isShowTab:"+isShowTab);
							if (!isShowTab) {
								footer.setVisibility(View.VISIBLE);
							}else {
								footer.setVisibility(View.GONE);
							}
						}else {

							footer.setVisibility(View.GONE);
						}
					}
					
					break;

				default:
					break;
				}
				
			}
		}else {
			// With four or more rows every position is real. The same layouts are inflated as
			// above, and the footer views are also looked up so the fourth row can carry the
			// footer.
			switch (tag) {
			case 1:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.activity_service_list_listview_item2, null);
				holder.iv_serviceIcon = (ImageView) convertView.findViewById(R.id.iv_icon1);
				holder.tv_serviceName = (TextView) convertView.findViewById(R.id.tv_fuwuName);
				holder.tv_serviceTime = (TextView) convertView.findViewById(R.id.tv_serviceTime);
				holder.tv_orderNum = (TextView) convertView.findViewById(R.id.tv_orderNum);
				holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_jianjie);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_teji_jiage);
				holder.tv_highPrice = (TextView) convertView.findViewById(R.id.tv_gaoji_jiage);
				holder.tv_oldPrice = (TextView) convertView.findViewById(R.id.tv_teji_oldJiage);
				holder.btn_appoint = (Button) convertView.findViewById(R.id.btn_appoint);
				holder.iv_isVisit = (ImageView) convertView.findViewById(R.id.iv_isVisit);
				holder.layout_serviceFooter = (LinearLayout) convertView.findViewById(R.id.tech_tab_footer);
				holder.iv_store = (ImageView) convertView.findViewById(R.id.iv_fuwuName_store);
				holder.iv_visit = (ImageView) convertView.findViewById(R.id.iv_fuwuName_visit);
				
				break;
			case 2:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.expandable_listview_group_item_tech_test, null);
				holder.iv_techIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
				
				holder.iv_fullBelt = (ImageView) convertView.findViewById(R.id.iv_manzhong);
				holder.tv_techName = (TextView) convertView.findViewById(R.id.tv_technicianName);
				holder.tv_techLevel = (TextView) convertView.findViewById(R.id.iv_technicianLevel);
				holder.iv_techSex = (ImageView) convertView.findViewById(R.id.iv_technicianSex);
				holder.tv_experience = (TextView) convertView.findViewById(R.id.tv_jingyan);
				holder.tv_techIntro = (TextView) convertView.findViewById(R.id.tv_technicianJianjie);
				holder.tv_techOrderNum = (TextView) convertView.findViewById(R.id.tv_orderNum);
				holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
				holder.tv_shopName = (TextView) convertView.findViewById(R.id.tv_shopName);
				holder.layout_addChild = (RelativeLayout) convertView.findViewById(R.id.layout_addChild);
				holder.iv_expand = (ImageView) convertView.findViewById(R.id.iv_groupItem_expand);
				holder.layout_tech = (LinearLayout) convertView.findViewById(R.id.layout_tech);
				holder.layout_childContainer = (LinearLayout) convertView.findViewById(R.id.layout_tech_child_container);
				holder.iv_techVisit = (ImageView) convertView.findViewById(R.id.iv_nearTech_isVisit);
				holder.layout_techFooter = (LinearLayout) convertView.findViewById(R.id.tech_tab_footer);
				
				break;

			default:
				break;
			}
			
			switch (tag) {
			case 1:

				JSONObject jsonObject1 = list.get(position);
				String servID = jsonObject1.optString("servID", "");
				String servIcon = jsonObject1.optString("servIcon", "");
				String serviceName = jsonObject1.optString("serviceName", "");
				String serviceTime = jsonObject1.optString("serviceTimeLong", "");
				String limitNu = jsonObject1.optString("limitNu", "");
				String orderNum_store = jsonObject1.optString("orderNum", "");
				String minServPrice_store = jsonObject1.optString("minServPrice", "");
				String maxServPrice_store = jsonObject1.optString("maxServPrice", "");
				String defaultServPrice_store = jsonObject1.optString("defaultServPrice", "");
				String marketPrice_store = jsonObject1.optString("marketPrice", "");
				String intro = jsonObject1.optString("intro", "");
				String positionID = jsonObject1.optString("positionID", "");
				String positionName = jsonObject1.optString("positionName", "");
				String goHome = jsonObject1.optString("goHome", "");//0:店铺；1:上门;2:门店和上门都可以；
				CommonUtil.log("品牌店铺去服务项详情goHome：" + goHome);
				if (!TextUtils.isEmpty(goHome)) {
					if ("0".equals(goHome)) {
						// 0.店铺:在店铺的服务项
						holder.tv_serviceName.setCompoundDrawablesWithIntrinsicBounds(null, null,mContext.getResources().getDrawable(R.drawable.icon_store), null); 
						holder.tv_serviceName.setCompoundDrawablePadding(CommonUtil.dip2px(mContext, 5));
						
					}else if ("1".equals(goHome)) {
						// 1.上门：可上门的服务项
						holder.tv_serviceName.setCompoundDrawablesWithIntrinsicBounds(null, null,mContext.getResources().getDrawable(R.drawable.icon_door), null); 
						holder.tv_serviceName.setCompoundDrawablePadding(CommonUtil.dip2px(mContext, 5));
						
					}else if ("2".equals(goHome)) {
						// 2.门店和上门都可以
						holder.tv_serviceName.setCompoundDrawablesWithIntrinsicBounds(null, null,mContext.getResources().getDrawable(R.drawable.icon_men_dian), null); 
						holder.tv_serviceName.setCompoundDrawablePadding(CommonUtil.dip2px(mContext, 5));
					}
				}else {
					holder.tv_serviceName.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);         
				}
				ImageLoader.getInstance().displayImage(servIcon, holder.iv_serviceIcon);
				holder.tv_serviceName.setText(serviceName);
				holder.tv_serviceTime.setText(serviceTime + "分钟");
				holder.tv_orderNum.setText(orderNum_store + "单");
				holder.tv_intro.setText(intro);

				List<JSONObject> jsonArray2List = null;
				try {
					jsonArray2List = JsonUtil.jsonArray2List(list.get(position).getJSONArray("skillGradeList"));
					CommonUtil.log("店铺详情：技师等级skillGradeList"+jsonArray2List);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (!CommonUtil.emptyListToString3(jsonArray2List)) {
					
					holder.tv_price.setText(minServPrice_store + "元起");
				}else {
					holder.tv_price.setText(minServPrice_store + "元");
				}
					holder.tv_oldPrice.setText(marketPrice_store+"元");
					holder.tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

				holder.btn_appoint.setOnClickListener(new AppointClickListener(position));
				holder.iv_isVisit.setBackgroundResource(R.drawable.icon_daodian_tech);
				
				// The footer appears inside a real row only when there are exactly four rows, at
				// index 3, with isShowTab false. With 5 rows, no row shows it.
				if (list.size() == 4) {
					if (position == 3) {
						if (!isShowTab) {

							holder.layout_serviceFooter.setVisibility(View.VISIBLE);
						}else {
							holder.layout_serviceFooter.setVisibility(View.GONE);
						}
					}else {
						holder.layout_serviceFooter.setVisibility(View.GONE);
					}
				}else {
					holder.layout_serviceFooter.setVisibility(View.GONE);
				}
				
				break;
				
			case 2:

				JSONObject jsonObject = list.get(position);
				String skillWorkerIcon = jsonObject.optString("skillWorkerIcon", "");
				String succeedOrderNum = jsonObject.optString("succeedOrderNum", "");
				final String experience = jsonObject.optString("experience", "");
				String skillGradeName = jsonObject.optString("skillGradeName", "");
				String distance = jsonObject.optString("distance", "");
				String into = jsonObject.optString("into", "");
				final String skillWorkerId = jsonObject.optString("skillWorkerID", "");
				final String skillWorkerName = jsonObject.optString("skillWorkerName", "");
				final String storeName = jsonObject.optString("storeName", "");
				final String storeId = jsonObject.optString("storeID", "");
				String sex = jsonObject.optString("sex", "");
				String isFullBelt = jsonObject.optString("isFullBelt", "");
				
				ImageLoader.getInstance().displayImage(skillWorkerIcon, holder.iv_techIcon);
				holder.tv_techName.setText(skillWorkerName);
				holder.tv_techOrderNum.setText("已成交"+succeedOrderNum+"单");
				holder.tv_techLevel.setText("（"+skillGradeName+"）");
				holder.tv_distance.setText(distance+"km");
				holder.tv_techIntro.setText(into);
				holder.tv_shopName.setText(storeName);
				
				if (TextUtils.isEmpty(experience)) {
					holder.tv_experience.setText("");
				}else {
					holder.tv_experience.setText(jsonObject.optString("experience", ""));
				}
				
				if (!TextUtils.isEmpty(MyApplication.latitude)) {
					holder.tv_distance.setVisibility(View.VISIBLE);
				}else {
					holder.tv_distance.setVisibility(View.GONE);
				}
				
				if (sex != null && sex.equals("男")) {
					holder.iv_techSex.setBackgroundResource(R.drawable.icon_man_3x);
				}else if(sex != null && sex.equals("女")){
					holder.iv_techSex.setBackgroundResource(R.drawable.icon_women_3x);
				}
				CommonUtil.log("身边技师：isFullBelt："+isFullBelt);
				if (isFullBelt != null && isFullBelt.equals("1")) {
					holder.iv_fullBelt.setImageResource(R.drawable.icon_jinrimanzhong_3x);
				}else if(isFullBelt != null && isFullBelt.equals("2")){
					holder.iv_fullBelt.setImageResource(R.drawable.icon_jinrikeyue_3x);
				}
				//技师服务项列表
				JSONArray servList_jsonArray;
				try {
					servList_jsonArray = list.get(position).getJSONArray("skillServList");
					CommonUtil.log("servList_jsonArray"+servList_jsonArray);
					childData.put(position, JsonUtil.jsonArray2List(servList_jsonArray));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				//展开收起效果
				CommonUtil.log("map_isExpand:" + map_isExpand +"----position:"+position);
				isExpand = map_isExpand.get(position);
				CommonUtil.log("isExpand:"+isExpand);
				
				if (map_isExpand != null && map_isExpand.size() != 0) {
					isExpand = map_isExpand.get(position);
					holder.layout_childContainer.removeAllViews();
					if (isExpand) {
						addChild(holder.layout_childContainer,holder.iv_expand,position,skillWorkerId,skillWorkerName,skillGradeName,storeId);

						holder.iv_expand.setImageResource(R.drawable.icon_xialakuangup_3x);

						holder.layout_childContainer.setVisibility(View.VISIBLE);
					}else {
						holder.iv_expand.setImageResource(R.drawable.icon_xialakuang_3x);

						holder.layout_childContainer.setVisibility(View.GONE);
					}
				}
				

				holder.layout_addChild.setOnClickListener(new ExpandClickListener(position,holder.layout_childContainer,holder.iv_expand,skillWorkerId,skillWorkerName,skillGradeName,storeId));
				holder.iv_techVisit.setBackgroundResource(R.drawable.icon_daodian_tech);
				holder.layout_tech.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						JSONObject jsonObject = list.get(position);

						String skillWorkerId = jsonObject.optString("skillWorkerID", "");
						CommonUtil.log("店铺详情技师Id:" + skillWorkerId);
						
						Intent intent = new Intent();
						intent.setClass(mContext, TechnicianDetailStore.class);
						intent.putExtra("skillWorker",skillWorkerId);
						mContext.startActivity(intent);
					}
				});

				// Same rule as for service rows: the footer shows only at index 3 of exactly four
				// rows when isShowTab is false.
				if (list.size() == 4) {
					if (position == 3) {
						if (!isShowTab) {

							holder.layout_techFooter.setVisibility(View.VISIBLE);
						}else {
							holder.layout_techFooter.setVisibility(View.GONE);
						}
					}else {
						holder.layout_techFooter.setVisibility(View.GONE);
					}
				}else {
					holder.layout_techFooter.setVisibility(View.GONE);
				}
				
				break;

			default:
				break;
			}

		}
		return convertView;
	}
	
	/**
	 * Fills the container with up to three service rows for one technician and wires each one's
	 * detail, appointment and collapse clicks. For example, with 5 services it builds rows 0–2,
	 * and only row 2 shows the collapse bar.
	 */
	private void addChild(LinearLayout layout,ImageView iv_expand,int groupPosition,final String skillWorkerId,final String skillWorkerName,final String skillGradeName,final String skillStoreId) {
		// Clearing first lets repeated calls replace the children instead of adding duplicates.
		layout.removeAllViews();
		CommonUtil.log("身边技师列表childData:" + childData);
		// Returns with the container left empty when no technician's services have been stored
		// yet.
		if ("".equals(childData) || "{}".equals(childData) || childData.isEmpty()) {
			return;
		}
		 List<JSONObject> child_list = childData.get(groupPosition);
		 CommonUtil.log("----------------child_list:" + child_list);
			// Returns with the container empty when CommonUtil.emptyListToString2 gives null for
			// this group's service list.
			if ((List)CommonUtil.emptyListToString2(child_list)==null) {
				return;
			}

				int size = child_list.size();
				// Caps the visible services at three, whatever the list's length.
				if (size > 3) {
					size = 3;
				}
				for (int i = 0; i < size; i++) {
					childView = LayoutInflater.from(mContext).inflate(
							R.layout.expandable_listview_child_item_shop2, null);
					// The view with id layout_child_item2 is the one added to the container and
					// given the click listener. ChildClickListener switches on that id to open
					// service details.
					childView = childView.findViewById(R.id.layout_child_item2);
					TextView tv_service_name = (TextView) childView.findViewById(R.id.tv_fuwuName);
					final ImageView img_service_icon = (ImageView) childView.findViewById(R.id.iv_fuwuName_Icon);
					final ImageView iv_store = (ImageView) childView.findViewById(R.id.iv_fuwuName_store);
					final ImageView iv_visit = (ImageView) childView.findViewById(R.id.iv_fuwuName_visit);
					TextView tv_service_oldPrice = (TextView) childView.findViewById(R.id.tv_teji_oldJiage);
					TextView tv_service_jiage = (TextView) childView.findViewById(R.id.tv_teji_jiage);
					Button btn_appoint = (Button) childView.findViewById(R.id.btn_appoint);
					RelativeLayout im_bottom_up = (RelativeLayout) childView.findViewById(R.id.im_bottom_up);
					// Only the last built row shows the collapse bar, so it appears once at the
					// bottom of the expanded block.
					if (i == size-1) {
						im_bottom_up.setVisibility(View.VISIBLE);
					}else {
						im_bottom_up.setVisibility(View.GONE);
					}
					
					JSONObject jsonObject = child_list.get(i);
					final String icon = jsonObject.optString("positionIcon", "");
					final String servPrice = jsonObject.optString("servPrice", "");
					final String marketPrice = jsonObject.optString("marketPrice", "");
					// Uses the same goHome icon rules as the group rows: 0, 1 and 2 each get an
					// icon, an empty value removes the icons, and other values leave the layout as
					// is.
					final String datail_goHome = jsonObject.optString("goHome", "");//0:店铺；1:上门;2:门店和上门都可以；
					CommonUtil.log("品牌店铺去服务项详情goHome：" + datail_goHome);
					if (!TextUtils.isEmpty(datail_goHome)) {
						if ("0".equals(datail_goHome)) {
							// 0.店铺:在店铺的服务项
							tv_service_name.setCompoundDrawablesWithIntrinsicBounds(null, null,mContext.getResources().getDrawable(R.drawable.icon_store), null); 
							tv_service_name.setCompoundDrawablePadding(CommonUtil.dip2px(mContext, 5));
							
						}else if ("1".equals(datail_goHome)) {
							// 1.上门：可上门的服务项
							tv_service_name.setCompoundDrawablesWithIntrinsicBounds(null, null,mContext.getResources().getDrawable(R.drawable.icon_door), null); 
							tv_service_name.setCompoundDrawablePadding(CommonUtil.dip2px(mContext, 5));
							
						}else if ("2".equals(datail_goHome)) {
							// 2.门店和上门都可以
							tv_service_name.setCompoundDrawablesWithIntrinsicBounds(null, null,mContext.getResources().getDrawable(R.drawable.icon_men_dian), null); 
							tv_service_name.setCompoundDrawablePadding(CommonUtil.dip2px(mContext, 5));
						}
					}else {
						tv_service_name.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);         
					}
					
					ImageLoader.getInstance().displayImage(icon, img_service_icon);
					tv_service_name.setText(jsonObject.optString("serviceName", ""));
					// The service price is shown bare, and the market price gets a "￥" prefix and
					// a strike-through line.
					tv_service_jiage.setText(""+servPrice);
					tv_service_oldPrice.setText("￥"+marketPrice);
					tv_service_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					// The collapse bar uses the three-argument listener, which only knows the
					// group position, container and arrow.
					im_bottom_up.setOnClickListener(new ChildClickListener(groupPosition,layout,iv_expand));
					layout.addView(childView);
					// The row and its appoint button share one listener built with the worker
					// data; onClick tells them apart by the clicked view's id.
					childView.setOnClickListener(new ChildClickListener(mContext, i, child_list,skillWorkerId,skillWorkerName,skillGradeName,skillStoreId));
					btn_appoint.setOnClickListener(new ChildClickListener(mContext, i, child_list,skillWorkerId,skillWorkerName,skillGradeName,skillStoreId));
				}
			
	}
	
	/**
	 * When btn_appoint is clicked and the user is logged in, opens one of three appointment
	 * screens chosen from the row's goHome, passing the whole service JSON as
	 * "jsonObject_serDetail" with TYPE 0. When the user is not logged in, shows a toast and opens
	 * LoginActivity. A goHome outside 0, 1 and 2 starts nothing.
	 */
	final class AppointClickListener implements OnClickListener{
		
		private int position;
		
		public AppointClickListener(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_appoint:
				if (MyApplication.getLoginFlag()) {
				JSONObject jsonObject2 = list.get(position);
				CommonUtil.log("店铺详情去服务项详情jsonObject2.toString()：" + jsonObject2.toString());
				CommonUtil.log("店铺详情去服务项详情position：" + position);
				String goHome = jsonObject2.optString("goHome", "");//0:店铺；1:上门;2:门店和上门都可以；
				CommonUtil.log("店铺详情去服务项详情goHome：" + goHome);
				Intent intent = new Intent();
				if (!TextUtils.isEmpty(goHome)) {
					if ("0".equals(goHome)) {
						
						intent.setClass(mContext, S_Apponitment_InStoreActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("jsonObject_serDetail", jsonObject2.toString());
						bundle.putInt("TYPE", 0);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}else if ("2".equals(goHome)) {
						
						intent.setClass(mContext, S_Apponitment_InStoreAndVisitActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("jsonObject_serDetail", jsonObject2.toString());
						bundle.putInt("TYPE", 0);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}else if ("1".equals(goHome.trim())) {
						
						intent.setClass(mContext, S_Apponitment_Store_OnlyVisitActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("jsonObject_serDetail", jsonObject2.toString());
						bundle.putInt("TYPE", 0);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				}
			
				}else {
					DialogUtils.showToastMsg(mContext, "你尚未登录,请登录!", Toast.LENGTH_SHORT);
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * The two constructors fill different fields. The first, for a service row or its appoint
	 * button, sets the context, child list, index and worker data. The second, for the collapse
	 * bar, sets the group position, container and arrow. onClick picks its branch from the clicked
	 * view's id.
	 */
	final class ChildClickListener implements OnClickListener{
		private int position;
		Context context;
		private List<JSONObject> child_list;
		private int childPosition;
		private LinearLayout childContainer;
		private ImageView iv_expand;
		
		private String skillWorkerId;
		private String skillWorkerName;
		private String skillGradeName;
		private String storeId;
		
		public ChildClickListener(Context context,int childPosition,List<JSONObject> child_list,String skillWorkerId,String skillWorkerName,String skillGradeName,String storeId) {
			this.childPosition = childPosition;
			this.child_list = child_list;
			this.context = context;
			
			this.skillWorkerId = skillWorkerId;
			this.skillWorkerName = skillWorkerName;
			this.skillGradeName = skillGradeName;
			this.storeId = storeId;
		}
		
		public ChildClickListener(int position,LinearLayout childLayout,ImageView iv_expand) {
			this.position = position;
			this.childContainer = childLayout;
			this.iv_expand = iv_expand;
		}
		
		/**
		 * Writes the technician's id, name and grade into the service JSON itself and returns that
		 * same object. Because put changes the object in place, the values also stay in the stored
		 * child list. On a JSONException it returns null.
		 */
		private static JSONObject attachWorkerInfo(JSONObject jsonObject, String id, String name, String grade) {
			try {
				jsonObject.put("skillWorkerID", id);
				jsonObject.put("skillWorkerName", name);
				jsonObject.put("skillGradeName", grade);
			} catch (JSONException e) {
				e.printStackTrace();
				jsonObject = null;
			}
			return jsonObject;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Opens S_ServiceDetail_InStore only when both servID and storeID are non-empty;
			// otherwise it shows a "service info error" toast.
			case R.id.layout_child_item2:
				final String servId = child_list.get(childPosition).optString("servID", "");
				CommonUtil.log("品牌店铺去服务项详情servID：" + servId);
				CommonUtil.log("品牌店铺去服务项详情storeID：" + storeId);
				if (!TextUtils.isEmpty(servId) && !TextUtils.isEmpty(storeId)) {
					Intent intent = new Intent();
					intent.setClass(context, S_ServiceDetail_InStore.class);
					intent.putExtra("servID", servId);
					intent.putExtra("storeID", storeId);
					context.startActivity(intent);
				}else {
					Toast_Util.showToast(context, "服务信息有误");
				}
				break;
			// Uses the same login gate as AppointClickListener. It sends the service JSON with the
			// worker fields added, under "sendTechnicalObject" with TYPE 1. Here all three goHome
			// comparisons are trimmed.
			case R.id.btn_appoint:
				if (MyApplication.getLoginFlag()) {
					JSONObject jsonObject = child_list.get(childPosition);
					jsonObject=attachWorkerInfo(jsonObject, skillWorkerId, skillWorkerName, skillGradeName);
					String goHome = jsonObject.optString("goHome", "");//0:店铺；1:上门;2:门店和上门都可以；
					Bundle bundle = new Bundle();
					CommonUtil.log("品牌店铺去服务项详情goHome：" + goHome);
					if (!TextUtils.isEmpty(goHome)) {
						if ("0".equals(goHome.trim())) {
							// 0门店
							Intent intent = new Intent();
							intent.setClass(context, S_Apponitment_InStoreActivity.class);
							bundle.putString("sendTechnicalObject", jsonObject.toString());
							bundle.putInt("TYPE", 1);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}else if ("2".equals(goHome.trim())) {
							// 2门店和上门
							Intent intent = new Intent();
							intent.setClass(context, S_Apponitment_InStoreAndVisitActivity.class);
							bundle.putString("sendTechnicalObject", jsonObject.toString());
							bundle.putInt("TYPE", 1);
							intent.putExtras(bundle);
							context.startActivity(intent);

						}else if ("1".equals(goHome.trim())) {
							// 1上门
							Intent intent = new Intent();
							intent.setClass(context, S_Apponitment_Store_OnlyVisitActivity.class);
							bundle.putString("sendTechnicalObject", jsonObject.toString());
							bundle.putInt("TYPE", 1);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}

					}
				
				}else {
					DialogUtils.showToastMsg(context, "你尚未登录,请登录!", Toast.LENGTH_SHORT);
					Intent intent = new Intent();
					intent.setClass(context, LoginActivity.class);
					context.startActivity(intent);
				}
				break;
			// Collapses the block: empties and hides the container, resets the arrow, and records
			// false so the next bind and the next expand click both see the row as collapsed.
			case R.id.im_bottom_up:
				CommonUtil.log("layout_tech_child_container"+"-------------------------------------------");
				if (childContainer != null) {
					childContainer.removeAllViews();
					childContainer.setVisibility(View.GONE);

				}
				
				if (iv_expand != null) {
					iv_expand.setImageResource(R.drawable.icon_xialakuang_3x);
				}
				if (map_isExpand != null) {
					map_isExpand.put(position, false);
				}
				break;

			default:
				break;
			}
		}
		
	}
	
	/**
	 * 打开收起监听类
	 * 
	 */
	final class ExpandClickListener implements OnClickListener{
		
		private int position;
		private LinearLayout childLayout;
		private ImageView iv_expand;
		
		private String skillWorkerId;
		private String skillWorkerName;
		private String skillGradeName;
		private String storeId;
		
		public ExpandClickListener(int position,LinearLayout childLayout,ImageView iv_expand,String skillWorkerId,String skillWorkerName,String skillGradeName,String storeId) {
			this.position = position;
			this.childLayout = childLayout;
			this.iv_expand = iv_expand;
			
			this.skillWorkerId = skillWorkerId;
			this.skillWorkerName = skillWorkerName;
			this.skillGradeName = skillGradeName;
			this.storeId = storeId;
			
		}
		
		/**
		 * Flips the row's expanded state. For a freshly loaded row (false), it builds the
		 * children, stores true, shows the container and points the arrow up. A second click
		 * stores false and hides the container.
		 */
		@Override
		public void onClick(View view) {
			//添加条目展开页
			CommonUtil.log("-------------------------isChecked------------------------"+map_isExpand.get(position)+"");
			boolean isChecked = map_isExpand.get(position);
			// Cleared before either branch, so collapsing leaves no child views behind and
			// expanding starts from an empty container.
			childLayout.removeAllViews();
			if (!isChecked) {
				addChild(childLayout,iv_expand,position,skillWorkerId,skillWorkerName,skillGradeName,storeId);
					map_isExpand.put(position, true);
					childLayout.setVisibility(View.VISIBLE);
					iv_expand.setImageResource(R.drawable.icon_xialakuangup_3x);
			}else {
					map_isExpand.put(position, false);
					childLayout.setVisibility(View.GONE);
					iv_expand.setImageResource(R.drawable.icon_xialakuang_3x);
			}
		}
	}
	
	/**
	 * A plain bag of view references, new for each getView call. Tag 1 fills the service fields
	 * and tag 2 fills the technician fields; the fields for the other tag stay null.
	 */
	static final class ViewHolder{
		
		private ImageView iv_serviceIcon;
		private ImageView iv_isVisit;
		private TextView tv_serviceName;
		private TextView tv_serviceTime;
		private TextView tv_orderNum;
		private ImageView iv_techIcon;		
		private TextView tv_intro;		
		private ImageView iv_visit;
		private ImageView iv_fullBelt;
		private TextView tv_techName;
		private TextView tv_techLevel;
		private ImageView iv_techSex;
		private TextView tv_experience;
		private TextView tv_techIntro;
		private TextView tv_techOrderNum;
		private TextView tv_distance;
		private TextView tv_shopName;
		private RelativeLayout layout_addChild;
		private ImageView iv_expand;
		private LinearLayout layout_tech;
		private LinearLayout layout_childContainer;
		private ImageView iv_techVisit;
		private TextView tv_price;
		private TextView tv_highPrice;
		private TextView tv_oldPrice;//market_price
		private Button btn_appoint;
		private LinearLayout layout_serviceFooter;
		private LinearLayout layout_techFooter;
		private ImageView iv_store;
		
		
	}
}
