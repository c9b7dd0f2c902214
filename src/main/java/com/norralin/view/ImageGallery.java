/*
 * Shows one gallery page for each PhotoBean, inflated from gallery_item with the photo's intro
 * text and its image loaded asynchronously, or a placeholder drawable when the path is empty.
 * setAdapter(ArrayList) stores the list, using one blank PhotoBean when it is null or empty so a
 * single placeholder page appears, and installs a new GAdapter over it. onFling replaces the
 * platform's fling with a one-step d-pad key press left or right.
 */
package com.norralin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.act.R;
import com.norralin.bean.PhotoBean;
import com.norralin.util.AsyncLoadImage;

import java.util.ArrayList;

public class ImageGallery extends Gallery {
	ArrayList<PhotoBean> photoBeans;
	/**
	 * When true, getView sets CENTER_CROP on each image. It only affects views bound after it
	 * changes.
	 */
	boolean isScaleType = true;

	public ImageGallery(Context context) {
		super(context);
		Init();
	}

	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init();
	}

	private void Init() {
	}

	/**
	 * Only turns cropping off, leaving the layout's own scale type. A recycled view that was
	 * already cropped keeps CENTER_CROP.
	 */
	public void  setScaleType() {
		isScaleType = false;	
	}
	
	/**
	 * Overloads Gallery.setAdapter with a list, then calls the adapter overload on the new
	 * GAdapter.
	 */
	public void setAdapter(ArrayList<PhotoBean> photoBeans) {
		if (photoBeans != null && photoBeans.size() != 0) {
			this.photoBeans = photoBeans;
		} else {
			this.photoBeans = new ArrayList<PhotoBean>();
			this.photoBeans.add(new PhotoBean());
		}

		GAdapter mGAdapter = new GAdapter();
		setAdapter(mGAdapter);

	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// The finger moving right (e2 right of e1) brings in the item on the left. Equal x counts
		// as a right step.
		return e2.getX() > e1.getX();
	}

	// Each fling moves the gallery by a single item
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int kEvent;
		if (isScrollingLeft(e1, e2)) { // Check if scrolling left
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		} else { // Otherwise scrolling right
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		// Velocity is ignored and the event passed is null. Returning true consumes the fling.
		onKeyDown(kEvent, null);
		return true;
	}

	/**
	 * getItem and getItemId return placeholders, and getView reads photoBeans by position
	 * directly.
	 */
	class GAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photoBeans.size();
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
			if (convertView == null) {
				layout = (RelativeLayout) inflate(getContext(),
						R.layout.gallery_item, null);

			} else {
				layout = (RelativeLayout) convertView;
			}
			ImageView imgae = (ImageView) layout.findViewById(R.id.head_img);
			TextView text = (TextView) layout.findViewById(R.id.detail);
			text.setText(photoBeans.get(position).getIntro());
			if(isScaleType)
			{
				imgae.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// A null or empty path shows page_cover_topic_background instead of loading.
			if (photoBeans.get(position).getPath() != null
					&& photoBeans.get(position).getPath().length() != 0) {
				AsyncLoadImage.getInstance(getContext()).loadImage(imgae,
						photoBeans.get(position).getPath(), 200 * 1024);
			} else {
				imgae.setImageResource(R.drawable.page_cover_topic_background);
			}
			return layout;
		}
	}
}
