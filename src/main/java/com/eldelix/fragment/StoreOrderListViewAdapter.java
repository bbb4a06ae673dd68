/*
 * Shows a list of store orders held as JSONObjects, one inflated row per order, with the state
 * icon, action button and delete link chosen from each order's "status" string. A map from row
 * position to status is rebuilt whenever rows are added or removed, and getView reads the status
 * from that map. Row listeners capture their position: the action listener opens the payment or
 * review screen, and the delete listener asks for confirmation. On confirmation it runs
 * DeleteOrderTask on a new thread, whose reply comes back through DeleteOrderHandler on the
 * adapter's Handler and removes the row.
 */
package com.eldelix.fragment;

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
import com.eldelix.activity.go_to_store.DianPingStoreActivity;
import com.eldelix.activity.pay.Pay_Activity;
import com.eldelix.base.MyApplication;
import com.eldelix.net.request.DeleteOrderTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.CustomDialogProgressHandler;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.Toast_Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class StoreOrderListViewAdapter extends BaseAdapter {
	private ArrayList<JSONObject> arrayList;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Scratch value that getView sets for each row and passes into that row's action listener;
	 * only the value captured when the listener is built matters.
	 */
	private int orderState = 0;
	private HashMap<String, HashMap<String, String>> JSon2Map_TwoLayerMap;
	/**
	 * Intent and Bundle are created on the first action click and reused for every later click, so
	 * extras put by earlier clicks stay on them.
	 */
	private Intent intent;
	private Bundle bundle;
	/**
	 * Filled from the clicked order by getOnClickItemInfo just before the action switch reads
	 * them.
	 */
	private String servName, payment, orderID, serviceTime, skillWorkerSex, skillGrade, storeID, storeAddress, headIconUrl;
	private JSONObject appraise_jsoJsonObject;
	/**
	 * When false, the add-clock button is hidden on rows with status "2".
	 */
	private boolean canAddClock;// 能不能设置加钟
	private String addBeltInfo;
	
	/**
	 * The Handler binds to the looper of the thread that runs the constructor, so that thread must
	 * have one; DeleteOrderTask posts its result here.
	 */
	private Handler del_handler;
	/**
	 * Kept so the failure branch of the handler can read the task's code and message; each new
	 * delete replaces it.
	 */
	private DeleteOrderTask deleteOrder_thread;
	
	/**
	 * Maps row position to status string and must match arrayList index for index, because getView
	 * reads status only from here.
	 */
	private HashMap<Integer,String>  map;

	public StoreOrderListViewAdapter(Context context) {
		// 上下文
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		arrayList = new ArrayList<JSONObject>();
		 map = new HashMap<Integer, String>();
		del_handler = new DeleteOrderHandler();
	}

	/**
	 * Appends one order and records its status in map at the new position.
	 */
	public void add(JSONObject orderState) {
		arrayList.add(orderState);
		// size() - 1 is the index just appended, so the third order added goes under key 2.
		map.put(arrayList.size() - 1, orderState.optString("status"));
		notifyDataSetChanged();
	}
	
	/**
	 * Removes the row and rebuilds map from scratch, because every later position shifts down;
	 * deleting index 1 of statuses "1","2","6" leaves map {0="1", 1="6"}.
	 */
	public void del(int position) {
		arrayList.remove(position);
		map = new HashMap<Integer, String>();
		
		for (int i = 0; i < arrayList.size(); i++) {
			JSONObject item = arrayList.get(i);
			String servState_item = item.optString("status");
			map.put(i, servState_item);
		}
		CommonUtil.log("add-----------OrderList---------map" + map);
		notifyDataSetChanged();
	}

	/**
	 * 添加数据
	 * 
	 * @param arrayList2
	 */
	public void add(ArrayList<JSONObject> arrayList2) {
		CommonUtil.log("add-----------arrayList---------" + arrayList2);
		for (int i = 0; i < arrayList2.size(); i++) {
			JSONObject item = arrayList2.get(i);
			arrayList.add(item);
		}
		// The whole status map is rebuilt over old and new rows instead of adding keys only for
		// the appended ones.
		map = new HashMap<Integer, String>();
		
		for (int i = 0; i < arrayList.size(); i++) {
			JSONObject item = arrayList.get(i);
			String servState_item = item.optString("status");
			map.put(i, servState_item);
		}
		CommonUtil.log("add-----------OrderList---------map" + map);
		notifyDataSetChanged();
	}
	
	/**
	 * 添加数据
	 * 
	 * @param arrayList
	 */
	public void add2(ArrayList<JSONObject> arrayList) {
		CommonUtil.log("add2-----------arrayList---------" + arrayList);
		// Adopts the caller's list object itself rather than a copy, so later del calls change
		// that same list.
		this.arrayList = arrayList;
		map = new HashMap<Integer, String>();
		
		for (int i = 0; i < arrayList.size(); i++) {
			JSONObject item = arrayList.get(i);
			String servState_item = item.optString("status");
			map.put(i, servState_item);
		}
		CommonUtil.log("add-----------OrderList---------map" + map);
		notifyDataSetChanged();
	}

	public void clear() {
		// Empties the orders but leaves map and does not call notifyDataSetChanged, so callers
		// refill or notify afterward.
		this.arrayList.clear();
		CommonUtil.log("clear后：订单arrayList:" + arrayList);
	}

	@Override
	public int getCount() {

		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {

		return this.arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so an order's id changes when an earlier row is deleted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final JSONObject item = arrayList.get(position);

		// 加载布局
		convertView = inflater.inflate(R.layout.fragment_order_store_list_view_item, null);
		ImageView ivHeadIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
		TextView tvDelete = (TextView) convertView.findViewById(R.id.tv_order_store_del);

		ImageView ivOrderState = (ImageView) convertView.findViewById(R.id.iv_state);
		Button btSureORDel = (Button) convertView.findViewById(R.id.btn_state);
		TextView tvDebtMoney_time = (TextView) convertView.findViewById(R.id.tv_orderList_price);

		TextView servName = (TextView) convertView.findViewById(R.id.tv_serviceItem);
		TextView storeAddress = (TextView) convertView.findViewById(R.id.tv_dianpuAddress);
		TextView reserveTime = (TextView) convertView.findViewById(R.id.tv_servicesTime);

		ImageLoader.getInstance().displayImage(item.optString("servIcon", ""), ivHeadIcon);
		servName.setText(item.optString("servName", ""));
		storeAddress.setText(item.optString("storeAddress", ""));
		tvDebtMoney_time.setText("￥" + item.optString("payment", ""));
		reserveTime.setText("预约时间：" + item.optString("serviceTime", ""));

		// 根据订单的状态，设置TextView的状态

		addBeltInfo = item.optString("addBeltInfo","");//节钟信息
		String isAddBelt ="";// 是否加钟
		isAddBelt = item.optString("isAddBell", "");
			// The status comes from map, not from item, so map must be kept in step whenever
			// arrayList changes.
			String servState_item = map.get(position);
			// A status other than "1", "2", "5", "6", "-1", "-2" or "-3", or a missing one,
			// matches no branch, so the row keeps the layout's default icon and button.
			if("1".equals(servState_item)){
				orderState = 1;
				ivOrderState.setImageResource(R.drawable.icon_daifukuan1);
				btSureORDel.setVisibility(View.VISIBLE);
				btSureORDel.setTextColor(Color.WHITE);
				btSureORDel.setText("确认支付");
				btSureORDel.setBackgroundResource(R.drawable.icon_querenzhifu_3x);
				// The listener copies orderState and position now; the shared field is overwritten
				// while the next row is bound.
				btSureORDel.setOnClickListener(new OrderActionClickListener(orderState, position));
			}else if("2".equals(servState_item)){
				orderState = 2;
				ivOrderState.setVisibility(View.VISIBLE);
				ivOrderState.setBackgroundResource(R.drawable.icon_daifuwu1);
				btSureORDel.setVisibility(View.VISIBLE);
				btSureORDel.setOnClickListener(null);
				btSureORDel.setTextColor(Color.parseColor("#C59358"));
				btSureORDel.setBackgroundResource(R.drawable.icon_quxiaodingdan_3x);
				btSureORDel.setText("我要加钟");
				// Hidden when the order already has isAddBell "1" or canAddClock is false; the
				// listener set below is then on an invisible button.
				if(isAddBelt.equals("1")||!canAddClock){//是否已加钟
					btSureORDel.setVisibility(View.GONE);
				}
				btSureORDel.setOnClickListener(new OrderActionClickListener(orderState, position));
			}else if("5".equals(servState_item)){
				orderState = 5;
				ivOrderState.setVisibility(View.VISIBLE);
				ivOrderState.setBackgroundResource(R.drawable.icon_daipinglun1);
				btSureORDel.setVisibility(View.VISIBLE);
				btSureORDel.setBackgroundResource(R.drawable.icon_quxiaodingdan_3x);
				btSureORDel.setTextColor(Color.parseColor("#C59358"));
				btSureORDel.setText("我要评论");
				btSureORDel.setOnClickListener(new OrderActionClickListener(orderState, position));
			}else if("6".equals(servState_item)){
				// A completed order gets a visible button with no listener, and IsShowDelImage
				// shows its delete link.
				orderState = 6;
				ivOrderState.setVisibility(View.VISIBLE);
				ivOrderState.setBackgroundResource(R.drawable.icon_yiwancheng1);
				btSureORDel.setVisibility(View.VISIBLE);
				btSureORDel.setTextColor(Color.WHITE);
				btSureORDel.setText("完成");
			} else if ("-1".equals(servState_item)) {
				orderState = -1;
				ivOrderState.setVisibility(View.GONE);
				btSureORDel.setVisibility(View.VISIBLE);
				// The cancelled, closed and refunded states make the button unclickable and attach
				// no action listener.
				btSureORDel.setClickable(false);
				btSureORDel.setBackgroundResource(R.drawable.icon_quxiaodingdan_3x);
				btSureORDel.setTextColor(Color.parseColor("#C59358"));
				btSureORDel.setText("已取消");
			} else if ("-2".equals(servState_item)) {
				orderState = -2;
				ivOrderState.setVisibility(View.GONE);
				btSureORDel.setVisibility(View.VISIBLE);
				btSureORDel.setClickable(false);
				btSureORDel.setBackgroundResource(R.drawable.icon_quxiaodingdan_3x);
				btSureORDel.setTextColor(Color.parseColor("#C59358"));
				btSureORDel.setText("已关闭");
			} else if ("-3".equals(servState_item)) {
				orderState = -3;
				ivOrderState.setVisibility(View.GONE);
				btSureORDel.setVisibility(View.VISIBLE);
				btSureORDel.setClickable(false);
				btSureORDel.setTextColor(Color.parseColor("#C59358"));
				btSureORDel.setBackgroundResource(R.drawable.icon_quxiaodingdan_3x);
				btSureORDel.setText("已退款");
			}
			IsShowDelImage(tvDelete, servState_item);
			// The delete listener is attached to every row, even when IsShowDelImage has hidden
			// the link.
			tvDelete.setOnClickListener(new DeleteClickListener(position));

		return convertView;
	}

	/**
	 * The delete link shows only for statuses "6", "-1", "-2" and "-3"; "5", for example, or a
	 * null status hides it.
	 */
	private void IsShowDelImage(TextView tvDelete, String servState_item) {
		if("6".equals(servState_item)||"-1".equals(servState_item)||"-2".equals(servState_item)||"-3".equals(servState_item))
		{
			tvDelete.setVisibility(View.VISIBLE);
		}else
		{
			tvDelete.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Copies the clicked order's fields into adapter fields; any missing key becomes an empty
	 * string.
	 */
	private void getOnClickItemInfo(JSONObject item) {
		servName = item.optString("servName", "");
		payment = item.optString("payment", "");
		orderID = item.optString("orderID", "");
		headIconUrl = item.optString("servIcon", "");
		storeAddress = item.optString("storeAddress", "");

		storeID = item.optString("storeID", "");
		skillWorkerSex = item.optString("skillWorkerSex", "");
		serviceTime = item.optString("serviceTime", "");
		skillGrade = item.optString("skillGrade", "");
		addBeltInfo = item.optString("addBeltInfo", "");
	}
	
	/**
	 * 弹出自定义的dialog
	 * 
	 * @param orderID
	 * @param item_position
	 */
	private void showCustomDialog(final String orderID, final int item_position) {
		// Cancel only dismisses; confirm closes the dialog first and then starts the deletion with
		// the orderID and position it captured.
		final Dialog dialog = new Dialog(mContext, R.style.my_dialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.alertdialog_cancel_order, null);
		TextView pc_cancel = (TextView) view.findViewById(R.id.pc_cancel);
		TextView pc_confirm = (TextView) view.findViewById(R.id.pc_confirm);
		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
		tv_message.setText("您正在进行删除订单操作，删除后无法查询订单，确定删除吗？");

		dialog.setContentView(view);

		pc_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		pc_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				deleteOrder(orderID,item_position);
			}
		});

		// 展示对话框
		dialog.show();
	}

	/**
	 * 删除该订单
	 * 
	 * @param orderID 
	 * @param item_position 
	 */
	private void deleteOrder(String orderID, int item_position) {
		// The progress dialog shown here is closed by DeleteOrderHandler on codes 100 and 101.
		CustomDialogProgressHandler.getInstance().showCustomCircleProgressDialog(mContext, null, mContext.getResources().getString(R.string.common_toast_net_prompt_submit));
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("userID", MyApplication.getUserID());
		params.put("orderID", orderID);
		// The request carries the current user's ID and the order ID; item_position travels with
		// the task so the reply can name the row to remove.
		deleteOrder_thread = new DeleteOrderTask(mContext,del_handler,item_position,params);
		new Thread(deleteOrder_thread).start();
	}
	
	final class DeleteOrderHandler extends Handler{
		@Override
		public final void handleMessage(Message msg){
			switch (msg.what) {
			case -99999:
				// On -99999 the not-connected string goes to the progress dialog helper through
				// setCustomDialog instead of closing the dialog.
				CustomDialogProgressHandler.getInstance().setCustomDialog(mContext,mContext.getResources().getString(R.string.common_toast_net_not_connect), true);
				break;
			case 100:
				// The position the task was started with comes back in msg.obj.
				int item_position = (Integer) msg.obj;
				CommonUtil.log("删除订单成功后：item_position" + item_position);
				CustomDialogProgressHandler.getInstance().closeCustomCircleProgressDialog();
				List<JSONObject> listOrder2 = (List<JSONObject>) CommonUtil.emptyListToString2(arrayList);
				// The row is removed only when emptyListToString2 returns non-null for the current
				// list; the success toast shows either way.
				if (listOrder2 != null) {
					CommonUtil.log("删除完订单钱：订单arrayList:" + arrayList);
					del(item_position);// 删除该条订单信息
					CommonUtil.log("删除完订单后：订单arrayList:" + arrayList);
				}
				Toast_Util.showToast(mContext, "删除订单成功");
				break;
			case 101:
				CustomDialogProgressHandler.getInstance().closeCustomCircleProgressDialog();
				String message = deleteOrder_thread.getMessage();
				int code = deleteOrder_thread.getCode();
				CommonUtil.log("删除订单返回的错误code：" + code);
				// Codes 600 to 1000 inclusive, such as 700, get the generic download-failure
				// toast; any other code, such as 400, shows the task's own message.
				if(code >= 600 && code <= 1000){
					DialogUtils.showToastMsg(mContext, mContext.getResources().getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
				}else {
					Toast_Util.showToast(mContext, message);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 删除订单的点击事件监听器
	 * 
	 * 
	 */
	final class DeleteClickListener implements View.OnClickListener {

		private String orderID;
		private int position;

		public DeleteClickListener(int position) {
			this.position = position;
		}

		@Override
		public final void onClick(View v) {
			// orderID is read at click time from the order now at the captured position.
			orderID = arrayList.get(position).optString("orderID", "");
			// Only the delete link's id opens the dialog; any other view with this listener does
			// nothing.
			switch (v.getId()) {
			case R.id.tv_order_store_del:
				showCustomDialog(orderID, position);
				break;
			default:
				break;
			}
		}
	}
	
	/***
 * 订单进行的相应activity的动作的点击事件，用于跳转
 * 
 * 
 */

final class OrderActionClickListener implements View.OnClickListener {
	private int state;
	private int position;

	public OrderActionClickListener(int state, int position) {
		this.state = state;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		if (intent == null) {
			intent = new Intent();
		}
		if (bundle == null) {
			bundle = new Bundle();
		}

		JSONObject item = arrayList.get(position);
		// This must run before the switch, which reads the fields it fills.
		getOnClickItemInfo(item);

		// The flag is saved for every state, including ones the switch ignores.
		CommonUtil.saveBooleanOfSharedPreferences(mContext, "ISSTORE", true);

		switch (state) {
		case 1://待付款 去支付
			CommonUtil.log("------------------------订单列表：orderID：" + orderID);
			CommonUtil.log("------------------------订单列表：servName：" + servName);
			CommonUtil.log("------------------------订单列表：payment：" + payment);
			intent.setClass(mContext, Pay_Activity.class);
			bundle.putString("orderID", orderID);
			bundle.putString("servName", servName);
			bundle.putString("payment", payment);
			bundle.putInt("MYHUTUO", 1);
			intent.putExtras(bundle);
			mContext.startActivity(intent);

			break;

		// States 2 and 5 both open DianPingStoreActivity with the order ID, store ID and worker
		// name; the worker name is read from the item here, not by getOnClickItemInfo.
		case 2://待服务
		case 5://待评论 我要评论
			String skillWorkerName = item.optString("skillWorkerName", "");
			CommonUtil.log("-----------------skillWorkerName:" + skillWorkerName);
			intent.setClass(mContext, DianPingStoreActivity.class);
			intent.putExtra("orderID", orderID);
			intent.putExtra("storeID", storeID);
			intent.putExtra("skillWorkerName", skillWorkerName);

			mContext.startActivity(intent);
			break;

		// getView attaches this listener only for states 1, 2 and 5, so this branch only saves the
		// flag.
		default:
			break;
		}
	}
}
}
