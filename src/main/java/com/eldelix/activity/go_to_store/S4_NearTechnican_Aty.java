/*
 * Lists nearby technicians in pages, with three tabs that filter by sex. onCreate highlights the
 * first tab, and getInputValues sets up the list and issues the first loadTechList. Tapping a tab
 * sets sex, resets to page 1 and reloads. Each request runs StoreTechListRequest on a background
 * thread and reports to a fresh TechListHandler. That handler reads the paging totals, keeps only
 * items whose skillType is "2" and appends them to the adapter.
 */
package com.eldelix.activity.go_to_store;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.adapter.Technician_Group_GoToStoreAdapter_Test;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.custom_widget.xlistview.XListView;
import com.eldelix.custom_widget.xlistview.XListView.IXListViewListener;
import com.eldelix.custom_widget.xlistview.XlistViewUtil;
import com.eldelix.net.request.StoreTechListRequest;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/** 附近技师 */

public class S4_NearTechnican_Aty extends BaseActivity implements
		OnClickListener,IXListViewListener {

	private Context context;
	private RelativeLayout emptyLayout;

	private LinearLayout topLayout;
	private XListView listView;
	private LinearLayout allTechLayout;
	private LinearLayout manTechLayout;
	private LinearLayout womanTechLayout;
	private TextView allTechText;
	private TextView manTechText;
	private TextView womanTechText;
	private View allTechLine;
	private View manTechLine;
	private View womanTechLine;

	private Technician_Group_GoToStoreAdapter_Test adapter;

 
	private Handler techHandler;
	/**
	 * techList holds the newest unfiltered page; sexTechList holds its skillType "2" subset, which
	 * is what reaches the adapter.
	 */
	private ArrayList<JSONObject> techList;
	private ArrayList<JSONObject> sexTechList;

	private StoreTechListRequest techTask;

	/**
	 * sex holds null for the first load, until a tab sets it to "", "男" or "女".
	 */
	private String sex;
 
	/**
	 * totalPages and totalCount stay 0 until a reply arrives, so load-more cannot advance before
	 * then.
	 */
	int totalPages;
	private int totalCount;
	int pageNum = 1;
	private int pageSize = 50;
	/**
	 * Written by NextPageScrollListener.onScroll and read in its onScrollStateChanged.
	 */
	boolean atListEnd = true;
	// 是否显示“正在加载中”选项框
	private boolean loading = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		context = this;
		techHandler = new TechListHandler();
		// initViews must run after the layout is set, and selectTab after initViews, since
		// selectTab uses the views it finds.
		setContentView(R.layout.expandable_listview_layout_tech);
		initViews();
		// The All tab is highlighted before getInputValues starts the first load.
		selectTab(1);
		getInputValues();
	}
	
	private void initViews() {
		allTechLayout = (LinearLayout) findViewById(R.id.ll_all_tech);
		manTechLayout = (LinearLayout) findViewById(R.id.ll_man_tech);
		womanTechLayout = (LinearLayout) findViewById(R.id.ll_woman_tech);
		allTechText = (TextView) findViewById(R.id.tv_all_tech);
		manTechText = (TextView) findViewById(R.id.tv_man_tech);
		womanTechText = (TextView) findViewById(R.id.tv_woman_tech);
		
		allTechLine = (View) findViewById(R.id.v_1);
		manTechLine = (View) findViewById(R.id.v_2);
		womanTechLine = (View) findViewById(R.id.v_3);
		
		topLayout = (LinearLayout) findViewById(R.id.layout_nearTech_top);
		emptyLayout = (RelativeLayout) findViewById(R.id.layout_not_openStore);
		listView = (XListView) findViewById(R.id.ListView_goToShop_tech);
		
		allTechLayout.setOnClickListener(this);
		manTechLayout.setOnClickListener(this);
		womanTechLayout.setOnClickListener(this);
		initBackButton();
	}

	public void getInputValues() {
		emptyLayout.setVisibility(View.GONE);
		topLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setFooterViewGONE(); 
		listView.setXListViewListener(this); 
		listView.setRefreshTime(XlistViewUtil.getInstance().getTime());
		adapter = new Technician_Group_GoToStoreAdapter_Test(context);
		listView.setAdapter(adapter);
		loadTechList();
	}


	// 设置选中标签的文字颜色和指示线
	private void selectTab(int index) {
		
		// Every tab is first reset to nearShop_select_color with its line hidden. The chosen tab
		// then gets serviceDetail_tabColor_unChecked and a visible line. An index outside 1 to 3
		// leaves all three reset.
		allTechText.setTextColor(getResources().getColor(R.color.nearShop_select_color));
		manTechText.setTextColor(getResources().getColor(R.color.nearShop_select_color));
		womanTechText.setTextColor(getResources().getColor(R.color.nearShop_select_color));

		allTechLine.setVisibility(View.INVISIBLE);
		manTechLine.setVisibility(View.INVISIBLE);
		womanTechLine.setVisibility(View.INVISIBLE);

		switch (index) {
		case 1:
			allTechLine.setVisibility(View.VISIBLE);
			allTechText.setTextColor(getResources().getColor(R.color.serviceDetail_tabColor_unChecked));
			break;
		case 2:
			manTechLine.setVisibility(View.VISIBLE);
			manTechText.setTextColor(getResources().getColor(R.color.serviceDetail_tabColor_unChecked));
			break;
		case 3:
			womanTechLine.setVisibility(View.VISIBLE);
			womanTechText.setTextColor(getResources().getColor(R.color.serviceDetail_tabColor_unChecked));
			break;
		}

	}

	@Override
	public void onRefresh() {
		loading = true;
		pageNum=1;
		loadTechList();
	}
 
	@Override
	public void onLoadMore() {
		CommonUtil.log("------------身边技师pageNo:" + pageNum + "-----------------");
		CommonUtil.log("-------------身边技师pageCount:" + totalPages+ "-----------------");

		// Example: with totalPages 2, load-more at pageNum 1 fetches page 2; at 2 it only stops
		// the indicators.
		if (pageNum < totalPages) {
			pageNum++;
			loadTechList();
		}
		else
		{
			listView.stopLoadMore();
			listView.stopRefresh();
			// The threshold equals pageSize, 50.
			if(totalCount >= 50){ listView.setFooterViewGONE();}
		}
	}

	
	/**
	 * 加载技师列表
	 */
	final void loadTechList()
	{
		showProgressDialog(context.getResources().getString(R.string.common_toast_net_prompt_submit));
		loading = false;
		HashMap<String, String> paramsList = new HashMap<String, String>();
		// storeID is always empty; userID is sent with a space appended.
		paramsList.put("storeID", "");
		paramsList.put("cityCode", MyApplication.cityCode);
		paramsList.put("lng", MyApplication.longitude+"");
		paramsList.put("lat", MyApplication.latitude + "");
		paramsList.put("userID", MyApplication.getUserID() + " ");
		paramsList.put("sex", sex);
		paramsList.put("pageNum", pageNum + "");
		paramsList.put("pageSize", pageSize + "");

		// A fresh handler per request means replies to earlier requests fail the handler check in
		// TechListHandler.
		techHandler = new TechListHandler();
		techTask = new StoreTechListRequest(context, techHandler, paramsList);
		new Thread(techTask).start();
	}


	@Override
	public void onClick(View v) {
		// The adapter is reattached and loading set on every click, before the id is checked.
		listView.setAdapter(adapter);
		loading = true;
		switch (v.getId()) {
		case R.id.ll_all_tech:// 全部技师
			selectTab(1);
			pageNum=1;
			// An empty sex is sent for the All tab; the other tabs send "男" or "女".
			sex = "";
			loadTechList();
			break;
		case R.id.ll_man_tech:// 男技师
			selectTab(2);
			pageNum=1;
			sex = "男";
			loadTechList();
			break;
		case R.id.ll_woman_tech:// 女技师
			selectTab(3);
			pageNum=1;
			sex = "女";
			loadTechList();
			break;
		}
	}

	/**
	 * Runs on the main thread: 101 shows a failure toast, 100 applies the page, and -99999 shows a
	 * network-error dialog.
	 */
	final class TechListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != techHandler) {
				return;
			}
			switch (msg.what) {
			case 101:
				dismissProgressDialog();
				DialogUtils.showToastMsg(context,
						context.getResources().getString(R.string.common_toast_net_down_data_fail),
						Toast.LENGTH_SHORT);
				break;
				
			case 100:
				dismissProgressDialog();
			
				JSONObject mRequestObject = techTask.getResult();
				if(null != mRequestObject)
				{
					// A missing key yields "0"; a non-numeric value makes Integer.parseInt throw
					// NumberFormatException.
					String totalPage = mRequestObject.optString("totalPages", "0");
					String totalCounts = mRequestObject.optString("totalCount","0");
					
					CommonUtil.log("身邊技师总共页数：totalPages：" + totalPage);
					CommonUtil.log("身邊技师总共页数：totalCounts：" + totalCounts);
					if(!TextUtils.isEmpty(totalPage)){
						totalPages = Integer.parseInt(totalPage);
					}
					if(!TextUtils.isEmpty(totalCounts)){
						totalCount = Integer.parseInt(totalCounts);
					}
				}
				
				techList = techTask.getTechs();
				// An empty first page (e.g. after a sex filter change) empties the list.
				if (pageNum == 1 && CommonUtil.emptyListToString3(techList)) {
					adapter.clear();
					adapter.notifyDataSetChanged();
				}
				// Filtering runs only when emptyListToString3 is false. Each item whose skillType
				// is exactly "2" goes into a new sexTechList, so a page may add fewer rows than it
				// fetched, or none.
				if(!CommonUtil.emptyListToString3(techList))
				{
					sexTechList = new ArrayList<JSONObject>();
					
					for (int i = 0; i < techList.size(); i++) 
					{
						JSONObject item = techList.get(i);
						String skillType =item.optString("skillType", "");
						if(!TextUtils.isEmpty(skillType) && skillType.equals("2"))
						{
							sexTechList.add(item);
						}
					}
					
					CommonUtil.log("身边技师到店：techList_store:" + sexTechList);
					CommonUtil.log("//获取到店s身边技师pageNo:" + pageNum);
					
					// Page 1 is a new query (first load, refresh or tab change), so earlier rows
					// are dropped before the filtered ones are added.
					if(pageNum==1)
					{
						adapter.clear();
					}
					
					adapter.add(sexTechList,pageNum);
					// measureListSize receives the unfiltered techList, not the filtered rows
					// added to the adapter.
					XlistViewUtil.getInstance().measureListSize(context, listView, techList);
				}
				break;
				
			case -99999: // 网络错误
				showMessageDialog(context.getResources().getString(R.string.common_toast_net_not_connect));
				break;
			}
		}

	}
	

	/** Loads the next page once the list has been scrolled to its end and comes to rest. */
	final class NextPageScrollListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			CommonUtil.log("------------身边技师pageNo:" + pageNum + "-----------------");
			CommonUtil.log("-------------身边技师pageCount:" + totalPages+ "-----------------");
			
			if (pageNum < totalPages) {
				// Advances only when the list end is visible and scrolling has come to rest.
				// Example: totalPages 3 and pageNum 2 loads page 3, after which pageNum equals
				// totalPages and later idles do nothing.
				if (atListEnd && (scrollState == OnScrollListener.SCROLL_STATE_IDLE)) {
					pageNum += 1;
					loadTechList();
				}
			}
			else
			{
				if(pageNum > totalPages)
				{
					 
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// Example: firstVisibleItem 40 plus visibleItemCount 10 equals totalItemCount 50, so
			// atListEnd becomes true. An empty list sets it false.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 0) {
				atListEnd = true;
			} else {
				atListEnd = false;
			}

		}
	 
	}
}
