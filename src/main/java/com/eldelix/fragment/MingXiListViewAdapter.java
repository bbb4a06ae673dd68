/*
 * Backs a list of account-detail rows with JSON records. The add methods append records and
 * trigger a redraw, and getView inflates a new row for each position. Each row shows the trade
 * type, the time, a signed and coloured amount, and an order number when one exists. The backing
 * list is the only state: getCount, getItem and getItemId all index into it, and the position
 * doubles as the item id.
 */
package com.eldelix.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldelix.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class MingXiListViewAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater inflater;

    /**
     * Records in insertion order; getView reads index position directly, so valid positions run
     * from 0 to size minus 1.
     */
    private ArrayList<JSONObject> arrayList;


    public MingXiListViewAdapter(Context context) {
        super();
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        arrayList = new ArrayList<JSONObject>();
    }

    public void add(JSONObject jsonObject) {
        arrayList.add(jsonObject);
        notifyDataSetChanged();
    }

    /**
     * Appends every element in order and notifies once, so a batch causes one redraw rather than
     * one per record.
     */
    public void add(ArrayList<JSONObject> objs) {
        for (int i = 0; i < objs.size(); i++) {
            JSONObject obj = objs.get(i);
            arrayList.add(obj);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying; in this document each clear is followed by an add, whose
     * notify redraws the list.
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
        JSONObject jsonObject = arrayList.get(position);
        View view = inflater.inflate(R.layout.activity_accountdetail_list_listview_item, null);

        TextView xiangqing = (TextView) view.findViewById(R.id.tv_xiangqing);
        TextView time = (TextView) view.findViewById(R.id.tv_riqi);
        TextView change = (TextView) view.findViewById(R.id.tv_biandongjine);
        TextView dingdan = (TextView) view.findViewById(R.id.tv_dingdanhao);

        xiangqing.setText(jsonObject.optString("tradeType", ""));
        time.setText(jsonObject.optString("addTime", ""));
        // The sign picks the style: "-12.5" is below zero and shows green with the text as sent,
        // while "30" or "0" falls to the else branch and shows orange as "+30" or "+0".
        Double rise = Double.parseDouble(jsonObject.optString("amount", ""));
        if (rise < 0) {
            change.setTextColor(Color.parseColor("#2cca76"));
            change.setText(jsonObject.optString("amount", ""));
        } else {
            change.setTextColor(Color.parseColor("#faa02f"));
            change.setText("+" + jsonObject.optString("amount", ""));
        }




        // An empty orderID sets the order view to GONE, so the row takes no space for it;
        // otherwise the text is the 订单 prefix followed by the id.
        String orderID = jsonObject.optString("orderID", "");
        if (!("".equals(orderID))&& !orderID.equals(null)) {
            dingdan.setText("订单"+orderID);
        }else {
            dingdan.setVisibility(View.GONE);
        }


        return view;
    }
}
