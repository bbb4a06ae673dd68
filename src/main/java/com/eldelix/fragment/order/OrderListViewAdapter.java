/*
 * Binds a list of order JSON objects to list rows and routes each row's buttons to payment,
 * add-time, review or order deletion. The adapter keeps the JSON list together with a
 * position-to-status map, and getView reads the status from that map to pick the state icon, the
 * button text and the click listener. Click listeners keep only a row position and re-read that
 * row's JSON when tapped, copying its fields into shared adapter fields before starting the next
 * activity. Deletion goes from a confirm dialog to a DeleteOrderTask on a background thread, then
 * to DeleteOrderHandler, which removes the row through del() when the task reports success.
 */
package com.eldelix.fragment.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.order.AddTime_Activity;
import com.eldelix.activity.pay.Pay_Activity;
import com.eldelix.activity.technician.detail.DianPingActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.net.request.DeleteOrderTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.CustomDialogProgressHandler;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.JsonUtil;
import com.eldelix.util.Toast_Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 订单列表ListView自定义适配器，可以添加删除数据<br>
 */
public class OrderListViewAdapter extends BaseAdapter{
	/**
	 * Created once from mContext in the constructor and used by getView to inflate each row.
	 */
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * This field and the string fields after it are overwritten by getOnClickItemInfo on each
	 * button click, so they always describe the most recently clicked row.
	 */
	private String servName;
	private String payment;
	private String orderID;
	private String headIconUrl;
	private String skillWorkerName;
	private String skillWorkerID;
	private String skillWorkerSex;
	private String serviceTime;
	private String skillGrade;
	private String addBeltInfo;
	/**
	 * Shared across rows: getView overwrites it for every bound row, and StateClickListener
	 * recomputes it for the clicked row before using it.
	 */
	private boolean canAddClock ;
	
	private JSONObject appraise_jsoJsonObject;
	/**
	 * Kept as a field so DeleteOrderHandler can read the failed task's message and code once the
	 * failure message arrives.
	 */
	private DeleteOrderTask deleteOrder_thread;
	
	/** 解析JSON实体  */
	private HashMap<String, HashMap<String, String>> JSon2Map_TwoLayerMap;
	/** 订单列表  */
	private  ArrayList<JSONObject> arrayList;
	/** 跳转意图  */
	private Intent intent;
	/** 跳转参数  */
	private Bundle bundle;
	/** 订单位置: 对应的订单状态 */
	private HashMap<Integer, String> map ;
	/** 订单状态  */
	private int orderState = 0;
	/** 删除订单结果处理  */
	private Handler del_handler;
	
	/**
	 * The handler is made here with the no-argument Handler constructor, so it binds to the looper
	 * of the thread that builds the adapter, and delete results are handled on that thread.
	 */
	public OrderListViewAdapter(Context context) {
		this.mContext  = context;
		inflater = LayoutInflater.from(mContext);
		arrayList = new ArrayList<JSONObject>();
		del_handler = new DeleteOrderHandler();
	}

	/** 添加一个元素  */
	public void add(JSONObject jsoJsonObject) {
		// The new item's index is size()-1 after the add, which is the key its status is stored
		// under below.
		arrayList.add(jsoJsonObject);
		// The map is created lazily, so an adapter that never had add called keeps map null.
		if(map == null) {
			map = new HashMap<Integer, String>();
		}
		map.put(arrayList.size() - 1, jsoJsonObject.optString("status"));
		notifyDataSetChanged();
	}
	
	/** 删除一个元素  */
	public void del(int delPosition) {
		// Removing an item shifts every later index down by one, so the status map must be rebuilt
		// from scratch rather than just having one key removed.
		arrayList.remove(delPosition);
		map = new HashMap<Integer, String>();
		// Example: with statuses [1, 5, 6], deleting position 0 leaves map {0:"5", 1:"6"}, which
		// matches the shifted list.
		for(int i = 0; i < arrayList.size(); i ++) {
			JSONObject jsoJsonObject = arrayList.get(i);
			map.put(i, jsoJsonObject.optString("status"));
		}
		CommonUtil.log("add-----------OrderList---------map"+map);
		notifyDataSetChanged();
	}
	
	/** 在原数据集合基础上追加新数据  */
	public void add(ArrayList<JSONObject> listBeans) {
		// New items go after the existing ones, so positions already shown keep their index.
		for(int i=0;i<listBeans.size();i++){
			JSONObject jsoJsonObject = listBeans.get(i);
			arrayList.add(jsoJsonObject);
		}
		// The whole map is rebuilt instead of extended, which covers the appended range in one
		// pass.
		map = new HashMap<Integer, String>();
		for(int i = 0; i < arrayList.size(); i ++) {
			JSONObject jsoJsonObject = arrayList.get(i);
			map.put(i, jsoJsonObject.optString("status"));
		}
		CommonUtil.log("add-----------OrderList---------map"+map);
		notifyDataSetChanged();
	}

