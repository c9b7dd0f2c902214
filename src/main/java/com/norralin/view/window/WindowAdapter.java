/*
 * An adapter for ListWindow that builds list rows from a list of texts and an optional list of
 * image resource ids. Each getView call builds a fresh LinearLayout, because convertView is not
 * reused. The text takes the free width, and if an image exists at the same index, an icon follows
 * it. getItem and getItemId return null and 0, so click handlers must work by position.
 */
package com.norralin.view.window;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.frame.utils.Util;
import com.norralin.act.R;

import java.util.ArrayList;

/**
 * Rows for ListWindow: one text per entry and, when image ids are given, the image of the same
 * index on the right. Image ids beyond the last row are ignored.
 */
class WindowAdapter extends BaseAdapter {
	ArrayList<String> title;
	ArrayList<Integer> imgs;
	Context context;

	public WindowAdapter(Context context, ArrayList<String> title) {
		// With no images, every row is text only.
		this(context, title, null);
	}

	public WindowAdapter(Context context, ArrayList<String> title,
			ArrayList<Integer> imgs) {
		super();
		this.title = title;
		this.imgs = imgs;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The row count comes from the texts alone, so an images list shorter than the texts
		// leaves the later rows without an icon.
		return title.size();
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
		// The 10 dp side padding is converted to pixels for the device's density.
		mLayout.setPadding(Util.dipTopx(context, 10), 0, Util.dipTopx(context, 10), 0);
		mLayout.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		mLayout.setGravity(Gravity.CENTER_VERTICAL);
		TextView mTv = new TextView(context);
		mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.67f);
		mTv.setText(title.get(position));
		mTv.setGravity(Gravity.CENTER_VERTICAL);
		mTv.setTextColor(Color.BLACK);
		// Width 0 with weight 1 lets the text fill the space the icon leaves, which pushes the
		// icon to the right edge.
		mLayout.addView(mTv, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		if (imgs != null && position < imgs.size()) {
			ImageView mImg = new ImageView(context);
			mImg.setImageResource(imgs.get(position));
			mLayout.addView(mImg);
		}
		return mLayout;
	}
}
