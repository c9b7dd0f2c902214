/*
 * Shows each merchant in a BllMerchant's Beans list as an item_merchant row with name and address,
 * hiding the divider on the last row. addBll appends the incoming beans and adopts the incoming
 * Page; clearBll empties the list and resets Page.
 */
package com.norralin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.frame.base.GyAdapter;
import com.norralin.act.R;
import com.norralin.bll.BllMerchant;

public class MerchantAdapter extends GyAdapter<BllMerchant> {

	private View.OnClickListener mOnClickListener;

	public MerchantAdapter(Context context, BllMerchant bll, boolean isImgToFileCache, boolean isImgDeleteAfter,
			View.OnClickListener mOnClickListener) {
		super(context, bll, isImgToFileCache, isImgDeleteAfter);
		this.mOnClickListener = mOnClickListener;
	}

	@Override
	public int getCount() {
		return mBll.Beans.size();
	}

	@Override
	public Object getData() {
		return mBll.Beans;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view;
		if (convertView == null) {
			view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_merchant, null);
		} else
			view = (LinearLayout) convertView;
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView place = (TextView) view.findViewById(R.id.place);
		TextView line = (TextView) view.findViewById(R.id.line);
		
		// The else branch restores the divider because a recycled row may have been the last one
		// when it was first drawn.
		if(position==getCount()-1){
			line.setVisibility(View.INVISIBLE);
		}else{
			line.setVisibility(View.VISIBLE);
		}

		// No empty string is appended here, so a null name or address goes straight to setText.
		name.setText(mBll.Beans.get(position).getName());
		place.setText(mBll.Beans.get(position).getAddress());
		return view;
	}

	@Override
	public void addBll(BllMerchant bll) {
		mBll.Beans.addAll(bll.Beans);
		mBll.Page = bll.Page;
	}

	@Override
	public void clearBll() {
		mBll.Beans.clear();
		// Page must be non-null here. It is reset in place rather than replaced, so anything
		// holding the same Page object, as passed in by addBll, sees the reset.
		mBll.Page.reset();
	}

}
