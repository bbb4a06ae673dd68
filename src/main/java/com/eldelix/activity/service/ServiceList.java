/*
 * Hosts three tab fragments (full, distance, level) in R.id.content plus one drop-down sort list,
 * sharing state with them through static fields: the current tab, the chosen row per tab, the
 * category, the city and the option arrays. onCreate clears the fragment caches and runs
 * initWidget, bindListener and initContent, which resets the tab to -1 and gets the fragment
 * manager, before tab 0 is selected. Tapping a different tab swaps the fragment, tapping the
 * current one toggles the sort list, and picking a row records it and calls the active fragment's
 * onRefresh.
 */
package com.eldelix.activity.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelix.R;
import com.eldelix.net.request.DynamicRequestTask;

import java.util.ArrayList;

import org.json.JSONObject;

	public class ServiceList extends FragmentActivity
	{


		protected Handler mHandler;

		/**
		 * -1 means no tab chosen yet; 0, 1 and 2 are the full, distance and level tabs. Read by
		 * SelectedSortListAdapter and the item click listener.
		 */
		public static int currentSelectSort;


		private SelectedSortListAdapter selectedSortListAdapter;

		private ListView selectSortListView;

		private LinearLayout ll_back;

		private LinearLayout ll_full;
		private TextView tv_full;
		private ImageView iv_full;

		private TextView tv_title;

		private LinearLayout ll_distance;
		private TextView tv_distance;
		private ImageView iv_distance;

		private LinearLayout ll_level;
		private TextView tv_level;
		private ImageView iv_level;
		private FragmentDistance fragmentDistance;
		private FragmentFull fragmentFull;
		private FragmentLevel fragmentLevel;

		private FragmentManager fragmentManager;

		/**
		 * Option arrays for tab 0 when no category is set and for tab 2; not assigned in this
		 * class.
		 */
		public static String item[];
		public static String level[];

		
		/**
		 * Read by FragmentServerBase.netCall to build its request.
		 */
		public static String projectCategory =null;
		
		public static String cityName=null;

		/** 订单排序选择项 */
		public static int selectOrderItem;
		
		public static int selectDistanceItem;
		/** 技师等级 */
		public static int selectLevelItem;
		
		private Context mContext;
		
		protected DynamicRequestTask netport;
		protected JSONObject inJson;
		protected JSONObject outJson;
		
		/**
		 * Message what 100 reruns initContent; other codes are ignored.
		 */
		public Handler handler = new Handler() {
			@Override
			public final void handleMessage(Message msg) {
				super.handleMessage(msg);				
				if(msg!=null)
				{
					switch (msg.what) {					
						         case 100:
						        	 initContent();
						        	 break;  
									default:
										break;
					}
				}
				
			}
		};
		
		@Override
		protected void onCreate(Bundle arg0)
		{
			super.onCreate(arg0);
			setContentView(R.layout.activity_service_list);
			mContext=this;
			// Each opening fetches its own city's lists with no pick; the fragments' caches and
			// picks are static.
			FragmentFull.ServerArry = FragmentLevel.ServerArry = FragmentDistance.ServerArry = null;
			FragmentFull.name = FragmentLevel.grade = null;
			// initContent must run before the fragment lookup and setTabSelection, since it
			// assigns fragmentManager.
			initWidget();
			bindListener();
			initContent();
			// After recreation the fragments already live in the manager; fetching them by tag
			// keeps setTabSelection from adding duplicates. FragmentFull is stored under
			// "fragmentOrder".
			if (arg0 != null)
			{
				fragmentFull = (FragmentFull) fragmentManager.findFragmentByTag("fragmentOrder");
				fragmentDistance = (FragmentDistance) fragmentManager.findFragmentByTag("fragmentDistance");
				fragmentLevel = (FragmentLevel) fragmentManager.findFragmentByTag("fragmentLevel");
			}
		
		
			Intent intent = getIntent();
			
			// Read before setTabSelection because each new fragment gets cityName in its
			// arguments; a missing extra becomes "".
			cityName= intent.getStringExtra("cityName");
			
			if(cityName==null)
			{
				cityName="";
			}
			
			setTabSelection(0);


		}
		
		/**
		 * 初始化组件
		 */
		private void initWidget()
		{
			ll_back = (LinearLayout) findViewById(R.id.ll_back1);
			ll_full = (LinearLayout) findViewById(R.id.ll_full);
			tv_full = (TextView) findViewById(R.id.tv_full);
			iv_full = (ImageView) findViewById(R.id.iv_full);
			tv_title = (TextView) findViewById(R.id.tv_title);
			ll_distance = (LinearLayout) findViewById(R.id.ll_distance);
			tv_distance = (TextView) findViewById(R.id.tv_distance);
			iv_distance = (ImageView) findViewById(R.id.iv_distance);
			ll_level = (LinearLayout) findViewById(R.id.ll_level);
			tv_level = (TextView) findViewById(R.id.tv_level);
			iv_level = (ImageView) findViewById(R.id.iv_level);

			selectSortListView = (ListView) findViewById(R.id.selectSortListView);
			selectedSortListAdapter = new SelectedSortListAdapter(mContext,
					new ArrayList<String>());
			selectSortListView.setAdapter(selectedSortListAdapter);
		}

	
		private void initContent()
		{
			// Starting at -1 makes the first setTabSelection(0) run its transaction and keeps the
			// sort list hidden on that call.
			currentSelectSort = -1;
			fragmentManager = getSupportFragmentManager();

			// Cleared so the fragments request a fresh list instead of re-rendering an older one.
			FragmentServerBase.ServerArry=null;
			
			projectCategory=null;
			// Any failure reading the extras leaves projectCategory null; the title falls back to
			// a fixed string unless projectCategoryN is present.
			try
			{
				projectCategory = getIntent().getStringExtra("projectCategory");
				String projectCategoryN = getIntent().getStringExtra(
						"projectCategoryN");
				tv_title.setText("选服务");
				if (projectCategoryN != null)
				{
					tv_title.setText(projectCategoryN);
				}
				
			}
			catch (Exception e) { }
			
			
			
			// Tab 0's label follows the same category test that initPopListAdapter uses to choose
			// its options.
			if (projectCategory == null)
			{
				tv_full.setText("全部服务");
			}
			else
			{
				tv_full.setText("按成单");
			}
		}


		protected void bindListener()
		{
			selectSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					// Each case's fragment exists because setTabSelection creates it before
					// setting currentSelectSort; the tab index goes as sort and the row as
					// sortType.
					switch (currentSelectSort)
					{
					case 0:
						selectOrderItem = position;
						fragmentFull.onRefresh(currentSelectSort, position);
						break;
					case 1:
						selectDistanceItem = position;
						fragmentDistance.onRefresh(currentSelectSort, position);
						break;
					case 2:
						selectLevelItem = position;
						fragmentLevel.onRefresh(currentSelectSort, position);
						break;
					}

					if (selectSortListView.isShown())
					{
						selectSortListView.setVisibility(View.GONE);
					}
				}
			});
			
			TabClickListener tabClickListener = new TabClickListener();
			ll_back.setOnClickListener(tabClickListener);
			ll_full.setOnClickListener(tabClickListener);
			ll_distance.setOnClickListener(tabClickListener);
			ll_level.setOnClickListener(tabClickListener);
			
		}
		
		/**
		 * On tab 0 with the list hidden, tapping tab 0 shows the list without a transaction;
		 * tapping again hides it. Switching to another tab runs the transaction and opens the
		 * list, except on the first call from onCreate, where currentSelectSort is -1.
		 */
		private void setTabSelection(int index)
		{
			if (selectSortListView.isShown())
			{
				selectSortListView.setVisibility(View.GONE);
			}
			else
			{
				if (currentSelectSort != -1)
				{
					selectSortListView.setVisibility(View.VISIBLE);
				}
			}
			// 每次选中之前先清楚掉上次的选中状态
			if (currentSelectSort != index)
			{
				clearSelection();
				FragmentTransaction transaction = fragmentManager
						.beginTransaction();
				// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
				hideFragments(transaction);
				if (currentSelectSort != -1)
				{
					selectSortListView.setVisibility(View.VISIBLE);
				}
				switch (index)
				{
				case 0:
					tv_full.setTextColor(Color.parseColor("#AD4916"));
					iv_full.setImageResource(R.drawable.img_arrow_solid_up);
					// Fragments are created on first selection, each with cityName; later
					// selections only show them.
					if (fragmentFull == null)
					{
						fragmentFull = new FragmentFull();
						Bundle args=new Bundle();
						args.putString("cityName", cityName);
						fragmentFull.setArguments(args);
						transaction.add(R.id.content, fragmentFull,	"fragmentOrder");
					}
					else
					{
						transaction.show(fragmentFull);
					}
					break;
				case 1:
					tv_distance.setTextColor(Color.parseColor("#AD4916"));
					iv_distance.setImageResource(R.drawable.img_arrow_solid_up);
					if (fragmentDistance == null)
					{
						fragmentDistance = new FragmentDistance();
						Bundle args=new Bundle();
						args.putString("cityName", cityName);
						fragmentDistance.setArguments(args);
						transaction.add(R.id.content, fragmentDistance, "fragmentDistance");
					}
					else
					{
						transaction.show(fragmentDistance);
					}
					break;
				case 2:
					tv_level.setTextColor(Color.parseColor("#AD4916"));
					iv_level.setImageResource(R.drawable.img_arrow_solid_up);
					if (fragmentLevel == null)
					{
						fragmentLevel = new FragmentLevel();
						Bundle args=new Bundle();
						args.putString("cityName", cityName);
						fragmentLevel.setArguments(args);
						transaction.add(R.id.content, fragmentLevel, "fragmentLevel");
					}
					else
					{
						transaction.show(fragmentLevel);
					}
					break;
				}
				
				// Allows committing after state is saved instead of throwing, though the change
				// may then be lost on restore.
				transaction.commitAllowingStateLoss();
			}
			// Set only after the transaction, since the checks above compare against the previous
			// tab.
			currentSelectSort = index;
			initPopListAdapter(index);
		}

		public String getSelectCiytName()
		{
				return cityName;
		}
		/**
		 * 清除掉所有的选中状态。
		 */
		private void clearSelection()
		{
			tv_full.setTextColor(Color.parseColor("#B58E7A"));
			iv_full.setImageResource(R.drawable.img_arrow_solid_down);
			tv_distance.setTextColor(Color.parseColor("#B58E7A"));
			iv_distance.setImageResource(R.drawable.img_arrow_solid_down);
			tv_level.setTextColor(Color.parseColor("#B58E7A"));
			iv_level.setImageResource(R.drawable.img_arrow_solid_down);
		}

		@Override
		public void onBackPressed()
		{
			// Back first closes the sort list, and only then leaves.
			if (selectSortListView.isShown())
			{
				selectSortListView.setVisibility(View.GONE);
			}
			else
			{
				finish();
			}
		}

		/**
		 * Clears the list and refills it: item or the order resource for tab 0, the distance
		 * resource for tab 1, level for tab 2.
		 */
		private void initPopListAdapter(int sortType)
		{
			selectedSortListAdapter.clear();

			String[] array = null;
			switch (sortType)
			{
			case 0:
				if(projectCategory==null)
				{
					array = item;
				}else{
					array =getResources().getStringArray(R.array.select_order_items);
				}
				break;
			case 1:
				array = getResources().getStringArray(R.array.select_distance_items);
				break;
			case 2:
				array = level;
				break;
			}
			try
			{
				new ArrayList<String>();
				// A null array, from an unknown index or an unset static, throws here and is
				// swallowed, leaving the list empty.
				for (int i = 0; i < array.length; i++)
				{
					selectedSortListAdapter.add(array[i]);
				}
				selectedSortListAdapter.notifyDataSetChanged();
			}
			catch (Exception e) { }
		}

		/**
		 * 将所有的Fragment都置为隐藏状态。
		 * 
		 * @param transaction
		 *            用于对Fragment执行操作的事务
		 */
		private void hideFragments(FragmentTransaction transaction)
		{
			// Null checks because a fragment exists only after its tab was first chosen.
			if (fragmentFull != null)
			{
				transaction.hide(fragmentFull);
			}
			if (fragmentDistance != null)
			{
				transaction.hide(fragmentDistance);
			}
			if (fragmentLevel != null)
			{
				transaction.hide(fragmentLevel);
			}
		}

		private final class TabClickListener implements View.OnClickListener
		{

			@Override
			public final void onClick(View view)
			{
				switch (view.getId())
				{
				case R.id.ll_back1:
					finish();
					break;
				case R.id.ll_full:
					setTabSelection(0);
					break;
				case R.id.ll_distance:
					setTabSelection(1);
					break;
				case R.id.ll_level:
					setTabSelection(2);
					break;
				}
			}
		}

	}
