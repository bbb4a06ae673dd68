/*
 * Backs a list view of services with an in-memory list of JSON objects, one per row. Callers fill
 * it through add and clear. For each row, getView inflates a layout only when no recycled view is
 * offered and keeps its child views in a holder stored as the view tag. It then binds the row's
 * fields, adding unit text to the count, duration and price values, and passes the image address
 * to the shared ImageLoader.
 */
package com.eldelix.activity.service;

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

public class ServiceListViewAdapter extends BaseAdapter {

    /**
     * Rows in display order. The position passed to getView, getItem and getItemId indexes
     * straight into this list.
     */
    private ArrayList<JSONObject> arrayList;
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * 构造函数
     */
    public ServiceListViewAdapter(Context context) {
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
     * Does not notify observers by itself. The visit screen follows it with add(list), whose
     * notification refreshes the view.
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
        // The row position doubles as the id, so ids follow position rather than content across a
        // clear and reload.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceListViewHolder holder;

        JSONObject mJsonObject = this.arrayList.get(position);

        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder built. Otherwise the holder saved in the tag is reused, which avoids findViewById
        // on every bind.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.activity_service_list_listview_item, null);

            holder = new ServiceListViewHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon1);
            holder.serviceName = (TextView) convertView.findViewById(R.id.tv_fuwuName);
            holder.limitCount = (TextView) convertView.findViewById(R.id.tv_qiding);
            holder.time = (TextView) convertView.findViewById(R.id.tv_shijian);
            holder.specialPrice = (TextView) convertView.findViewById(R.id.tv_teji_jiage);
            holder.highPrice = (TextView) convertView.findViewById(R.id.tv_gaoji_jiage);
            holder.intro = (TextView) convertView.findViewById(R.id.tv_jianjie);

            convertView.setTag(holder);

        } else {
            holder = (ServiceListViewHolder) convertView.getTag();
        }

        String iconUri = mJsonObject.optString("servImg", "");
        ImageLoader.getInstance().displayImage(iconUri, holder.icon);

        holder.serviceName.setText(mJsonObject.optString("servName", ""));
        // optString falls back to an empty string, so a missing key still shows the suffix. For
        // example, limitNu "5" yields "5人起订".
        holder.limitCount.setText(mJsonObject.optString("limitNu", "") + "人起订");
        holder.time.setText(mJsonObject.optString("servTime", "") + "分钟");
        holder.specialPrice.setText(mJsonObject.optString("servPriceSepcial", "") + "元");
        holder.highPrice.setText(mJsonObject.optString("servPriceHigh", "") + "元");
        holder.intro.setText(mJsonObject.optString("servIntro", ""));

        return convertView;
    }

    static final class ServiceListViewHolder {
        ImageView icon;//图标
        TextView serviceName;//服务名称
        TextView limitCount;//几人起订
        TextView time;//服务时长
        TextView specialPrice;//特级价格
        TextView highPrice;//高级价格
        TextView intro;//介绍
    }

}
