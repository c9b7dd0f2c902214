/*
 * Shows up to eight square photo thumbnails in four columns, which is at most two rows. Init works
 * out the cell side from the screen width. setAdapter(ArrayList) sizes the grid to one or two
 * rows, pads it, installs a GAdapter and shows it, or hides the grid when there are no photos.
 * Each cell is a RelativeLayout holding a cropped, asynchronously loaded image under an overlay
 * with the grid_select background.
 */
package com.norralin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.net.frame.utils.Util;
import com.norralin.act.R;
import com.norralin.bean.PhotoBean;
import com.norralin.util.AsyncLoadImage;

import java.util.ArrayList;

public class ImageGrid extends GridView {
	ArrayList<PhotoBean> photoBeans;

	public ImageGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init();
	}

	public ImageGrid(Context context) {
		super(context);
		Init();
	}

	/**
	 * Cell side in pixels. For a 720px screen where 10dp is 20px: (720 - 40) / 4 - 6 = 164.
	 */
	int wide;

	private void Init() {
		wide = (Util.getWidthPixels(getContext()) - Util.dipTopx(getContext(),
				20))
				/ 4 - Util.dipTopx(getContext(), 3);
		setSelector(R.drawable.transblock);
		setNumColumns(4);

	}

	public void setAdapter(ArrayList<PhotoBean> photoBeans) {
		if (photoBeans != null && photoBeans.size() != 0) {
			this.photoBeans = photoBeans;
			// Up to four photos fit one row (wide + 10dp). More get two rows (2 * wide + 16dp),
			// and photos beyond eight are cut by getCount.
			if (photoBeans.size() <= 4) {
				setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, wide
						+ Util.dipTopx(getContext(), 10)));
			} else {
				setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2 * wide
						+ Util.dipTopx(getContext(), 16)));
			}
			// The 10dp side padding matches the 20dp subtracted when computing wide.
			setPadding(Util.dipTopx(getContext(), 10), 0,
					Util.dipTopx(getContext(), 10), 0);
			GAdapter mGAdapter = new GAdapter();
			setAdapter(mGAdapter);
			setVisibility(View.VISIBLE);
		} else {
			// The earlier list and adapter are left in place; only visibility changes.
			setVisibility(View.GONE);
		}
	}

	class GAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Caps the cells at eight: 12 photos give 8 cells.
			return photoBeans.size() <= 8 ? photoBeans.size() : 8;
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
			RelativeLayout layout;
			ImageView image;
			if (convertView == null) {
				layout = new RelativeLayout(getContext());

				// The 1px padding over the translucent black background draws a thin frame around
				// each wide by wide cell.
				layout.setLayoutParams(new AbsListView.LayoutParams(wide, wide));
				layout.setPadding(1, 1, 1, 1);
				layout.setBackgroundColor(0x28000000);
				layout.addView(image = new ImageView(getContext()));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setLayoutParams(new RelativeLayout.LayoutParams(wide - 1,
						wide - 1));

				// Added after the image, so it draws over it, while the image stays child 0 as the
				// recycled branch expects.
				ImageView view = new ImageView(getContext());
				view.setLayoutParams(new RelativeLayout.LayoutParams(wide - 1,
						wide - 1));
				view.setBackgroundResource(R.drawable.grid_select);
				layout.addView(view);
			} else {
				layout = (RelativeLayout) convertView;
				image = (ImageView) layout.getChildAt(0);
			}

			// Loads on every bind, so a recycled cell's image is replaced by the photo at its new
			// position.
			AsyncLoadImage
					.getInstance(getContext())
					.loadImage(image, photoBeans.get(position).getPath());
			return layout;
		}
	}
}
