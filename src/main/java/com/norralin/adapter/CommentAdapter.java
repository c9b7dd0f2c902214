/*
 * Shows each comment in a BllComment's Beans list as one row of the item_comment layout. getCount,
 * getData and getView all read that one list. addBll, which appends a page's beans and adopts its
 * Page, and clearBll, which empties the list and resets Page, change what the list shows.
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
import com.norralin.bll.BllComment;

public class CommentAdapter extends GyAdapter<BllComment> {

	public CommentAdapter(Context context, BllComment bll, boolean isImgToFileCache, boolean isImgDeleteAfter,
			View.OnClickListener mOnClickListener) {
		super(context, bll, isImgToFileCache, isImgDeleteAfter);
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
			view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
		} else
			view = (LinearLayout) convertView;
		TextView line = (TextView) view.findViewById(R.id.line);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView text = (TextView) view.findViewById(R.id.text);
		TextView time = (TextView) view.findViewById(R.id.time);

		// The divider is hidden on the last row only; the else branch is needed because a recycled
		// row may have been the last one before.
		if (position == getCount() - 1) {
			line.setVisibility(View.INVISIBLE);
		} else {
			line.setVisibility(View.VISIBLE);
		}

		// Appending an empty string turns a null field into the text null instead of passing null
		// to setText.
		name.setText(mBll.Beans.get(position).getSender_name() + "");
		text.setText(mBll.Beans.get(position).getText() + "");
		time.setText(mBll.Beans.get(position).getDate() + "");
		return view;
	}

	@Override
	public void addBll(BllComment bll) {
		mBll.Beans.addAll(bll.Beans);
		mBll.Page = bll.Page;
	}

	@Override
	public void clearBll() {
		mBll.Beans.clear();
		mBll.Page.reset();

	}

}
