/*
 * Builds one full-size ImageView per page and loads its picture URL through the shared
 * ImageLoader. Pictures only accumulate through add(), and each add redraws every page because
 * getItemPosition reports all pages as gone.
 */
package com.eldelix.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 服务详情顶部轮播图：每项是introImage中含"imgUrl"的JSONObject。多于一张时页码不设上限，
 * 第n页显示第n%张，所以自动轮播一直向后翻也会循环显示。
 */
public class ServiceDetailViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<JSONObject> list;

	public ServiceDetailViewPagerAdapter(Context context) {
		this.mContext = context;
		this.list = new ArrayList<JSONObject>();
	}

	/** 追加图片并刷新 */
	public void add(ArrayList<JSONObject> data) {
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With 0 or 1 picture the count is exact, so a single picture cannot be swiped; from 2
		// pictures the count is Integer.MAX_VALUE, e.g. with 3 pictures page 7 shows picture 7 % 3
		// = 1.
		return list.size() > 1 ? Integer.MAX_VALUE : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(
				list.get(position % list.size()).optString("imgUrl", ""), imageView);
		container.addView(imageView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
		// pictures added later also reach pages that already exist.
		return POSITION_NONE;
	}
}
