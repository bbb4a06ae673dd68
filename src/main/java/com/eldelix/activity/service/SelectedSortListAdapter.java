/*
 * Lists sort options for ServiceList's drop-down, marking and recoloring only the row whose
 * position equals the selected index for the current tab, both read from ServiceList's static
 * fields.
 */
package com.eldelix.activity.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelix.R;

import java.util.ArrayList;

public class SelectedSortListAdapter extends ArrayAdapter<String> {
	private Context mContext;
	private LayoutInflater inflater;
	
	/**
	 * The same list is handed to ArrayAdapter, so the adapter's add and clear change what getView
	 * reads.
	 */
	private ArrayList<String> arrayList;
	
	public SelectedSortListAdapter(Context context, ArrayList<String> arrayList)
	{
		// Resource id 0 is unused because getView inflates its own row layout.
		super(context, 0, arrayList);
		this.mContext = context;
		this.arrayList = arrayList;
		inflater = LayoutInflater.from(this.mContext);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		String itemd = this.arrayList.get(position);
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.activity_technician_list_select_listview_item, null);
			
			holder = new ViewHolder();
			holder.sortName = (TextView) convertView.findViewById(R.id.tv_sortName);
			holder.mark = (ImageView) convertView.findViewById(R.id.iv_mark);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Color and mark are reset first because a recycled row may still show an earlier
		// selection.
		holder.sortName.setTextColor(this.mContext.getResources().getColorStateList(R.color.select_sort_text_color));
		holder.sortName.setText(itemd);
		holder.mark.setVisibility( View.GONE);
		// A currentSelectSort of -1 or any other value matches no case, leaving every row
		// unmarked; for tab 1 with selectDistanceItem 2, only row 2 is marked.
		switch(ServiceList.currentSelectSort)
		{
		case 0:
			if(ServiceList.selectOrderItem == position)
			{
				holder.mark.setVisibility( View.VISIBLE);
				holder.sortName.setTextColor(this.mContext.getResources().getColorStateList(R.color.select_sort_text_s_color));
			}
			break;  
		case 1:
			if(ServiceList.selectDistanceItem == position)
			{
				holder.mark.setVisibility( View.VISIBLE);
				holder.sortName.setTextColor(this.mContext.getResources().getColorStateList(R.color.select_sort_text_s_color));
			}
			break;
		case 2:
			if(ServiceList.selectLevelItem == position)
			{
				holder.mark.setVisibility( View.VISIBLE);
				holder.sortName.setTextColor(this.mContext.getResources().getColorStateList(R.color.select_sort_text_s_color));
			}
			break;
		}
		return convertView;
	}
	
	final class ViewHolder
	{
		TextView sortName;
		ImageView mark;
	}
}
