/*
 * Runs the centre page of the main activity: a search header with a text field, and below it a
 * category grid and a keyword cloud stacked in one area, only one of them visible at a time.
 * Tapping a category or the search button calls showMerchant, which builds a query from the
 * application-wide location and fetches merchants on an AsyncTask. It then adds each store's
 * distance and angle from the user, stores the list in the application singleton and opens the
 * list activity. A broadcast receiver registered during construction refreshes the city label, and
 * the owner releases it through unregisterReceiver. A height drop from the first measured size
 * switches to the keyword cloud, and onKeyDown switches back.
 */
package com.norralin.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lbs.util.GeoUtils;
import com.android.lbs.util.JWD;
import com.android.lbs.util.MLocation;
import com.net.frame.utils.AnimationUtil;
import com.net.frame.utils.CMessage;
import com.net.frame.utils.HttpPostUtil;
import com.net.frame.view.WaittingDialog;
import com.norralin.act.CityAct;
import com.norralin.act.Init;
import com.norralin.act.MainActivity;
import com.norralin.act.MainApplication;
import com.norralin.act.PhantoscopeListAct;
import com.norralin.act.R;
import com.norralin.bean.StoreBean;
import com.norralin.bll.BllMerchant;

public class CenterView extends LinearLayout implements Init {
	private MainActivity act;
	private CenterView_Classify classify;
	private CenterView_Keyword keyword;
	private EditText editText;

	SmsBroadCastReceiver smsBroadCastReceiver;
	/**
	 * InitView must run before InitData, because InitData attaches listeners to the inflated views
	 * and to the classify and keyword panels that InitView creates.
	 */
	public CenterView(MainActivity act) {
		super(act);
		this.act = act;
		InitView();
		InitData();
	}

	@Override
	public void InitView() {
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		setLayoutParams(params);
		setOrientation(LinearLayout.VERTICAL);
		// The inflated header becomes the first child; the panel container is added after it, so
		// it sits below the header in this vertical layout.
		inflate(act, R.layout.center_view, this);
		classify = new CenterView_Classify(act);
		keyword = new CenterView_Keyword(act);
		
		// Both panels fill the same RelativeLayout and overlap, so visibility alone decides which
		// one the user sees.
		RelativeLayout relativeLayout=new RelativeLayout(act);
		LinearLayout.LayoutParams params_rl=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		relativeLayout.setLayoutParams(params_rl);
		
		relativeLayout.addView(classify);
		relativeLayout.addView(keyword);
		keyword.setVisibility(View.INVISIBLE);
		
		addView(relativeLayout);

		editText = (EditText) findViewById(R.id.edit);
		editText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// The search button shows only while the field holds text: typing "a" shows it,
				// and deleting back to empty hides it with GONE.
				if (editText.getText().toString().length() > 0) {
					findViewById(R.id.search_looking).setVisibility(
							View.VISIBLE);
				} else {
					findViewById(R.id.search_looking).setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	@Override
	public void InitData() {
		findViewById(R.id.header_image01).setOnClickListener(mOnClickListener);
		findViewById(R.id.header_image02).setOnClickListener(mOnClickListener);
		findViewById(R.id.search_looking).setOnClickListener(mOnClickListener);
		findViewById(R.id.search_del).setOnClickListener(mOnClickListener);
		findViewById(R.id.city).setOnClickListener(mOnClickListener);
		
		// A tapped keyword fills the field with the cursor at its end but does not search; the
		// text change reveals the search button through the watcher.
		keyword.setOnKeyClickListener(new CenterView_Keyword.OnKeyClickListener() {
			public void onKeyClickListener(String key) {
				if (key != null && key.length() > 0) {
					editText.setText(key);
					editText.setSelection(key.length());
				}
			}
		});
		// The grid position is mapped through category_ids, e.g. position 5 sends category 6 and
		// position 8 sends 56, with no keyword.
		classify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				showMerchant(category_ids[position],null);
			}
		});
		
		smsBroadCastReceiver=new SmsBroadCastReceiver();
		// The receiver ignores the intent's contents; any broadcast with this action only
		// refreshes the city label.
		IntentFilter intentFilter=new  IntentFilter("android.street.LOGING");
		getContext().registerReceiver(smsBroadCastReceiver,intentFilter);
		
