/*
 * Shows a dialog with a title band above a list of entries. The rows come from WindowAdapter, and
 * item clicks go to the listener the caller sets. The window is 0.85 of the full screen width.
 */
package com.norralin.view.window;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.net.frame.utils.Util;
import com.norralin.act.R;

import java.util.ArrayList;

public class ListWindow extends Dialog {
	private Context context;
	private LinearLayout mLayout, mTop;
	private ListView lvwlm;

	public ListWindow(Context context) {
		super(context);
		this.context = context;
		Init();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// After closing, the view tree is emptied and mLayout is left null; only Init uses that
		// field.
		mLayout.removeAllViews();
		mLayout = null;
		System.gc();
	}

	private void Init() {
		setCanceledOnTouchOutside(true);
		mLayout = new LinearLayout(context);
		mLayout.setBackgroundResource(R.drawable.menu_bg);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mTop = new LinearLayout(context);
		mTop.setOrientation(LinearLayout.VERTICAL);
		mTop.setGravity(Gravity.CENTER);
		mTop.setBackgroundResource(R.drawable.menu_top_bg);
		mTop.setPadding(Util.dipTopx(context, 15), 0,
				Util.dipTopx(context, 15), 0);
		lvwlm = new ListView(context);
		// No dividers and a transparent cache colour hint, so the menu background shows between
		// and behind the rows.
		lvwlm.setDividerHeight(0);
		lvwlm.setCacheColorHint(0);
		lvwlm.setPadding(Util.dipTopx(context, 3),
				0, Util.dipTopx(context, 3),
				Util.dipTopx(context, 5));
		lvwlm.setSelector(R.drawable.list_select);
		lvwlm.setFocusableInTouchMode(true);
		mLayout.addView(mTop);
		mLayout.addView(lvwlm);
		// Called before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		getWindow().setWindowAnimations(R.style.PopupAnimation);
		// Unlike the other dialogs, this uses the full screen width, not the shorter side; e.g.
		// 1080 px gives 918 px.
		int width = Util.getWidthPixels(context);
		setContentView(mLayout, new LinearLayout.LayoutParams(
				(int) (width * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void addTitle(String mText) {
		// Always reporting focus keeps the marquee running; each call adds another title line to
		// mTop.
		TextView mTitle = new TextView(context) {
			@Override
			public boolean isFocused() {
				return true;
			}
		};
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setText(mText);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setShadowLayer(2.0f, 0, 0, Color.BLACK);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				17.33f);
		mTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mTitle.setSingleLine(true);
		mTitle.setMarqueeRepeatLimit(6);
		mTop.addView(mTitle);
	}

	public void setDataList(ArrayList<String> data) {
		// Replaces any earlier adapter; the second form also hands imgs to the adapter.
		lvwlm.setAdapter(new WindowAdapter(context, data));
	}

	public void setDataList(ArrayList<String> data, ArrayList<Integer> imgs) {
		lvwlm.setAdapter(new WindowAdapter(context, data, imgs));
	}

	public void setItemClickListener(AdapterView.OnItemClickListener mListener) {
		lvwlm.setOnItemClickListener(mListener);
	}

	@Override
	public void show() {
		super.show();
	}
}
