/*
 * Tests the map screen. It places markers for the merchants and the user, turns a compass image by
 * heading, and moves the user mark and circle with fixes. Marker windows open a merchant or a
 * group, a single merchant gets a route, and the number of merchants placed is capped. Markers,
 * circles, polylines and the camera are read by reflection from fields of the AMap the fragment
 * returns, keyed by the Marker objects the screen holds. Marker titles are positions in the list
 * the screen shows, which is how marker finds one.
 */
package com.norralin.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.android.lbs.util.MLocation;
import com.norralin.bean.StoreBean;
import com.norralin.view.window.MapWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PhantoscopePlaceTest extends AccountCase {

	/**
	 * A merchant of type 1 at the given point, 120 away, used to fill the sixty-marker test.
	 */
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

	/** The list of the merchants nearby, reached from the app's start. */
	private PhantoscopeListAct nearby() {
		Host.fix();
		return PhantoscopeListActTest.openList(app, 0);
	}

	private static AMap map(PhantoscopePlace place) {
		return ((SupportMapFragment) place.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	private static Map<Marker, MarkerOptions> markers(PhantoscopePlace place) {
		return ReflectionHelpers.getField(map(place), "markers");
	}

	private static MarkerOptions marker(PhantoscopePlace place, String title) {
		// The options of the first marker with this title, or null when none has it.
		for (Map.Entry<Marker, MarkerOptions> entry : markers(place).entrySet())
			if (title.equals(entry.getKey().getTitle()))
				return entry.getValue();
		return null;
	}

	private static void assertAt(double latitude, double longitude, LatLng point) {
		assertEquals(latitude, point.latitude, 1e-9);
		assertEquals(longitude, point.longitude, 1e-9);
	}

	private static LatLng camera(PhantoscopePlace place) {
		return ((CameraPosition) ReflectionHelpers.getField(map(place), "camera")).target;
	}

	@Test
	public void flatListShowsItsMerchantsAndTheUserOnTheMap() {
		PhantoscopeListAct list = nearby();
		Host.orientation(0, 0, 0, 5);
		PhantoscopePlace place = Robolectric.buildActivity(PhantoscopePlace.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// The list's 15 merchants plus the user.
		assertEquals(16, markers(place).size());
		assertEquals(R.drawable.map_icon_01, marker(place, "0").getIcon().getResId()); // 老王火锅, a restaurant
		assertEquals(R.drawable.map_icon_08, marker(place, "13").getIcon().getResId()); // 万象广场, a building
		assertAt(Host.LATITUDE, Host.LONGITUDE, markers(place).get(place.user_mark).getPosition());
		assertAt(Host.LATITUDE, Host.LONGITUDE, camera(place));

		Host.orientation(75, 0, 0, 1);
		float[] m = new float[9];
		((Matrix) ReflectionHelpers.getField(place.findViewById(R.id.rotate), "matrix")).getValues(m);
		// Heading 75 must turn the rotate view by 75 degrees, read from its matrix as the list
		// test reads its arrows.
		assertEquals(75, Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])), 0.01);

		// A fix moves the user; local brings the camera there.
		Host.fix(31.80, 119.96, Host.CITY, Host.CITY_CODE);
		assertAt(31.80, 119.96, markers(place).get(place.user_mark).getPosition());
		Map<?, CircleOptions> circles = ReflectionHelpers.getField(map(place), "circles");
		assertAt(31.80, 119.96, circles.get(place.user_circle).getCenter());
		// The camera stays where it was until local is clicked.
		assertAt(Host.LATITUDE, Host.LONGITUDE, camera(place));
		place.findViewById(R.id.local).performClick();
		assertAt(31.80, 119.96, camera(place));

		// A marker's window opens the merchant's popup, or a group's members.
		for (Marker marker : new ArrayList<Marker>(markers(place).keySet()))
			if ("1".equals(marker.getTitle()))
				place.onMarkerClick(marker);
		MapWindow window = (MapWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("川味馆\n123米\n", Host.texts(window.getContentView()));
		window.mLayout.performClick();
		assertEquals("川味馆", PhantoscopeListActTest.popup());
		for (Marker marker : new ArrayList<Marker>(markers(place).keySet()))
			if ("13".equals(marker.getTitle()))
				place.onMarkerClick(marker);
		((MapWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).mLayout.performClick();
		Host.settle();
		assertEquals(4, markers(place).size());
		assertTrue(PhantoscopeListActTest.back(place));
		assertEquals(16, markers(place).size());
	}

	@Test
	public void oneMerchantShowsOnTheAppMapWithItsRoute() {
		PhantoscopeListAct list = nearby();
		list.lvwlm.performItemClick(null, 1, 0);
		// No map app is installed, so starting one fails.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ShadowDialog.getLatestDialog().findViewById(R.id.place).performClick();
		PhantoscopePlace place = Robolectric.buildActivity(PhantoscopePlace.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		Host.settle();
		assertFalse(place.isFinishing());
		StoreBean store = MainApplication.getInstance().Beans.get(1);
		// The chosen merchant is Beans index 1, yet its marker is titled 0, as the first of the
		// merchants this screen shows.
		assertAt(store.getLatitude(), store.getLongitude(), marker(place, "0").getPosition());
		List<PolylineOptions> lines = ReflectionHelpers.getField(map(place), "polylines");
		// One line from the user to the store, with start and end markers.
		assertEquals(1, lines.size());
		assertAt(Host.LATITUDE, Host.LONGITUDE, lines.get(0).getPoints().get(0));
		assertAt(store.getLatitude(), store.getLongitude(), lines.get(0).getPoints().get(1));
		int ends = 0;
		for (MarkerOptions options : markers(place).values())
			if (options.getIcon().getResId() == R.drawable.start || options.getIcon().getResId() == R.drawable.end)
				ends++;
		assertEquals(2, ends);

		// A good fix routes again from where the user now is.
		Host.fix(31.80, 119.96, Host.CITY, Host.CITY_CODE);
		// Still one line after rerouting, so the old one is not kept; it now starts at the new
		// fix.
		lines = ReflectionHelpers.getField(map(place), "polylines");
		assertEquals(1, lines.size());
		assertAt(31.80, 119.96, lines.get(0).getPoints().get(0));
	}

	/**
	 * Up to 60 merchants are placed, and the user; a tap on a marker of the map (乙店, 0.0005° east
	 * of the user at zoom 18) opens its window.
	 */
	@Test
	public void mapPlacesTheFirstSixtyMerchantsAndATapOpensAMarker() {
		MLocation here = new MLocation();
		here.Latitude = 31.81;
		here.Longitude = 119.97;
		MainApplication.getInstance().setLocation(here);
		ArrayList<StoreBean> beans = new ArrayList<StoreBean>();
		// 61 merchants at the user's point, except 乙店 at index 1, which sits 0.0005 degrees east.
		for (int i = 0; i < 61; i++)
			beans.add(store(i, i == 1 ? "乙店" : "店" + i, 31.81, i == 1 ? 119.9705 : 119.97));
		MainApplication.getInstance().Beans = beans;
		// visible() lays the views out, so the map has a width and height for the tap.
		PhantoscopePlace act = Robolectric.buildActivity(PhantoscopePlace.class).setup().visible().get();
		assertEquals(61, markers(act).size()); // 60 merchants and the user
		// Index 60, the 61st merchant, is left off.
		assertNull(marker(act, "60"));

		View map = act.findViewById(R.id.map);
		float density = act.getResources().getDisplayMetrics().density;
		// At zoom 18 the world is 256 × 2^18 dp wide, so 0.0005 degrees is 0.0005/360 of it. That
		// is about 93.2 dp right of the map's centre, times density in pixels.
		float x = map.getWidth() / 2f + (float) (0.0005 * 256 * density * Math.pow(2, 18) / 360);
		float y = map.getHeight() / 2f - 5;
		long t = SystemClock.uptimeMillis();
		// DOWN and UP at one time and place make a tap, which must open 乙店's window.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		assertEquals("乙店", ((TextView) window.getContentView().findViewById(R.id.name)).getText().toString());
	}
}
