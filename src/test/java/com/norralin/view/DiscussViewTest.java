package com.norralin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.net.frame.view.ListViewWithLoadMore;
import com.net.frame.view.PullRefreshListView;
import com.norralin.bll.BllComment;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * The comment list as DiscussView drives it: GyTask loads pages into a ListViewWithLoadMore from a
 * small in-test server holding comments with ids 1..newest (served newest first).
 */
@RunWith(RobolectricTestRunner.class)
public class DiscussViewTest {
	private HttpServer server;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private volatile int newest = 23;
	private Activity act;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String body = URLDecoder.decode(new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next(), "UTF-8");
			requests.add(body);
			int count = Integer.parseInt(param(body, "count"));
			String max = param(body, "max_comment_id");
			int from = max == null ? newest : Integer.parseInt(max) - 1;
			StringBuilder xml = new StringBuilder("<rsp stat=\"ok\"><comments merchant_id=\"7\" count=\"" + newest + "\">");
			for (int id = from; id > 0 && id > from - count; id--)
				xml.append("<comment id=\"" + id + "\" sender_name=\"u" + id + "\" date=\"2013-06-01\" created=\"1370061000\">c" + id + "</comment>");
			byte[] out = xml.append("</comments></rsp>").toString().getBytes("UTF-8");
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		System.setProperty("street.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/streetar/");
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		System.clearProperty("street.server");
		server.stop(0);
	}

	private static String param(String body, String name) {
		for (String kv : body.split("&"))
			if (kv.startsWith(name + "="))
				return kv.substring(name.length() + 1);
		return null;
	}

	/** Shows the view tall enough for every row, then waits for its first page. */
	private DiscussView show(DiscussView view) throws Exception {
		FrameLayout root = new FrameLayout(act);
		root.addView(view, new FrameLayout.LayoutParams(-1, 20000));
		act.setContentView(root);
		await(view.lvwlm);
		return view;
	}

	private void await(ListViewWithLoadMore lvwlm) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!lvwlm.isBindingTask())
				return;
			Thread.sleep(10);
		}
		fail("load did not end");
	}

	private static void touch(View v, int action, float y) {
		MotionEvent ev = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 50, y, 0);
		v.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** A finger moving from y0 to y1 in steps, then lifted. */
	private static void drag(View v, float y0, float y1) {
		touch(v, MotionEvent.ACTION_DOWN, y0);
		for (int i = 1; i <= 10; i++)
			touch(v, MotionEvent.ACTION_MOVE, y0 + (y1 - y0) * i / 10);
		touch(v, MotionEvent.ACTION_UP, y1);
		// Lets a fling the gesture started come to rest.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static String ids(ListViewWithLoadMore lvwlm) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < lvwlm.getGyAdapter().getCount(); i++)
			ids.add(((BllComment) lvwlm.getGyAdapter().mBll).Beans.get(i).getId());
		return ids.toString();
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilAShortPage() throws Exception {
		ListViewWithLoadMore lvwlm = show(new DiscussView(act, 10, 0, 7)).lvwlm;
		assertEquals("act=GetMerchantComments&count=10&merchant_id=7", requests.get(0));
		assertEquals("[23, 22, 21, 20, 19, 18, 17, 16, 15, 14]", ids(lvwlm));
		// The loading placeholder is gone and the list shows.
		assertEquals(1, lvwlm.getChildCount());
		assertEquals(View.VISIBLE, lvwlm.mListView.getVisibility());

		// A swipe up at the end of the list asks for the comments after the last one shown.
		drag(lvwlm.mListView, 100, 20);
		await(lvwlm);
		assertEquals("act=GetMerchantComments&count=10&max_comment_id=14&merchant_id=7", requests.get(1));
		assertEquals(20, lvwlm.getGyAdapter().getCount());
		drag(lvwlm.mListView, 100, 20);
		await(lvwlm);
		assertEquals(23, lvwlm.getGyAdapter().getCount());
		assertTrue(ids(lvwlm).endsWith("5, 4, 3, 2, 1]"));
		// The short page ended paging: no further request.
		drag(lvwlm.mListView, 100, 20);
		await(lvwlm);
		assertEquals(3, requests.size());
	}

	@Test
	public void pullingDownRefreshesAndTheLoadClosesTheHeader() throws Exception {
		final DiscussView view = show(new DiscussView(act, 10, 0, 7));
		final ListViewWithLoadMore lvwlm = view.lvwlm;
		// Calls, and the header gap when the refresh starts.
		final int[] refreshes = new int[2];
		// As CouponView wires its list: a refresh reloads the first page.
		lvwlm.mListView.setOnRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes[0]++;
				refreshes[1] = lvwlm.mListView.getPaddingTop();
				view.new SkinTask(act, lvwlm, false, true, -1).execute();
			}
		});
		newest = 24;

		// A short pull springs back without refreshing.
		drag(lvwlm.mListView, 100, 140);
		assertEquals(0, refreshes[0]);
		assertEquals(0, lvwlm.mListView.getPaddingTop());

		// A long pull holds the header open while the refresh runs.
		drag(lvwlm.mListView, 100, 700);
		assertEquals(1, refreshes[0]);
		assertTrue(refreshes[1] > 0);
		await(lvwlm);
		assertEquals(0, lvwlm.mListView.getPaddingTop());
		// The first page replaced the rows rather than being appended.
		assertEquals("[24, 23, 22, 21, 20, 19, 18, 17, 16, 15]", ids(lvwlm));
		assertEquals(2, requests.size());
	}
}
