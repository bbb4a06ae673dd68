/*
 * City picker. onCreate shows the stored located city and fills the list from a CityListTask run
 * on a background thread. CityListHandler closes the dialog and loads the reply into the adapter
 * on the main thread. Tapping a list row, or tapping the located city when it matches a listed
 * cityName, goes through pick. pick stores the city in shared preferences, returns it with
 * RESULT_OK and finishes the screen.
 */
package com.eldelix.fragment.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.base.BaseActivity;
import com.eldelix.net.request.CityListTask;
import com.eldelix.util.CommonUtil;
import com.eldelix.util.Toast_Util;

import org.json.JSONObject;

/**
 * 选择城市：the open cities (cms/getCityList), with the located city (LOCATION_CITY) on top. A pick
 * is saved as the selected city (SELECTED_CITY, SELECTED_CITYCODE, OPENSTATUS) and returned to the
 * caller as cityName, cityCode, openStatus, lng and lat.
 */
public class SelectCityActivity extends BaseActivity {
	private TextView tv_locationCity;
	private ListView lv_city;
	private ListViewAdapter adapter;
	private CityListTask cityListTask;
	/**
	 * Read once in onCreate; empty when no city was ever located.
	 */
	private String locationCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		initBackButton();
		tv_locationCity = (TextView) findViewById(R.id.tv_locationCity);
		lv_city = (ListView) findViewById(R.id.lv_city);
		adapter = new ListViewAdapter(this);
		lv_city.setAdapter(adapter);

		locationCity = CommonUtil.getStringOfSharedPreferences(this, "LOCATION_CITY", "");
		tv_locationCity.setText(TextUtils.isEmpty(locationCity) ? "未能定位" : locationCity);
		tv_locationCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The located city can be picked only when it is one of the open cities.
				for (int i = 0; i < adapter.getCount(); i++) {
					JSONObject city = (JSONObject) adapter.getItem(i);
					if (!TextUtils.isEmpty(locationCity) && locationCity.equals(city.optString("cityName", ""))) {
						pick(city);
						return;
					}
				}
				// Reached when no row matched; the toast includes locationCity even when it is
				// empty.
				Toast_Util.showToast(SelectCityActivity.this, "您所在的城市--" + locationCity + "还未上线，敬请期待");
			}
		});
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pick((JSONObject) adapter.getItem(position));
			}
		});

		showProgressDialog(getString(R.string.common_toast_net_prompt_submit));
		cityListTask = new CityListTask(this, new CityListHandler());
		new Thread(cityListTask).start();
	}

	private void pick(JSONObject city) {
		String cityName = city.optString("cityName", "");
		String cityCode = city.optString("cityCode", "");
		String openStatus = city.optString("openStatus", "");
		// The preferences are written before the result is set, so they persist even if the caller
		// ignores the result.
		CommonUtil.saveStringOfSharedPreferences(this, "SELECTED_CITY", cityName);
		CommonUtil.saveStringOfSharedPreferences(this, "SELECTED_CITYCODE", cityCode);
		CommonUtil.saveStringOfSharedPreferences(this, "OPENSTATUS", openStatus);
		Intent data = new Intent();
		data.putExtra("cityName", cityName);
		data.putExtra("cityCode", cityCode);
		data.putExtra("openStatus", openStatus);
		// lng and lat go back only in the result, not into preferences.
		data.putExtra("lng", city.optString("lng", ""));
		data.putExtra("lat", city.optString("lat", ""));
		setResult(RESULT_OK, data);
		finish();
	}

	final class CityListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed for every reply code, including failures.
			dismissProgressDialog();
			switch (msg.what) {
			case 100:
				adapter.clear();
				// getCities is read only on code 100.
				adapter.add(cityListTask.getCities());
				break;
			case -99999:
				showMessageDialog(getString(R.string.common_toast_net_not_connect));
				break;
			default:
				// Any other code shows the generic download-failed toast.
				Toast_Util.showToast(SelectCityActivity.this, getString(R.string.common_toast_net_down_data_fail));
				break;
			}
		}
	}
}
