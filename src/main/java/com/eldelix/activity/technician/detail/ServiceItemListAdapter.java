/*
 * Shows a list of service items stored as JSON objects, one row per object. Each row shows a name,
 * a duration, a completed-order count, a price, a seating icon and a remote icon image. Callers
 * append items through either add method, and each call triggers one redraw. getView reads the
 * object at the row's position and binds it into a recycled or newly inflated row. The row's child
 * views are cached in a ViewHolder kept as the view's tag, so later binds skip the lookups.
 */
package com.eldelix.activity.technician.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelix.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class ServiceItemListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<JSONObject> arrayList;
	private Context mContext;

	public ServiceItemListAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		arrayList = new ArrayList<JSONObject>();
	}

	public void add(JSONObject object) {
		arrayList.add(object);
		notifyDataSetChanged();
	}

	/**
	 * Appends every object in order and notifies once after the loop, so a batch of N items causes
	 * a single redraw rather than N.
	 */
	public void add(ArrayList<JSONObject> array) {
		for (int i = 0; i < array.size(); i++) {
			JSONObject object = array.get(i);
			arrayList.add(object);
		}
		notifyDataSetChanged();
	}

	/**
	 * Empties the backing list without notifying, so the rows on screen change only at the next
	 * notify, such as the one a later add makes.
	 */
	public void clear() {
		arrayList.clear();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		JSONObject object;
		object = arrayList.get(position);
		// A null convertView means there is no row to recycle, so one is inflated and its child
		// views are cached in a holder set as its tag. Otherwise the holder comes back from the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_technician_detail_fragment_service_listview_item,
					null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.explainIcon = (ImageView) convertView
					.findViewById(R.id.iv_serviceItemExplain);
			holder.serviceName = (TextView) convertView
					.findViewById(R.id.tv_serviceItem);
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_serviceTime);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.orderNumber = (TextView) convertView
					.findViewById(R.id.tv_orderNumber);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.serviceName.setText(object.optString("projectName", ""));
		holder.time.setText(object.optString("timeLong", ""));
		
		// An empty or missing succeedOrderNum shows "0单"; a value of "12" shows "12单".
		String orderNumber = object.optString("succeedOrderNum", "");
		if("".equals(orderNumber)||orderNumber==null){
			holder.orderNumber.setText("0单");
		}else{
			holder.orderNumber.setText(orderNumber + "单");
		}
		holder.price.setText("￥"+object.optString("price", ""));

		// A missing sitType defaults to "坐" and so gets the sit icon. Any value other than 坐 or 卧
		// sets no image, so the view keeps whatever drawable it already had.
		String sit = object.optString("sitType", "坐");

		if (sit.equalsIgnoreCase("坐")) {
			holder.explainIcon
					.setImageResource(R.drawable.img_service_item_sit);
		} else if (sit.equalsIgnoreCase("卧")) {
			holder.explainIcon
					.setImageResource(R.drawable.img_service_item_lay);
		}

		// The shared ImageLoader loads the icon by URL into the row's view; a missing iconUrl
		// passes an empty string.
		ImageLoader.getInstance().displayImage(
				object.optString("iconUrl", ""), holder.icon);

		return convertView;
	}

	/**
	 * Holds one row's child views so that a recycled row is bound without repeating findViewById.
	 */
	static final class ViewHolder {
		ImageView icon;
		TextView serviceName;
		TextView time;
		TextView price;
		TextView orderNumber;
		ImageView explainIcon;
	}
}
