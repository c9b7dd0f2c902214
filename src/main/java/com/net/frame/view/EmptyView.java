package com.net.frame.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * The loading placeholder that GyTask lays over an empty list while the first page loads.
 */
public class EmptyView extends LinearLayout {
	public RotateIcon rotatingIcon;

	public EmptyView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		rotatingIcon = new RotateIcon(context);
		addView(rotatingIcon);
	}
}