	/** 清空数据集合  */
	public void clear() {
		// Only the JSON list is emptied here; the status map is left as it is.
		arrayList.clear();
	}

	@Override
	public int getCount() {
		// The row count comes from the JSON list alone, not from the status map.
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change when del() shifts rows.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final JSONObject jsoJsonObject = arrayList.get(position);

		// A fresh row is inflated on every call; convertView is not reused, so no state from a
		// previous binding carries into this row.
		View itemView = inflater.inflate(R.layout.fragment_order_list_view_item2, null);
		ImageView iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
		TextView iv_order_visit_del = (TextView) itemView.findViewById(R.id.tv_order_visit_del);
		ImageView iv_technicianLevel = (ImageView) itemView.findViewById(R.id.iv_technicianLevel);
		ImageView iv_state = (ImageView) itemView.findViewById(R.id.iv_state);
		ImageView iv_sex = (ImageView) itemView.findViewById(R.id.iv_sex);
		Button btn_state = (Button) itemView.findViewById(R.id.btn_state);          //btn按钮随着订单状态的改变而改变
		TextView tv_orderList_price = (TextView) itemView.findViewById(R.id.tv_orderList_price);			//订单价格
		TextView tv_serviceItem = (TextView) itemView.findViewById(R.id.tv_serviceItem);			//服务项目
		TextView tv_technicianName = (TextView) itemView.findViewById(R.id.tv_technicianName);			//技师姓名
		TextView tv_servicesTime = (TextView) itemView.findViewById(R.id.tv_servicesTime);			//服务时间
		
		// Missing keys fall back to "", so an absent field shows as blank text rather than
		// failing.
		ImageLoader.getInstance().displayImage(jsoJsonObject.optString("headIconUrl", ""), iv_icon);
		tv_serviceItem.setText(jsoJsonObject.optString("servName", ""));
		tv_technicianName.setText(jsoJsonObject.optString("skillWorkerName", ""));
		tv_orderList_price.setText("￥"+jsoJsonObject.optString("payment", ""));
		tv_servicesTime.setText("服务时间"+"    "+jsoJsonObject.optString("serviceTime", ""));
		// Any grade other than the exact string shown, including a missing one, gets the second
		// badge.
		if(jsoJsonObject.optString("skillGrade", "").equals("特级")){
			iv_technicianLevel.setBackgroundResource(R.drawable.icon_teji_3x);
		}else{
			iv_technicianLevel.setBackgroundResource(R.drawable.icon_gaoji_3x);
		}
		if(jsoJsonObject.optString("skillWorkerSex", "").equals("男")){
			iv_sex.setBackgroundResource(R.drawable.icon_man_3x);
		}else{
			iv_sex.setBackgroundResource(R.drawable.icon_women_3x);
		}
		// This writes the shared addBeltInfo and canAddClock fields for the row being bound; the
		// click path later recomputes them from the row that was tapped.
		addBeltInfo = jsoJsonObject.optString("addBeltInfo", "");
		canAddClock = handleAddBeltInfo(addBeltInfo);
		String isAddBell = jsoJsonObject.optString("isAddBell","");
		// Status is read from the position-to-status map, not from the row's JSON. The map is
		// rebuilt by del() and add(ArrayList), and add(JSONObject) sets the new position, so its
		// keys run 0..size-1 and match the current list.
		String value = map.get(position);
		
		// 订单状态：1未支付、2未出发、3已出发、4服务中、5待评论、6已完成、-1取消、-2关闭、-3退款
		if("1".equals(value)){
			orderState = 1;	// 待支付
			iv_state.setImageResource(R.drawable.icon_daifukuan_3x);
			btn_state.setVisibility(View.VISIBLE);
			btn_state.setTextColor(Color.WHITE);
			btn_state.setText("确认支付");
			btn_state.setBackgroundResource(R.drawable.icon_querenzhifu_3x);
			btn_state.setOnClickListener(new StateClickListener(orderState, position));
		}else if("2".equals(value)){
			orderState = 2;	// 待出发
			iv_state.setVisibility(View.VISIBLE);
			iv_state.setBackgroundResource(R.drawable.icon_daichufa_3x);
			btn_state.setVisibility(View.VISIBLE);
			btn_state.setOnClickListener(null);
			btn_state.setTextColor(Color.parseColor("#C59358"));
			btn_state.setBackgroundResource(R.drawable.icon_quxiaodingdan_3x);
			btn_state.setText("我要加钟");
			// 已加钟或不能加钟时隐藏按钮
			if(isAddBell.equals("1")||canAddClock!=true){
				btn_state.setVisibility(View.GONE);
			}
			// The listener is attached even when the button is GONE above; a hidden button cannot
			// be tapped, so it never fires.
			btn_state.setOnClickListener(new StateClickListener(orderState, position));
		}else if("3".equals(value)){
			orderState = 3;	// 已出发
			iv_state.setVisibility(View.VISIBLE);
			iv_state.setBackgroundResource(R.drawable.icon_yichufa_3x);
			btn_state.setVisibility(View.VISIBLE);
			btn_state.setBackgroundResource(R.drawable.icon_quxiaodingdan_3x);
			btn_state.setTextColor(Color.parseColor("#C59358"));
			btn_state.setText("我要加钟");
			// 已加钟或不能加钟时隐藏按钮
			if(isAddBell.equals("1")||canAddClock!=true){
				btn_state.setVisibility(View.GONE);
			}
			btn_state.setOnClickListener(new StateClickListener(orderState, position));
		}else if("4".equals(value)){
			orderState = 4;	// 服务中
			iv_state.setVisibility(View.VISIBLE);
			iv_state.setBackgroundResource(R.drawable.icon_fuwuzhong_3x);
			btn_state.setVisibility(View.VISIBLE);
			btn_state.setBackgroundResource(R.drawable.icon_quxiaodingdan_3x);
			btn_state.setTextColor(Color.parseColor("#C59358"));
			btn_state.setText("我要加钟");
			// 已加钟或不能加钟时隐藏按钮
			if(isAddBell.equals("1")||canAddClock!=true){
				btn_state.setVisibility(View.GONE);
			}
			btn_state.setOnClickListener(new StateClickListener(orderState, position));
		}else if("5".equals(value)){
			orderState = 5;	// 待评论 
			iv_state.setVisibility(View.VISIBLE);
			iv_state.setBackgroundResource(R.drawable.icon_daipinglun_3x);
			btn_state.setVisibility(View.VISIBLE);
			btn_state.setBackgroundResource(R.drawable.icon_quxiaodingdan_3x);
			btn_state.setTextColor(Color.parseColor("#C59358"));
			btn_state.setText("我要评论");
			btn_state.setOnClickListener(new StateClickListener(orderState, position));
		}else if("6".equals(value)){
			orderState = 6;	//已完成
			iv_state.setVisibility(View.GONE);
			btn_state.setVisibility(View.VISIBLE);
			// No click listener is set for completed orders.
			btn_state.setTextColor(Color.WHITE);
			btn_state.setText("完成");
		}else if("-1".equals(value)){
			orderState = -1;	// 已取消
			iv_state.setVisibility(View.GONE);
			btn_state.setVisibility(View.VISIBLE);
			// Cancelled, closed and refunded rows turn off clicks on the button, which only shows
			// a label.
			btn_state.setClickable(false);
			btn_state.setBackgroundResource(R.drawable.icon_quxiaodingdan_3x);
			btn_state.setTextColor(Color.parseColor("#C59358"));
			btn_state.setText("已取消");
		}else if("-2".equals(value)){
			orderState = -2;	// 已关闭 
			iv_state.setVisibility(View.GONE);
			btn_state.setVisibility(View.VISIBLE);
			btn_state.setClickable(false);
			btn_state.setBackgroundResource(R.drawable.icon_quxiaodingdan_3x);
			btn_state.setTextColor(Color.parseColor("#C59358"));
			btn_state.setText("已关闭");
		}else if("-3".equals(value)){
			orderState = -3;	// 已退款 
			iv_state.setVisibility(View.GONE);
			btn_state.setVisibility(View.VISIBLE);
			btn_state.setClickable(false);
			btn_state.setBackgroundResource(R.drawable.icon_quxiaodingdan_3x);
			btn_state.setTextColor(Color.parseColor("#C59358"));
			btn_state.setText("已退款");
		}
		// 判断是否显示删除订单图标
		IsShowDelImage(iv_order_visit_del, value);	//   "6", "-1"、"-2"、"-3"
		// The listener stores only the position; the order ID is read from the list when the
		// delete view is tapped.
		iv_order_visit_del.setOnClickListener(new DeleteClickListener(position));

		return itemView;
	}
	
	
	
	
	/**
	 * 是否显示删除订单图标<br>
	 * 订单状态：6已完成、-1取消、-2关闭、-3退款时显示
	 */
	private void IsShowDelImage(TextView iv_order_visit_del, String value) {
		// A status missing from the map, or null, falls into the else branch and hides the delete
		// view.
		if("6".equals(value)||"-1".equals(value)||"-2".equals(value)||"-3".equals(value)) {
			iv_order_visit_del.setVisibility(View.VISIBLE);
		}else {
			iv_order_visit_del.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Copies the clicked row into the shared fields that StateClickListener and its started
	 * activities read.
	 */
	private void getOnClickItemInfo(JSONObject jsoJsonObject) {
		servName = jsoJsonObject.optString("servName", "");
		payment = jsoJsonObject.optString("payment", "");
		orderID = jsoJsonObject.optString("orderID", "");
		headIconUrl = jsoJsonObject.optString("headIconUrl", "");
		skillWorkerName = jsoJsonObject.optString("skillWorkerName", "");
		skillWorkerID = jsoJsonObject.optString("skillWorkerID", "");
		skillWorkerSex = jsoJsonObject.optString("skillWorkerSex", "");
		serviceTime = jsoJsonObject.optString("serviceTime", "");
		skillGrade = jsoJsonObject.optString("skillGrade", "");
		addBeltInfo = jsoJsonObject.optString("addBeltInfo", "");
		
		
	}
	
	/**
	 * 处理加钟数据addBeltInfo 为了判断是否显示加钟按钮
	 */
	private  boolean handleAddBeltInfo(String appraise_jsoJsonObject){
		// Starts at true and is set to false on each failing check, so only data that passes every
		// check allows adding time.
		boolean canAddClock = true;
		// The string is parsed only when CommonUtil.isEmptyString returns non-null; a null result
		// means no time can be added.
		if(CommonUtil.isEmptyString(appraise_jsoJsonObject) != null) {
			// The parsed map is also kept in the JSon2Map_TwoLayerMap field as a side effect.
			JSon2Map_TwoLayerMap = JsonUtil.JSon2Map_TwoLayerMap(appraise_jsoJsonObject);
			if(!"{}".equals(JSon2Map_TwoLayerMap) && JSon2Map_TwoLayerMap != null) {
				// Example: parsed data with one top-level entry returns false, and data with two
				// or more entries returns true.
				if(JSon2Map_TwoLayerMap.size() <= 1) {
					// 加钟数据不足
					canAddClock = false;
				}
			}else {
				canAddClock = false;
			}
		}else {
			canAddClock  = false;
		}
		return canAddClock;
	}
	
	/**
	 * 点击状态按钮监听事件<br>
	 */
	final class StateClickListener implements View.OnClickListener {
		private int state;
		private int position;
		public StateClickListener(int state, int position) {
			this.state  = state;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// The intent and bundle are created once and then reused by every click on every row,
			// so extras put in by earlier clicks stay in them.
			if(null == intent) {
				intent = new Intent();
			}
			if(null == bundle) {
				bundle = new Bundle();
			}
			final JSONObject jsoJsonObject = arrayList.get(position);
			// Reading the row at click time makes the activity see that row's data, not whichever
			// row getView bound last.
			getOnClickItemInfo(jsoJsonObject);
			
			CommonUtil.saveBooleanOfSharedPreferences(mContext, "ISSTORE", false);
			switch (state) {
			case 1:	// 待支付"确认支付"
				{
					CommonUtil.log("------------------------订单列表：orderID："+orderID);
					CommonUtil.log("------------------------订单列表：servName："+servName);
					CommonUtil.log("------------------------订单列表：payment："+payment);
					
					intent.setClass(mContext, Pay_Activity.class);
					bundle.putString("orderID", orderID);
					bundle.putString("servName", servName);
					bundle.putString("payment", payment);
					// Pay_Activity receives the order ID, service name and amount, plus the int
					// MYHUTUO set to 1.
					bundle.putInt("MYHUTUO", 1);	
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
				break;
			case 2:	// "我要加钟"
			case 3:
			case 4:
				// The check is rerun here because the shared canAddClock field may hold the value
				// of another row that was bound later; addBeltInfo was just refreshed from the
				// clicked row.
				canAddClock = handleAddBeltInfo(addBeltInfo);
				if(canAddClock == true) {
					intent.setClass(mContext, AddTime_Activity.class);
					// The whole order JSON is passed as a string extra for AddTime_Activity to
					// parse.
					intent.putExtra("ADDTIME_JSOJSONOBJECT", jsoJsonObject.toString());
					intent.putExtra("MYHUTUO", 1);
					mContext.startActivity(intent);
				}else {
					Toast_Util.showToast(mContext, mContext.getResources().getString(R.string.cannot_addTime));
				}
				break;
			case 5:	// 待评论
				intent.setClass(mContext, DianPingActivity.class);
				intent.putExtra("orderID", orderID);
				intent.putExtra("skillWorkerID", skillWorkerID);
				mContext.startActivity(intent);
			case 6:
				break;
			default:
				break;
			}
			
			
		}
	}
	
	
	
	/** 删除订单Dialog */
	private void showCustomDialog(final String orderID, final int position) {
		// The dialog uses its own layout; cancel only closes it, and confirm closes it and then
		// starts the delete.
		final Dialog dialog = new Dialog(mContext, R.style.my_dialog);
		View DialogView = LayoutInflater.from(mContext).inflate(R.layout.alertdialog_cancel_order, null);
		TextView cancel = (TextView)DialogView.findViewById(R.id.pc_cancel);
		TextView confirm =(TextView)DialogView.findViewById(R.id.pc_confirm);
		
		TextView tv_message =(TextView)DialogView.findViewById(R.id.tv_message);
		tv_message.setText("您正在进行删除订单操作，删除后无法查询订单，确定删除吗？");
		
		dialog.setContentView(DialogView);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the delete starts, so only the progress dialog shown
				// in deleteOrder stays on screen.
				dialog.cancel();
				deleteOrder(orderID, position);	// 删除订单
			}
		});
		dialog.show();
	}

