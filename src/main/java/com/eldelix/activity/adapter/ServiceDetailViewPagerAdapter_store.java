/*
 * Works like the introImage carousel but reads servImgUrl, and keeps the endless page count even
 * for a single picture, so one picture can still be swiped onto itself.
 */
package com.eldelix.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Carousel of a store service's pictures (servImgList items, URL in "servImgUrl"). The screen
 * moves to an ever-growing page index every few seconds, so once pictures exist the pager has
 * (practically) endless pages and page i shows picture i modulo their number.
 */
public class ServiceDetailViewPagerAdapter_store extends PagerAdapter {

	private Context mContext;
	private List<JSONObject> list = new ArrayList<JSONObject>();

	public ServiceDetailViewPagerAdapter_store(Context context) {
		this.mContext = context;
	}

	/**
	 * Appends rather than replaces; adding the same list twice puts each picture in the cycle
	 * twice.
	 */
	public void add(List<JSONObject> data) {
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Empty gives 0 pages, so instantiateItem is never asked to compute position % 0; any
		// picture gives Integer.MAX_VALUE, e.g. with 2 pictures even pages show picture 0 and odd
		// pages picture 1.
		return list.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(list.get(position % list.size()).optString("servImgUrl", ""), imageView);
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
		// Every page is rebuilt on notifyDataSetChanged, so pictures appended by add() reach pages
		// that were created earlier.
		return POSITION_NONE;
	}
}
