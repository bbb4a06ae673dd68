/*
 * Shows the coupons passed in as JSON and returns the one the user taps. The "data" array of the
 * "cunponList" extra is loaded into the list adapter. A tap sets result 3003 with the coupon's
 * JSON, calls a static callback chosen by the "APPOINTMENT_VIEW" extra, and finishes.
 */
package com.eldelix.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.eldelix.R;
import com.eldelix.activity.go_to_store.S_Apponitment_Store_OnlyVisitActivity;
import com.eldelix.base.BaseNetActivity;
import com.eldelix.base.MyApplication;
import com.eldelix.fragment.Appoint_FragmentStore;
import com.eldelix.fragment.Appoint_FragmentVisit;
import com.eldelix.fragment.ExchangeListViewAdapter;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择可用的优惠券
 */
public class Appoint_selectCunpon_Activity extends BaseNetActivity {

	private Context context2;
	private ListView listView;
	private ExchangeListViewAdapter adapter;
	private LinearLayout backLayout;
	/** 订单中所有可用的优惠券list */
	private ArrayList<JSONObject> coupons = null;
	
	private JSONObject selectedCoupon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_useable_exchange_lv);
		context2 = Appoint_selectCunpon_Activity.this;

		backLayout = (LinearLayout) findViewById(R.id.ll_back1);
		listView = (ListView) findViewById(R.id.lv_duihuanquan);
		adapter = new ExchangeListViewAdapter(context2);
		listView.setAdapter(adapter);
		// ---------------------------back button_start-------------------------------
		initBackButton();
		// ---------------------------back button_end-------------------------------
		String cunponListStr = getIntent().getExtras().getString("cunponList");
		try {
			coupons = JsonUtil
					.jsonArray2List(new JSONObject(cunponListStr).optJSONArray("data"));
			CommonUtil.log("接受到的可用的代金券list:" + coupons);
			// 向listView填充可用的优惠券
			List<?> list = (List<?>) CommonUtil.emptyListToString2(coupons);
			if (list != null) {
				adapter.clear();
				adapter.add(coupons);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final void initBackButton() {
		Appoint_selectCunpon_Activity.BackClickListener backClickListener = new Appoint_selectCunpon_Activity.BackClickListener();
		/** 返回 */
		backLayout.setOnClickListener(backClickListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				
				selectedCoupon = (JSONObject) ((adapterView.getAdapter())
						.getItem(position));
				Intent intent = new Intent();
				intent.putExtra("cunponJsonObject", selectedCoupon.toString());
				// The result is set on every tap, so a caller using startActivityForResult, such
				// as AddTime_Activity, receives the coupon under code 3003.
				setResult(3003, intent);
				// Callers that open this screen without a result name their booking view by
				// APPOINTMENT_VIEW and get the coupon through their callback.
				switch (getIntent().getIntExtra("APPOINTMENT_VIEW", -1)) {
				case 1002:
					Appoint_FragmentVisit.appoint_SelectCounpon_Interface.recallSelectCounpon(selectedCoupon.toString());
					break;
				case 1003:
					Appoint_FragmentStore.appoint_SelectCounpon_Interface.recallSelectCounpon(selectedCoupon.toString());
					break;
				case 1005:
					S_Apponitment_Store_OnlyVisitActivity.callBackCounpon.recallSelectCounpon(selectedCoupon.toString());
					break;
				}
				finish();

			}
		});
	}

	/**
	 * Only the ll_back1 view closes the screen; clicks from any other view are ignored.
	 */
	final class BackClickListener implements View.OnClickListener {
		@Override
		public final void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_back1:
				finish();
				break;
			default:
				break;
	
			}
	
		}

	}
}
