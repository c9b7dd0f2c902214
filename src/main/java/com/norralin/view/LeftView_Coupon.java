/*
 * Shows a full-size coupon browsing screen: it inflates the coupon_view layout, embeds a
 * CouponView for the results, and adds a category ListView beside a column of group buttons. Three
 * menu buttons each toggle one drop-down panel through show(), using each button's Integer tag (0
 * closed, 1 open) as the toggle state. Picking a group fills the category list from names; picking
 * a category, a sort option or a search closes the panels and passes the choice on to CouponView.
 * A background task fetches banner ads for the current city, and changeAds() shows them one per
 * call, cycling through the list.
 */
package com.norralin.view;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.net.frame.utils.AnimationUtil;
import com.net.frame.utils.Util;
import com.norralin.act.Init;
import com.norralin.act.MainActivity;
import com.norralin.act.MainApplication;
import com.norralin.act.R;
import com.norralin.bean.BannerAdsBean;
import com.norralin.bll.BllBannerAds;
import com.norralin.util.AsyncLoadImage;
import com.norralin.util.MerchantInfo;

import java.util.ArrayList;

public class LeftView_Coupon extends RelativeLayout implements Init{
	private MainActivity act;
	private CouponView mCouponView;
	private WindowAdapter apapter;
	ArrayList<BannerAdsBean> beans;
	private int w1_default_array	= 0;
	private int w2_default_array	= 0;
	/**
	 * Each row lines up index for index with the same row of names, and both have the same length
	 * in every row. The first entry of each row is the group's own id. Example: group 2, position
	 * 1 gives id 13.
	 */
	int[][] ids={{0},{1,8,9,10,11,12},{2,13,14,15},{3,16,17,18,19,20,21,22},{4,23,24,25,26,27,28,29,30,31,32,33,34,35},{6,46,47,48,49}};
	private ListView lvwlm;
	private EditText editText;
	View showView;
	/**
	 * Category labels shown in the ListView, one row per group button w1_item01 to w1_item06; the
	 * row is picked by w1_default_array.
	 */
	String[][]
							names={{"全部"},
								{"全部","中餐","西餐","火锅","自助餐","小吃"},
								{"全部","星级酒店","快捷酒店","旅馆"},
								{"全部","ktv","足疗/保健/按摩","电影","温泉/洗浴/汗蒸","户外","景点旅游","运动"},
								{"全部","丽人","汽车保养","配镜","医院","鲜花","干洗","母婴","婚庆","驾校","家政","加油站","充值","银行"},
								{"全部","超市","商场","便利店","药店"},
							};
	public LeftView_Coupon(MainActivity act) {
		super(act);
		this.act=act;
		InitView();
		InitData();
	}

