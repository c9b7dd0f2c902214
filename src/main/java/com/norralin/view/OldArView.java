/*
 * Shows stores as labelled cards in two columns of nine slots, chosen by a compass-style heading.
 * The caller fills blls and location, then passes headings to setDegree. Each accepted heading
 * keeps only the stores whose angle lies within 30 degrees of it, sorts them by distance into
 * bllData and calls infv. infv writes them into the left or right column from the middle slot
 * outward and hides the slots left over. The slots are built once at construction, scaled smaller
 * toward the ends, and their clicks go to the listener given to setOnclickListener.
 */
package com.norralin.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lbs.util.MLocation;
import com.net.frame.utils.Util;
import com.norralin.act.R;
import com.norralin.bean.StoreBean;
import com.norralin.util.CategoriesUtil;

import java.util.ArrayList;

public class OldArView extends RelativeLayout{

	/**
	 * Builds all eighteen slots right away, so they exist before any heading arrives.
	 */
	public OldArView(Activity context) {
		super(context);
		mAct = context;
		InitView();
	}

	/**
	 * Receives every slot click forwarded by onClickListener; it may be null, and then clicks are
	 * dropped.
	 */
	View.OnClickListener mOnClickListener;
	LinearLayout right_layout;
	LinearLayout left_layout;
	/**
	 * Heading from the last accepted setDegree call, used as the reference for the 10-degree
	 * change threshold.
	 */
	float degree;
	/**
	 * All candidate stores; setDegree reads their angles and writes each one's angle2 back.
	 */
	public ArrayList<StoreBean> blls = new ArrayList<StoreBean>();
	/**
	 * Stores within 30 degrees of the current heading, nearest first; it is rebuilt on every
	 * accepted heading, and its positions become the slot tags.
	 */
	public ArrayList<StoreBean> bllData = new ArrayList<StoreBean>();
	/**
	 * One decoded bitmap per map_img_ids entry, in the same order; getBigTypeIndex selects from
	 * it, so that index must be 0 to 7.
	 */
	private Bitmap[] bits = new Bitmap[8];
	private int[] map_img_ids = new int[] { R.drawable.ar_tab_01,R.drawable.ar_tab_02, R.drawable.ar_tab_03, R.drawable.ar_tab_04,
			R.drawable.ar_tab_05, R.drawable.ar_tab_06, R.drawable.ar_tab_07,
			R.drawable.ar_tab_08};
	/**
	 * Only checked against null: until it is set, headings are recorded but nothing is redrawn.
	 */
	public MLocation location;
	/**
	 * When false, setDegree ignores every heading.
	 */
	public boolean isStart = true;
	/**
	 * The two columns must be found before the add methods run, because those methods append the
	 * slots to them.
	 */
	private void InitView() {
		inflate(getContext(), R.layout.old_ar_view, this);
		
		left_layout = (LinearLayout) findViewById(R.id.left_layout);
		right_layout = (LinearLayout) findViewById(R.id.right_layout);
		Util.init(getContext());
		for (int i = 0; i < bits.length; i++) {
			bits[i] = BitmapFactory.decodeResource(getResources(), map_img_ids[i]);
		}
		
		addLeftLayoutView();
		addRightLayoutView();
	}
	/**
	 * Resets the reference heading to 0, so the next heading is accepted only if it is at least 10
	 * away from 0.
	 */
	public void initLocation(MLocation location){
		this.degree=0;
		this.location=location;
	}
	public void setDegree(float degree) {
		if(isStart){
			// Example: with 100 stored, 105 is ignored and 112 is accepted and becomes the new
			// reference.
			if(Math.abs(this.degree-degree)<10){
				return;
			}
			this.degree = degree;
			if (location != null) {
				bllData.clear();
				for (StoreBean bll : blls) {
					// The sign of the result picks the column later: negative goes to the right
					// column, zero or positive to the left.
					double angle = Math.abs(bll.getAngle() - degree);
					// Wrap across north, e.g. heading 10 and store 350 gives 360+10-350 = 20, on
					// the left.
					if(degree<30 && bll.getAngle()> 330){
						angle = 360+degree-bll.getAngle();
					}else 
					if(bll.getAngle()<30 && degree> 330){
						angle = (bll.getAngle()+360-degree)*-1;
					}else 
					if(bll.getAngle() > degree){
						angle = angle *-1;
					}
					// Insertion sort by distance: d counts the leading entries that are not
					// farther, so a store at equal distance goes after the ones already there.
					if (Math.abs(angle) < 30) {
						int d = 0;
						if (bllData.size() != 0) {
							for (StoreBean data : bllData) {
								if (data.getDistance() > bll.getDistance()) {
									break;
								}
								d++;
							}
							bllData.add(d, bll);
						} else {
							bllData.add(bll);
						}
					}
						// Set for every store, including those outside the 30-degree window.
						bll.setAngle2(angle);
				}
						infv();
						return;
			}
		}
	}
	/**
	 * Walks bllData nearest first, so the nearest stores take the middle, largest slots. r is the
	 * store's position in bllData, and it becomes the tag that clicks report.
	 */
	private void infv() {
		// Both columns start at slot 4, the middle of the nine.
		int r_index = 4;
		int l_index = 4;
		int r = 0;
		// Stores placed in each column; nine or more fill every slot.
		int r_count = 0, l_count = 0;
		for (StoreBean bll : bllData) {
			// A negative angle2 puts the store in the right column.
			if (bll.getAngle2() < 0) {
				r_count++;
				View item = right_layout.getChildAt(r_index);
				// Overwrites the construction-time slot tag with the store's position in bllData.
				item.findViewById(R.id.item_layout).setTag(r);// 赋值tag
				item.findViewById(R.id.item_tail).setTag(r);// 赋值tag
				if(item.getVisibility()!=View.VISIBLE){
					item.setVisibility(View.VISIBLE);
				}
				item.setTag(r);
				TextView item_text1 = (TextView) item.findViewById(R.id.item_text1);
				item_text1.setText(bll.getName());
				
				TextView item_text2 = (TextView) item.findViewById(R.id.item_text2);
				item_text2.setText(Util.distanceToString(bll.getDistance()));
				ImageView iv1 = (ImageView) item.findViewById(R.id.assess_image1);
				ImageView iv2 = (ImageView) item.findViewById(R.id.assess_image2);
				ImageView iv3 = (ImageView) item.findViewById(R.id.assess_image3);
				ImageView iv4 = (ImageView) item.findViewById(R.id.assess_image4);
				ImageView iv5 = (ImageView) item.findViewById(R.id.assess_image5);
				// All five stars are dimmed first, so a slot reused for a lower rating shows no
				// leftover lit stars.
				iv5.setBackgroundResource(R.drawable.ar_start_dim);
				iv4.setBackgroundResource(R.drawable.ar_start_dim);
				iv3.setBackgroundResource(R.drawable.ar_start_dim);
				iv2.setBackgroundResource(R.drawable.ar_start_dim);
				iv1.setBackgroundResource(R.drawable.ar_start_dim);
				// Cases fall through on purpose: a rating of 3 lights stars 3, 2 and 1. Ratings
				// outside 1 to 5 leave all five dim.
				switch (bll.getStar()) {
				case 5:
					iv5.setBackgroundResource(R.drawable.ar_start_active);
				case 4:
					iv4.setBackgroundResource(R.drawable.ar_start_active);
				case 3:
					iv3.setBackgroundResource(R.drawable.ar_start_active);
				case 2:
					iv2.setBackgroundResource(R.drawable.ar_start_active);
				case 1:
					iv1.setBackgroundResource(R.drawable.ar_start_active);
					break;
				default:
					break;
				}
				ImageView head_image = (ImageView) item.findViewById(R.id.head_image);
				head_image.setBackgroundDrawable(new BitmapDrawable(bits[bll.getBigTypeIndex()]));
				ImageView item_tail = (ImageView) item.findViewById(R.id.item_tail);
				// The type equal to CategoriesUtil.big_ids[8] gets one marker; otherwise a
				// promotion gets another; otherwise the tail is hidden.
				if(bll.getType()==CategoriesUtil.big_ids[8]){
					item_tail.setVisibility(View.VISIBLE);
					item_tail.setBackgroundResource(R.drawable.ar_point_left);
				}else if(bll.isPromotion()){
					item_tail.setVisibility(View.VISIBLE);
					item_tail.setBackgroundResource(R.drawable.ar_preferential_left);
				}else{
					item_tail.setVisibility(View.INVISIBLE);
				}
				// Moves to the next slot in the order 4,5,3,6,2,7,1,8,0, the same order as sx
				// below.
				if(r_index==4){
					r_index = 5;
				}else if(r_index==5){
					r_index = 3;
				}else if(r_index==3){
					r_index = 6;
				}else if(r_index==6){
					r_index = 2;
				}else if(r_index==2){
					r_index = 7;
				}else if(r_index==7){
					r_index = 1;
				}else if(r_index==1){
					r_index = 8;
				}else if(r_index==8){
					r_index = 0;
				}
			}
			// Zero or a positive angle2 goes to the left column. The fill steps match the right
			// column but use right-pointing tail images.
			if (bll.getAngle2() >= 0) {
				l_count++;
				View item = left_layout.getChildAt(l_index);
				item.findViewById(R.id.item_layout).setTag(r);// 赋值tag
				item.findViewById(R.id.item_tail).setTag(r);// 赋值tag
					item.setVisibility(View.VISIBLE);
				TextView item_text1 = (TextView) item.findViewById(R.id.item_text1);
				item_text1.setText(bll.getName());
				
				TextView item_text2 = (TextView) item.findViewById(R.id.item_text2);
				item_text2.setText(Util.distanceToString(bll.getDistance()));
				ImageView iv1 = (ImageView) item.findViewById(R.id.assess_image1);
				ImageView iv2 = (ImageView) item.findViewById(R.id.assess_image2);
				ImageView iv3 = (ImageView) item.findViewById(R.id.assess_image3);
				ImageView iv4 = (ImageView) item.findViewById(R.id.assess_image4);
				ImageView iv5 = (ImageView) item.findViewById(R.id.assess_image5);
				iv5.setBackgroundResource(R.drawable.ar_start_dim);
				iv4.setBackgroundResource(R.drawable.ar_start_dim);
				iv3.setBackgroundResource(R.drawable.ar_start_dim);
				iv2.setBackgroundResource(R.drawable.ar_start_dim);
				iv1.setBackgroundResource(R.drawable.ar_start_dim);
				switch (bll.getStar()) {
				case 5:
					iv5.setBackgroundResource(R.drawable.ar_start_active);
				case 4:
					iv4.setBackgroundResource(R.drawable.ar_start_active);
				case 3:
					iv3.setBackgroundResource(R.drawable.ar_start_active);
				case 2:
					iv2.setBackgroundResource(R.drawable.ar_start_active);
				case 1:
					iv1.setBackgroundResource(R.drawable.ar_start_active);
					break;
				default:
					break;
				}
				ImageView head_image = (ImageView) item.findViewById(R.id.head_image);
				head_image.setBackgroundDrawable(new BitmapDrawable(bits[bll.getBigTypeIndex()]));
				ImageView item_tail = (ImageView) item.findViewById(R.id.item_tail);
				if(bll.getType()==CategoriesUtil.big_ids[8]){
					item_tail.setVisibility(View.VISIBLE);
					item_tail.setBackgroundResource(R.drawable.ar_point_right);
				}else if(bll.isPromotion()){
					item_tail.setVisibility(View.VISIBLE);
					item_tail.setBackgroundResource(R.drawable.ar_preferential_right);
				}else{
					item_tail.setVisibility(View.INVISIBLE);
				}
				
				if(l_index==4){
					l_index = 5;
				}else if(l_index==5){
					l_index = 3;
				}else if(l_index==3){
					l_index = 6;
				}else if(l_index==6){
					l_index = 2;
				}else if(l_index==2){
					l_index = 7;
				}else if(l_index==7){
					l_index = 1;
				}else if(l_index==1){
					l_index = 8;
				}else if(l_index==8){
					l_index = 0;
				}
				
			}
			// Counts every store on both sides, so r stays equal to the store's index in bllData.
			r++;
		}
		// slot fill order, from the middle outward
		final int [] sx = new int[9];
		sx[0]=4;
		sx[1]=5;
		sx[2]=3;
		sx[3]=6;
		sx[4]=2;
		sx[5]=7;
		sx[6]=1;
		sx[7]=8;
		sx[8]=0;
		boolean isremove= false;
		// Hides r_index and every slot after it in sx, unless all nine slots were filled. With no
		// store on this side r_index is still 4, so the whole column is hidden; with eight it is 0,
		// the last slot.
		if(r_count<9){
			isremove= false;
			for(int ii:sx){
				if(ii==r_index){
					isremove= true;
				}
				if (isremove) {
					View item = right_layout.getChildAt(ii);
					if(item.getVisibility()==View.VISIBLE){
						item.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		
		
		if(l_count<9){
			isremove= false;
			for(int ii:sx){
				if(ii==l_index){
					isremove= true;
				}
				if (isremove) {
					View item = left_layout.getChildAt(ii);
					if(item.getVisibility()==View.VISIBLE){
						item.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	/**
	 * One shared listener is set on every slot's card and tail. It passes the clicked view, whose
	 * tag identifies the slot or store, to mOnClickListener.
	 */
	OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mOnClickListener != null) {
				mOnClickListener.onClick(v);
			}
		}
	};
	/**
	 * The name differs in case from View.setOnClickListener, so this is a separate method: it sets
	 * only the forwarding target for slot clicks and does not make the view itself clickable.
	 */
	public void setOnclickListener(OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}
	Activity mAct;
	/**
	 * Adds the nine left slots in index order, all hidden until infv fills them.
	 */
	private void addLeftLayoutView() {
		for (int i = 0; i < 9; i++) {
			// Slot scale: 1.0 at the middle (i=4), dropping by 0.06 per step, to 0.76 at slots 0
			// and 8.
			float f = 1.0f-Math.abs(4-i)*0.06f;
			View item = inflate(getContext(), R.layout.item_street1, null);
			item.setVisibility(View.INVISIBLE);
			// Every size and text size below is its base value times f, so each part of a card
			// shrinks in step with the card.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(Util.dipTopx2(getContext(), 154)*f), (int) (Util.dipTopx2(getContext(), 54)*f));
			item.setLayoutParams(layoutParams);
			
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int)(Util.dipTopx2(getContext(), 143)*f), (int) (Util.dipTopx2(getContext(), 54)*f));
			item.findViewById(R.id.item_layout).setLayoutParams(layoutParams2);
			item.findViewById(R.id.head_image).setLayoutParams(new LinearLayout.LayoutParams((int)(Util.dipTopx2(getContext(), 17)*f), (int) (Util.dipTopx2(getContext(), 54)*f)));
			
			TextView item_text1 = (TextView) item.findViewById(R.id.item_text1);
			item_text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.67f*f);
			item.findViewById(R.id.assess_image1).setLayoutParams(new LinearLayout.LayoutParams((int)(Util.dipTopx2(getContext(), 11)*f), (int) (Util.dipTopx2(getContext(), 11)*f)));
			item.findViewById(R.id.assess_image2).setLayoutParams(new LinearLayout.LayoutParams((int)(Util.dipTopx2(getContext(), 11)*f), (int) (Util.dipTopx2(getContext(), 11)*f)));
			item.findViewById(R.id.assess_image3).setLayoutParams(new LinearLayout.LayoutParams((int)(Util.dipTopx2(getContext(), 11)*f), (int) (Util.dipTopx2(getContext(), 11)*f)));
			item.findViewById(R.id.assess_image4).setLayoutParams(new LinearLayout.LayoutParams((int)(Util.dipTopx2(getContext(), 11)*f), (int) (Util.dipTopx2(getContext(), 11)*f)));
			item.findViewById(R.id.assess_image5).setLayoutParams(new LinearLayout.LayoutParams((int)(Util.dipTopx2(getContext(), 11)*f), (int) (Util.dipTopx2(getContext(), 11)*f)));
			
			TextView item_text2 = (TextView) item.findViewById(R.id.item_text2);
			item_text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.67f*f);
			// The cast requires the tail's parent in the item layout to be a RelativeLayout.
			RelativeLayout.LayoutParams item_tail = (RelativeLayout.LayoutParams) item.findViewById(R.id.item_tail).getLayoutParams();
			item_tail.width=(int) (Util.dipTopx2(getContext(), 22)*f);
			item_tail.height=(int) (Util.dipTopx2(getContext(), 22)*f);
			item.findViewById(R.id.item_tail).setLayoutParams(item_tail);
			
			
			// Before the first infv call, clicks report the left slot index 0 to 8.
			item.findViewById(R.id.item_layout).setTag(i);
			item.findViewById(R.id.item_layout).setOnClickListener(onClickListener);
			item.findViewById(R.id.item_tail).setTag(i);
			item.findViewById(R.id.item_tail).setOnClickListener(onClickListener);
			
			left_layout.addView(item);
		}
	}

	/**
	 * Builds the right column like the left one, from its own item layout, with an extra left
	 * margin and a fixed title width.
	 */
	private void addRightLayoutView() {
		for (int i = 0; i < 9; i++) {
			float f = 1.0f-Math.abs(4-i)*0.06f;
			View item = inflate(getContext(), R.layout.item_street2, null);
			item.setVisibility(View.INVISIBLE);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(Util.dipTopx2(getContext(), 154)*f), (int) (Util.dipTopx2(getContext(), 54)*f));
			item.setLayoutParams(layoutParams);
			
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int)(Util.dipTopx2(getContext(), 143)*f), (int) (Util.dipTopx2(getContext(), 54)*f));
			layoutParams2.leftMargin=(int)(Util.dipTopx2(getContext(), 11)*f);
			item.findViewById(R.id.item_layout).setLayoutParams(layoutParams2);
			item.findViewById(R.id.head_image).setLayoutParams(new LinearLayout.LayoutParams((int)(Util.dipTopx2(getContext(), 17)*f), (int) (Util.dipTopx2(getContext(), 54)*f)));
			
			TextView item_text1 = (TextView) item.findViewById(R.id.item_text1);
			item_text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.67f*f);
			// The cast requires the title's parent in the item layout to be a LinearLayout.
			LinearLayout.LayoutParams item_text1_params = (LinearLayout.LayoutParams) item_text1.getLayoutParams();
			item_text1_params.width=(int)(Util.dipTopx2(getContext(), 114)*f);
			item_text1.setLayoutParams(item_text1_params);
			
