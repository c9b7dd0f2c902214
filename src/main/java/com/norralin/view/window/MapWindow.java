/*
 * Pops up a small fixed-size card with a name and a distance over the activity's main view. The
 * card is placed either centred or at given pixel coordinates.
 */
package com.norralin.view.window;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.net.frame.utils.Util;
import com.norralin.act.R;

public class MapWindow extends PopupWindow {
	private View view;
	private Activity context;
	public LinearLayout mLayout;

	public MapWindow(Activity context, String name, String distance) {
		super(context);
		this.context = context;
		Init(name, distance);
	}

	private void Init(String name, String distance) {
		view = LayoutInflater.from(context).inflate(
				R.layout.map_pane_window, null);
		TextView t_name = (TextView) view.findViewById(R.id.name);
		TextView t_distance = (TextView) view.findViewById(R.id.distance);
		t_name.setText(name);
		t_distance.setText(distance);
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mLayout.addView(view);
		// Size is fixed at 116 x 49.33 dp whatever the text length.
		setWidth(Util.dipTopx(context, 116));
		setHeight(Util.dipTopx(context, 49.33f));
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transblock));
		setAnimationStyle(R.style.PopupAnimation);
		update();
		setFocusable(true);
		setContentView(mLayout);
		update();
	}

	public void show(int x, int y) {
		// A negative x means no position: the card is centred and raised 65 dp, and y is ignored.
		if (x < 0) {
			showAtLocation((View) context.findViewById(R.id.main), Gravity.CENTER, 0,
					Util.dipTopx(context, -65));
		} else {
			// Otherwise x and y are pixel offsets from the top-left corner.
			showAtLocation((View) context.findViewById(R.id.main), Gravity.TOP | Gravity.LEFT, x, y);
		}
	}
}
