/*
 * Shows a title-less, dim-backed loading dialog with a spinning icon beside a message, and hides a
 * set of background views while it is up. Callers register those views with addBackView or
 * addBackViewAfterClear. show hides them and starts the icon. dismiss makes them visible again,
 * stops and hides the icon, then closes the dialog.
 */
package com.net.frame.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.frame.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class WaittingDialog extends Dialog {
	private List<View> mBackViewList;

	private Context mContext;
	private TextView msg;
	private RotateIcon mRotatingIcon;

	public WaittingDialog(Context context) {
		super(context);
		mBackViewList = new ArrayList<View>(3);
		mContext = context;
		initView();
	}

	public void initView() {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mRotatingIcon = new RotateIcon(getContext());
		LinearLayout linear = new LinearLayout(getContext());
		linear.setLayoutParams(params);
		linear.setGravity(Gravity.CENTER);
		linear.addView(mRotatingIcon);

		msg = new TextView(getContext());
		msg.setPadding(Util.dipTopx(getContext(), 8f), 0, 0, 0);
		msg.setTextColor(0xFFcdcdcd);
		msg.setShadowLayer(2, 0, 0, Color.BLACK);
		msg.setTextSize(14.67f);
		msg.setText("正在加载...");
		linear.addView(msg);
		// Android requires window features to be requested before setContentView and throws
		// otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		setContentView(linear);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// This dims what lies behind the window to 60 percent, and it only takes effect because
		// FLAG_DIM_BEHIND is added below.
		lp.dimAmount = 0.60f;
		getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
	}

	@Override
	public void show() {
		super.show();
		inVisibleBackView();
		mRotatingIcon.startRotate();
	}

	/**
	 * The new text stays for later plain show calls, because nothing resets it.
	 */
	public void show(String m) {
		msg.setText(m);
		this.show();
	}

	@Override
	public void dismiss() {
		visibleBackView();
		mRotatingIcon.stopRotate();
		// 停止再显示动画的
		mRotatingIcon.setVisibility(View.INVISIBLE);
		super.dismiss();
	}

	private void inVisibleBackView() {
		for (View back : mBackViewList) {
			back.setVisibility(View.INVISIBLE);
		}
	}

	private void visibleBackView() {
		for (View back : mBackViewList) {
			back.setVisibility(View.VISIBLE);
			back.invalidate();
		}
	}

	public void clearBackViewList() {
		mBackViewList.clear();
	}

	public void addBackView(View backView) {
		mBackViewList.add(backView);
	}

	/**
	 * Replaces every registered view with this one, so only this view is hidden on the next show.
	 */
	public void addBackViewAfterClear(View backView) {
		mBackViewList.clear();
		mBackViewList.add(backView);
	}
}
