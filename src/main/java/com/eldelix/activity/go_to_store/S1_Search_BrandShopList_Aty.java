/*
 * Lists one brand's stores with four sort tabs and hands typed keywords to
 * S101_SearchResult_list_hAty. onCreate reads brandID and brandName from the intent extras, wires
 * the tabs and the back and location buttons to onClick, and runs the first search with the
 * default sort. Each tab tap highlights that tab through selectTab, sets orderType and calls
 * searchShops. searchShops makes a fresh SearchBrandShopHandler and ShopSearchTask and runs the
 * task on a new thread. The handler and task fields are shared: a result is applied only by the
 * newest handler, which then reads the newest task.
 */
package com.eldelix.activity.go_to_store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.adapter.Shop_Group_GoToStoreAdapter_Test;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.net.request.ShopSearchTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.CustomEdittext;
import com.eldelix.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class S1_Search_BrandShopList_Aty extends BaseActivity implements View.OnClickListener{
	Context context;
	CustomEdittext searchEdit;//门店智能搜索框
	String brandId;
	String brandName;
	private ImageButton backButton;
	private TextView titleView;//品牌名称
	private ImageView locationButton;//定位地址到附近门店
	private TextView sortDefaultTab;//finals标题:默认排序
	private TextView nearTab;//finals标题:离我最近
	private TextView goodAppraiseTab;//finals标题:好评优先
	private TextView hotSellTab;//finals标题:热销
	private View lineZhixuan;
	private View lineNear;
	private View lineGoodAppraise;
	private View lineHotSell;
	private ListView shopList;
	
	private Shop_Group_GoToStoreAdapter_Test adapter;
	private ShopSearchTask task;
	private Handler handler;
	private ArrayList<JSONObject> shops;
	
	//默认排序，orderType 值为空
	private String orderType = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.aty_search_brand_shop_list);
		
		Bundle bundle = this.getIntent().getExtras();
		// getExtras() is used without a null check, so the starting intent must carry extras, as
		// S1_BrandShopList_Aty supplies.
		brandId = bundle.getString("brandID");
		brandName = bundle.getString("brandName");
		
		CommonUtil.log("接受到的brandID：" + brandId);
		CommonUtil.log("接受到的brandName：" + brandName);
		
		backButton = (ImageButton) findViewById(R.id.imt_brand_store_search__back);
		titleView = (TextView) findViewById(R.id.tv_brand_store_search_headTiele);
		searchEdit = (CustomEdittext) findViewById(R.id.edt_shop_brand_serach);
		locationButton = (ImageView) findViewById(R.id.im_brand_shop_location);
		sortDefaultTab = (TextView) findViewById(R.id.tv_brand_zhixuan);
		nearTab = (TextView) findViewById(R.id.tv_brand_near);
		goodAppraiseTab = (TextView) findViewById(R.id.tv_brand_goodAppraise);
		hotSellTab = (TextView) findViewById(R.id.tv_brand_hotSell);
		lineZhixuan = findViewById(R.id.view_line_zhixuan);
		lineNear = findViewById(R.id.view_line_near);
		lineGoodAppraise = findViewById(R.id.view_line_goodAppraise);
		lineHotSell = findViewById(R.id.view_line_hotSell);
		shopList = (ListView) findViewById(R.id.lv_brand_shop_hotSell);
		
		titleView.setText(brandName);
		backButton.setOnClickListener(this);
		locationButton.setOnClickListener(this);
		sortDefaultTab.setOnClickListener(this);
		nearTab.setOnClickListener(this);
		goodAppraiseTab.setOnClickListener(this);
		hotSellTab.setOnClickListener(this);
		
		initBackButton();
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView arg0, int actionId,
					KeyEvent event) {
				// Unlike the result screen, this search action passes the text on even when it is
				// empty; S101_SearchResult_list_hAty then sends it as storeName.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event!= null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
					CommonUtil.hideKeyboard(context, searchEdit);
					Intent intent = new Intent();
					intent.setClass(context, S101_SearchResult_list_hAty.class);
					intent.putExtra("brandID", brandId);
					intent.putExtra("brandName", brandName);
					intent.putExtra("keyWords", searchEdit.getText().toString());
					startActivity(intent);
					return true;
				}
				return false;
			}
		});
		// searchShops replaces the handler with a new one for each task.
		handler = new SearchBrandShopHandler();
		adapter = new Shop_Group_GoToStoreAdapter_Test(context);
		shopList.setAdapter(adapter);
		
		searchShops();
		// Tab 0 matches the empty default orderType that the first search uses.
		selectTab(0);
	}
	
	/**
	 * Resets every tab to nearShop_select_color with its underline hidden, then gives only the
	 * chosen tab serviceDetail_tabColor_unChecked and a visible underline; a state outside 0 to 3
	 * leaves all tabs reset.
	 */
	private void selectTab(int state) {
		sortDefaultTab.setTextColor(getResources().getColor(R.color.nearShop_select_color));
		nearTab.setTextColor(getResources().getColor(R.color.nearShop_select_color));
		goodAppraiseTab.setTextColor(getResources().getColor(R.color.nearShop_select_color));
		hotSellTab.setTextColor(getResources().getColor(R.color.nearShop_select_color));
		
		lineZhixuan.setVisibility(View.INVISIBLE);
		lineNear.setVisibility(View.INVISIBLE);
		lineGoodAppraise.setVisibility(View.INVISIBLE);
		lineHotSell.setVisibility(View.INVISIBLE);
		
		switch (state) {
		case 0:
			sortDefaultTab.setTextColor(getResources().getColor(R.color.serviceDetail_tabColor_unChecked));
			lineZhixuan.setVisibility(View.VISIBLE);
			break;
		case 1:
			nearTab.setTextColor(getResources().getColor(R.color.serviceDetail_tabColor_unChecked));
			lineNear.setVisibility(View.VISIBLE);
			break;
		case 2:
			goodAppraiseTab.setTextColor(getResources().getColor(R.color.serviceDetail_tabColor_unChecked));
			lineGoodAppraise.setVisibility(View.VISIBLE);
			break;
		case 3:
			hotSellTab.setTextColor(getResources().getColor(R.color.serviceDetail_tabColor_unChecked));
			lineHotSell.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/*
    *根据品牌，搜索品牌的门店
    */
    private void searchShops(){
        showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
        
        HashMap<String, String> params = new HashMap<String, String>();      
        params.put("brandID", brandId);
        // Unlike the request in S101_SearchResult_list_hAty, this one adds cityCode and sends no
        // storeName.
        params.put("cityCode", MyApplication.cityCode);
        // orderType is read from the field, so callers set it before calling; onClick stores ""
        // for the default tab and "1", "2" or "3" for the other three.
        params.put("orderType", orderType);
        params.put("lng", MyApplication.longitude+"");
        params.put("lat", MyApplication.latitude+"");
        params.put("userID", MyApplication.getUserID());
        // Assigning the handler before building the task makes any earlier in-flight handler
        // stale, so the identity check drops its later messages.
        handler = new SearchBrandShopHandler();
        task = new ShopSearchTask(context, handler,params);
        new Thread(task).start();
    }

    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imt_brand_store_search__back:
			onBackPressed();
			break;
		case R.id.im_brand_shop_location:
			Intent bdShop = new Intent();
			bdShop.setClass(context, BDMap_ShowShop_nearStore_aty.class);
			startActivity(bdShop);
			break;
		// Each tab case updates the highlight, stores orderType and queries again; for example,
		// tapping the nearest tab sets orderType "1", and the new result replaces the shown list
		// when it returns.
		case R.id.tv_brand_zhixuan:
			selectTab(0);
			orderType = "";
			searchShops();
			break;
		case R.id.tv_brand_near:
			selectTab(1);
			orderType = "1";
			searchShops();
			break;
		case R.id.tv_brand_goodAppraise:
			selectTab(2);
			orderType = "2";
			searchShops();
			break;
		case R.id.tv_brand_hotSell:
			selectTab(3);
			orderType = "3";
			searchShops();
			break;
		default:
			break;
		}
	}
	
	final class SearchBrandShopHandler extends Handler{
		public final void handleMessage(Message msg){
			// Each request gets its own handler, so only the newest request's result is applied.
			if (this != handler) {
				return;
			}
			switch (msg.what) {
			case -99999:
				showMessageDialog(context.getResources().getString(R.string.common_toast_net_not_connect));
				break;
			// Clearing first replaces the list on each sort change instead of appending to the
			// previous order's results.
			case 100:
				dismissProgressDialog();  
				adapter.clear();
				// searchShops reassigns task right after handler on the UI thread, so once the
				// identity check passes, this field holds the task built with this handler.
				shops = task.getShops();
				adapter.add(shops);
				break;
			case 101:
				dismissProgressDialog();  
				DialogUtils.showToastMsg(context, context.getResources().getString(R.string.common_toast_net_down_data_fail), Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	}

}
