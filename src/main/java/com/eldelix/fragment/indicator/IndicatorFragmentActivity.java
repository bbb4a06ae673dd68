/*
 * Base for tabbed screens. onCreate sets the subclass layout, then initViews asks the subclass for
 * its tabs and builds a fragment pager adapter over that same list. The list and the pager go to
 * the TitleIndicator together. Page events flow one way, from the ViewPager into this listener and
 * on to the indicator, and this listener keeps mCurrentTab and mLastTab current. An int extra
 * "tab" in the starting intent overrides the tab that supplyTabs picked.
 */
package com.eldelix.fragment.indicator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.eldelix.R;
import com.eldelix.util.CustomDialogProgressHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A FragmentActivity with tabs: it sets its content view from getMainViewResId() (a layout with a
 * ViewPager "pager" and a TitleIndicator "pagerindicator"), takes the tabs from supplyTabs and
 * keeps pager and indicator in step, as FragmentOrder does inside a fragment.
 */
public abstract class IndicatorFragmentActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

	protected TitleIndicator mIndicator;
	protected ViewPager mPager;
	/**
	 * Index of the selected page; first set from supplyTabs or the "tab" extra, then on every page
	 * selection.
	 */
	protected int mCurrentTab = 0;
	/**
	 * Stays -1 until initViews runs. After that it changes only when scrolling becomes idle, so
	 * during a swipe it still names the page the swipe started from.
	 */
	protected int mLastTab = -1;
	protected ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	protected MyAdapter myAdapter = null;

	/**
	 * Works on the activity's own tab list, the same ArrayList, so a fragment the adapter obtains
	 * is written back into that list's TabInfo.
	 */
	public class MyAdapter extends FragmentPagerAdapter {
		Context context = null;
		ArrayList<TabInfo> tabs = null;

		public MyAdapter(Context context, FragmentManager fragmentManager, ArrayList<TabInfo> tabs) {
			super(fragmentManager);
			this.tabs = tabs;
			this.context = context;
		}

		@Override
		public Fragment getItem(int position) {
			// A position past the end of the list gives null instead of an exception.
			if (tabs == null || position >= tabs.size()) {
				return null;
			}
			return tabs.get(position).getFragment();
		}

		@Override
		public int getCount() {
			return tabs == null ? 0 : tabs.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TabInfo tabInfo = tabs.get(position);
			// The fragment manager may hand back a fragment it kept or restored instead of calling
			// getItem. Storing that live instance in the TabInfo makes getFragment return the
			// fragment that is actually shown.
			tabInfo.fragment = (Fragment) super.instantiateItem(container, position);
			return tabInfo.fragment;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getMainViewResId());
		initViews();
	}

	private void initViews() {
		// The tabs must be in mTabs before the adapter is built around the list below.
		mCurrentTab = supplyTabs(mTabs);
		Intent intent = getIntent();
		if (intent != null) {
			// The extra wins over the supplied default. For example, supplyTabs returns 1 and the
			// intent has "tab"=2, so tab 2 opens.
			mCurrentTab = intent.getIntExtra("tab", mCurrentTab);
		}
		myAdapter = new MyAdapter(this, getSupportFragmentManager(), mTabs);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(myAdapter);
		mPager.setOnPageChangeListener(this);
		// With the offscreen limit equal to the tab count, every tab's fragment stays alive once
		// it has been created.
		mPager.setOffscreenPageLimit(mTabs.size());
		mIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
		// The indicator is given the starting tab before the pager moves, so both open on the same
		// tab.
		mIndicator.init(getTabIndicatorLayoutStyle(), mCurrentTab, mTabs, mPager);
		// false opens the starting tab with no scroll animation.
		mPager.setCurrentItem(mCurrentTab, false);
		mLastTab = mCurrentTab;
	}

	/** The layout of the screen; it holds the pager and the indicator. */
	protected abstract int getMainViewResId();

	/** Adds the tabs and returns the index of the tab shown first. */
	protected abstract int supplyTabs(List<TabInfo> tabs);

	/** The indicator's tab layout type (TitleIndicator knows type 0). */
	protected int getTabIndicatorLayoutStyle() {
		return 0;
	}

	public void showCustomCircleProgressDialog(String title, String message) {
		CustomDialogProgressHandler.getInstance().showCustomCircleProgressDialog(this, title, message);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Turns page index plus offset into one pixel position, where each page spans the pager
		// width plus the page margin. For example, width 720, margin 0, position 1 and offset 100
		// give 820.
		mIndicator.onScrolled((position * (mPager.getWidth() + mPager.getPageMargin())) + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		mIndicator.onSwitched(position);
		mCurrentTab = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// mLastTab follows only once the pager has fully stopped.
			mLastTab = mCurrentTab;
		}
	}
}
