/*
 * Shows nine category tiles in a three-column grid, each an icon under a selection mask with the
 * category's name on a band across it. The adapter constructor sizes the tiles from the screen
 * width and derives the vertical spacing and top padding from the screen height, then applies both
 * to the grid. Item clicks go to whatever listener the owner sets, which reads the tile's
 * position.
 */
package com.norralin.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.net.frame.utils.Util;
import com.norralin.act.Init;
import com.norralin.act.R;
import com.norralin.util.CategoriesUtil;

public class CenterView_Classify extends GridView implements
		Init {
	Activity act;

	public CenterView_Classify(Activity context) {
		super(context);
		act = context;
		InitView();
		InitData();
	}

	@Override
	public void InitView() {
		// Three columns match the divide-by-three in the tile width below.
		setNumColumns(3);
		setGravity(Gravity.CENTER);
		setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.FILL_PARENT));
		setHorizontalSpacing(Util.dipTopx(getContext(), 12.0f));

		setFadingEdgeLength(0);
		setSelector(R.drawable.transblock);
		setAdapter(new CenterAdapter());
	}

	@Override
	public void InitData() {
	}

	class CenterAdapter extends BaseAdapter {
		/**
		 * Nine icons in grid order; getCount follows this length, so big_names must hold at least
		 * nine names and CenterView's category_ids matches them by position.
		 */
		private int[] ids = new int[] { R.drawable.main_icon_01,
				R.drawable.main_icon_02, R.drawable.main_icon_03,
				R.drawable.main_icon_04, R.drawable.main_icon_05,
				R.drawable.main_icon_06, R.drawable.main_icon_07,
				R.drawable.main_icon_08, R.drawable.main_icon_09 };

		private int wide;
		private int height;
		private int vertical_spacing;

		public CenterAdapter() {
			// The 48dp removed is 12dp of padding on each side plus two 12dp column gaps; e.g.
			// 1080px wide at density 3 removes 144px, giving tiles 312px wide and
			// (int)(312*1.2647) = 394px tall.
			wide = (Util.getWidthPixels(act) - Util.dipTopx(act, 48))
					/ 3;
			height =(int)( wide * 1.2647f);
			// The height left after reserving 134dp and three tile rows is split into four gaps;
			// e.g. 1920 - 402 - 1182 = 336 gives 84px, and a negative result on short screens
			// falls back to 12dp.
			vertical_spacing=(Util.getHeightPixels(act)-Util.dipTopx(act, 110+24)-height*3)/4;
			if(vertical_spacing<0)
				vertical_spacing= Util.dipTopx(act, 12);
			setVerticalSpacing(vertical_spacing);
			setPadding( Util.dipTopx( getContext(), 12),  vertical_spacing,   Util.dipTopx(getContext(), 12), 0);
		}

		public int getCount() {
			return ids.length;
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * A recycled tile is reused as is, with only its icon and label reset below.
		 */
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			RelativeLayout relativeLayout;
			ImageView imageView;
			TextView label;
			if (arg1 == null) {
				relativeLayout = new RelativeLayout(act);
				relativeLayout
						.setLayoutParams(new AbsListView.LayoutParams(wide,
								height));

				imageView = new ImageView(act);
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(wide,
						height));

				ImageView imageView_mask = new ImageView(act);
				imageView_mask.setLayoutParams(new RelativeLayout.LayoutParams(
						wide, height));
				imageView_mask.setBackgroundResource(R.drawable.grid_select);

				// The category's name on a dark band across the middle, readable on every icon.
				label = new TextView(act);
				RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
						wide, RelativeLayout.LayoutParams.WRAP_CONTENT);
				labelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				label.setLayoutParams(labelParams);
				label.setGravity(Gravity.CENTER);
				label.setTextColor(Color.WHITE);
				label.setBackgroundColor(0x99000000);

				relativeLayout.addView(imageView);
				relativeLayout.addView(imageView_mask);
				relativeLayout.addView(label);
			} else {
				relativeLayout = (RelativeLayout) arg1;
				// Child 0 is the icon, child 1 the selection mask drawn over it and child 2 the
				// label. The icon and the label change on reuse.
				imageView = (ImageView) relativeLayout.getChildAt(0);
				label = (TextView) relativeLayout.getChildAt(2);
			}
			imageView.setBackgroundResource(ids[arg0]);
			label.setText(CategoriesUtil.big_names[arg0]);
			return relativeLayout;
		}
	};
}
