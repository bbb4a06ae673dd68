/*
 * Shows a store's description and three image categories (environment, service items and
 * technicians) from a JSON string passed in the "storeInfo" extra. onCreate parses that string,
 * binds the views and click listeners, and then calls showStoreInfo. showStoreInfo fills in the
 * description and, for each category, the image count and a cover thumbnail. Tapping a category
 * row opens S203_Store_showImage_GridView_Aty with type 0, 1 or 2 and the same JSON, but only when
 * CommonUtil.emptyListToString3 reports that category's list as non-empty.
 */
package com.eldelix.activity.go_to_store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.base.MyApplication;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.JsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * S202 门店简介页面
 */
public class S202_StoreInfo_Aty extends Activity implements View.OnClickListener{

	private Context context;
	private ImageButton backButton;
	private TextView headTitle;
	private RelativeLayout environmentLayout;
	private RelativeLayout technicianLayout;
	private RelativeLayout serviceLayout;
	
	private ImageView environmentImage;
	private ImageView serviceImage;
	private ImageView technicianImage;
	private TextView environmentCount;
	private TextView serviceCount;
	private TextView technicianCount;
	private TextView storeDescText;
	
	/**
	 * Parsed once in onCreate; it stays null when the extra is absent, empty or not valid JSON.
	 */
	private JSONObject storeInfo;
	/**
	 * These lists are filled by showStoreInfo, and onClick checks them to decide whether a
	 * category can be opened.
	 */
	private ArrayList<JSONObject> environmentImages;
	private ArrayList<JSONObject> serviceImages;
	private ArrayList<JSONObject> technicianImages;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.aty_store_info);
		
		Bundle data = getIntent().getExtras();
		if (data != null) {
			// getString with a default returns "" when the key is missing, so the isEmpty check
			// below covers both a missing and an empty value.
			String storeInfoStr = data.getString("storeInfo", "");
			if (!TextUtils.isEmpty(storeInfoStr)) {
				try {
					storeInfo = new JSONObject(storeInfoStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		backButton = (ImageButton) findViewById(R.id.imt_store_info_back);
		storeDescText = (TextView) findViewById(R.id.tv_store_info);
		
		environmentLayout = (RelativeLayout) findViewById(R.id.layout_store_enviroment);
		technicianLayout = (RelativeLayout) findViewById(R.id.layout_store_technician);
		serviceLayout = (RelativeLayout) findViewById(R.id.layout_store_service);
		
		environmentImage = (ImageView) findViewById(R.id.iv_store_enviroment);
		serviceImage = (ImageView) findViewById(R.id.iv_store_service);
		technicianImage = (ImageView) findViewById(R.id.iv_store_technician);
		
		headTitle = (TextView) findViewById(R.id.tv_store_info_headTiele);
		environmentCount = (TextView) findViewById(R.id.tv_store_enviroment);
		serviceCount = (TextView) findViewById(R.id.tv_store_service);
		technicianCount = (TextView) findViewById(R.id.tv_store_technician);
		
		//添加点击事件
		backButton.setOnClickListener(this);
		environmentLayout.setOnClickListener(this);
		technicianLayout.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);
		environmentLayout.setOnClickListener(this);
		
		// Must run after the views above are bound, since it writes into them.
		showStoreInfo();
		
	}

	//显示店铺信息
	private void showStoreInfo() {
		String storeName;
		String storeDesc;
		
		storeDesc = storeInfo.optString("storeDesc", "");
		storeName = storeInfo.optString("storeName", "");
		
		storeDescText.setText(storeDesc);
		
		// optJSONArray returns null when the key is missing or its value is not an array.
		environmentImages = JsonUtil.jsonArray2List(storeInfo.optJSONArray("storeEnvImgList"));
		if ((List<JSONObject>) CommonUtil.emptyListToString2(environmentImages) != null) {
			// Example: three items in the list give "3张".
			environmentCount.setText(environmentImages.size()+"张");
			String storeEnvImg = null;
			// The loop does not break, so when several items have isCover "1", the last one's
			// envImgUrl is used; with none, the URL stays null and no image is loaded.
			for (int i = 0; i < environmentImages.size(); i++) {
				if ("1".equals(environmentImages.get(i).optString("isCover", ""))){
					storeEnvImg = environmentImages.get(i).optString("envImgUrl");
				}
			}
			CommonUtil.log("storeEnvImg:"+storeEnvImg);
			if (!TextUtils.isEmpty(storeEnvImg)) {
				ImageLoader.getInstance().displayImage(storeEnvImg, environmentImage);
			}
		}else {
			environmentCount.setText("0张");
		}
		
		serviceImages = JsonUtil.jsonArray2List(storeInfo.optJSONArray("servImgList"));
		if ((List<JSONObject>) CommonUtil.emptyListToString2(serviceImages) != null) {
			serviceCount.setText(serviceImages.size()+"张");
			String servImgUrl = null;
			for (int i = 0; i < serviceImages.size(); i++) {
				if ("1".equals(serviceImages.get(i).optString("isCover", ""))){
					servImgUrl = serviceImages.get(i).optString("servImgUrl");
				}
			}
			CommonUtil.log("servImgUrl:"+servImgUrl);
			if (!TextUtils.isEmpty(servImgUrl)) {
				ImageLoader.getInstance().displayImage(servImgUrl, serviceImage);
			}
		}else {
			serviceCount.setText("0张");
		}
		
		technicianImages = JsonUtil.jsonArray2List(storeInfo.optJSONArray("skillmgList"));
		if ((List<JSONObject>) CommonUtil.emptyListToString2(technicianImages) != null) {
			technicianCount.setText(technicianImages.size()+"张");
			String skillImgUrl = null;
			// Unlike the two loops above, this one stops at the first cover, so among several
			// covers the first one's skillImgUrl is shown.
			for (int i = 0; i < technicianImages.size(); i++) {
				String isCover3 = technicianImages.get(i).optString("isCover", "");
				if ("1".equals(isCover3)){
					CommonUtil.log("isCover3:"+isCover3);
					skillImgUrl = technicianImages.get(i).optString("skillImgUrl", "");
					CommonUtil.log("skillImgUrl:"+skillImgUrl);
					break;
				}
			}
			
			CommonUtil.log("skillImgUrl:"+skillImgUrl);
			if (!TextUtils.isEmpty(skillImgUrl)) {
				ImageLoader.getInstance().displayImage(skillImgUrl, technicianImage);
			}
		}else {
			technicianCount.setText("0张");
		}
		
		
	}

	@Override
	public void onClick(View v) {
		// The intent is built for every click, including the back button, but only the category
		// cases start it.
		Intent intent = new Intent(context, S203_Store_showImage_GridView_Aty.class);
		switch (v.getId()) {
		case R.id.imt_store_info_back:
			onBackPressed();
			break;
		case R.id.layout_store_enviroment:
			// 店铺环境
			if (!CommonUtil.emptyListToString3(environmentImages)) {
				// Type 0, 1 and 2 match the switch in S203_Store_showImage_GridView_Aty that picks
				// the JSON array and the title.
				intent.putExtra("type", 0);
				// The whole store JSON is serialized again and passed on, and the grid screen
				// picks out its own list from it.
				intent.putExtra("storeInfo",storeInfo.toString());
				startActivity(intent);
			}
			break;
		case R.id.layout_store_service:
			// 服务项目
			if (!CommonUtil.emptyListToString3(serviceImages)) {
				intent.putExtra("type", 1);
				intent.putExtra("storeInfo",storeInfo.toString());
				startActivity(intent);
			}
			break;
		case R.id.layout_store_technician:
			// 技师介绍
			if (!CommonUtil.emptyListToString3(technicianImages)) {
				intent.putExtra("type", 2);
				intent.putExtra("storeInfo",storeInfo.toString());
				startActivity(intent);
			}
			break;

		default:
			break;
		}
		
	}
	
	
}
