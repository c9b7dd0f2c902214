/*
 * Exercises the merchant list reached from the search page's category grid. It covers the
 * first-run guide, rows and distances, the arrow turned by heading, popups, pull, paging and
 * search, the menus and group rows, the AR view over the camera, and the switches tilt makes to
 * the camera and map screens. openList is the entry every test here and in the other screen tests
 * uses; it pauses the main activity, so a test that opens a second list resumes app first. rows,
 * popup and back read and drive the screen as a user sees it, while Host supplies fixes and
 * orientation readings and settles pending work.
 */
package com.norralin.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norralin.bean.StoreBean;
import com.norralin.view.OldArView;
import com.norralin.view.Preview;
import com.norralin.view.window.MerchantWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhantoscopeListActTest extends AccountCase {
	/**
	 * The toast text the list shows when a load finds nothing, whether an empty search or a next
	 * page that does not exist.
	 */
	static final String NONE = "抱歉!没有取到数据...";

	@Before
	public void located() {
		Host.fix();
	}

	/** Taps a category on the search page and opens the list it starts; the search page goes behind. */
	static PhantoscopeListAct openList(ActivityController<MainActivity> app, int position) {
		// position indexes the grid; the tests use 0 for 附近, 1 for 餐厅 and 8 for 建筑.
		GridView grid = (GridView) Host.findView(app.get().centerView, v -> v instanceof GridView);
		grid.performItemClick(null, position, 0);
		Host.settle();
		Intent next = shadowOf(app.get()).getNextStartedActivity();
		app.pause();
		PhantoscopeListAct list = Robolectric.buildActivity(PhantoscopeListAct.class, next).setup().get();
		Host.settle();
		return list;
	}

	/** Each row as shown: name, distance, and 惠 when the badge shows. The footer is left out. */
	static List<String> rows(PhantoscopeListAct list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.lvwlm.getAdapter();
		// The last adapter item is the footer, hence getCount() - 1; each row is inflated afresh,
		// with no convert view.
		for (int i = 0; i < adapter.getCount() - 1; i++) {
			View row = adapter.getView(i, null, list.lvwlm);
			TextView name = (TextView) row.findViewById(R.id.name);
			rows.add(name.getText() + " " + ((TextView) row.findViewById(R.id.distance)).getText()
					+ (name.getCompoundDrawables()[0] != null ? " 惠" : ""));
		}
		return rows;
	}

	/** The merchant popup now showing, by the merchant's name. */
	static String popup() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails unless the latest dialog is a MerchantWindow and is showing.
		assertTrue(dialog instanceof MerchantWindow && dialog.isShowing());
		String name = ((TextView) dialog.findViewById(R.id.title)).getText().toString();
		// Dismissed so a later popup() cannot pass on this same window: getLatestDialog would
		// still return it, but isShowing would be false.
		dialog.dismiss();
		return name;
	}

	static boolean back(Activity activity) {
		// Calls onKeyDown directly. The result says whether the screen handled back itself, as it
		// does when folding a plus or leaving a group.
		return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The angle the arrow of a row is turned by. */
	private static double arrow(View row) {
		float[] m = new float[9];
		((Matrix) ReflectionHelpers.getField(row.findViewById(R.id.img), "matrix")).getValues(m);
		// A rotation by θ at uniform scale s puts s cos θ in MSCALE_X and s sin θ in MSKEW_Y, so
		// atan2 yields θ. A 30-degree turn reads 0.866s and 0.5s, giving 30.
		return Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
	}

	private static void search(PhantoscopeListAct list, String keyword) {
		((EditText) list.findViewById(R.id.edit)).setText(keyword);
		list.findViewById(R.id.search_looking).performClick();
		Host.settle();
	}

	@Test
	public void listShowsNearbyMerchantsWithTheirArrowsAndOpensTheirPopup() {
		PhantoscopeListAct list = openList(app, 0);
		// The first run lays guide2 over the list; a tap takes it away.
		ViewGroup root = (ViewGroup) list.findViewById(R.id.main);
		// The fourth child is the guide laid over the list; clicking it removes it.
		assertEquals(4, root.getChildCount());
		root.getChildAt(3).performClick();
		assertEquals(3, root.getChildCount());
		assertEquals("附近", text(list, R.id.title));
		assertEquals(View.GONE, list.findViewById(R.id.menu_layout).getVisibility());
		List<String> rows = rows(list);
		assertEquals(15, rows.size());
		assertEquals("老王火锅 4米 惠", rows.get(0));
		assertTrue(rows.contains("青果巷小吃 551米")); // a promotion, not VIP
		assertTrue(rows.contains("万象广场 4.6公里")); // VIP, no promotion

		// Heading 40, so the first row's arrow must turn by that merchant's bearing less 40.
		Host.orientation(40, -90, 0, 1);
		StoreBean first = MainApplication.getInstance().Beans.get(0);
		assertEquals(first.getAngle() - 40, arrow(list.lvwlm.getChildAt(0)), 0.01);

		list.lvwlm.performItemClick(null, 1, 0);
		assertEquals("川味馆", popup());

		app.resume();
		// A second open shows no guide, so the first-run state outlives the screen.
		root = (ViewGroup) openList(app, 0).findViewById(R.id.main);
		assertEquals(3, root.getChildCount());
	}

	@Test
	public void pullingScrollingAndSearchingReloadTheList() {
		PhantoscopeListAct list = openList(app, 0);
		// A new fix is taken up by the next pull.
		Host.fix(31.7760, 119.9480, Host.CITY, Host.CITY_CODE);
		// The rows still reflect the old fix, since only a pull reloads.
		assertEquals("老王火锅 4米 惠", rows(list).get(0));
		long t = SystemClock.uptimeMillis();
		// Drags from y 20 to 420 in 40-pixel moves, then lifts. Afterwards 万象广场 is first at 0米, so
		// the new fix lies on it.
		list.lvwlm.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 60; y <= 420; y += 40)
			list.lvwlm.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.lvwlm.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 420, 0));
		Host.settle();
		assertEquals("万象广场 0米", rows(list).get(0));

		// Scrolling to the end asks for the next page, and there is none.
		scrollToEnd(list.lvwlm);
		assertEquals(NONE, ShadowToast.getTextOfLatestToast());
		assertEquals(15, rows(list).size());

		search(list, "比萨");
		assertEquals(Arrays.asList("万象比萨 14米"), rows(list));
		// Reset so that the check below sees only this search's toast.
		ShadowToast.reset();
		search(list, "没有这家");
		assertEquals(NONE, ShadowToast.getTextOfLatestToast());
		// A failed search leaves the earlier result in place.
		assertEquals(Arrays.asList("万象比萨 14米"), rows(list));
	}

	@Test
	public void menusAndGroupsReloadTheList() {
		PhantoscopeListAct list = openList(app, 1);
		assertEquals("餐厅", text(list, R.id.title));
		assertEquals(View.VISIBLE, list.findViewById(R.id.menu_layout).getVisibility());
		// menu_02, then its item w2_item04, reorders the rows as the next assert reads them.
		list.findViewById(R.id.menu_02).performClick();
		list.findViewById(R.id.w2_item04).performClick();
		Host.settle();
		assertEquals("青果巷小吃 551米", rows(list).get(0)); // most visited first
		list.findViewById(R.id.menu_01).performClick();
		// menu_01 shows the dropdown type01. Picking a type reloads the rows and hides the
		// dropdown as INVISIBLE, not GONE.
		assertEquals(View.VISIBLE, list.findViewById(R.id.type01).getVisibility());
		ListView types = (ListView) Host.findView(list.findViewById(R.id.type_layout), v -> v instanceof ListView);
		types.performItemClick(null, 1, 0);
		Host.settle();
		assertEquals(Arrays.asList("川味馆 123米 惠"), rows(list));
		assertEquals(View.INVISIBLE, list.findViewById(R.id.type01).getVisibility());

		app.resume();
		list = openList(app, 8);
		assertEquals("建筑", text(list, R.id.title));
		assertEquals(View.GONE, list.findViewById(R.id.menu_layout).getVisibility());
		// Row 0 of 建筑 is the plaza group. Clicking it replaces the rows with its members and the
		// title with the plaza's name.
		list.lvwlm.performItemClick(null, 0, 0);
		Host.settle();
		assertEquals("万象广场", text(list, R.id.title));
		assertEquals(Arrays.asList("万象影城 4.6公里 惠", "万象比萨 4.6公里", "万象花店 4.6公里"), rows(list));
		// Back is handled by the list: it leaves the members and restores the group list and its
		// title.
		assertTrue(back(list));
		assertEquals(Arrays.asList("万象广场 4.6公里"), rows(list));
		assertEquals("建筑", text(list, R.id.title));

		app.resume();
		list = openList(app, 7);
		assertEquals(View.GONE, list.findViewById(R.id.menu_layout).getVisibility());

		// After a search in the list, the dropdown still picks from the group it shows.
		app.resume();
		list = openList(app, 4);
		search(list, "超市");
		list.findViewById(R.id.menu_01).performClick();
		types = (ListView) Host.findView(list.findViewById(R.id.type_layout), v -> v instanceof ListView);
		types.performItemClick(null, 1, 0);
		Host.settle();
		assertEquals(23, list.category); // 丽人, searched with the kept keyword: nothing found
		assertEquals(NONE, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rowWithoutCoordinatesShowsNAndTheFooterAsksFromTheCountHeld() {
		// Two held merchants, only the first with coordinates. The intent is built directly with
		// category 0, so the list starts from Beans exactly as set here.
		ArrayList<StoreBean> held = new ArrayList<StoreBean>();
		for (String name : new String[] { "老王火锅", "无坐标" }) {
			StoreBean bean = new StoreBean();
			bean.setName(name);
			held.add(bean);
		}
		held.get(0).setLatitude(31.8112);
		held.get(0).setLongitude(119.9741);
		MainApplication.getInstance().Beans = held;
		Intent intent = new Intent(main, PhantoscopeListAct.class).putExtra("category", 0);
		PhantoscopeListAct list = Robolectric.buildActivity(PhantoscopeListAct.class, intent).setup().get();
		// With no coordinates the distance column reads N.
		assertEquals("无坐标 N", rows(list).get(1));
		// Position 2 is the footer, just past the two held rows; clicking it loads more.
		list.lvwlm.performItemClick(null, 2, 0);
		Host.settle();
		List<String> rows = rows(list);
		assertEquals(15, rows.size());
		assertEquals("青果巷小吃 551米", rows.get(2)); // the third nearest: the page starts at 2
	}

	@Test
	public void arViewShowsTheMerchantsAheadOverTheCamera() {
		PhantoscopeListAct list = openList(app, 0);
		// header_image02 switches the list to the AR view layou02; the same button later switches
		// back to layou01.
		list.findViewById(R.id.header_image02).performClick();
		View ar = list.findViewById(R.id.layou02);
		assertEquals(View.VISIBLE, ar.getVisibility());
		Preview preview = (Preview) Host.findView(ar, v -> v instanceof Preview);
		// A 320 by 400 surface is portrait, and the camera is turned by 90 for it.
		shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(0, 320, 400);
		// Kept in a local so its release can still be checked after preview.mCamera is cleared.
		Camera camera = preview.mCamera;
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(90, shadowOf(camera).getDisplayOrientation());

		// Heading 130: 老王火锅 (bearing 129) is ahead, a little to the left; 川味馆 (45) is not.
		Host.orientation(130, -90, 0, 1);
		assertTrue(Host.texts(ar.findViewById(R.id.left_layout)).contains("老王火锅"));
		assertFalse(Host.texts(ar).contains("川味馆"));
		// label climbs from the text up to its clickable item_layout.
		label(ar, "老王火锅").performClick();
		assertEquals("老王火锅", popup());

		// Heading 212: the plaza is a group, and its label opens its members.
		Host.orientation(212, -90, 0, 1);
		label(ar, "万象广场").performClick();
		Host.settle();
		assertEquals("万象广场", text(list, R.id.title));
		assertEquals(3, rows(list).size());

		list.findViewById(R.id.header_image02).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.layou01).getVisibility());
		assertTrue(shadowOf(camera).isReleased());
		assertNull(preview.mCamera);
		// A group's members come whole: scrolling to their end loads no other merchants.
		scrollToEnd(list.lvwlm);
		assertEquals(3, rows(list).size());
		assertEquals("万象广场", text(list, R.id.title));

		// A filter re-feeds the AR view with the merchants the list now holds.
		app.resume();
		list = openList(app, 4);
		list.findViewById(R.id.header_image02).performClick();
		ar = list.findViewById(R.id.layou02);
		Host.orientation(212, -90, 0, 1);
		// The same heading 212 before and after the filter, so any change in labels comes from the
		// merchants fed in.
		assertTrue(Host.texts(ar).contains("龙城银行营业部"));
		list.findViewById(R.id.menu_01).performClick();
		ListView types = (ListView) Host.findView(list.findViewById(R.id.type_layout), v -> v instanceof ListView);
		types.performItemClick(null, 1, 0); // 丽人
		Host.settle();
		Host.orientation(212, -90, 0, 1);
		assertTrue(Host.texts(ar).contains("美丽人生美发"));
		assertFalse(Host.texts(ar).contains("龙城银行营业部"));

		// Nine stores a side fill both columns; eight the next time leave each outermost slot empty.
		OldArView view = (OldArView) Host.findView(ar, v -> v instanceof OldArView);
		view.blls = stores(100, 9);
		Host.orientation(100, -90, 0, 1);
		assertEquals(9, labels(ar, R.id.right_layout));
		assertEquals(9, labels(ar, R.id.left_layout));
		view.blls = stores(130, 8);
		Host.orientation(130, -90, 0, 1);
		assertEquals(8, labels(ar, R.id.right_layout));
		assertEquals(8, labels(ar, R.id.left_layout));
	}

	/** Stores 5 degrees either side of the heading, this many a side. */
	private static ArrayList<StoreBean> stores(double heading, int perSide) {
		ArrayList<StoreBean> stores = new ArrayList<StoreBean>();
		// Even i sit at heading + 5 and odd i at heading - 5, so perSide 9 makes 18 stores, 9 each
		// side; distances 100 + i keep them distinct.
		for (int i = 0; i < 2 * perSide; i++) {
			StoreBean store = new StoreBean();
			store.setName("店" + i);
			store.setAngle(heading + (i % 2 == 0 ? 5 : -5));
			store.setDistance(100 + i);
			stores.add(store);
		}
		return stores;
	}

	/** How many labels the AR column shows. */
	private static int labels(View ar, int column) {
		ViewGroup group = (ViewGroup) ar.findViewById(column);
		// Counts only VISIBLE children, so slots left empty do not count.
		int shown = 0;
		for (int i = 0; i < group.getChildCount(); i++)
			shown += group.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		return shown;
	}

	/** The clickable label that shows this name. */
	private static View label(View ar, String name) {
		View view = Host.withText(ar, name);
		// Precondition: the name must lie inside an item_layout, or the walk runs out of parents.
		while (view.getId() != R.id.item_layout)
			view = (View) view.getParent();
		return view;
	}

	private static <T extends Activity> T follow(Activity from, Class<T> screen, int orientation) {
		// Checks the next intent's target screen and its orientation extra (-1 when absent), and
		// that the current screen is finishing. It then builds the next screen from that intent,
		// which is how every switch below chains.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertEquals(orientation, next.getIntExtra("orientation", -1));
		assertTrue(from.isFinishing());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	public void tiltingSwitchesBetweenTheListTheCameraAndTheMap() {
		PhantoscopeListAct list = openList(app, 0);
		// On its side: the fifth reading in a row switches, not the fourth.
		Host.orientation(0, 0, 80, 4);
		assertNull(shadowOf(list).peekNextStartedActivity());
		Host.orientation(0, 0, 80, 1);
		Activity screen = follow(list, PhantoscopeAct.class, 0);
		// Pitch -80 reads as upright; the list gets no orientation extra.
		Host.orientation(0, -80, 0, 5); // upright
		screen = follow(screen, PhantoscopeListAct.class, -1);
		Host.orientation(0, 0, -80, 5); // the other side
		// 8 is ActivityInfo's reverse landscape constant, as 0 above is landscape.
		screen = follow(screen, PhantoscopeAct.class, 8);
		Preview preview = (Preview) Host.findView(screen.findViewById(R.id.main), v -> v instanceof Preview);
		assertEquals(180, shadowOf(preview.mCamera).getDisplayOrientation()); // reverse landscape
		Host.orientation(0, 0, 0, 5); // flat
		screen = follow(screen, PhantoscopePlace.class, -1);
		// From the map screen a count of 4 already switches, as follow asserts.
		Host.orientation(0, 0, 80, 4);
		screen = follow(screen, PhantoscopeAct.class, 0);
		Host.orientation(0, 0, 0, 5);
		screen = follow(screen, PhantoscopePlace.class, -1);
		Host.orientation(0, -80, 0, 4);
		screen = follow(screen, PhantoscopeListAct.class, -1);
		Host.orientation(0, 0, 0, 5);
		follow(screen, PhantoscopePlace.class, -1);
	}
}
