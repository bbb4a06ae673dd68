/*
 * Backs a list view of comments held as JSON objects, one per row. add appends and notifies, while
 * clear empties the list without notifying. getView inflates a comment row only when no recycled
 * view is offered and keeps its four child views in a holder stored in the view tag. It then binds
 * the mobile text, the time, the star rating and the content.
 */
package com.eldelix.activity.service.detail;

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

    private ArrayList<JSONObject> arrayList;
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * 构造函数
     */
    public FragmentCommentListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        arrayList = new ArrayList<JSONObject>();
    }

    /**
     * 添加一个元素
     */
    public void add(JSONObject data) {
        arrayList.add(data);
        notifyDataSetChanged();
    }

    /**
     * 添加多个元素
     */
    public void add(ArrayList<JSONObject> list) {
        for (int i = 0; i < list.size(); i++) {
            JSONObject temp = list.get(i);
            arrayList.add(temp);
        }
        notifyDataSetChanged();
    }

    /**
     * Observers are not notified here, so the next add call triggers the redraw.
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
        return this.arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the holder from a recycled row's tag, so only a newly inflated row pays for the
     * findViewById lookups.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;

        JSONObject mJsonObject = this.arrayList.get(position);

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.activity_service_detail_fragment_comment_listview_item, null);

            holder = new CommentViewHolder();

            holder.mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            holder.commentTime = (TextView) convertView.findViewById(R.id.tv_commentTime);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.myRatingbar);
            holder.commentContent = (TextView) convertView.findViewById(R.id.tv_commentContent);

            convertView.setTag(holder);

        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // A missing text key binds as an empty string, so a recycled row never keeps its old text.
        holder.mobile.setText(mJsonObject.optString("mobile", ""));
        holder.commentTime.setText(mJsonObject.optString("commentTime", ""));
        // The rating arrives as a string and is parsed; a missing key gives 0.0, e.g. "3.5" shows
        // three and a half stars. An empty or non-numeric value also gives 0.0.
        float f = (float) mJsonObject.optDouble("ratingBar", 0.0);
        holder.ratingBar.setRating(f);
        holder.commentContent.setText(mJsonObject.optString("commentContent", ""));

        return convertView;
    }

    /**
     * This is an inner, non-static class, so each holder keeps a reference to its adapter.
     */
    final class CommentViewHolder {
        TextView mobile; // 用户mobile
        RatingBar ratingBar;
        TextView commentTime;
        TextView commentContent; // 评论内容
    }

}
