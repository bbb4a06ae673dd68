/*
 * Each cell loads its picture through ImageLoader. On tap it passes the activity, the tapped view
 * and the same URL to ImagePopWindows.
 */
package com.eldelix.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eldelix.R;
import com.eldelix.util.ImagePopWindows;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Grid of one category of store pictures; type picks the URL key (0 envImgUrl environment, 1
 * servImgUrl service, 2 skillImgUrl technician). Tapping a picture shows it large.
 */
public class Store_Image_Gridview_Adapter extends BaseAdapter {
	private static final String[] URL_KEYS = { "envImgUrl", "servImgUrl", "skillImgUrl" };
	private Activity mContext;
	private List<JSONObject> images = new ArrayList<JSONObject>();
	private String urlKey = "";

	public Store_Image_Gridview_Adapter(Activity context) {
		this.mContext = context;
	}

	public void add(List<JSONObject> list, int type) {
		images.addAll(list);
		// One key serves the whole list, so the last add() call's type decides which field every
		// held image is read from. A type outside 0 to 2 sets an empty key rather than throwing.
		urlKey = type >= 0 && type < URL_KEYS.length ? URL_KEYS[type] : "";
		notifyDataSetChanged();
	}

	public void clear() {
		images.clear();
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.aty_store_show_image_gv_item, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_store_gridview_item);
		// Final so the listener created in this bind captures this row's URL. Each bind replaces
		// the listener, so a reused cell opens the picture it now shows.
		final String url = images.get(position).optString(urlKey, "");
		ImageLoader.getInstance().displayImage(url, imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImagePopWindows.getInstance().showPupupWindow(mContext, v, url);
			}
		});
		return convertView;
	}
}
