/*
 * Base fragment for an order list. It inflates a pull-to-refresh XListView and asks
 * "order/getOrderList" for orders through BaseNetFragment on every resume and on every pull.
 * Subclasses override netCall to build the request JSON and pass it up. This netCall sends only
 * when it gets JSON, the user is logged in and no request is pending, and netCallBack refills the
 * adapter and clears the pending flag.
 */
package com.eldelix.fragment.order;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.eldelix.R;
import com.eldelix.base.MyApplication;
import com.eldelix.custom_widget.xlistview.XListView;
import com.eldelix.fragment.BaseNetFragment;
import com.eldelix.util.GetDataType;
import com.eldelix.util.JsonUtil;

import org.json.JSONObject;

/**
 * Order的基类
 * 
 */
public class FrameBaseOrder extends BaseNetFragment {
	protected View rootLayout;

	protected XListView xListView;
	protected OrderListViewAdapter orderListViewAdapter;
	protected long currentViewId = -1;

	/**
	 * Set when a request starts and cleared in netCallBack; while true, further netCall attempts
	 * only stop the refresh header.
	 */
	protected boolean isLoading = false;
	protected boolean isLoaded = false;
	protected boolean isFirstVisible;

	protected int pageNumber;
	protected String currentShowId;

	protected String currentTime;
	protected int currentItemIndex;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootLayout = inflater.inflate(R.layout.fragment_order_child_fragment,
				container, false);
		return rootLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		isFirstVisible = true;

		initWidget();
		pageNumber = 0;
		
		getBabyShowList(GetDataType.FIRST_GET, pageNumber, "0");
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/** 初始化控件 **/
	protected void initWidget() {
		xListView=(XListView) rootLayout.findViewById(R.id.listView);
		// Load-more is turned off, so only pull-to-refresh reloads the list.
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(new OrderListRefreshListener());
		xListView.setRefreshTime(MyApplication.getCurrentDate());
		orderListViewAdapter=new OrderListViewAdapter(getActivity());
		xListView.setAdapter(orderListViewAdapter);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
			}
		});
	}


	protected void initListViewAdapter() {
		netCall(null);
	}

	protected void getBabyShowList(GetDataType firstGet, int pageNumber,
			String currentTime) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// The call runs the subclass override, which builds the request JSON.
		netCall(null);
	}

	public void netCall(JSONObject in) {
		// Both early returns stop the refresh so the pull header does not stay in its loading
		// state.
		if(isLoading){
			xListView.stopRefresh();
			return;
		}else if(!MyApplication.getLoginFlag()){
			// A logged-out user sees an empty list.
			orderListViewAdapter.clear();
			xListView.stopRefresh();
			return;
		}
		isLoading=true;
		if(in != null)
			super.netCall(in, "order/getOrderList");
	}
	
	
	@Override
	public void netCallBack(Message msg) {
		super.netCallBack(msg);
		if(xListView != null)
			xListView.stopRefresh();
		// When the inherited outJson is null, the existing rows are kept, but isLoading is still
		// reset so the next refresh can send.
		if(outJson!=null){
			isLoaded=true;
			orderListViewAdapter.clear();
			orderListViewAdapter.add(JsonUtil.jsonArray2List(outJson.optJSONArray("orderList")));
		}
		isLoading=false;
	
	}

	final class OrderListRefreshListener implements
			XListView.IXListViewListener {
		@Override
		public final void onRefresh() {
			netCall(null);
		}
		@Override
		public final void onLoadMore() {

		}
	}
}
