/*
 * Backs a list view of comments held as JSONObjects, one row per object in the order added. Each
 * row shows the nickname, time, star rating and remark text, and recycled rows reuse their view
 * lookups through a holder stored in the row's tag.
 */
package com.eldelix.activity.technician.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.eldelix.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentCommentListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<JSONObject> arrayList;

	public FragmentCommentListAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		arrayList = new ArrayList<JSONObject>();
	}

	/**
	 * Appends one comment and refreshes the list at once.
	 */
	public void add(JSONObject object) {
		arrayList.add(object);
		notifyDataSetChanged();
	}

	/**
	 * Appends each comment in order, then refreshes once for the whole batch.
	 */
	public void add(ArrayList<JSONObject> object) {
		for (int i = 0; i < object.size(); i++) {
			JSONObject object2 = object.get(i);
			arrayList.add(object2);
		}

		notifyDataSetChanged();
	}

	/**
	 * This does not call notifyDataSetChanged; the list shows the change on the next refresh, such
	 * as a following add.
	 */
	public void clear() {
		arrayList.clear();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arrayList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position serves as its ID.
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder viewHolder;
		JSONObject object = arrayList.get(arg0);

		if (arg1 == null) {
			// Inflated with no parent; the holder caches the four child views so recycled rows
			// skip findViewById.
			arg1 = inflater.inflate(R.layout.activity_service_detail_fragment_comment_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mobileView = (TextView) arg1.findViewById(R.id.tv_mobile);
			viewHolder.commentTimeView = (TextView) arg1.findViewById(R.id.tv_commentTime);
			viewHolder.ratingBar = (RatingBar) arg1.findViewById(R.id.myRatingbar);
			viewHolder.commentContentView = (TextView) arg1.findViewById(R.id.tv_commentContent);

			arg1.setTag(viewHolder);
		} else {
			// A recycled row already carries its holder from the branch above.
			viewHolder = (ViewHolder) arg1.getTag();
		}
		viewHolder.mobileView.setText(object.optString("nickname", ""));
		viewHolder.commentTimeView.setText(object.optString("addTime", ""));
		// A missing, empty or non-numeric starLevel shows as 4 stars.
		viewHolder.ratingBar.setRating((float) object.optDouble("starLevel", 4));
		viewHolder.commentContentView.setText(object.optString("remark", ""));
		return arg1;
	}

	/**
	 * Holds one row's child views; it is stored as the row's tag.
	 */
	static final class ViewHolder {
		/**
		 * 用户昵称
		 */
		TextView mobileView;
		/**
		 * 评论时间
		 */
		TextView commentTimeView;
		/**
		 * 评论内容
		 */
		TextView commentContentView;
		/**
		 * 评分条
		 */
		RatingBar ratingBar;
	}

}
