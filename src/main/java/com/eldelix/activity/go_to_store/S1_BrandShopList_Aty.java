/*
 * Loads the list of brands into a grid and opens a brand's store search when one is tapped.
 * onCreate registers the activity with MyApplication, builds the grid and its adapter, then starts
 * a BrandListTask on a new thread. The task is given a BrandShopListHandler, which fills the
 * adapter on success. A tapped item's brandID and brandName are passed as extras under the same
 * keys that S1_Search_BrandShopList_Aty reads.
 */
package com.eldelix.activity.go_to_store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.adapter.BrandShop_girview_Adapter;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.net.request.BrandListTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;
import com.eldelix.util.Toast_Util;

import java.util.ArrayList;

import org.json.JSONObject;

public class S1_BrandShopList_Aty extends BaseActivity{
	Context context;
	private Handler handler;
	BrandShop_girview_Adapter adapter;
	private GridView gridView;
	private BrandListTask task;
	private ArrayList<JSONObject> shops;
	private RelativeLayout notOpenLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		context = this;
		// The handler must exist before the task is built, since the task is given it.
		handler = new BrandShopListHandler();
		
		
		setContentView(R.layout.aty_shop_list_girdview);
		
		gridView = (GridView) findViewById(R.id.gridView_shop_list);
		notOpenLayout = (RelativeLayout) findViewById(R.id.layout_not_openStore);
		
		initBackButton();
		// The grid starts shown and the not-open layout starts hidden.
		notOpenLayout.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		
		adapter = new BrandShop_girview_Adapter(context);
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				JSONObject obj = (JSONObject) adapter.getItem(position);
				// optString with an empty default turns a missing brandID into "", which lands in
				// the toast branch instead of opening a search with no brand.
				String brandID = obj.optString("brandID", "");
				String brandName = obj.optString("brandName", "");
				CommonUtil.log("点击的品牌商家brandID:" + brandID);
				if (TextUtils.isEmpty(brandID)) {
					Toast_Util.showToast(context, "商家信息不全");
				} else {
					Intent intent = new Intent();
					intent.setClass(context, S1_Search_BrandShopList_Aty.class);
					intent.putExtra("brandID", brandID);
					intent.putExtra("brandName", brandName);
					startActivity(intent);
				}
			}
		});
		// The dialog stays up until the handler gets code 100 or 101.
		this.showProgressDialog(this.getString(R.string.common_toast_net_prompt_submit));
		task = new BrandListTask(context,handler);
		new Thread(task).start();
	}
	
	final class BrandShopListHandler extends Handler{
		public final void handleMessage(Message msg){
			switch (msg.what) {
			case -99999:
				showMessageDialog(context.getResources().getString(R.string.common_toast_net_not_connect));
				break;
			// Brands are fetched once per onCreate, so they are added to the adapter without
			// clearing it first.
			case 100:
				dismissProgressDialog();  
					shops = task.getBrands();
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
