/*
 * Drives a full app start under Robolectric on a fixed 360x640dp xhdpi screen. It starts the test
 * server through Host, builds MainActivity through its whole start-up, lets posted work run, gives
 * the device a location fix and waits until the centre page exists. If the main layout holds a
 * second child, that child's texts are printed and it is tapped away. Each of the three pager
 * pages is then selected without animation, its texts are printed and a screenshot of the whole
 * window is written. The only assertion is that each chosen page view is shown, and the server is
 * stopped after the test.
 */
package com.norralin.act;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.server.BackendServer;

/**
 * Starts the app as Android does (MainApplication, then the launcher MainActivity) against the
 * backend stand-in, gives the device a location fix, then prints each page's texts and writes a
 * screenshot of it under target/screens/. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	private BackendServer server;

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void start() throws Exception {
		server = Host.startServer();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.settle();
		Host.fix();
		// The page loop below compares pager children against centerView, so it must be set before
		// paging starts.
		Host.waitFor(() -> activity.centerView != null);
		// The first run lays the guide over the pages; a tap takes it away, as the user would.
		android.view.ViewGroup main = (android.view.ViewGroup) activity.findViewById(R.id.main);
		if (main.getChildCount() > 1) {
			System.out.println("==== guide ====");
			System.out.print(Host.texts(main.getChildAt(1)));
			main.getChildAt(1).performClick();
		}
		String[] names = { "coupons", "search", "user_center" };
		for (int page = 0; page < 3; page++) {
			// Passing false switches pages without the scroll animation, so the settle calls below
			// see the final page.
			activity.viewPager.setCurrentItem(page, false);
			Host.settle();
			// Settle, wait and settle again so work posted by background threads within the half
			// second also runs before texts and pixels are read.
			Thread.sleep(500);
			Host.settle();
			// Falls back to the pager's first child; the loop picks instead the child that belongs
			// to this page, because the check does not rely on the pager's child order.
			View view = activity.viewPager.getChildAt(0);
			for (int i = 0; i < activity.viewPager.getChildCount(); i++) {
				View child = activity.viewPager.getChildAt(i);
				if (page == 0 && child instanceof com.norralin.view.LeftView_Coupon
						|| page == 1 && child == activity.centerView
						|| page == 2 && child == activity.userCenter) {
					view = child;
				}
			}
			System.out.println("==== page " + page + " (" + names[page] + ") ====");
			System.out.print(Host.texts(view));
			// Shoots the decor view rather than the page so the screenshot shows the title bar and
			// tabs as well.
			System.out.println("screenshot: " + Host.screenshot(activity.getWindow().getDecorView(), "page" + page + "_" + names[page]));
			assertTrue(view.isShown());
		}
	}
}
