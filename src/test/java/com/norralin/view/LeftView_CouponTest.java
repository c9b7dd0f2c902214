/*
 * Robolectric tests of the coupon page in the main activity's view pager, covering its promotion
 * list, its three filter menus, paging and the banner ads. Before each test the page and its
 * CouponView are found in main.viewPager. Each test then taps rows, menus, the footer or the ad
 * bar, or sends touch events, and calls Host.settle() before it checks anything. Results are read
 * from the BllCoupon behind the list adapter rather than from the row views. Started activities
 * are read off main's shadow, one intent per tap. The paging test first posts promotions to the
 * test server, so its counts include them.
 */
package com.norralin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.norralin.act.AccountCase;
import com.norralin.act.Host;
import com.norralin.act.MerchantAct;
import com.norralin.act.R;
import com.norralin.bean.StoreBean;
import com.norralin.bll.BllCoupon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;

/** The coupon page (left) and its banner ads, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LeftView_CouponTest extends AccountCase {
	/**
	 * Set again before every test, so each test gets the views of its own main activity.
	 */
	private LeftView_Coupon page;
	private CouponView coupons;

	@Before
	public void findPage() {
		// Host.findView picks the view by type. The cast to LeftView_Coupon fails if the match is
		// of another type.
		page = (LeftView_Coupon) Host.findView(main.viewPager, v -> v instanceof LeftView_Coupon);
		coupons = (CouponView) Host.findView(page, v -> v instanceof CouponView);
	}

	/**
	 * The business object behind the list adapter. Its Beans are the rows the list holds, in
	 * display order, so the tests count and read rows here instead of through the child views. The
	 * cast fails if the adapter carries another kind of Bll.
	 */
	private BllCoupon shown() {
		return (BllCoupon) coupons.lvwlm.getGyAdapter().mBll;
	}

	/** The merchant id of the MerchantAct the last tap started. */
	private int openedMerchant() {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call uses up
		// one start. If nothing was started it gives null and the next line throws.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MerchantAct.class.getName(), next.getComponent().getClassName());
		// The started MerchantAct gets its merchant as a StoreBean under the key "bll".
		return ((StoreBean) next.getSerializableExtra("bll")).getId();
	}

	@Test
	public void listShowsPromotionsAndATapOpensTheMerchant() {
		// Host.fix() runs before anything is read. MerchantWindowTest shows that without a fix the
		// distance is only a placeholder, so "4.61km" depends on it.
		Host.fix();
		ListView list = coupons.lvwlm.mListView;
		View row = list.getChildAt(0);
		assertEquals("万象影城", text(row, R.id.name));
		assertEquals("工作日观影35元", text(row, R.id.details));
		assertEquals("35元", text(row, R.id.price02));
		assertEquals("4.61km", text(row, R.id.distance));
		// The time left depends on the clock, so only its form is checked, for example 3天12小时.
		assertTrue(text(row, R.id.time).matches("\\d+天\\d+小时"));
		assertEquals(6, shown().Beans.size());
		list.performItemClick(row, 0, 0);
		Host.settle();
		// The tap on row 0 must start a MerchantAct for that row's merchant, 201.
		assertEquals(201, openedMerchant());
	}

	@Test
	public void orderCategoryAndKeywordMenusReloadTheList() {
		Host.fix();
		page.findViewById(R.id.menu_02).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.type02).getVisibility());
		page.findViewById(R.id.w2_item02).performClick(); // 离我最近
		// The dialog text is read before Host.settle(). The menu and the list are checked only
		// after it.
		assertEquals("加载优惠...", Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).trim());
		Host.settle();
		// The menu panel is hidden again once the reload has run, as INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.type02).getVisibility());
		assertEquals("老王火锅", shown().Beans.get(0).getMerchant_name());
		assertEquals("川味馆", shown().Beans.get(1).getMerchant_name());

		page.findViewById(R.id.menu_01).performClick();
		page.findViewById(R.id.w1_item02).performClick(); // 餐厅: its sub-list comes in
		// The category's sub-list is the ListView found by type inside list_layout02.
		ListView sub = (ListView) Host.findView(page.findViewById(R.id.list_layout02), v -> v instanceof ListView);
		assertEquals(6, sub.getAdapter().getCount());
		assertEquals(View.VISIBLE, page.findViewById(R.id.type01).getVisibility());
		// getView(3, null, sub) builds a fresh row for position 3, so the click does not depend on
		// which rows are laid out.
		sub.performItemClick(sub.getAdapter().getView(3, null, sub), 3, 0); // 火锅
		Host.settle();
		// Picking 火锅 narrows the six promotions to the single hotpot merchant.
		assertEquals(1, shown().Beans.size());
		assertEquals("老王火锅", shown().Beans.get(0).getMerchant_name());

		page.findViewById(R.id.menu_03).performClick();
		((EditText) page.findViewById(R.id.w3_edit)).setText("大麻糕");
		page.findViewById(R.id.w3_search_looking).performClick();
		Host.settle();
		assertEquals(1, shown().Beans.size());
		assertEquals("青果巷小吃", shown().Beans.get(0).getMerchant_name());

		((EditText) page.findViewById(R.id.w3_edit)).setText("没有这种优惠");
		// A keyword with no match empties the list rather than leaving the last result. The
		// no-data toast is shown instead.
		page.findViewById(R.id.w3_search_looking).performClick();
		Host.settle();
		assertEquals(0, shown().Beans.size());
		assertEquals("抱歉!没有取到数据...", ShadowToast.getTextOfLatestToast());
	}

	private void touch(ListView list, int action, float y) {
		// Down time and event time are both now. x is fixed at 20 and only y varies between calls.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 20, y, 0);
		list.dispatchTouchEvent(e);
		// dispatchTouchEvent handles the event before it returns, so the event can go back to the
		// pool straight away.
		e.recycle();
	}

	@Test
	public void pullToRefreshReloadsAndScrollingToTheEndLoadsTheNextTwenty() throws Exception {
		for (int i = 0; i < 20; i++) {
			new URL(server.getBaseUrl() + "?act=PostPromotion&user_id=1&price=9&text=deal" + i).openStream().close();
		}
		ListView list = coupons.lvwlm.mListView;
		// A press at y 10, moves to 60, 80 and 700, and a release at 700 make the long downward
		// drag that starts the pull-to-refresh.
		touch(list, MotionEvent.ACTION_DOWN, 10);
		for (float y : new float[] { 60, 80, 700 }) {
			touch(list, MotionEvent.ACTION_MOVE, y);
		}
		touch(list, MotionEvent.ACTION_UP, 700);
		Host.settle();
		assertEquals(0, list.getPaddingTop()); // the load closed the header
		assertEquals(20, shown().Beans.size());
		assertEquals("deal19", shown().Beans.get(0).getIntro());

		scrollToEnd(list);
		// 26 = the 20 from the first page + 6 from the next. Six is fewer than the 20 asked for.
		assertEquals(26, shown().Beans.size());

		// Six was a short page, so the end of the list asks for no more.
		int toasts = ShadowToast.shownToastCount();
		scrollToEnd(list);
		assertEquals(toasts, ShadowToast.shownToastCount());

		// A tap on the footer puts a newer coupon above the top one.
		new URL(server.getBaseUrl() + "?act=PostPromotion&user_id=1&price=9&text=deal20").openStream().close();
		coupons.lvwlm.mFooterView.performClick();
		Host.settle();
		// 27 = 26 + deal20. The new coupon goes to index 0, ahead of deal19.
		assertEquals(27, shown().Beans.size());
		assertEquals("deal20", shown().Beans.get(0).getIntro());
		assertEquals("deal19", shown().Beans.get(1).getIntro());
	}

	@Test
	public void bannerAdsFollowEverySevenSecondsOpenTheirMerchantAndClose() {
		View bar = page.findViewById(R.id.ads_layout);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertNotNull(((ImageView) page.findViewById(R.id.ads_image)).getDrawable());
		bar.performClick();
		Host.settle();
		assertEquals(101, openedMerchant());
		// The ad bar moves to its next ad after seven seconds of main-looper time. After that, the
		// same tap opens merchant 201 instead of 101.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		bar.performClick();
		Host.settle();
		assertEquals(201, openedMerchant());
		page.findViewById(R.id.ads_delete).performClick();
		// The delete button hides the whole bar as GONE, not just the image.
		assertEquals(View.GONE, bar.getVisibility());
	}
}