	/** 删除订单 */
	private void deleteOrder(final String orderID, final int position) {
		// 显示提示框
		CustomDialogProgressHandler.getInstance().showCustomCircleProgressDialog(mContext, null, mContext.getResources().getString(R.string.common_toast_net_prompt_submit));
		// 删除参数
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The request sends the logged-in user's ID from MyApplication together with the order ID.
		hashMap.put("userID", MyApplication.getUserID());		// 用户ID
		hashMap.put("orderID", orderID);			                	// 订单号     	 
		// 记录position，以便删除成功后更新列表
		deleteOrder_thread = new DeleteOrderTask(mContext, del_handler, position, hashMap);
		// The network call runs on a new thread; the result comes back only through del_handler.
		new Thread(deleteOrder_thread).start();
	}
	
	/**
	 * 删除订单Handler<br>
	 */
	final class DeleteOrderHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100: {
				// 删除订单成功
				int delItemPosition = (Integer) msg.obj;
				
				// 关闭提示框
				CustomDialogProgressHandler.getInstance().closeCustomCircleProgressDialog();
				
				// 刷新订单列表
				List<?> tempList = (List<?>) CommonUtil.emptyListToString2(arrayList);
				// del() runs only when CommonUtil.emptyListToString2 returns a non-null list for
				// the current data.
				if (null != tempList) {
					CommonUtil.log("删除完订单前：订单arrayList:" + arrayList);
					del(delItemPosition);
					CommonUtil.log("删除完订单后：订单arrayList:" + arrayList);
				}
				
