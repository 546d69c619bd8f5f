/*
 * Binds a list of StaffData to rows that each show a name, a card number and a button labelled by
 * whether the card number is filled in. The adapter keeps the caller's list by reference:
 * updateData swaps in another list and clearData empties the current one in place. A button press
 * reports only the row position to the single registered listener, which can read the row's data
 * through getStaffDatas.
 */
package com.zalvevia.nfc;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class BundleAdapter extends BaseAdapter {

	private Context 			mContext;
	private List<StaffData>		mStaffDatas;
	private onBundleClickListener mBundleClickListener;
	
	public BundleAdapter(Context context, List<StaffData> staffDatas) {
		mContext 		= context;
		mStaffDatas 	= staffDatas;
	}
	
	public void updateData(List<StaffData> staffDatas) {
		mStaffDatas 	= staffDatas;
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the list object last handed in, so the caller's own list is cleared too, not a copy.
	 */
	public void clearData() {
		mStaffDatas.clear();
		notifyDataSetChanged();
	}
	
	public List<StaffData> getStaffDatas() {
		return mStaffDatas;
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
		// Ids are the positions themselves, so an id names a row slot, not a staff member.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder 	= null;
		// Rows are recycled: only a fresh row is inflated and has its views looked up; a reused
		// row gets its cached ViewHolder back from the tag.
		if (convertView == null) {
			convertView 	= LayoutInflater.from(mContext).inflate(R.layout.item_staff_card, null);
			holder 			= new ViewHolder();
			holder.name 	= (TextView) convertView.findViewById(R.id.staff_name);
			holder.card 	= (TextView) convertView.findViewById(R.id.staff_card_no);
			holder.bundle 	= (Button) convertView.findViewById(R.id.staff_bundle_yes_no);
			convertView.setTag(holder);
		} else {
			holder 			= (ViewHolder) convertView.getTag();
		}
		
		final StaffData data 	= mStaffDatas.get(position);
		// For a null entry nothing is rebound, so a recycled row keeps the previous row's text and
		// click handler.
		if (data != null) {
			holder.name.setText(data.user_name);
			// A null or empty card number shows a blank card field and the bind label; any other
			// value shows the number and the unbind label.
			if(!TextUtils.isEmpty(data.nfccard_no)) {
				holder.card.setText(data.nfccard_no);
				holder.bundle.setText("解绑");
			}else{
				holder.card.setText("");
				holder.bundle.setText("绑定");
			}
			
			// The handler is set on every bind so that a recycled row reports its current position
			// rather than the one it was first built for.
			holder.bundle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mBundleClickListener != null) {
						mBundleClickListener.onBundleClick(position);
					}
				}
			});
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView name, card;
		Button bundle;
	}
	
	public void setOnBundleClickListener(onBundleClickListener _bundleClickListener) {
		mBundleClickListener = _bundleClickListener;
	}
	
	public interface onBundleClickListener {
		public void onBundleClick(int position);
	}

}
