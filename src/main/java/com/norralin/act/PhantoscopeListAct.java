/*
 * Lists nearby merchants and lets the user switch between a scrolling list and a camera overlay
 * view, both of which read the same list field blls. Pages come from a background GetMerchants
 * request built from the current category, keyword, sort choice and app-wide location. Each result
 * gets a distance and bearing from that location before the list is swapped in and both views are
 * redrawn. A single loadType flag keeps refresh, load more, the dropdowns and search from running
 * two requests at once. Location fixes arrive while resumed and wait for the next reload, compass
 * readings turn each row's arrow, and tilting to landscape or flat hands off to other screens.
 */
package com.norralin.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.android.lbs.util.GeoUtils;
import com.android.lbs.util.JWD;
import com.android.lbs.util.MLocation;
import com.net.frame.utils.AnimationUtil;
import com.net.frame.utils.CMessage;
import com.net.frame.utils.HttpPostUtil;
import com.net.frame.utils.Util;
import com.net.frame.view.LoadMoreFooter;
import com.net.frame.view.PullRefreshListView;
import com.net.frame.view.PullRefreshListView.OnRefreshListener;
import com.net.frame.view.RotateImageView;
import com.net.frame.view.WaittingDialog;
import com.norralin.bean.StoreBean;
import com.norralin.bll.BllMerchant;
import com.norralin.util.CategoriesUtil;
import com.norralin.util.LoadDataInterface;
import com.norralin.util.MerchantInfo;
import com.norralin.util.PersistenceDataUtil;
import com.norralin.view.OldArView;
import com.norralin.view.Preview;

import java.util.ArrayList;

public class PhantoscopeListAct extends BaseActivity {
	/**
	 * Fix read from the application at creation; an empty fetch puts the application-wide location
	 * back to it, undoing a newer fix applied when that request started.
	 */
	private MLocation location;
	/**
	 * Latest fix from the location listener; it is copied into the application-wide location only
	 * when a refresh or search starts, so distances change only on reload.
	 */
	private MLocation newLocation;
	private EditText editText;
	private ListView listView;
	private WindowAdapter windowAdapter;
	/**
	 * List drawn by both the row adapter and the overlay view; after a fetch it points at the
	 * application's shared list, and while a group is open at that group's members.
	 */
	private ArrayList<StoreBean> blls;
	/**
	 * The list in use before a group was opened, put back by the back key.
	 */
	private ArrayList<StoreBean> tempBlls;
	
	private OldArView oldArView;
	private Preview preview;
	
	
	private ListAdapter apapter;
	PullRefreshListView lvwlm;
	 // 加载更多
	LoadMoreFooter loadMoreFooter;
	int loadType = 0;
	
