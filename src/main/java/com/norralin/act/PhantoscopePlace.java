/*
 * Shows stores on an AMap map in one of two modes: a single store passed as the "bll" extra, or up
 * to 60 stores from the application's shared list. In single-store mode it first tries to hand the
 * coordinates to an external maps app, and it finishes if that start succeeds. Otherwise
 * onResetMap draws every store marker plus the user's accuracy circle and marker. Location fixes
 * replace those user overlays, and in single-store mode navigation computes a route in the
 * background and redraws the map. Orientation readings rotate a compass view and, in list mode,
 * switch to other activities. Marker titles hold indexes into blls, so blls must be redrawn
 * whenever it is replaced.
 */
package com.norralin.act;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.route.Route;
import com.android.lbs.util.MLocation;
import com.net.frame.utils.CMessage;
import com.net.frame.utils.Util;
import com.net.frame.view.RotateImageView;
import com.norralin.bean.StoreBean;
import com.norralin.util.CategoriesUtil;
import com.norralin.util.LoadDataInterface;
import com.norralin.util.MerchantInfo;
import com.norralin.util.RouteOverlay;
import com.norralin.view.window.MapWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图模式
 */
public class PhantoscopePlace extends FragmentActivity implements
		SensorEventListener, AMap.OnMarkerClickListener {
	/**
	 * Registered in onResume and unregistered in both onPause and onStop.
	 */
	private SensorManager mSensorManager;// 获取系统服务
	/**
	 * Stores currently drawn, where marker title i refers to blls.get(i). It may be the
	 * application's own Beans list, not a copy.
	 */
	private ArrayList<StoreBean> blls;
	/**
	 * List shown before a group was expanded, which the back key restores.
	 */
	private ArrayList<StoreBean> tempBlls;// 点合单时候存储临时list
	private MLocation location; // 定位坐标
	RotateImageView imageView; // 指南针
	private LocationManagerProxy mAMapLocationManager;
	private AMap aMap;
	private UiSettings mUiSettings;// 定义一个UiSettings对象

	/**
	 * Indexed by StoreBean.getBigTypeIndex(), so that index must fall within these eight entries.
	 */
	private int[] map_img_ids = { R.drawable.map_icon_01, R.drawable.map_icon_02,
			R.drawable.map_icon_03, R.drawable.map_icon_04,
			R.drawable.map_icon_05, R.drawable.map_icon_06,
			R.drawable.map_icon_07, R.drawable.map_icon_08, };// 各大类商家的地图标记图标

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView for the no-title feature to apply.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.place_map);

		try {
			// If the cast or any later step throws, the outer catch falls back to list mode.
			StoreBean bll = (StoreBean) getIntent().getSerializableExtra("bll");

			if (bll != null) {
				blls = new ArrayList<StoreBean>();
				blls.add(bll);
				type = 1;

				try {
					// If the Google Maps start succeeds the activity finishes at once. If it
					// throws, the AMap app is tried, and if that also throws the activity goes on
					// to show its own map.
					Intent intent = new Intent(
							android.content.Intent.ACTION_VIEW,
							Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q="
									+ bll.getLatitude() + "," + bll.getLongitude()));

					intent.addFlags(0);
					intent.setClassName("com.google.android.apps.maps",
							"com.google.android.maps.MapsActivity");
					startActivity(intent);
					finish();
					return;
				} catch (Exception e) {
					e.printStackTrace();

					String uri = "androidamap://showTraffic?sourceApplication=softname&poiid=BGVIS1&lat="
							+ bll.getLatitude()
							+ "&lon="
							+ bll.getLongitude() + "&level=10&dev=0";
					try {
						Intent intent = new Intent("android.intent.action.VIEW",
								android.net.Uri.parse(uri));
						intent.setPackage("com.autonavi.minimap");
						startActivity(intent);
						finish();
						return;
					} catch (Exception e1) {
						e1.printStackTrace();
					}

				}

			} else {
				type = 0;

				// Caps the map at 60 markers: with 75 beans, entries 0..59 are copied into a new
				// list and drawn with titles "0" to "59".
				if (MainApplication.getInstance().Beans.size() > 60) {
					blls = new ArrayList<StoreBean>();

					for (int i = 0; i < 60; i++) {
						blls.add(MainApplication.getInstance().Beans.get(i));
					}

				} else {
					blls = MainApplication.getInstance().Beans;
				}
			}
		} catch (Exception ex) {
			type = 0;

			if (MainApplication.getInstance().Beans.size() > 60) {
				blls = new ArrayList<StoreBean>();

				for (int i = 0; i < 60; i++) {
					blls.add(MainApplication.getInstance().Beans.get(i));
				}

			} else {
				blls = MainApplication.getInstance().Beans;
			}
		}

		// Nothing to show, so the activity closes before any map setup.
		if (blls.isEmpty()) {
			finish();
			return;
		}

		// Used immediately by onResetMap and moveCamera below, before any fix arrives from the
		// location manager.
		location = MainApplication.getInstance().location;

		// Twelve frames of the GPS marker, where frame i is rotated i*30 degrees about its centre
		// (0 to 330). If a rotated copy cannot be allocated, the unrotated bitmap is kept for that
		// slot.
		user_bit = new Bitmap[12];

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.marker_gpsvalid);

		user_bit[0] = bitmap;

		for (int i = 1; i < user_bit.length; i++) {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.marker_gpsvalid);

			Matrix matrix = new Matrix();
			matrix.setRotate(i * 30, bmp.getWidth() / 2.0f, bmp.getHeight() / 2.0f);// 图形旋转角度
			try {
				Bitmap nbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
						bmp.getHeight(), matrix, true);// 从原图中截取图形生成新的bitmap
				user_bit[i] = nbmp;
			} catch (OutOfMemoryError o) {
				user_bit[i] = bmp;
			}
		}

		aMap = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();

		mUiSettings = aMap.getUiSettings();// 实例化UiSettings类对象
		mUiSettings.setScaleControlsEnabled(true);// 设置比例尺
		mUiSettings.setZoomControlsEnabled(true);// 显示默认的放大缩小控件
		mUiSettings.setMyLocationButtonEnabled(false); // 隐藏默认的定位按钮
		mUiSettings.setTiltGesturesEnabled(false);// 禁止倾斜手势。
		mUiSettings.setRotateGesturesEnabled(false);// 禁止旋转手势。
		mUiSettings.setCompassEnabled(true);

		// The listener is set before onResetMap adds the titled store markers.
		aMap.setOnMarkerClickListener(this);
		onResetMap();

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
				.target(new LatLng(location.Latitude, location.Longitude))
				.zoom(18).build()));
		// Returns at once unless in single-store mode with a known location.
		navigation();

		imageView = (RotateImageView) findViewById(R.id.rotate);
		findViewById(R.id.local).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The locate button re-centres on the latest location at zoom 18 over 400 ms.
				aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
						.target(new LatLng(location.Latitude, location.Longitude))
						.zoom(18).build()), 400, null);
			}
		});
	}

	boolean isGrop = false;// 是否是合单，如是则返回键恢复合单前的列表

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only restores the earlier list while a group is expanded; otherwise default
		// handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && isGrop && tempBlls != null && tempBlls.size() > 0) {
			blls = tempBlls;
			isGrop = false;
			onResetMap();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void StartPreview() {
		// TYPE_ORIENTATION delivers azimuth, pitch and roll in values[0], values[1] and values[2],
		// which onSensorChanged reads.
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StartPreview();

		// Created again after each pause, because onPause destroys the manager and sets it to
		// null.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
		}
		// Network-based updates at most every 5000 ms or 10 m of movement.
		mAMapLocationManager.requestLocationUpdates(
				LocationProviderProxy.AMapNetwork, 5000, 10,
				new AMapLocationListener() {

					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onProviderDisabled(String provider) {
					}

					@Override
					public void onLocationChanged(Location location) {
					}

					@Override
					public void onLocationChanged(AMapLocation location) {
						// The camera is only centred when this is the first known location.
						boolean isCenter = false;
						if (PhantoscopePlace.this.location == null) {
							isCenter = true;
							navigation();
						}

						MLocation mLocation = new MLocation();
						// When a fix carries no city, the city already stored in the application
						// is kept.
						if (location.getCity() != null
								&& location.getCity().length() > 0) {
							mLocation.City = location.getCity();
							mLocation.CityCode = location.getCityCode();
						} else {
							mLocation.City = MainApplication.getInstance().location.City;
							mLocation.CityCode = MainApplication.getInstance().location.CityCode;
						}

						mLocation.Latitude = location.getLatitude();
						mLocation.Longitude = location.getLongitude();
						mLocation.Radius = location.getAccuracy();

						// The field is read back from the application after setLocation, so both
						// refer to the stored location.
						MainApplication.getInstance().setLocation(mLocation);
						PhantoscopePlace.this.location = MainApplication.getInstance().location;

						// The old circle and marker are removed first so only one of each stays on
						// the map. Both were created by onResetMap.
						user_circle.remove();
						user_circle = aMap.addCircle(new CircleOptions()
								.center(new LatLng(
										PhantoscopePlace.this.location.Latitude,
										PhantoscopePlace.this.location.Longitude))
								.radius(PhantoscopePlace.this.location.Radius)
								.strokeColor(0x550077FF).fillColor(0x200077FF)
								.strokeWidth(Util.dipTopx(PhantoscopePlace.this, 2.0f)));

						user_mark.remove();
						LatLng latLng = new LatLng(
								PhantoscopePlace.this.location.Latitude,
								PhantoscopePlace.this.location.Longitude);
						MarkerOptions markerOption = new MarkerOptions()
								.position(latLng)
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.nav_turn_via))
								.anchor(0.5f, 0.5f);
						user_mark = aMap.addMarker(markerOption);

						if (isCenter) {
							aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
									.target(new LatLng(PhantoscopePlace.this.location.Latitude,
											PhantoscopePlace.this.location.Longitude))
									.zoom(18).build()), 400, null);
						}

						// 定位精度足够且距上次规划超过一分钟时重新规划路线
						if (PhantoscopePlace.this.location.Radius < 50
								&& System.currentTimeMillis() - navigation_time > 60000) {
							// navigation_time starts at 0, so the first fix with an accuracy under
							// 50 m always replans. Example: radius 30 m and last plan 70 s ago
							// gives a replan.
							navigation();
							navigation_time = System.currentTimeMillis();
						}
					}
				});
	}

	long navigation_time;

	public void navigation() {
		if (type != 1 || location == null) {
			return;
		}

		// The route search runs off the main thread. routeResult is written in doInBackground and
		// read in onPostExecute.
		new AsyncTask<Object, Object, Object>() {
			List<Route> routeResult;

			@Override
			protected Object doInBackground(Object... params) {
				// In single-store mode blls holds exactly one store, the destination.
				Route.FromAndTo fromAndTo = new Route.FromAndTo(
						new LatLonPoint(location.Latitude,
								location.Longitude),
						new LatLonPoint(blls.get(0).getLatitude(),
								blls.get(0).getLongitude()));
				try {
					// An exception leaves routeResult null, which onPostExecute reports as a
					// failed plan.
					routeResult = Route.calculateRoute(PhantoscopePlace.this, fromAndTo,
							23);
				} catch (Exception e) {

				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				try {

					if (routeResult != null && routeResult.size() > 0) {
						Route route = routeResult.get(0);
						if (route != null) {
							RouteOverlay routeOverlay = new RouteOverlay(PhantoscopePlace.this,
									aMap, route);
							// The map is reset before the route line is added, because onResetMap
							// clears everything and would erase a route drawn earlier.
							onResetMap();
							routeOverlay.addMarkerLine();
						}
					} else {
						// The search failed or found no route.
						CMessage.Show(PhantoscopePlace.this, "路线规划失败");
					}
				} catch (Exception e) {

				}

			}

		}.execute("");
	}

	public void onClearMap() {
		if (aMap != null) {
			aMap.clear();
		}
	}

	public void onResetMap() {
		// Clearing also removes any route overlay and the user circle and marker, which are
		// rebuilt below.
		aMap.clear();

		for (int i = 0; i < blls.size(); i++) {
			LatLng latLng = new LatLng(blls.get(i).getLatitude(), blls.get(i)
					.getLongitude());
			MarkerOptions markerOption = new MarkerOptions()
					.position(latLng)
					.title("" + i)
					.icon(BitmapDescriptorFactory
							.fromResource(map_img_ids[blls.get(i)
									.getBigTypeIndex()]));

			aMap.addMarker(markerOption);
		}

		// The radius is the location accuracy. The colours are translucent blue in ARGB.
		user_circle = aMap.addCircle(new CircleOptions()
				.center(new LatLng(location.Latitude, location.Longitude))
				.radius(location.Radius).strokeColor(0x550077FF)
				.fillColor(0x200077FF).strokeWidth(Util.dipTopx(this, 2.0f)));

		LatLng latLng = new LatLng(location.Latitude, location.Longitude);
		MarkerOptions markerOption = new MarkerOptions()
				.position(latLng)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.nav_turn_via))
				.anchor(0.5f, 0.5f);
		user_mark = aMap.addMarker(markerOption);

	}

	Marker user_mark;// 标记用户marker
	Circle user_circle;// 标记用户circle

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes all overlays when the activity is destroyed.
		onClearMap();
	}

	@Override
	protected void onPause() {
		if (mAMapLocationManager != null) {
			// Stops updates. A new manager is obtained on the next resume.
			mAMapLocationManager.destory();
			mAMapLocationManager = null;
		}

		if (mSensorManager != null)
			mSensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (mSensorManager != null)
			mSensorManager.unregisterListener(this);
		super.onStop();
	}

	/**
	 * 1 means single-store route mode, 0 means list mode with tilt gestures.
	 */
	int type = 0;// 是否为单个商家的导航模式

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Counts consecutive orientation readings meeting each tilt condition. Any reading that misses
	 * resets its counter.
	 */
	int wht = 0;
	int list = 0;

	/**
	 * 加速和角度变化
	 */
	float degree = 361, up_degree = 0;

	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		switch (sensorType) {
			case Sensor.TYPE_ORIENTATION:
				degree = event.values[0];
				imageView.setRotation(degree);
				if (type == 0) {
				// Roll within 25 degrees of ±90 counts as turned sideways. For example, roll 70
				// gives 20 < 25. Four such readings in a row open PhantoscopeAct.
				if (90 - Math.abs(event.values[2]) < 25) {
					wht++;
					if (wht >= 4) {
						// Unregistering first stops further readings from starting the activity
						// again.
						mSensorManager.unregisterListener(this);
						finish();
						Intent intent = new Intent(PhantoscopePlace.this,
								PhantoscopeAct.class);
						// Landscape for positive roll, reverse landscape otherwise.
						intent.putExtra("orientation", event.values[2] > 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
								: ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_left,
								R.anim.slide_left_out);
					}
				} else {
					wht = 0;
				}

				// Pitch within 45 degrees of ±90 with roll under 20 counts as held upright. For
				// example, pitch -80 gives |90-80| = 10 < 45. Four in a row open the list
				// activity.
				if (Math.abs(90 - Math.abs(event.values[1])) < 45
						&& Math.abs(event.values[2]) < 20) {
					list++;
					if (list >= 4) {
						mSensorManager.unregisterListener(this);
						Intent intent = new Intent(PhantoscopePlace.this,
								PhantoscopeListAct.class);
						startActivity(intent);
						finish();
					}
				} else {
					list = 0;
				}
			}

				break;
			default:
				break;
		}
	}

	private Bitmap[] user_bit;

	@Override
	public boolean onMarkerClick(final Marker marker) {
		// A marker without a title is the user marker, and returning true consumes the click.
		if (marker.getTitle() == null || marker.getTitle().length() == 0) {

			return true;
		}

		int index = Integer.parseInt(marker.getTitle());
		final MapWindow window = new MapWindow(this, blls.get(index).getName(),
				Util.distanceToString(blls.get(index).getDistance()));
		// The index is stored as the tag so the click handler can read it back from the view.
		window.mLayout.setTag(index);
		window.mLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();

				// Stores whose type equals big_ids[8] are expanded into their member stores. The
				// current list goes into tempBlls so the back key can restore it.
				if (blls.get((Integer) v.getTag()).getType() == CategoriesUtil.big_ids[8]) {
					String name = blls
							.get((Integer) v.getTag())
							.getName();
					MerchantInfo.getMerchantsByGroup(PhantoscopePlace.this, blls
							.get((Integer) v.getTag()).getId(),
							new LoadDataInterface() {

								@SuppressWarnings("unchecked")
								@Override
								public void success(Object obj) {
									if (obj != null && obj instanceof ArrayList) {
										isGrop = true;
										tempBlls = blls;
										// Replacing blls requires the redraw that follows, because
										// marker titles must match the new indexes.
										blls = (ArrayList<StoreBean>) obj;
										onResetMap();
									}
								}

								@Override
								public void failure(String msg) {

								}
							});
				} else {
					MerchantInfo.showMerchant(PhantoscopePlace.this,
							blls.get((Integer) v.getTag()));
				}
			}
		});
		// The window shows before the method returns. Returning false lets the map keep its
		// default marker-click behaviour.
		window.show(-1, 0);
		return false;
	}
}
