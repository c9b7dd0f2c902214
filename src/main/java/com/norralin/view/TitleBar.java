/*
 * A title bar with a centre text, plus a left and a right control on each side that is either a
 * text button or an image. Every tap goes to one AdapterView.OnItemClickListener, with the
 * position argument telling the side: 0 for left, 1 for centre, 2 for right. The three setText
 * overloads choose which kind of control shows on each side and hide the others.
 */
package com.norralin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norralin.act.R;

public class TitleBar extends LinearLayout {

	public TextView mTextViewCenter;
	public ImageView mImageLeft;
	public ImageView mImageRight;
	public Button  mButtonLeft;
	public Button  mButtonRight;
	/**
	 * Single receiver for all five tap handlers; while it is null, taps are ignored.
	 */
	private AdapterView.OnItemClickListener mListener;
	public TitleBar(Context context) {
		super(context);
		initView();
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Runs from both constructors. The views are looked up right after inflating titlebar, and
	 * each tap handler is wired to report a fixed position.
	 */
	public void initView() {
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		inflate(getContext(), R.layout.titlebar, this);
		mTextViewCenter = (TextView) findViewById(R.id.text_center);
		mButtonLeft = (Button) findViewById(R.id.button_left);
		mButtonRight = (Button) findViewById(R.id.button_right);
		mImageLeft=(ImageView) findViewById(R.id.image_left);
		mImageRight=(ImageView) findViewById(R.id.image_right);
		// The left button and the left image both report position 0, so the listener sees the same
		// value whichever of the two is showing.
		mButtonLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(null, v, 0, 0);
				}
			}
		});
		mButtonRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(null, v, 2, 0);
				}
			}
		});
		mImageLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(null, v, 0, 0);
				}
			}
		});
		mImageRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(null, v, 2, 0);
				}
			}
		});
		// The centre text reports position 1. The parent argument is always null and the id always
		// 0, so position and the view are the only signals.
		mTextViewCenter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(null, v, 1, 0);
				}
			}
		});
	}
	/**
	 * Replaces any earlier listener; passing null turns off tap reporting.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener l){
		mListener=l;
	}
	/**
	 * Text on both sides: both images are hidden, and a null label hides that side's button.
	 */
	public void setText(String left,String center,String right){
		mTextViewCenter.setText(center);
		mImageLeft.setVisibility(View.GONE);
		mImageRight.setVisibility(View.GONE);
		
		if (left==null) {
			mButtonLeft.setVisibility(View.GONE);
		}else{
			mButtonLeft.setText(left);
		}
		if (right==null) {
			mButtonRight.setVisibility(View.GONE);
		}else{
			mButtonRight.setText(right);
		}
	}
	/**
	 * Images on both sides: both buttons are hidden, and -1 in place of a drawable resource hides
	 * that side's image.
	 */
	public void setText(int left,String center,int right){
		mTextViewCenter.setText(center);
		mButtonLeft.setVisibility(View.GONE);
		mButtonRight.setVisibility(View.GONE);
		
		if (left==-1) {
			mImageLeft.setVisibility(View.GONE);
		}else{
			mImageLeft.setVisibility(View.VISIBLE);
			mImageLeft.setBackgroundResource(left);
		}
		if (right==-1) {
			mImageRight.setVisibility(View.GONE);
		}else{
			mImageRight.setVisibility(View.VISIBLE);
			mImageRight.setBackgroundResource(right);
		}
		
	}
	/**
	 * Image on the left, text on the right: the left button and the right image are hidden, -1
	 * hides the left image, and null hides the right button.
	 */
	public void setText(int left,String center,String right){
		mTextViewCenter.setText(center);
		mButtonLeft.setVisibility(View.GONE);
		mImageRight.setVisibility(View.GONE);
		
		if (left==-1) {
			mImageLeft.setVisibility(View.GONE);
		}else{
			mImageLeft.setBackgroundResource(left);
		}
		if (right==null) {
			mButtonRight.setVisibility(View.GONE);
		}else{
			mButtonRight.setText(right);
		}
	}
}