		initCity();
	}
	
	public class SmsBroadCastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			initCity();		
		}
	}
	
	/**
	 * The receiver was registered on this view's context, so the owner calls this to unregister it
	 * before that context goes away.
	 */
	public void unregisterReceiver()
	{
		if(smsBroadCastReceiver!=null)
			getContext().unregisterReceiver(smsBroadCastReceiver);
	}
	
	public void initCity()
	{
		// With no city set the label keeps its inflated text; otherwise the name is padded with
		// one space on each side.
		if(MainApplication.getInstance().city!=null)
		{
			TextView city=(TextView)findViewById(R.id.city);
			city.setText(" "+MainApplication.getInstance().city.getName()+" ");
		}
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		public void onClick(View v) {
			// The clicked view is matched by identity against a fresh findViewById lookup in each
			// branch.
			if (v == findViewById(R.id.header_image01)) {
				act.viewPager.setCurrentItem(0);
			} else if (v == findViewById(R.id.header_image02)) {
				act.viewPager.setCurrentItem(2);
			} else if (v == findViewById(R.id.search_looking)) {
				// An empty field does nothing; a non-empty one searches category 0 with the typed
				// text as the keyword.
				if (editText.getText().toString().length() > 0) {
					showMerchant(0,editText.getText().toString());
				}
			} else if (v == findViewById(R.id.search_del)) {
				editText.setText("");
			} else if (v == findViewById(R.id.city)) {
				Intent intent=new Intent(getContext(),CityAct.class);
				act.startActivity(intent);
				act.overridePendingTransition(R.anim.slide_left, R.anim.slide_left_out);
			}
		}
	};

	/**
	 * Indexed by grid position, so its nine entries line up with the nine icons in
	 * CenterView_Classify; the values are not in ascending order (6 comes before 5).
	 */
	int[] category_ids = new int[] { 0, 1, 2, 3, 4, 6, 5, 7, 56 };
	/**
	 * Without a location fix this only shows a message; otherwise it shows a waiting dialog while
	 * the query runs in the background.
	 */
	public void showMerchant(final int category,final  String keyword) {
		if (MainApplication.getInstance().location == null) {
			CMessage.ShowTask(act, "正在定位...");
		} else {
			final WaittingDialog waittingDialog = new WaittingDialog(act);
			new AsyncTask<Object, Object, BllMerchant>() {
				protected void onPreExecute() {
					super.onPreExecute();
					waittingDialog.show();
				};

				@Override
				protected BllMerchant doInBackground(Object... params) {
					StringBuffer params_url = new StringBuffer();
					params_url.append("act=GetMerchants");
					params_url.append("&category=" + category);
					// A non-empty city code filters by city; otherwise the query sends a radius of
					// distance times ten, e.g. a distance of 5 sends distance=50.
					if (MainApplication.getInstance().location.CityCode!=null&&MainApplication.getInstance().location.CityCode.length()!=0) {
						params_url.append("&city=" + MainApplication.getInstance().location.CityCode);
					}else{
						params_url.append("&distance=" + MainApplication.getInstance().distance*10);
					}
					// A null keyword leaves the parameter out; a non-null one is encoded first.
					if(keyword!=null)
						params_url.append("&keyword="+HttpPostUtil.encodeParam(keyword));
					params_url.append("&latitude="+MainApplication.getInstance().location.Latitude);
					params_url.append("&longitude="+MainApplication.getInstance().location.Longitude);
					// The query always asks for the first 60 results, starting at 0.
					params_url.append("&start=0");
					params_url.append("&count=60");
					BllMerchant bll = new BllMerchant();
					return bll.GetData(act, null,params_url.toString());
				}

				protected void onPostExecute(BllMerchant result) {
					super.onPostExecute(result);
					try {
						// If the dialog is no longer showing, the result is dropped and no screen
						// opens.
						if (waittingDialog.isShowing()) {
							waittingDialog.dismiss();
							// A null result or a null Beans list throws here; the empty catch
							// below absorbs it, so the dialog stays dismissed and nothing opens.
							if (result.Beans.size() == 0) {
								CMessage.ShowTask(act, "抱歉!没有取到数据...");
							} else {
								// The list goes to the next screen through the application
								// singleton; the intent carries only the category and the keyword.
								MainApplication.getInstance().Beans = result.Beans;
								
								MLocation location= MainApplication.getInstance().location;
								for(int i=0;i<result.Beans.size();i++)
								{
									StoreBean bll=result.Beans.get(i);
									// Each store's distance from the user is truncated to an int
									// by the cast below, and the angle is taken from the user (A)
									// towards the store (B), so the argument order matters.
									double dis=GeoUtils.DistanceOfTwoPoints( bll.getLongitude(), bll.getLatitude(), location.Longitude, location.Latitude,GeoUtils.GaussSphere.Beijing54);
									JWD A=new JWD( location.Longitude, location.Latitude);
									JWD B=new JWD( bll.getLongitude(), bll.getLatitude());	
									double rag=JWD.angle(A, B);
									bll.setAngle(rag);
									bll.setDistance( (int) dis);
								}
								
								Intent intent = new Intent(act,
										PhantoscopeListAct.class);
								intent.putExtra("category", category);
								 if(keyword!=null)
									 intent.putExtra("keyword", keyword);
								act.startActivity(intent);
								act.overridePendingTransition(R.anim.slide_left, R.anim.slide_left_out);
							}
						}
					} catch (Exception e) {
					}
				}
			}.execute("");
		}
	}

	/**
	 * Type 0 shows the grid with a slide-in animation; any other value hides the grid and shows
	 * the keyword cloud.
	 */
	public void show(int type) {
		if (type == 0) {
			keyword.setVisibility(View.INVISIBLE);

			classify.startAnimation(AnimationUtil.getTranslateAnimationToSelf(
					200, 0, 0, 0.1f, 0));
			classify.setVisibility(View.VISIBLE);
		} else {
			classify.setVisibility(View.INVISIBLE);
			
			keyword.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns true when a back press was consumed by closing the keyword cloud, and false so the
	 * caller can handle it otherwise.
	 */
	public boolean onKeyDown() {
		boolean isCancel=false;
		if(keyword.getVisibility()==View.VISIBLE)
		{
			show(0);
			isCancel=true;
		}
		return isCancel;
	}

	/**
	 * The height recorded on the first size change (oldh 0), treated as the full height with no
	 * keyboard.
	 */
	int view_height;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (oldh == 0)
			view_height = h;
		// Only a shrink starting from that full height counts: 1200 to 700 calls show(1), but a
		// later change from 700 to 650 does not, and growing back does not hide the cloud.
		if (oldh == view_height
				&& h < oldh) {// 显示键盘了
			show(1);
		}
	}
}
