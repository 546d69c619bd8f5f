/*
 * Read-only list adapter that shows each StaffData's user name and check time in a two-text row,
 * with no click handling. Like the other list adapter, it keeps the caller's list by reference:
 * updateData swaps in a new list and clearData empties the current list in place before the view
 * is told to refresh.
 */
package com.zalvevia.nfc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class QueryAdapter extends BaseAdapter {

	private Context 			mContext;
	private List<StaffData>		mStaffDatas;
	
	public QueryAdapter(Context context, List<StaffData> staffDatas) {
		mContext 		= context;
		mStaffDatas 	= staffDatas;
	}
	
	public void updateData(List<StaffData> staffDatas) {
		mStaffDatas 	= staffDatas;
		notifyDataSetChanged();
	}
	
	/**
	 * Clears the list object last passed in, which is the caller's own list, not a copy.
	 */
	public void clearData() {
		mStaffDatas.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mStaffDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mStaffDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder 	= null;
		// Only a fresh row is inflated and has its text views looked up; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView 	= LayoutInflater.from(mContext).inflate(R.layout.item_staffdata, null);
			holder 			= new ViewHolder();
			holder.name 	= (TextView) convertView.findViewById(R.id.item_tv_staff_name);
			holder.time 	= (TextView) convertView.findViewById(R.id.item_tv_check_time);
			convertView.setTag(holder);
		} else {
			holder 			= (ViewHolder) convertView.getTag();
		}
		
		StaffData data 		= mStaffDatas.get(position);
		// A null entry skips binding, so a recycled row keeps the texts of the row it last showed.
		if (data != null) {
			holder.name.setText(data.user_name);
			holder.time.setText(data.work_datetime);
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView name, time;
	}

}