	/**
	 * Category id sent with every request; it also picks the title, whether the menu bar shows,
	 * and which names the category dropdown offers.
	 */
	int category;					
	/**
	 * Sort choice: 0 sends no order parameter, 1 distance, 2 latest, 3 popularity.
	 */
	private int order_by;				  
	String keyword;
	
		
	private TextView title;
	LinearLayout layou01;
	LinearLayout layou02;
	
	
	/**
	 * One listener serves every tappable header, search, menu and sort view, telling them apart by
	 * comparing against findViewById results.
	 */
	OnClickListener mOnClickListener=new OnClickListener()
	{
		public void onClick(View v)
		{
			if(v==findViewById(R.id.header_image01))
			{
				finish(R.anim.slide_right,R.anim.slide_right_out);
			}else if(v==findViewById(R.id.header_image02))
			{
				// Toggles between the list (layou01) and the camera overlay (layou02). The overlay
				// is made visible before StartPreview, and StopPreview runs before it is hidden,
				// because both methods act only while layou02 is visible.
				if(layou01.getVisibility()==View.VISIBLE)
				{
					layou01.setVisibility(View.INVISIBLE);
					layou02.setVisibility(View.VISIBLE);
					StartPreview();
				}else
				{
					StopPreview();
					layou01.setVisibility(View.VISIBLE);
					layou02.setVisibility(View.INVISIBLE);
				}
				
					
				
			}else if(v==findViewById(R.id.search_looking))
			{
				// Empty text does nothing; otherwise a search runs across category 0 with the
				// typed keyword.
				if(editText.getText().toString().length()>0)
					showMerchant(0,editText.getText().toString());
			}else if(v==findViewById(R.id.search_del))
			{
				editText.setText("");
			}else if(v==findViewById(R.id.type01))
			{
				show(0);
			}else if(v==findViewById(R.id.type02))
			{
				show(0);
			}else if(v==findViewById(R.id.menu_01))
			{
				// The menu tag is 1 while its dropdown is open, so tapping an open menu closes it
				// and tapping a closed one opens it; show resets both tags first.
				if((Integer)findViewById(R.id.menu_01).getTag()==0)
					show(1);
				else
					show(0);
			}else if(v==findViewById(R.id.menu_02))
			{
				if((Integer)findViewById(R.id.menu_02).getTag()==0)
					show(2);
				else
					show(0);
			}else if(v==findViewById(R.id.w2_item01))
			{
				// Each sort item stores its choice and closes the dropdown, then w2_arrayItemShow
				// reloads from the first page and marks the chosen item.
				order_by = 0;
				show(0);
				w2_arrayItemShow();
			}else if(v==findViewById(R.id.w2_item02))
			{
				order_by = 1;
				show(0);
				w2_arrayItemShow();
			}else if(v==findViewById(R.id.w2_item03))
			{
				order_by = 2;
				show(0);
				w2_arrayItemShow();
			}else if(v==findViewById(R.id.w2_item04))
			{
				order_by = 3;
				show(0);
				w2_arrayItemShow();
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phantoscoper_list);
		
		//显示引导2
		if (!PersistenceDataUtil.getGuide2(this)) {
			final RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main);
			final View view = LayoutInflater.from(mSelfAct).inflate(
					R.layout.guide2, null);
			view.setLayoutParams(new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mainLayout.removeView(view);
				}
			});
			mainLayout.addView(view);
			// The flag is saved as soon as the guide is added, not when it is tapped away, so it
			// appears only on the first visit.
			PersistenceDataUtil.setGuide2(mSelfAct);
		}
		
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.list_layout);
		blls = MainApplication.getInstance().Beans;
		// Without a shared list there is nothing to show, so the screen closes and none of the
		// views below are set up.
		if(blls==null)
		{
			finish();
		}else
		{
			location = MainApplication.getInstance().location;
			title = (TextView) findViewById(R.id.title);
			// Missing extras throw here and are swallowed, leaving category 0, keyword null and
			// the title as laid out.
			try{
				category = getIntent().getExtras().getInt("category", 0);
				keyword = (String) getIntent().getExtras().getCharSequence("keyword");
				title.setText(CategoriesUtil.big_names[CategoriesUtil.getBitType(category)]);	
			}catch(Exception e){}
			
			// For these category ids the filter and sort bar is hidden.
			if(category==0||category==7||category==56)
				findViewById(R.id.menu_layout).setVisibility(View.GONE);
			
			apapter = new ListAdapter(this);
			lvwlm = new PullRefreshListView(this);
			lvwlm.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
			lvwlm.setDividerHeight(0);
			lvwlm.setCacheColorHint(0);
			lvwlm.setSelector(R.drawable.transblock);
			lvwlm.setFocusableInTouchMode(true);
			lvwlm.setAdapter(apapter);
			lvwlm.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0,
						final View v, final int arg2, long arg3) {
					 
					// A position equal to the item count is the footer row, so a tap there asks
					// for the next page.
					if (arg2 == blls.size()) {
						loadMore(false, false);	
					}else
					{
						// Entries of this type are groups. On success their members replace the
						// list, the previous list is kept in tempBlls for the back key, and the
						// title shows the group name. Other entries open the merchant's own page.
						if(blls.get(arg2).getType()==CategoriesUtil.big_ids[8])
						{
							final String temp = blls.get(arg2).getName();
							MerchantInfo.getMerchantsByGroup(mSelfAct, blls.get(arg2).getId(), new LoadDataInterface() {
								
								@Override
								public void success(Object obj) {
									if(obj!=null&&obj instanceof ArrayList)
									{
										isGrop = true;
										tempBlls = blls;
								        blls = (ArrayList<StoreBean>) obj;
								        title.setText(temp);
								        oldArView.blls = blls;
										oldArView.initLocation(MainApplication
												.getInstance().location);
										apapter.notifyDataSetChanged();
									}
								}
								
								@Override
								public void failure(String error) {
									
								}
							});
						}else
						{
							MerchantInfo.showMerchant(mSelfAct, blls.get(arg2));
						}
					
					}

				}
			});
			lvwlm.setOnRefreshListener(new OnRefreshListener() {
				@Override
				public void onRefresh() {
					loadMore(true, false);
				}
			});
			lvwlm.setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// When scrolling stops with the last row, the footer, in view and nothing
					// loading, the next page is fetched.
					switch (scrollState) {
					case OnScrollListener.SCROLL_STATE_IDLE:
						// 判断滚动到底部
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							if (loadType == 0) {
								loadMore(false, false);
							}
						}
						break;
					}
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
		
				}
			});
			loadMoreFooter = new LoadMoreFooter(this);
			lvwlm.addFooterView(loadMoreFooter);//添加更多页脚
			layout.addView(lvwlm);
		
			editText = (EditText) findViewById(R.id.edit);
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(editText.getText().toString().length()>0)
						findViewById(R.id.search_looking).setVisibility(View.VISIBLE);
					else
						findViewById(R.id.search_looking).setVisibility(View.GONE);
				}
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
				@Override
				public void afterTextChanged(Editable arg0) {}
			});
			findViewById(R.id.header_image01).setOnClickListener(mOnClickListener);
			findViewById(R.id.header_image02).setOnClickListener(mOnClickListener);
			findViewById(R.id.search_looking).setOnClickListener(mOnClickListener);
			findViewById(R.id.search_del).setOnClickListener(mOnClickListener);
			
			
			// The overlay view gets the same list and the current location, and both are handed to
			// it again after every list change.
			oldArView = new OldArView(mSelfAct);
			oldArView.blls = blls;
			oldArView.initLocation(MainApplication.getInstance().location);
			
	
			layou01 = (LinearLayout)findViewById(R.id.layou01);
			layou02 = (LinearLayout)findViewById(R.id.layou02);
			
			layou02.addView(oldArView);
			layou02.setVisibility(View.INVISIBLE);
			
			// Overlay taps carry the entry index in the view tag. The index is checked against the
			// overlay's own bllData, and groups and single merchants are then handled as for list
			// taps.
			oldArView.setOnclickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final int position = (Integer)v.getTag();
					if(position<oldArView.bllData.size()){
						final StoreBean bllStore = oldArView.bllData.get(position);
						if(bllStore.getType()==CategoriesUtil.big_ids[8])
						{
							final String temp = bllStore.getName();
							MerchantInfo.getMerchantsByGroup(mSelfAct, bllStore.getId(), new LoadDataInterface() {
								
								@Override
								public void success(Object obj) {
									if(obj!=null&&obj instanceof ArrayList)
									{
										isGrop = true;
										tempBlls = blls;
								        blls = (ArrayList<StoreBean>) obj;
								        title.setText(temp);
								        oldArView.blls = blls;
										oldArView.initLocation(MainApplication
												.getInstance().location);
										apapter.notifyDataSetChanged();
									}
								}
								
								@Override
								public void failure(String error) {
									
								}
							});
						}else
						{
							MerchantInfo.showMerchant(mSelfAct, bllStore);
						}	
					}
				}
			});
	
			// The camera preview lives inside the overlay view's layout and stays hidden until
			// StartPreview.
			LinearLayout preview_layout = (LinearLayout)oldArView.findViewById(R.id.preview);
			preview = new Preview(this);
			preview_layout.addView(preview);//添加相机预览
			preview.setVisibility(View.GONE);
			
			// The sensor and dropdowns are set up last because their callbacks use the adapter,
			// overlay and category set above.
			InitSensor();
			InitType();
		}
	}
	private void loadMore(final boolean isFresh, final boolean isShowWindow) {
		// loadType is the busy flag: 0 idle, 1 refresh or search, 2 load more. While busy, a new
		// request only stops the spinners, so two pages are never fetched at once. A group's members
		// come whole, so while they are shown a load-more request does the same.
		if (loadType != 0 || (!isFresh && isGrop)) {
			lvwlm.onRefreshComplete();
			loadMoreFooter.hideRotateIcon();
		}else{
			if (isFresh) {
				loadType = 1;
			} else {
				loadType = 2;
				loadMoreFooter.showRotateIcon();
			}
			// A refresh first adopts the newest fix, so the request's position and the computed
			// distances reflect where the user is now.
			if (isFresh&&newLocation != null) {
				MainApplication.getInstance().location = newLocation;
			}
			// The dialog is created every time but shown only when isShowWindow is set, which the
			// dropdown and sort actions pass.
			final WaittingDialog waittingDialog = new WaittingDialog(this);
			new AsyncTask<Object, Object, BllMerchant>() {
				protected void onPreExecute() {
					if(isShowWindow)
						waittingDialog.show("正在加载...");
				}
				protected BllMerchant doInBackground(Object... args) {
					StringBuffer params = new StringBuffer();
					params.append("act=GetMerchants");
					params.append("&category=" + category);
					// With a city code the server is asked by city; otherwise by radius, sent as
					// ten times the app's distance setting, so a setting of 5 sends 50.
					if (MainApplication.getInstance().location.CityCode != null
							&& MainApplication.getInstance().location.CityCode
									.length() != 0) {
						params.append("&city="
								+ MainApplication.getInstance().location.CityCode);
					} else {
						params.append("&distance="
								+ MainApplication.getInstance().distance * 10);
					}
					if (keyword != null) {
						params.append("&keyword=" + HttpPostUtil.encodeParam(keyword));
					}
					params.append("&latitude="
							+ MainApplication.getInstance().location.Latitude);
					params.append("&longitude="
							+ MainApplication.getInstance().location.Longitude);
					// A refresh asks for the first 60 entries; load more continues from the
					// current count in pages of 20, so after 60 rows it sends start=60&count=20.
					if (isFresh) {
						params.append("&start=0");
						params.append("&count=" + 60);
					} else {
						params.append("&start=" + blls.size());
						params.append("&count=" + 20);
					}
					switch (order_by) {
					case 1:
						params.append("&order_by=distance");
						break;
					case 2:
						params.append("&order_by=latest");
						break;
					case 3:
						params.append("&order_by=popularity");
						break;
					};
					BllMerchant bll = new BllMerchant();
					// GetData runs on the background thread, and its result is handed to
					// onPostExecute on the UI thread.
					return bll.GetData(mSelfAct, null, params.toString());
				};

				@Override
				protected void onPostExecute(BllMerchant result) {
					super.onPostExecute(result);
					try
					{
						// The busy flag and both spinners are reset first, so an exception later
						// in this block still leaves the list ready for the next request.
						loadType = 0;
						lvwlm.onRefreshComplete();
						loadMoreFooter.hideRotateIcon();
						// The result is dropped if a dialog was requested but has since been
						// closed, or if the screen is finishing.
						if(!isShowWindow||waittingDialog.isShowing())
						{
							if(waittingDialog.isShowing())
								waittingDialog.dismiss();

							if(!mSelfAct.isFinishing())
							{
								// A refresh replaces the shared list; load more appends to it.
								if (result.Beans.size() != 0) {
									if (isFresh) {
										MainApplication.getInstance().Beans = result.Beans;
									} else {
										MainApplication.getInstance().Beans
												.addAll(result.Beans);
									}
									MLocation location = MainApplication
											.getInstance().location;
									// Each new entry gets its distance to the current location,
									// truncated to an int, and its bearing from the location to
									// the entry, which later turns its arrow.
									for (int i = 0; i < result.Beans.size(); i++) {
										StoreBean bll = result.Beans.get(i);
										double dis = GeoUtils
												.DistanceOfTwoPoints(
														bll.getLongitude(),
														bll.getLatitude(),
														location.Longitude,
														location.Latitude,
														GeoUtils.GaussSphere.Beijing54);
										JWD A = new JWD(location.Longitude,
												location.Latitude);
										JWD B = new JWD(bll.getLongitude(),
												bll.getLatitude());
										double rag = JWD.angle(A, B);
										bll.setAngle(rag);
										bll.setDistance((int) dis);
									}
									// Both views are pointed at the shared list and redrawn.
									blls = MainApplication.getInstance().Beans;
									oldArView.blls = blls;
									oldArView.initLocation(MainApplication.getInstance().location);
									apapter.notifyDataSetChanged();
								} else {
									// An empty page shows a notice and rolls the application-wide
									// location back to the fix held since creation.
									CMessage.ShowTask(mSelfAct, "抱歉!没有取到数据...");
									MainApplication.getInstance().location = location;
								}
							}
						}
					}catch (Exception e) {
					}
				}
			}.execute("");
		}
	}
	/**
	 * True while a group's members are shown; it blocks load more and makes back restore tempBlls.
	 */
	boolean isGrop = false;
	/**
	 * Last heading used to draw the rows. 361 lies outside any heading and means no reading yet,
	 * so rows are not rotated.
	 */
	float degree = 361;
	private void InitSensor()
	{
		onStartSensor(new SensorListener()
		{
			public void angle(float value)
			{
				// The overlay follows every reading, but the list is redrawn only when the heading
				// moves more than 2 degrees from the last drawn one: from 10, a reading of 11.5 is
				// skipped and 12.5 redraws.
				if(layou02.getVisibility()==View.VISIBLE)
					oldArView.setDegree(value);
				if(Math.abs(value-degree)>2)
				{
					degree = value;
					apapter.notifyDataSetChanged();
				}
				
			}
			public void portrait(){}
			public void landscapeLeft()
			{
				// Landscape and flat positions hand off to other screens. The listener is
				// unregistered first so no more readings reach this screen, the chosen orientation
				// goes in the extra, and this screen finishes.
				unregisterListener();
				Intent intent = new Intent(mSelfAct,PhantoscopeAct.class);
				intent.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				mSelfAct.startActivity(intent);
				mSelfAct.overridePendingTransition(R.anim.slide_left,R.anim.slide_left_out);
				finish();
			}
			public void landscapeRight()
			{
				unregisterListener();
				Intent intent = new Intent(mSelfAct,PhantoscopeAct.class);
				intent.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				mSelfAct.startActivity(intent);
				mSelfAct.overridePendingTransition(R.anim.slide_left,R.anim.slide_left_out);
				finish();
			}
			public void horizontal()
			{
				unregisterListener();
				Intent intent = new Intent(mSelfAct,PhantoscopePlace.class);
				mSelfAct.startActivity(intent);
				mSelfAct.overridePendingTransition(R.anim.slide_left,R.anim.slide_left_out);
				finish();
			}
		},SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	
	/**
	 * Search sends the same request as a refresh but with the given category and keyword and no
	 * sort order. It runs only with a known location and nothing in flight; otherwise it shows a
	 * notice or does nothing.
	 */
	public void showMerchant(int category, String keyword) {
		if(MainApplication.getInstance().location==null)
		{
			CMessage.ShowTask(mSelfAct, "正在定位...");
		}else if(loadType==0)
		{
			if (newLocation != null) {
				MainApplication.getInstance().location = newLocation;
			}
			loadType = 1;
			
			final WaittingDialog waittingDialog = new WaittingDialog(mSelfAct);
			new AsyncTask<Object, Object, BllMerchant>() {
				protected void onPreExecute() {
					super.onPreExecute();
					waittingDialog.show();
				};
				protected BllMerchant doInBackground(Object... args) {
					StringBuffer params = new StringBuffer();
					params.append("act=GetMerchants");
					params.append("&category=" + category);
					if (MainApplication.getInstance().location.CityCode != null
							&& MainApplication.getInstance().location.CityCode
									.length() != 0) {
						params.append("&city="
								+ MainApplication.getInstance().location.CityCode);
					} else {
						params.append("&distance="
								+ MainApplication.getInstance().distance * 10);
					}
					if (keyword != null) {
						params.append("&keyword=" + HttpPostUtil.encodeParam(keyword));
					}
					params.append("&latitude="
							+ MainApplication.getInstance().location.Latitude);
					params.append("&longitude="
							+ MainApplication.getInstance().location.Longitude);

					params.append("&start=0");
					params.append("&count=" + 60);
					BllMerchant bll = new BllMerchant();
					return bll.GetData(mSelfAct, null, params.toString());
				};

				@Override
				protected void onPostExecute(BllMerchant result) {
					super.onPostExecute(result);
					if(!mSelfAct.isFinishing()){
						waittingDialog.dismiss();
						loadType = 0;
						lvwlm.onRefreshComplete();
						loadMoreFooter.hideRotateIcon();
						// Category and keyword are committed only after results arrive, so later
						// refreshes and pages repeat this search; an empty result keeps the
						// previous ones.
						if (result.Beans.size() != 0) {
							MainApplication.getInstance().Beans = result.Beans;
							MLocation location = MainApplication.getInstance().location;
							for (int i = 0; i < result.Beans.size(); i++) {
								StoreBean bll = result.Beans.get(i);
								double dis = GeoUtils.DistanceOfTwoPoints(bll
										.getLongitude(), bll.getLatitude(), location.Longitude,
										location.Latitude, GeoUtils.GaussSphere.Beijing54);
								
								JWD A = new JWD(location.Longitude,
										location.Latitude);
								JWD B = new JWD(bll.getLongitude(),
										bll.getLatitude());
								double rag = JWD.angle(A, B);
								bll.setAngle(rag);
								bll.setDistance((int) dis);
							}
							blls = MainApplication.getInstance().Beans;
							oldArView.blls = blls;
							oldArView.initLocation(MainApplication.getInstance().location);
							
							PhantoscopeListAct.this.category = category;
							PhantoscopeListAct.this.keyword = keyword;
							apapter.notifyDataSetChanged();
						} else {
							CMessage.ShowTask(mSelfAct, "抱歉!没有取到数据...");
						}
					}
				}
			}.execute("");
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back first leaves a group view when a saved list exists, then closes an open dropdown;
		// only otherwise does it reach the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK&&isGrop&&tempBlls!=null&&tempBlls.size()>0)
		{
				blls = tempBlls;
				isGrop = false;
				title.setText(CategoriesUtil.big_names[CategoriesUtil.getBitType(category)]);
				oldArView.blls = blls;
				oldArView.initLocation(MainApplication.getInstance().location);
				apapter.notifyDataSetChanged();
		}else if(keyCode==KeyEvent.KEYCODE_BACK&&(findViewById(R.id.type01).getVisibility()==View.VISIBLE||findViewById(R.id.type02).getVisibility()==View.VISIBLE))
		{
			show(0);
		}else
			result = super.onKeyDown(keyCode, event);
		return result;
	}
	/**
	 * Starts the camera only while the overlay is visible; called from the toggle and from
	 * onResume.
	 */
	public void StartPreview()
	{
		if(layou02.getVisibility()==View.VISIBLE)
		{
			preview.init90();
			preview.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Releases the camera only when the overlay is visible and a camera is open, then clears the
	 * reference and hides the preview.
	 */
	public void StopPreview()
	{
		if(layou02.getVisibility()==View.VISIBLE){
			try
			{
				if(preview.mCamera!=null)
				{
					preview.mCamera.stopPreview();
					preview.mCamera.release();
					preview.mCamera = null;
					preview.setVisibility(View.GONE);
				}
			}catch(Exception e){}
		}
	}
	/**
	 * Created on resume, then destroyed and cleared on pause, so each resume registers one new
	 * listener.
	 */
	private LocationManagerProxy mAMapLocationManager = null;
	@Override
	protected void onResume() {
		super.onResume();
		StartPreview();
		// 高德地图定位注册
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
		}
		// Network fixes are requested with an interval of 8000 ms and a minimum move of 20. The
		// callback builds an MLocation, falls back to the current city when the fix has none, and
		// only stores it in newLocation.
		mAMapLocationManager.requestLocationUpdates(LocationProviderProxy.AMapNetwork, 8000, 20, new AMapLocationListener() {
			@Override
			public void onStatusChanged(String arg0, int arg1, Bundle arg2) {}
			@Override
			public void onProviderEnabled(String arg0) {}
			@Override
			public void onProviderDisabled(String arg0) {}
			@Override
			public void onLocationChanged(Location arg0) {}
			@Override
			public void onLocationChanged(AMapLocation arg0) {
				MLocation mLocation = new MLocation();
				if (arg0.getCity() != null && arg0.getCity().length() > 0) {
					mLocation.City = arg0.getCity();
					mLocation.CityCode = arg0.getCityCode();
				} else {
					mLocation.City = MainApplication.getInstance().location.City;
					mLocation.CityCode = MainApplication.getInstance().location.CityCode;
				}
				mLocation.Latitude = arg0.getLatitude();
				mLocation.Longitude = arg0.getLongitude();
				mLocation.Altitude = arg0.getAltitude();
				mLocation.Radius = arg0.getAccuracy();
				newLocation = mLocation;
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pausing releases the camera and location updates; onResume restores both.
		StopPreview();
		if (mAMapLocationManager != null) {
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	View showView;
	/**
	 * Builds the category dropdown from the names of the group that category belongs to and wires
	 * the menu and sort views; sorting starts on the first item.
	 */
	private void InitType()
	{
		LinearLayout list_layout02 = (LinearLayout)findViewById(R.id.type_layout);
		final int group = CategoriesUtil.getBitType(category);
		windowAdapter = new WindowAdapter(this, CategoriesUtil.category_names[group]);
		listView = new ListView(this);
		listView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		listView.setDividerHeight(0);
		listView.setCacheColorHint(0);
		listView.setSelector(R.drawable.transblock);
		listView.setFocusableInTouchMode(true);
		listView.setAdapter(windowAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {
				show(0);
				// The tapped row indexes the group the dropdown was built for, even after a search
				// has set category to 0. Sorting resets to the default.
				category = CategoriesUtil.category_ids[group][arg2];
				order_by = 0;
				// The reload shows the waiting dialog and restarts from the first page.
				loadMore(true,true);
			}
		});
		list_layout02.addView(listView);
		
		findViewById(R.id.menu_01).setOnClickListener(mOnClickListener);
		findViewById(R.id.menu_02).setOnClickListener(mOnClickListener);
		findViewById(R.id.menu_01).setTag(0);
		findViewById(R.id.menu_02).setTag(0);
		findViewById(R.id.type01).setVisibility(View.INVISIBLE);
		findViewById(R.id.type02).setVisibility(View.INVISIBLE);
		
		findViewById(R.id.type01).setOnClickListener(mOnClickListener);
		findViewById(R.id.type02).setOnClickListener(mOnClickListener);

		findViewById(R.id.w2_item01).setOnClickListener(mOnClickListener);
		findViewById(R.id.w2_item02).setOnClickListener(mOnClickListener);
		findViewById(R.id.w2_item03).setOnClickListener(mOnClickListener);
		findViewById(R.id.w2_item04).setOnClickListener(mOnClickListener);
		findViewById(R.id.w2_item01).setSelected(true);
	}
	public void w2_arrayItemShow()
	{
		findViewById(R.id.w2_item01).setSelected(false);
		findViewById(R.id.w2_item02).setSelected(false);
		findViewById(R.id.w2_item03).setSelected(false);
		findViewById(R.id.w2_item04).setSelected(false);
		
		loadMore(true,true);
		switch (order_by) {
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
		};	
	}
	/**
	 * Closes both dropdowns and clears both menu tags, then opens at most one: 1 the category
	 * list, 2 the sort list, 0 none, fading out the one that was open.
	 */
	public void show(int type)
	{
		findViewById(R.id.menu_01).setSelected(false);
		findViewById(R.id.menu_02).setSelected(false);
		findViewById(R.id.menu_01).setTag(0);
		findViewById(R.id.menu_02).setTag(0);;
		findViewById(R.id.type01).setVisibility(View.INVISIBLE);
		findViewById(R.id.type02).setVisibility(View.INVISIBLE);
		switch (type) {
		case 0:
			if(showView!=null)
			{
				showView.startAnimation(AnimationUtil.getAlphaAnimation(200, 1, 0));
				showView = null;
			}
			break;
		case 1:
			showView = findViewById(R.id.type01);
			findViewById(R.id.menu_01).setTag(1);
			findViewById(R.id.menu_01).setSelected(true);
			findViewById(R.id.type01).setVisibility(View.VISIBLE);
			break;
		case 2:
			showView = findViewById(R.id.type02);
			findViewById(R.id.menu_02).setTag(1);
			findViewById(R.id.menu_02).setSelected(true);
			findViewById(R.id.type02).setVisibility(View.VISIBLE);
			break;
		};	
	}
	

	/**
	 * Rows for blls: the name, with an icon when the entry is both promoted and VIP, the distance
	 * text, and an arrow turned by the entry's bearing minus the heading.
	 */
	class ListAdapter extends BaseAdapter {
		Context context;
		public ListAdapter(Context context) {
			this.context = context;
		}
		public int getCount() {
			return blls.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}
		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup arg2) {
			
			LinearLayout layout;
			if (convertView == null) {
				layout = (LinearLayout) LayoutInflater.from(
						PhantoscopeListAct.this).inflate(
						R.layout.phantoscope_item, null);
			} else
				layout = (LinearLayout) convertView;
			RotateImageView img = (RotateImageView) layout.findViewById(R.id.img);
			TextView name = (TextView) layout.findViewById(R.id.name);
			TextView distance = (TextView) layout.findViewById(R.id.distance);
			name.setText(""+blls.get(position).getName());
			
			if(blls.get(position).isPromotion()&&blls.get(position).isVip())
			{
				Drawable drawable=getResources().getDrawable(R.drawable.icon_hui);  
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),   
	                     drawable.getMinimumHeight());
				name.setCompoundDrawables(drawable, null, null, null);
			}else
			{
				name.setCompoundDrawables(null, null, null, null);
			}
			
			// Distance shows only when a location exists and the entry has a nonzero longitude;
			// otherwise the row reads N.
			if (MainApplication.getInstance().location != null
					&& blls.get(position).getLongitude() != 0) {
				distance .setText(Util.distanceToString(blls
						.get(position).getDistance()));
			} else {
				distance.setText("N");
			}
			// Example: a bearing of 90 with a heading of 30 turns the arrow to 60 degrees.
			if(degree!=361)
				img.setRotation((float)blls.get(position).getAngle()-degree);
			
			return layout;
		}
	}

	/**
	 * Dropdown rows, one line of black text per name; each call builds a new row and does not
	 * reuse convertView.
	 */
	class WindowAdapter extends BaseAdapter {
		Context context;
		String[] title;

		public WindowAdapter(Context context, String[] title) {
			this.title = title;
			this.context = context;
		}
		public void setData(String[] title){
			this.title = title;
		}

		public int getCount() {
			return title.length;
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup arg2) {
			LinearLayout mLayout = new LinearLayout(context);
			mLayout.setBackgroundResource(R.drawable.menu_bg_select2);
			mLayout.setPadding(Util.dipTopx(context, 10), 0, 0, 0);
			mLayout.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			mLayout.setGravity(Gravity.CENTER_VERTICAL);
			// 显示文字
			TextView mTv = new TextView(context);
			mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.67f);
			mTv.setText(title[position]);
			mTv.setGravity(Gravity.CENTER_VERTICAL);
			mTv.setTextColor(Color.BLACK);
			mLayout.addView(mTv);
			return mLayout;
		}
	}
}