			item.findViewById(R.id.assess_image1).setLayoutParams(new LinearLayout.LayoutParams((int)(Util.dipTopx2(getContext(), 11)*f), (int) (Util.dipTopx2(getContext(), 11)*f)));
			item.findViewById(R.id.assess_image2).setLayoutParams(new LinearLayout.LayoutParams((int)(Util.dipTopx2(getContext(), 11)*f), (int) (Util.dipTopx2(getContext(), 11)*f)));
			item.findViewById(R.id.assess_image3).setLayoutParams(new LinearLayout.LayoutParams((int)(Util.dipTopx2(getContext(), 11)*f), (int) (Util.dipTopx2(getContext(), 11)*f)));
			item.findViewById(R.id.assess_image4).setLayoutParams(new LinearLayout.LayoutParams((int)(Util.dipTopx2(getContext(), 11)*f), (int) (Util.dipTopx2(getContext(), 11)*f)));
			item.findViewById(R.id.assess_image5).setLayoutParams(new LinearLayout.LayoutParams((int)(Util.dipTopx2(getContext(), 11)*f), (int) (Util.dipTopx2(getContext(), 11)*f)));
			
			TextView item_text2 = (TextView) item.findViewById(R.id.item_text2);
			item_text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.67f*f);
			RelativeLayout.LayoutParams item_tail = (RelativeLayout.LayoutParams) item.findViewById(R.id.item_tail).getLayoutParams();
			item_tail.width=(int) (Util.dipTopx2(getContext(), 22)*f);
			item_tail.height=(int) (Util.dipTopx2(getContext(), 22)*f);
			item.findViewById(R.id.item_tail).setLayoutParams(item_tail);
			
			// Right slots start with tags 10 to 18, so they can be told apart from the left slots'
			// 0 to 8 until infv retags them.
			item.findViewById(R.id.item_layout).setTag(i+10);
			item.findViewById(R.id.item_layout).setOnClickListener(onClickListener);
			item.findViewById(R.id.item_tail).setTag(i+10);
			item.findViewById(R.id.item_tail).setOnClickListener(onClickListener);
			
			right_layout.addView(item);
		}
	}

}
