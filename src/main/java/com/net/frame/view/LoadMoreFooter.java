package com.net.frame.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.frame.utils.Util;

/**
 * The "load more" row under a list. While a next page loads it shows the spinning icon.
 */
public class LoadMoreFooter extends LinearLayout {
	private RotateIcon mRotateIcon;
	private TextView mText;

	public LoadMoreFooter(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, Util.dipTopx(context, 48)));
		mRotateIcon = new RotateIcon(context);
		mRotateIcon.setVisibility(View.GONE);
		addView(mRotateIcon);
		mText = new TextView(context);
		mText.setPadding(Util.dipTopx(context, 8), 0, 0, 0);
		mText.setTextColor(0xFF3A3A3A);
		mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.67f);
		mText.setText("查看更多");
		addView(mText);
	}

	public void showRotateIcon() {
		mRotateIcon.setVisibility(View.VISIBLE);
		mRotateIcon.startRotate();
		mText.setText("正在加载...");
	}

	public void hideRotateIcon() {
		mRotateIcon.stopRotate();
		mRotateIcon.setVisibility(View.GONE);
		mText.setText("查看更多");
	}
}
