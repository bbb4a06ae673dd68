/*
 * Backs a list view with a plain array of strings, one text row per entry, inflating
 * address_child_item_layout and reusing recycled rows through a holder kept in the view tag.
 * setChildData only swaps the array reference and does not notify the list, so new data appears on
 * the next redraw or after the caller refreshes the list.
 */
package com.eldelix.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldelix.R;

public class Address_ChildAdapter extends BaseAdapter {
    Context mContext;
       String[] mChildArr;
       public Address_ChildAdapter(Context context){
    	   this.mContext = context;
       }
       
       public void setChildData(String[] childArr){
    	   this.mChildArr = childArr;
       }

       @Override
       public int getCount() {
           // A null array, as before setChildData is first called, counts as zero rows, so getItem
           // and getView are not asked for any position.
           return mChildArr == null ? 0 : mChildArr.length;
       }

       @Override
       public Object getItem(int position) {
           return mChildArr[position];
       }

       @Override
       public long getItemId(int position) {
           return position;
       }

       @Override
       public View getView(int position, View convertView, ViewGroup parent) {
           ViewHolder holder = null;
           if(convertView == null){
               holder = new ViewHolder();
               convertView = LayoutInflater.from(mContext).inflate(R.layout.address_child_item_layout, null);
               holder.text = (TextView) convertView.findViewById(R.id.address_child);
               // The holder rides on the view's tag so that a recycled row skips findViewById.
               convertView.setTag(holder);
           }else{
               holder = (ViewHolder) convertView.getTag();
           }
           holder.text.setText(mChildArr[position]);
           return convertView;
       }

       static final class ViewHolder{
           TextView text;
       }

}
