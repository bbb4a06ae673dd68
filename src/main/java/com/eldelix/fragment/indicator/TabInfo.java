/*
 * Holds a tab's id, title and fragment class, and getFragment creates the fragment by reflection
 * on first use. The pager adapter may instead put the instance it got from the FragmentManager
 * into the public fragment field, and getFragment then returns that one.
 */
package com.eldelix.fragment.indicator;

import android.support.v4.app.Fragment;

/**
 * One tab of a TitleIndicator pager: its id, its title and the fragment class shown on its page.
 * The fragment is created on first use and then kept.
 */
public class TabInfo {

	private int id;
	private String name;
	private Class<? extends Fragment> fragmentClass;
	/** The page's fragment; the pager adapter stores the live instance here. */
	public Fragment fragment;
	public boolean hasTips = false;
	public boolean hasTipText = false;

	public TabInfo(int id, String name, Class<? extends Fragment> fragmentClass) {
		this.id = id;
		this.name = name;
		this.fragmentClass = fragmentClass;
	}

	/** Same as the three-argument form; the last argument carries nothing (callers pass 0). */
	public TabInfo(int id, String name, Class<? extends Fragment> fragmentClass, byte unused) {
		this(id, name, fragmentClass);
	}

	/** The tab's id. */
	public int getId() {
		return id;
	}

	/** The page's fragment, created from the class the first time. */
	public Fragment getFragment() {
		if (fragment == null) {
			try {
				// newInstance needs a public no-argument constructor. If it fails, the trace is
				// printed, null is returned, and the next call tries again.
				fragment = fragmentClass.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fragment;
	}

	public String getName() {
		return name;
	}

	/** Tabs here carry no icons. */
	public int getIcon() {
		return 0;
	}

	public int getIconSelected() {
		return 0;
	}
}
