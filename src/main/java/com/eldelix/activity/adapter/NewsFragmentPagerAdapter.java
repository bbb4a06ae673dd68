/*
 * Serves the caller's fragments to a ViewPager by position, with the page count taken from the
 * list size.
 */
package com.eldelix.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/** ViewPager adapter over a fixed list of fragments (one page each, in list order). */
public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Held by reference, not copied, so changes the caller makes to this list are what the pager
	 * reads, once notifyDataSetChanged is called.
	 */
	private ArrayList<Fragment> fragments;

	public NewsFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
