/*
 * Shows one image category of a store in a grid. onCreate reads the "type" and "storeInfo" extras:
 * type 0, 1 or 2 selects the title and the storeEnvImgList, servImgList or skillmgList array, and
 * that list is handed to Store_Image_Gridview_Adapter together with the type. Both the back button
 * and the system back go through onBackPressed.
 */
package com.eldelix.activity.go_to_store;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.activity.adapter.Store_Image_Gridview_Adapter;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.ImagePopWindows;
import com.eldelix.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * S203 查看门店图片，按类型显示
 */
public class S203_Store_showImage_GridView_Aty extends BaseActivity {

	private Context context;
	private ImageButton backButton;
	private TextView headTitle;
	
	private GridView imageGrid;
	private Store_Image_Gridview_Adapter adapter;
	
	private JSONObject storeInfo;
	/**
	 * Set to -1 when the extra is missing; any value other than 0, 1 or 2 reaches the default
	 * branch, which leaves the title and the images unset.
	 */
	private int type;
	private ArrayList<JSONObject> images;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.aty_store_image_gridview);
		
		imageGrid = (GridView) findViewById(R.id.gv_store_show_img);
		headTitle = (TextView) findViewById(R.id.tv_store_image_headTiele);
		backButton = (ImageButton) findViewById(R.id.imt_store_image_grid_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		adapter = new Store_Image_Gridview_Adapter(S203_Store_showImage_GridView_Aty.this);
		imageGrid.setAdapter(adapter);
		
		Bundle data = getIntent().getExtras();
		if (data != null) {
			String storeInfoStr = data.getString("storeInfo", "");
			type = data.getInt("type", -1);
			if (!TextUtils.isEmpty(storeInfoStr)) {
				try {
					// A parse failure throws before the switch runs, so the grid stays empty.
					storeInfo = new JSONObject(storeInfoStr);
					switch (type) {
					case 0:
						// 店铺环境
						headTitle.setText(getResources().getString(R.string.store_enviromen));
						images = JsonUtil.jsonArray2List(storeInfo.optJSONArray("storeEnvImgList"));
						break;
					case 1:
						// 服务项目
						headTitle.setText(getResources().getString(R.string.service_image));
						images = JsonUtil.jsonArray2List(storeInfo.optJSONArray("servImgList"));
						break;
					case 2:
						// 技师介绍
						headTitle.setText(getResources().getString(R.string.tech_intro));
						images = JsonUtil.jsonArray2List(storeInfo.optJSONArray("skillmgList"));
						break;
					default:
						break;
					}
					// The grid is cleared and filled only when CommonUtil.emptyListToString2
					// returns non-null for the chosen list.
					if ((List<JSONObject>) CommonUtil.emptyListToString2(images) != null) {
						adapter.clear();
						// The type is passed along with the list, so the adapter receives the same
						// category code as this screen.
						adapter.add(images, type);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		
	}
	
	//重写后退事件 
	@Override
	public void onBackPressed() {
		// The popup reference on the shared ImagePopWindows instance is set to null before the
		// activity finishes.
		ImagePopWindows.getInstance().mPopupWindow = null;
		finish();
	}


}