	@Override
	public void InitView() {
		// Fills the parent so the panels and result list can use the whole screen.
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		inflate(getContext(), R.layout.coupon_view, this);
		
		mCouponView=new CouponView(act);
		LinearLayout ac = (LinearLayout) findViewById(R.id.list);
		ac.addView(mCouponView);
		// Both list columns get half the screen width and a height of 240+32 dp, converted to
		// pixels for the device.
		findViewById(R.id.list_layout01).setLayoutParams(new LinearLayout.LayoutParams(Util.getWidthPixels(act)/2, Util.dipTopx(getContext(), 240+32)));
		LinearLayout list_layout02 = (LinearLayout) findViewById(R.id.list_layout02);
		list_layout02.setLayoutParams(new LinearLayout.LayoutParams(Util.getWidthPixels(act)/2, Util.dipTopx(getContext(), 240+32)));
		// Starts with row 0, matching w1_item01, which InitData marks as selected.
		apapter=new WindowAdapter(act, names[w1_default_array]);
		lvwlm=new ListView(act);
		lvwlm.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		lvwlm.setDividerHeight(0);
		lvwlm.setCacheColorHint(0);
		lvwlm.setSelector(R.drawable.transblock);
		lvwlm.setFocusableInTouchMode(true);
		lvwlm.setAdapter(apapter);
		lvwlm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				show(0);
				int cid = ids[w1_default_array][position];
				mCouponView.renewData(cid,null);
			}
		});
		list_layout02.addView(lvwlm);
		
	}

	@Override
	public void InitData() {
		findViewById(R.id.header_image02).setOnClickListener(mOnClickListener);
		
		findViewById(R.id.menu_01).setOnClickListener(mOnClickListener);
		findViewById(R.id.menu_02).setOnClickListener(mOnClickListener);
		findViewById(R.id.menu_03).setOnClickListener(mOnClickListener);
		// The click handler unboxes these tags as Integer; a missing tag would throw
		// NullPointerException there, so every menu starts at 0 (closed).
		findViewById(R.id.menu_01).setTag(0);
		findViewById(R.id.menu_02).setTag(0);
		findViewById(R.id.menu_03).setTag(0);
		
		// All panels start hidden; show() is the only code shown that makes one visible.
		findViewById(R.id.type01).setVisibility(View.INVISIBLE);
		findViewById(R.id.type02).setVisibility(View.INVISIBLE);
		findViewById(R.id.type03).setVisibility(View.INVISIBLE);
		findViewById(R.id.type01).setOnClickListener(mOnClickListener);
		findViewById(R.id.type02).setOnClickListener(mOnClickListener);
		findViewById(R.id.type03).setOnClickListener(mOnClickListener);
		
		findViewById(R.id.w1_item01).setOnClickListener(mOnClickListener);
		findViewById(R.id.w1_item02).setOnClickListener(mOnClickListener);
		findViewById(R.id.w1_item03).setOnClickListener(mOnClickListener);
		findViewById(R.id.w1_item04).setOnClickListener(mOnClickListener);
		findViewById(R.id.w1_item05).setOnClickListener(mOnClickListener);
		findViewById(R.id.w1_item06).setOnClickListener(mOnClickListener);
		findViewById(R.id.w1_item01).setSelected(true);
		
		findViewById(R.id.w2_item01).setOnClickListener(mOnClickListener);
		findViewById(R.id.w2_item02).setOnClickListener(mOnClickListener);
		findViewById(R.id.w2_item03).setOnClickListener(mOnClickListener);
		findViewById(R.id.w2_item04).setOnClickListener(mOnClickListener);
		findViewById(R.id.w2_item01).setSelected(true);
		
		editText= (EditText) findViewById(R.id.w3_edit);
		findViewById(R.id.w3_search_looking).setOnClickListener(mOnClickListener);
		findViewById(R.id.w3_search_del).setOnClickListener(mOnClickListener);
		
		
		// The network fetch for the current city runs off the UI thread. The result is applied in
		// onPostExecute on the UI thread, where touching views is allowed.
		new AsyncTask<Object, Object, BllBannerAds>(){
			@Override
			protected BllBannerAds doInBackground(Object... params) {
				StringBuffer stringbuffer=new StringBuffer();
				stringbuffer.append("act=GetBannerAds");
				stringbuffer.append("&city="+MainApplication.getInstance().city.getId());
				BllBannerAds result=new BllBannerAds();
				return result.GetData(getContext(), stringbuffer.toString());
			}
			@Override
			protected void onPostExecute(BllBannerAds result) {
				// Stores the list for later changeAds() calls, then shows the first ad. The ad
				// area is revealed only when at least one ad came back.
				beans=result.beans;
				changeAds();
				if(result.getSize()>0){
					findViewById(R.id.ads_layout).setVisibility(View.VISIBLE);
				}
			}
		}.execute("");
		
		
		//广告位
		findViewById(R.id.ads_delete).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// GONE also removes the ad area's space from the layout; nothing shown here makes
				// it visible again.
				findViewById(R.id.ads_layout).setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Index of the next ad to show; it wraps to 0 after the last one.
	 */
	int adsIndex=0;
	/**
	 * Does nothing until beans holds at least one ad. Each call releases the old image request,
	 * loads the current ad's image and links the ad area to that ad's link, then moves the index
	 * on. With three ads, successive calls show 0, 1, 2, 0.
	 */
	public void changeAds(){
		if (null!=beans&&beans.size()>0) {
			AsyncLoadImage.getInstance(getContext()).releaseView(findViewById(R.id.ads_image));
			AsyncLoadImage.getInstance(getContext()).loadImage(findViewById(R.id.ads_image), beans.get(adsIndex).getImage());
			// Copied into a final local so the click listener keeps this ad's link after adsIndex
			// moves on.
			final String link=beans.get(adsIndex).getLink();
			findViewById(R.id.ads_layout).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					MerchantInfo.showMerchant(act, link);
				}
			});
			adsIndex++;
			if (adsIndex>=beans.size()) {
				adsIndex=0;
			}
		}
	}
	
	OnClickListener mOnClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each branch compares the clicked view by identity with a fresh lookup. A view that
			// matches no branch is ignored.
			if (v==findViewById(R.id.header_image02)) {
				act.viewPager.setCurrentItem(1);
			}else
			if (v==findViewById(R.id.type01)) {
				show(0);
			}else if (v==findViewById(R.id.type02)) {
				show(0);
			}else if (v==findViewById(R.id.type03)) {
				show(0);
			}else
			if (v==findViewById(R.id.menu_01)) {
				// Tag 0 means this menu's panel is closed, so the click opens it. Otherwise
				// show(0) closes it. Example: the first click on menu_02 opens type02; a second
				// click closes it.
				if(0==(Integer)findViewById(R.id.menu_01).getTag()){
					show(1);
				}else{
					show(0);
				}
			}else if (v==findViewById(R.id.menu_02)) {
				if(0==(Integer)findViewById(R.id.menu_02).getTag()){
					show(2);
				}else{
					show(0);
				}
			}else if (v==findViewById(R.id.menu_03)) {
				if(0==(Integer)findViewById(R.id.menu_03).getTag()){
					show(3);
				}else{
					show(0);
				}
			}
			else if (v==findViewById(R.id.w1_item01)) {
				w1_default_array=0;
				w1_arrayItemShow();
			}else if (v==findViewById(R.id.w1_item02)) {
				w1_default_array=1;
				w1_arrayItemShow();
			}else if (v==findViewById(R.id.w1_item03)) {
				w1_default_array=2;
				w1_arrayItemShow();
			}else if (v==findViewById(R.id.w1_item04)) {
				w1_default_array=3;
				w1_arrayItemShow();
			}else if (v==findViewById(R.id.w1_item05)) {
				w1_default_array=4;
				w1_arrayItemShow();
			}else if (v==findViewById(R.id.w1_item06)) {
				w1_default_array=5;
				w1_arrayItemShow();
			}
			else if (v==findViewById(R.id.w2_item01)) {
				w2_default_array=0;
				show(0);
				w2_arrayItemShow();
			}else if (v==findViewById(R.id.w2_item02)) {
				w2_default_array=1;
				show(0);
				w2_arrayItemShow();
			}else if (v==findViewById(R.id.w2_item03)) {
				w2_default_array=2;
				show(0);
				w2_arrayItemShow();
			}else if (v==findViewById(R.id.w2_item04)) {
				w2_default_array=3;
				show(0);
				w2_arrayItemShow();
			}
			else if (v==findViewById(R.id.w3_search_looking)) {
				// Search uses id 0 together with the typed text, then closes the panels.
				mCouponView.renewData(0,editText.getText().toString());
				show(0);
			}else if (v==findViewById(R.id.w3_search_del)) {
				editText.setText("");
			}

		}
	};
	
	/**
	 * Passes the refresh request on to the embedded CouponView.
	 */
	public void notifyData(){
		mCouponView.notifyData();
	}

	/**
	 * @param type:显示那个menu,
	 */
	public void show(int type) {
		// Every call first closes all three panels and resets every tag to 0. The chosen case then
		// opens at most one, so only one panel is ever open.
		findViewById(R.id.menu_01).setSelected(false);
		findViewById(R.id.menu_02).setSelected(false);
		findViewById(R.id.menu_03).setSelected(false);
		findViewById(R.id.menu_01).setTag(0);
		findViewById(R.id.menu_02).setTag(0);
		findViewById(R.id.menu_03).setTag(0);
		findViewById(R.id.type01).setVisibility(View.INVISIBLE);
		findViewById(R.id.type02).setVisibility(View.INVISIBLE);
		findViewById(R.id.type03).setVisibility(View.INVISIBLE);
		switch (type) {
		case 0:
			// Only the panel that was open fades, with a 200 ms alpha animation from 1.0 to 0.
			// Clearing showView means a second show(0) does nothing more.
			if(showView!=null){
				showView.startAnimation(AnimationUtil.getAlphaAnimation(200, 1.0f, 0));
				showView=null;
			}
			break;

		case 1:
			showView=findViewById(R.id.type01);
			findViewById(R.id.menu_01).setTag(1);
			findViewById(R.id.menu_01).setSelected(true);
			findViewById(R.id.type01).setVisibility(View.VISIBLE);
			break;
		case 2:
			showView=findViewById(R.id.type02);
			findViewById(R.id.menu_02).setTag(1);
			findViewById(R.id.menu_02).setSelected(true);
			findViewById(R.id.type02).setVisibility(View.VISIBLE);
			break;
		case 3:
			showView=findViewById(R.id.type03);
			findViewById(R.id.menu_03).setTag(1);
			findViewById(R.id.menu_03).setSelected(true);
			findViewById(R.id.type03).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Clears all six group buttons, selects the one at w1_default_array, then swaps the adapter's
	 * labels to the matching names row and refreshes the list. Values outside 0 to 5 select no
	 * button, and names would then throw on the out-of-range index.
	 */
	public void w1_arrayItemShow() {
		findViewById(R.id.w1_item01).setSelected(false);
		findViewById(R.id.w1_item02).setSelected(false);
		findViewById(R.id.w1_item03).setSelected(false);
		findViewById(R.id.w1_item04).setSelected(false);
		findViewById(R.id.w1_item05).setSelected(false);
		findViewById(R.id.w1_item06).setSelected(false);
		switch (w1_default_array) {
		case 0:
			findViewById(R.id.w1_item01).setSelected(true);
			break;
		case 1:
			findViewById(R.id.w1_item02).setSelected(true);
			break;
		case 2:
			findViewById(R.id.w1_item03).setSelected(true);
			break;
		case 3:
			findViewById(R.id.w1_item04).setSelected(true);
			break;
		case 4:
			findViewById(R.id.w1_item05).setSelected(true);
			break;
		case 5:
			findViewById(R.id.w1_item06).setSelected(true);
			break;
		default:
			break;
		}
		apapter.setData(names[w1_default_array]);
		apapter.notifyDataSetChanged();
	}


	public void w2_arrayItemShow() {
		findViewById(R.id.w2_item01).setSelected(false);
		findViewById(R.id.w2_item02).setSelected(false);
		findViewById(R.id.w2_item03).setSelected(false);
		findViewById(R.id.w2_item04).setSelected(false);
		// The sort order is sent to CouponView before the button highlight changes. Values outside
		// 0 to 3 are still passed on but highlight no button.
		mCouponView.order_by(w2_default_array);
		switch (w2_default_array) {
		case 0:
			findViewById(R.id.w2_item01).setSelected(true);
			break;
		case 1:
			findViewById(R.id.w2_item02).setSelected(true);
			break;
		case 2:
			findViewById(R.id.w2_item03).setSelected(true);
			break;
		case 3:
			findViewById(R.id.w2_item04).setSelected(true);
			break;
		default:
			break;
		}
	}
	
	

}
