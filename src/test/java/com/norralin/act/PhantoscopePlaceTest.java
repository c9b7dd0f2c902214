package com.norralin.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.lbs.util.MLocation;
import com.norralin.bean.StoreBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhantoscopePlaceTest {

	private static StoreBean store(int id, String name, double lat, double lng) {
		StoreBean bean = new StoreBean();
		bean.setId(id);
		bean.setName(name);
		bean.setType(1);
		bean.setLatitude(lat);
		bean.setLongitude(lng);
		bean.setDistance(120);
		return bean;
	}

	@Test
	public void tappedMarkerShowsItsStoreAndAFixMovesTheUser() {
		MLocation here = new MLocation();
		here.City = "常州";
		here.CityCode = "519";
		here.Latitude = 31.81;
		here.Longitude = 119.97;
		here.Radius = 30;
		MainApplication.getInstance().setLocation(here);
		ArrayList<StoreBean> beans = new ArrayList<StoreBean>();
		beans.add(store(1, "甲店", 31.81, 119.97));
		// 0.0005° east of the user at zoom 18.
		beans.add(store(2, "乙店", 31.81, 119.9705));
		MainApplication.getInstance().Beans = beans;

		PhantoscopePlace act = Robolectric.buildActivity(PhantoscopePlace.class).setup().visible().get();
		View map = act.findViewById(R.id.map);
		float density = act.getResources().getDisplayMetrics().density;
		float x = map.getWidth() / 2f + (float) (0.0005 * 256 * density * Math.pow(2, 18) / 360);
		float y = map.getHeight() / 2f - 5;
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		assertEquals("乙店", ((TextView) window.getContentView().findViewById(R.id.name)).getText().toString());

		LocationManager manager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.82);
		fix.setLongitude(119.98);
		fix.setAccuracy(20);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		Bundle extras = new Bundle();
		extras.putString("city", "无锡");
		extras.putString("citycode", "510");
		fix.setExtras(extras);
		shadowOf(manager).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		MLocation now = MainApplication.getInstance().location;
		assertEquals(31.82, now.Latitude, 1e-9);
		assertEquals("无锡", now.City);
		assertEquals("510", now.CityCode);
	}
}
