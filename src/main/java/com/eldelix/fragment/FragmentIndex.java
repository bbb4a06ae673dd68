/*
 * Builds the home tab: a city picker row, a grid of nine fixed shortcut entries and a banner pager
 * whose pages arrive from a background download. onCreateView inflates the layout;
 * onActivityCreated then finds the views, wires the adapters and the click listener, and starts
 * HomePageDataTask on a new thread with a progress dialog showing. The task gets mHandler, and
 * IndexHandler reacts on the main thread to codes 9999, 101 and 100, filling the banner adapter on
 * success. Picking a city starts SelectCityActivity for a result, and onActivityResult copies the
 * returned name to the label, the grid adapter and the static city field.
 */
package com.eldelix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.customWidget.CirclePageIndicator;
import com.eldelix.customWidget.PageIndicator;
import com.eldelix.fragment.index.IndexViewAdapter;
import com.eldelix.fragment.index.MyViewPagerAdapter;
import com.eldelix.fragment.index.SelectCityActivity;
import com.eldelix.net.task.HomePageDataTask;
import com.eldelix.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentIndex extends BaseFragment {
	private View rootLayout;
	private Context mContext;
	private Handler mHandler;
	private boolean isLoading;

	// 城市-相关初始化
	private LinearLayout ll_selectCity;
	private TextView tv_cityName;
	private String cityName;
	/**
	 * Static, so other classes can read the current city without a reference to this fragment; it
	 * holds the layout's initial label text until a city is picked.
	 */
	public static String city;

	// GridView
	private GridView myGridView;
	private IndexViewAdapter adapter;

	// ViewPager-相关初始化
	private ViewPager viewPager;
	private MyViewPagerAdapter myViewPagerAdapter;
	private PageIndicator mIndicator;
	// 首页数据Task
	private HomePageDataTask getHomePageData;

	/**
	 * onActivityResult matches against this value; the click listener passes the literal 100,
	 * which equals it.
	 */
	private final int REQUEST_SELECT_CITY = 100;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false leaves attaching the view to the fragment manager, which adds the returned
		// view to the container itself.
		rootLayout = inflater.inflate(R.layout.fragment_index, container,
				false);
		return rootLayout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The steps below depend on this order: rootLayout from onCreateView must exist,
		// bindListener needs ll_selectCity from initWidget, and the handler's success case needs
		// myViewPagerAdapter from initViewPager.
		mContext = getActivity();
		mHandler = new IndexHandler();
		initWidget();
		initViewPager();
		bindListener();
		getHomePageData();
	}

	private void initWidget() {
		ll_selectCity = (LinearLayout) rootLayout
				.findViewById(R.id.ll_selectCity);
		tv_cityName = (TextView) rootLayout.findViewById(R.id.tv_cityName);

		myGridView = (GridView) rootLayout.findViewById(R.id.myGridView);
		adapter = new IndexViewAdapter(mContext);
		myGridView.setAdapter(adapter);
		initGridViewAdapter();
		// Until a city is chosen, the adapter and the static field both start from whatever text
		// the layout gives tv_cityName.
		adapter.setSelectCity(tv_cityName.getText().toString());
		city = tv_cityName.getText().toString();
	}

	private void initViewPager() {
		viewPager = (ViewPager) rootLayout.findViewById(R.id.viewPager);
		myViewPagerAdapter = new MyViewPagerAdapter(mContext);
		viewPager.setAdapter(myViewPagerAdapter);
		viewPager.setCurrentItem(0);
		mIndicator = (CirclePageIndicator) rootLayout
				.findViewById(R.id.indicator);
		// The indicator takes over as the pager's page-change listener, so page events are
		// received through the listener set on the indicator.
		mIndicator.setViewPager(viewPager);
		mIndicator.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * bindListener:(绑定监听).
	 * 
	 */
	private void bindListener() {
		SelectCityClickListener selectCityClickListener = new SelectCityClickListener();
		ll_selectCity.setOnClickListener(selectCityClickListener);
	}

	private void getHomePageData() {
		// The dialog stays up until IndexHandler closes it on code 101 or 100.
		showCustomCircleProgressDialog(
				null,
				getString(R.string.common_toast_net_prompt_submit));// 提示加载
		// 获取首页数据
		getHomePageData = new HomePageDataTask(mContext, mHandler);
		// The download runs off the main thread; the task field is kept so the handler can read
		// its banner list after success.
		Thread thread = new Thread(getHomePageData);
		thread.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_SELECT_CITY) {
				// 当前城市名称
				String cityName = data.getStringExtra("cityName");

				// Label, adapter and static city are updated together so all three name the same
				// city.
				tv_cityName.setText(cityName);
				adapter.setSelectCity(cityName);
				FragmentIndex.city = cityName;
			}
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
		}

	}

	private void initGridViewAdapter() {

		// Nine pairs are added, and the order of these calls sets each entry's position in the
		// grid.
		String iconURL1 = "drawable://2130837615";
		String name1 = "drawable://2130837616";
		adapter.add(iconURL1, name1);

		String iconURL2 = "drawable://2130837617";
		String name2 = "drawable://2130837618";
		adapter.add(iconURL2, name2);

		String iconURL3 = "drawable://2130837619";
		String name3 = "drawable://2130837620";
		adapter.add(iconURL3, name3);

		String iconURL4 = "drawable://2130837621";
		String name4 = "drawable://2130837622";
		adapter.add(iconURL4, name4);

		String iconURL5 = "drawable://2130837633";
		String name5 = "drawable://2130837633";
		adapter.add(iconURL5, name5);

		String iconURL6 = "drawable://2130837625";
		String name6 = "drawable://2130837626";
		adapter.add(iconURL6, name6);

		String iconURL7 = "drawable://2130837627";
		String name7 = "drawable://2130837628";
		adapter.add(iconURL7, name7);

		String iconURL8 = "drawable://2130837629";
		String name8 = "drawable://2130837630";
		adapter.add(iconURL8, name8);

		String iconURL9 = "drawable://2130837631";
		String name9 = "drawable://2130837632";
		adapter.add(iconURL9, name9);
	}

	// ////////////////////////////////监听器设置////////////////////////////////////////////////////////////////////
	final class IndexHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			// Each handled message clears the loading flag, whatever its code.
			isLoading = false;
			switch (msg.what) {
			case 9999:
				setCustomDialog(
						getString(R.string.common_toast_net_not_connect), true);// 网络未连接
				break;
			case 101:
				closeCustomCircleProgressDialog();// 关闭等待提示框
				ToastUtil.showToast(mContext,
						getString(R.string.common_toast_net_down_data_fail));
				break;
			case 100:// 下载首页数据成功
				closeCustomCircleProgressDialog();// 关闭等待提示框
				// The list is read from the task object stored when the download started.
				ArrayList<JSONObject> bannerList = getHomePageData.getBannerList();
				myViewPagerAdapter.add(bannerList);// banner
				break;
			}
		}

	}

	// ////////////////////////SelectCityClickListener////////////////////////////////////////
	final class SelectCityClickListener implements View.OnClickListener {

		@Override
		public final void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_selectCity:// 点击城市相关
				Intent intent = new Intent();
				intent.setClass(mContext, SelectCityActivity.class);
				// Started for a result so the chosen name comes back through onActivityResult with
				// request code 100.
				startActivityForResult(intent, 100);
				break;
			}
		}

	}

}
