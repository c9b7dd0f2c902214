/*
 * Hosts a three-page ViewPager (coupon view, center view, user center) that opens on the middle
 * page, and runs location, ad rotation and head-photo cropping around it. On first launch it shows
 * a guide overlay, and a background thread reports the install until a report succeeds. onResume
 * starts a 7000 ms ad rotation and AMap network location updates. Those updates fill
 * MainApplication's shared MLocation and, on the first city fix, set the current city and
 * broadcast a refresh; onPause stops both. Picked or captured photos go to CropUtil, and a
 * successful crop is saved to a HEAD file before UserCenter is asked to update the user.
 */
package com.norralin.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.android.lbs.util.MLocation;
import com.net.frame.utils.CMessage;
import com.net.frame.utils.Util;
import com.norralin.bll.BllSetUser;
import com.norralin.crop.CropUtil;
import com.norralin.uri.UriConfig;
import com.norralin.util.AppInit;
import com.norralin.util.PersistenceDataUtil;
import com.norralin.view.CenterView;
import com.norralin.view.LeftView_Coupon;
import com.norralin.view.UserCenter;

import java.io.File;

public class MainActivity extends BaseActivity implements Init {
	public CenterView centerView;
	private LeftView_Coupon coupon_view;
	public ViewPager viewPager;
	public UserCenter userCenter;
	long currentTimeMillis = 0;
	/**
	 * Stays true until the first location callback has run; it gates the one-time city assignment
	 * and the success message.
	 */
	boolean isFirst=true;
	private LocationManagerProxy mAMapLocationManager;
	private Handler mAdsHandler = new Handler();
	/**
	 * Guards startViewRefreshListener so repeated onResume calls do not post a second copy of
	 * mAdsRunnable, which would double the ad change rate.
	 */
	public boolean mIsViewRefreshing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		InitView();
		InitData();
	}

	@Override
	public void InitView() {
		// The guide flag is saved right after the overlay is added, so the guide appears on one
		// launch only, even if the user never taps it.
		if(!PersistenceDataUtil.getGuide1(this)){
			final RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.main);
			final View view = LayoutInflater.from(mSelfAct).inflate(R.layout.guide1, null);
			view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mainLayout.removeView(view);
				}
			});
			mainLayout.addView(view);
			PersistenceDataUtil.setGuide1(mSelfAct);
		}
		if(!PersistenceDataUtil.getDisposable(this)){
			new Thread() {
				public void run() {
					try {
						// The 5000 ms delay gives the location a chance to arrive so the city can
						// be sent; if the location is still unknown, the request goes out without
						// a city.
						Thread.sleep(5000);
						StringBuffer params = new StringBuffer();
						params.append("act=PostInstall");
						if (MainApplication.getInstance().location!=null&&MainApplication.getInstance().location.City.length()>0) {
							params.append("&city="+MainApplication.getInstance().location.City);
						} 
						params.append("&type=1");
						String imei = Util.getImei(mSelfAct);
						if(imei!=null){
							params.append("&imei="+Util.getImei(mSelfAct));
						}
						BllSetUser bll = new BllSetUser();
						bll = bll.GetData(mSelfAct, null, params.toString());
						// Only a non-zero result marks the install as reported; on failure the
						// flag stays unset and the report is tried again on the next launch.
						if (bll.Result.Result == 0) {
							String string = bll.Result.Resultmsg;
						} else {
							PersistenceDataUtil.setDisposable(mSelfAct);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		coupon_view = new LeftView_Coupon(this);
		centerView = new CenterView(this);
		userCenter = new UserCenter(this);

		// Each page is a single view instance created above; instantiateItem re-adds that same
		// instance, and positions outside 0 to 2 fall back to centerView.
		final PagerAdapter pagerAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public Object instantiateItem(ViewGroup collection, int position) {
				switch (position) {
				case 0:
					collection.addView(coupon_view);
					return coupon_view;
				case 1:
					collection.addView(centerView);
					return centerView;
				case 2:
					collection.addView(userCenter);
					return userCenter;
				}
				collection.addView(centerView);
				return centerView;
			}

			@Override
			public void destroyItem(View arg0, int arg1, Object arg2) {
				((ViewPager) arg0).removeView((View) arg2);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the page views themselves, so an identity comparison
				// matches them.
				return arg0 == arg1;
			}

			@Override
			public Parcelable saveState() {
				return null;
			}

			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {

			}

			@Override
			public void startUpdate(View arg0) {

			}

			@Override
			public void finishUpdate(View arg0) {

			}
		};
		viewPager.setAdapter(pagerAdapter);
		// Starts on the middle page, centerView.
		viewPager.setCurrentItem(1);
	}

	@Override
	public void InitData() {

		Toast.makeText(mSelfAct, "正在获取位置信息", Toast.LENGTH_LONG).show();
		AppInit.Init(mSelfAct);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first returns to the center page, then lets centerView consume it, and only
			// then reaches the double-press exit check.
			if (viewPager.getCurrentItem() != 1) {
				viewPager.setCurrentItem(1);
				return true;
			}
			if(centerView.onKeyDown()){
				return true;
			}
		}
		// Exit needs two presses within 2000 ms. For presses at t=10000 and t=11500, the first is
		// more than 2000 ms after the stored time, so it records 10000 and shows a hint; the
		// second is 1500 ms later, so it falls to super.
		if (keyCode == KeyEvent.KEYCODE_BACK&& System.currentTimeMillis() - currentTimeMillis > 2000) {
			currentTimeMillis = System.currentTimeMillis();
			CMessage.ShowTask(mSelfAct, "再按一次退出程序");
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void finish() {
		// Every finish, including the exit from onKeyDown, uses the slide-right animation.
		super.finish(R.anim.slide_right, R.anim.slide_right_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startViewRefreshListener();
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
		}
		// Network positioning, at most every 8000 ms or after 20 m of movement. A new listener is
		// registered on each resume, and onPause destroys the manager and nulls it so a fresh one
		// is created here.
		mAMapLocationManager.requestLocationUpdates(LocationProviderProxy.AMapNetwork, 8000, 20, new AMapLocationListener() {
			public void onStatusChanged(String provider, int status, Bundle extras) {
				
			}						   
			public void onProviderEnabled(String provider) {
				
			}
							   
			public void onProviderDisabled(String provider) {
				
			}
							   
			@Override
			public void onLocationChanged(Location location) {
				
			}
			@Override
			public void onLocationChanged(AMapLocation aLocation) {
					// The shared MLocation is created on the first callback if none exists yet.
					if (MainApplication.getInstance().location==null) {
						MainApplication.getInstance().setLocation(new MLocation());
					}
					MLocation mLocation = MainApplication.getInstance().location;
					// City fields change only when the provider returns a city, while the
					// coordinates below are updated on every callback.
					if (aLocation.getCity()!=null&&aLocation.getCity().length()>0) {
						mLocation.City = aLocation.getCity();
						mLocation.CityCode = aLocation.getCityCode();
						// MainApplication's city is set only on the first fix, so later fixes do
						// not overwrite it.
						if(isFirst){
							MainApplication.getInstance().city.setId(mLocation.CityCode);
							MainApplication.getInstance().city.setName(mLocation.City);
							Intent intent = new Intent();
							intent.setAction("android.street.LOGING");
							sendBroadcast(intent);
						}
					} 
					mLocation.Latitude = aLocation.getLatitude();
					mLocation.Longitude = aLocation.getLongitude();
					mLocation.Altitude = aLocation.getAltitude();
					mLocation.Radius = aLocation.getAccuracy();
					// The coupon view is refreshed on every fix so it reflects the new
					// coordinates.
					coupon_view.notifyData();
					if(isFirst){
						CMessage.Show(mSelfAct, "定位成功");
						isFirst=false;
					}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The current city and location are persisted when the activity is destroyed.
		PersistenceDataUtil.setCityBean(MainApplication.getInstance().city);
		PersistenceDataUtil.setLocation(this);
		centerView.unregisterReceiver();
		userCenter.unregisterReceiver();
	}
	private void startViewRefreshListener() {
		if (!mIsViewRefreshing) {
			mIsViewRefreshing = true;
			// Calling run directly changes the ads at once and schedules the next change 7000 ms
			// later.
			mAdsRunnable.run();
		}
	}
	private void sotpViewRefreshListener() {
		mIsViewRefreshing = false;
		// Removing the pending callback ends the self-reposting chain started by
		// startViewRefreshListener.
		mAdsHandler.removeCallbacks(mAdsRunnable);
	}
	private Runnable mAdsRunnable = new Runnable() {
		int sleep = 7000;
		@Override
		public void run() {
			// Reschedules itself first, so the ads keep changing every 7000 ms until the callbacks
			// are removed.
			mAdsHandler.postDelayed(this, sleep);
			coupon_view.changeAds();
		}
	};
	@Override
	protected void onPause() {
		super.onPause();
		sotpViewRefreshListener();
		if (mAMapLocationManager != null) {
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			Uri uri = null;
			switch (requestCode) {
			case CropUtil.PHOTO_PICKED_WITH_DATA:
				uri = data.getData();
				break;
			case CropUtil.TAKE_PHOTO_WITH_DATA:
				// A camera capture is read from a fixed file path, not from the returned intent.
				uri = Uri.parse("file:///sdcard/TEMPIMG");
				break;
			case CropUtil.PHOTO_CROP_DATA:
				// The crop step reports success through a boolean "result" extra and leaves its
				// image in IMAGE_CUT under the image save path.
				boolean result = data.getBooleanExtra("result", false);
				if (result) {
					Bitmap tempPhoto = BitmapFactory.decodeFile(UriConfig.getImageSavePath()+ "IMAGE_CUT");
					String savePath = UriConfig.getImageSavePath() + "HEAD";
					File file = CropUtil.makeTempFile(tempPhoto, savePath,200, 20 * 1024);
					if (tempPhoto != null) {
						// The decoded bitmap is recycled once the file has been written, whether
						// or not that succeeded.
						tempPhoto.recycle();
					}
					// A null file means the HEAD image was not written, so the user data is not
					// revised.
					if (file == null) {
						return;
					}
					userCenter.reviseUserData();
				} else {
					CMessage.Show(mSelfAct, "图片剪切失败");
				}
				// The crop case returns here so its result is not passed to cropPhoto again.
				return;
			}
			if (uri != null) {
				// A picked or captured image goes to cropping, whose result comes back later as
				// PHOTO_CROP_DATA.
				CropUtil.cropPhoto(this, uri, false);
			}
		}
	}
}
