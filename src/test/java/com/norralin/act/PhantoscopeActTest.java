/*
 * Checks the camera screen under Robolectric. It opens from the 建筑 list when the device lies on
 * its side, and it releases and reopens the camera across pause and resume. Merchants are opened
 * by taps on its overlay: overlay finds the drawing view, x computes where a merchant is drawn,
 * and tap sends a single tap, then runs the main looper before the test reads the result. The taps
 * chain from the plaza to its members' new screen, then to their plus, then to one member's cell.
 */
package com.norralin.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.norralin.bean.StoreBean;
import com.norralin.view.PhantoscopeView;
import com.norralin.view.Preview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhantoscopeActTest extends AccountCase {

	private static PhantoscopeView overlay(PhantoscopeAct screen) {
		return (PhantoscopeView) Host.findView(screen.findViewById(R.id.main), v -> v instanceof PhantoscopeView);
	}

	/**
	 * Sends DOWN and UP 20 ms apart at one point. The looper then idles past the double-tap
	 * timeout, so anything that waits out that window to confirm a single tap has run.
	 */
	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
		Host.settle();
	}

	/**
	 * Where the overlay draws a merchant at heading 210: its 20-degree sector starts 1/6 of the
	 * width left of the centre, and it sits in its column by its bearing within the sector.
	 */
	private static float x(View view, StoreBean bean, Bitmap icon) {
		int w = view.getWidth();
		// With width 800, an icon 100 wide and bearing 212: 400 - 133 = 267, then 0.6 of the free
		// 166 pixels adds 99, and half the icon adds 50. So x is 416, the icon's centre.
		return w / 2 - w / 6 + (int) ((bean.getAngle() - 200) / 20 * (w / 3 - icon.getWidth())) + icon.getWidth() / 2;
	}

	@Test
	public void cameraScreenShowsMerchantsByHeadingAndOpensThem() {
		Host.fix();
		// The 建筑 list holds the plaza only; on its side the camera screen shows it.
		PhantoscopeListAct list = PhantoscopeListActTest.openList(app, 8);
		Host.orientation(0, 0, 80, 5);
		ActivityController<PhantoscopeAct> camera = Robolectric.buildActivity(PhantoscopeAct.class,
				shadowOf(list).getNextStartedActivity()).setup();
		PhantoscopeAct screen = camera.get();
		Preview preview = (Preview) Host.findView(screen.findViewById(R.id.main), v -> v instanceof Preview);
		// An 800 by 480 surface is landscape in shape; after it, the camera must preview at
		// display orientation 0.
		shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(0, 800, 480);
		assertTrue(shadowOf(preview.mCamera).isPreviewing());
		assertEquals(0, shadowOf(preview.mCamera).getDisplayOrientation());
		// The camera is released on pause and opened again on resume.
		camera.pause();
		assertNull(preview.mCamera);
		camera.resume();
		assertTrue(shadowOf(preview.mCamera).isPreviewing());
		Bitmap pane = BitmapFactory.decodeResource(screen.getResources(), R.drawable.kaleidoscope_pane);
		Bitmap plus = BitmapFactory.decodeResource(screen.getResources(), R.drawable.kaleidoscope_plus);

		// Heading 120 on its side turns the overlay to 210; the plaza (bearing 212, beyond the
		// rings) is drawn in the top row, and a tap opens its members on a new camera screen.
		Host.orientation(120, 0, 80, 30);
		PhantoscopeView view = overlay(screen);
		// Half the pane's height is the middle of the top row; the started intent carries the
		// members in its bll extra.
		tap(view, x(view, view.blls.get(0), pane), pane.getHeight() / 2);
		Intent members = shadowOf(screen).getNextStartedActivity();
		assertEquals(3, ((ArrayList<?>) members.getSerializableExtra("bll")).size());

		// The members stand together, so they fold into a plus: a tap opens it, back folds it.
		screen = Robolectric.buildActivity(PhantoscopeAct.class, members).setup().get();
		Host.orientation(120, 0, 80, 30);
		view = overlay(screen);
		float plusX = x(view, view.blls.get(0), plus);
		tap(view, plusX, plus.getHeight() / 2);
		assertTrue(view.isClick);
		assertTrue(PhantoscopeListActTest.back(screen));
		assertFalse(view.isClick);
		assertFalse(screen.isFinishing());
		tap(view, plusX, plus.getHeight() / 2);
		for (StoreBean bean : view.blls) {
			if (bean.getName().equals("万象影城")) {
				int[] cell = bean.minus_local;
				int w = view.getWidth(), h = view.getHeight();
				// minus_local gives row then column in a grid of 3 columns by 6 rows, and the tap
				// hits the pane centred in that cell. With w 800, column 2 and a pane 100 wide:
				// 533 + 83 + 50 = 666.
				tap(view, w * cell[1] / 3 + (w / 3 - pane.getWidth()) / 2 + pane.getWidth() / 2,
						h * cell[0] / 6 + pane.getHeight() / 2);
			}
		}
		assertEquals("万象影城", PhantoscopeListActTest.popup());
	}
}
