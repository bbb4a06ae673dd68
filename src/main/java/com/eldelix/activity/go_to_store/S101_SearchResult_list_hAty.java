/*
 * Shows the shops of one brand that match a keyword, and lets the user search again from the same
 * screen. onCreate reads brandID, brandName and keyWords from the intent extras, fills the title
 * and the search box, and starts the first search. Pressing send or Enter with non-empty text
 * starts another search. Each search builds a parameter map and runs a ShopSearchTask on a new
 * thread, handing it the SearchResultHandler. That handler runs on the UI thread and switches
 * between the result list with its count line and the empty layout.
 */
package com.eldelix.activity.go_to_store;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldelix.R;
import com.eldelix.activity.adapter.Shop_Group_GoToStoreAdapter_Test;
import com.eldelix.base.BaseActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.net.request.ShopSearchTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class S101_SearchResult_list_hAty extends BaseActivity {
	private Context context;
	EditText searchEdit;
	private TextView titleView;//品牌名称
	private TextView resultCountView;//搜索结果个数
	private ListView resultList;//搜索结果
	private RelativeLayout tipsLayout;//结果列表，上面的提示搜索结果个数
	private RelativeLayout emptyLayout;//检索结果为空
	
	private int resultState = -1;
	private Handler handler;
	private Shop_Group_GoToStoreAdapter_Test adapter;
	private ShopSearchTask task;
	private ArrayList<JSONObject> shops;
	
	private String brandId = "";
	private String brandName = "";
	private String keyWords  = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.aty_search_s101);
		
		Bundle bundle = this.getIntent().getExtras();
		// Without extras the three fields keep their empty-string defaults, so the first search
		// sends an empty brandID and an empty storeName.
		if(bundle!=null){
			brandId = bundle.getString("brandID");
			brandName = bundle.getString("brandName");
			keyWords = bundle.getString("keyWords");
			CommonUtil.log("S101_SearchResult_list_hAty接受到的brandID：" + brandId);
			CommonUtil.log("S101_SearchResult_list_hAty接受到的brandName：" + brandName);
			CommonUtil.log("S101_SearchResult_list_hAty接受到的keyWords：" + keyWords);
		}
		// The handler is created in onCreate on the UI thread, so its messages are handled on the
		// main looper, where views may be touched.
		handler = new SearchResultHandler();
		titleView = (TextView) findViewById(R.id.tv_brand_store_search_result_headerTitle);
		tipsLayout = (RelativeLayout) findViewById(R.id.search_result_tips);
		emptyLayout = (RelativeLayout) findViewById(R.id.layout_null_store_bg);
		searchEdit = (EditText) findViewById(R.id.edt_store_search);
		resultCountView = (TextView) findViewById(R.id.tv_searchResult);
		resultList = (ListView) findViewById(R.id.expandableListView__s101_searchShop);
		titleView.setText(brandName);
		searchEdit.setText(keyWords);
		
		searchEdit.setOnEditorActionListener(new EditText.OnEditorActionListener(){
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				 // The event is null when the IME reports an action rather than a key, so it is
				 // checked before its key code is read.
				 if (actionId == EditorInfo.IME_ACTION_SEND || (event!= null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					 // Empty text still returns true, so the action is consumed without a search;
					 // for example, pressing Enter in a blank box does nothing.
					 if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
						 CommonUtil.hideKeyboard(S101_SearchResult_list_hAty.this);
						 searchShops();
					}
					return true;
				}
				return false;
			}
		});
		initBackButton();
		
		// The adapter is set before the first searchShops call because the handler writes into it
		// once results arrive.
		adapter = new Shop_Group_GoToStoreAdapter_Test(context);
		resultList.setAdapter(adapter);
		searchShops();
	}
	
	/*
      *根据品牌，搜索品牌的门店
      */
     final void searchShops(){
         // The handler dismisses this dialog on code 100 or 101.
         showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
         
         HashMap<String, String> params = new HashMap<String, String>();      
         params.put("brandID", brandId);
         // orderType is always empty here, and storeName is the current text of the box rather
         // than the keyWords extra, so an edited query is what gets sent.
         params.put("orderType", "");
         params.put("storeName", searchEdit.getText().toString());
         // Appending an empty string turns the stored coordinates into text for the string-only
         // map.
         params.put("lng", MyApplication.longitude+"");
         params.put("lat", MyApplication.latitude+"");
         params.put("userID", MyApplication.getUserID());
         // The task is kept in a field so the handler can read its parsed shops.
         task = new ShopSearchTask(context, handler,params);
         new Thread(task).start();
     }
	
	final class SearchResultHandler extends Handler{
		public final void handleMessage(Message msg){
			switch (msg.what) {
			case -99999:
				showMessageDialog(context.getResources().getString(R.string.common_toast_net_not_connect));
				break;
			case 100:
				dismissProgressDialog();
				shops = task.getShops();
				// Clearing first keeps rows from an earlier search out of both the result state
				// and the empty state.
				adapter.clear();
				// A null from CommonUtil.emptyListToString2 is taken as no results; otherwise,
				// with 3 shops, the count line reads 共搜索到3家店铺.
				Object obj = CommonUtil.emptyListToString2(shops);
				if (obj != null) {
					resultCountView.setText("共搜索到"+shops.size()+"家店铺");
					resultList.setVisibility(ListView.VISIBLE);
					tipsLayout.setVisibility(RelativeLayout.VISIBLE);
					emptyLayout.setVisibility(RelativeLayout.GONE);
					adapter.add(shops);
				}
				else {
					resultList.setVisibility(ListView.GONE);
					tipsLayout.setVisibility(RelativeLayout.GONE);
					emptyLayout.setVisibility(RelativeLayout.VISIBLE);
				}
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