				Toast_Util.showToast(mContext, "删除订单成功");
			}
			break;
			case 101: {
				// 删除订单失败
				CustomDialogProgressHandler.getInstance().closeCustomCircleProgressDialog();
				String updateJson_json = deleteOrder_thread.getMessage();
				int code = deleteOrder_thread.getCode();
				CommonUtil.log("删除订单返回的错误code：" + code);
				// The range is inclusive; for example code 700 shows the generic download-failure
				// text, while code 1001 shows the message from the task.
				if (code >= 600 && code <= 1000) {
					DialogUtils.showToastMsg(mContext, mContext.getResources().getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
				} else {
					Toast_Util.showToast(mContext, updateJson_json);
				}
			}
			break;
			case -99999 : {
				// Shown when the task reports no network; this branch does not call
				// closeCustomCircleProgressDialog.
				CustomDialogProgressHandler.getInstance().setCustomDialog(mContext, mContext.getResources().getString(R.string.common_toast_net_not_connect), true);
			}
			break;
			default :
			break;
			}
		}
	}
	
	/** 自定义删除订单监听事件  */
	final class DeleteClickListener implements View.OnClickListener {

		private String orderID;
		private int position;

		public DeleteClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The order ID is read when tapped, so it comes from whatever row sits at this
			// position in the list at that moment.
			JSONObject jsoJsonObject = arrayList.get(position);
			orderID = jsoJsonObject.optString("orderID", "");
			// Only the delete view is handled; a tap on any other view id does nothing.
			switch (v.getId()) {
			case R.id.tv_order_visit_del:
				showCustomDialog(orderID, position);
				break;
			default:
				break;
			}
		}

	}

}
