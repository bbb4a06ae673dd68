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

/** 首页轮播图适配器：每项是cms/getBannerList的一条banner（"imgUrl"图片地址，"bannerName"名称），显示为一张ImageView。 */
public class Banner_firstFragment_ViewPagerAdapter extends PagerAdapter {

	private Context mContext;
	private List<JSONObject> list;

	public Banner_firstFragment_ViewPagerAdapter(Context mContext) {
		this.mContext = mContext;
		this.list = new ArrayList<JSONObject>();
	}

	/** 追加到现有banner之后并刷新 */
	public void add(List<JSONObject> data) {
		if (data != null) {
			list.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setContentDescription(list.get(position).optString("bannerName", ""));
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(list.get(position).optString("imgUrl", ""), imageView);
		}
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
		// 数据变化后重建所有页面
		return POSITION_NONE;
	}
}
