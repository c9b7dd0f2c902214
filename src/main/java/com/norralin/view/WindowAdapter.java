/*
 * Supplies a list with one plain text row per entry of a string array. Each getView call builds a
 * new LinearLayout holding a black 14.67sp TextView and does not reuse convertView. getItem and
 * getItemId return fixed placeholders, so callers read the clicked text from their own array by
 * position.
 */
package com.norralin.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.frame.utils.Util;
import com.norralin.act.R;

class WindowAdapter extends BaseAdapter {
	String[] title;
	Context context;

	public WindowAdapter(Context context, String[] title) {
		super();
		this.title = title;
		this.context = context;
	}
	
	/**
	 * Replaces the array only; the list shows the new rows after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setData(String[] title){
		this.title = title;
	}

	@Override
	public int getCount() {
		// The array must not be null; its length is the row count.
		return title.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout mLayout = new LinearLayout(context);
		mLayout.setBackgroundResource(R.drawable.menu_bg_select2);
		mLayout.setPadding(Util.dipTopx(context, 10), 0, 0, 0);
		mLayout.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		mLayout.setGravity(Gravity.CENTER_VERTICAL);
		TextView mTv = new TextView(context);
		mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.67f);
		mTv.setText(title[position]);
		mTv.setGravity(Gravity.CENTER_VERTICAL);
		mTv.setTextColor(Color.BLACK);
		mLayout.addView(mTv);
		return mLayout;
	}
}
