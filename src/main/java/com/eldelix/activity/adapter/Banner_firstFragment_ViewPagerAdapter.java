/*
 * Passes the context straight to MyViewPagerAdapter and adds no behavior of its own, so everything
 * this banner pager does is inherited.
 */
package com.eldelix.activity.adapter;

import android.content.Context;

import com.eldelix.fragment.index.MyViewPagerAdapter;

/** 首页轮播图适配器：每项是cms/getBannerList的一条banner（"topImage"图片地址），显示为一张ImageView。 */
public class Banner_firstFragment_ViewPagerAdapter extends MyViewPagerAdapter {

	public Banner_firstFragment_ViewPagerAdapter(Context mContext) {
		super(mContext);
	}
}
